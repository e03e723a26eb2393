/*
 * Renders the layout_shufen layout into a Bitmap and wraps it as a Drawable for drawing alongside
 * text. The layout holds text_son and text_mon with a divider between them. Text size and colour
 * are copied from an existing TextView, and the bitmap width grows with the longer of the two
 * strings.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;

import java.lang.ref.WeakReference;

public class LayoutToDrawable {

    /**

     * android 中把 xml 标签的布局转换为在 canvas 中需要使用的 Drawable 格式

     */

    public  static Drawable setFenshuLayoutToDrawable(TextView textView, Context context,String sonString,String monString) {

        Drawable dr = null;

        if (context == null)
            return null;



        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // The throwaway LinearLayout parent lets the root's layout params resolve, while passing
        // false keeps the view detached.
        View drawView = inflater.inflate(R.layout.layout_shufen, new LinearLayout(context), false);


        float textSize = textView.getTextSize();

        TextView tv_son = (TextView) drawView.findViewById(R.id.text_son);
        AdapterPageUtil adapterPageUtil = new AdapterPageUtil();
        // Both texts get 2.5 times the source TextView's pixel text size, rounded, e.g. 20 px
        // becomes 50.
        adapterPageUtil.SetTextSize(tv_son, Math.round(textSize *2.5f));
        tv_son.setTextColor(textView.getTextColors());
        tv_son.setText(sonString);

        TextView tv_mon = (TextView) drawView.findViewById(R.id.text_mon);
        adapterPageUtil.SetTextSize(tv_mon, Math.round(textSize * 2.5f));
        tv_mon.setTextColor(textView.getTextColors());
        tv_mon.setText(monString);

        View diliver_fenshu = drawView.findViewById(R.id.diliver_fenshu);
        // The divider takes the default colour of the source TextView's colour list, so it matches
        // the text.
        diliver_fenshu.setBackgroundColor(textView.getTextColors().getDefaultColor());

        int sonSize = tv_son.getText().length();
        int MonSize = tv_mon.getText().length();

        // Width comes from the longer string, e.g. "3" over "12" gives 2, so the view is laid out
        // 300 px wide.
        Bitmap loadBmp = convertViewToBitmap(drawView,Math.max(sonSize,MonSize));



        WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(loadBmp);

        if (weakBitmap.get() != null) {

            dr = new BitmapDrawable(null, weakBitmap.get());

        }

        return dr;

    }

    private static Bitmap convertViewToBitmap(View view, int size) {

        // UNSPECIFIED specs let the view report its natural height, which layout uses below; the
        // width is then fixed at size×150 instead.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,

                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec

                .makeMeasureSpec(0,

                        View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, size*150, view.getMeasuredHeight());

        view.buildDrawingCache();


        // If the view has zero width, e.g. when both strings are empty, no cache is built and
        // getDrawingCache returns null, so the caller returns null.
        Bitmap bitmap = view.getDrawingCache();

        view.setDrawingCacheEnabled(false); // clear drawing cache

        return bitmap;

    }

}
