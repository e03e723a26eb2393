/*
 * Renders lettered choice options with the question model's typeface and selection styling. The
 * first constructor argument is the question model and mType is the display mode; the field names
 * swap these meanings. For models starting with "S" whose option holds "<fs>", the letter is
 * merged into the option text instead of its own label. Selected options get orange text and a
 * selected background, and the others get grey text and the plain background. Short single-line
 * options are centred vertically and get a small left padding.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.StringUtils;

import java.util.List;

public class QuesType18Adapter extends LisSpeakingBaseAdapter {

    private List<Question.SelectList> selections;
    private LayoutInflater mInflater;
    private int maxLength = 0;
    private Context context;
    /**
     * mQuestionModel holds the constructor's first argument, and type holds mType, the display
     * mode.
     */
    private String mQuestionModel, type;

    public QuesType18Adapter(String type, Context context, String answerId, List<Question.SelectList> mSelectList, String mType, GridView selectGridView) {
        this.context = context;
        selections = mSelectList;
        this.type = mType;
        mQuestionModel = type;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The options list must be non-empty because the first item seeds the maximum; maxLength
        // ends as the longest trimmed option length and gates the compact layout in getView.
        maxLength = selections.get(0).getSelectItem().trim().length();
        for (int i = 0; i < selections.size(); i++) {
            if (maxLength < selections.get(i).getSelectItem().trim().length())
                maxLength = selections.get(i).getSelectItem().trim().length();
        }
    }

    @Override
    public int getCount() {
        return selections.size();
    }

    @Override
    public Object getItem(int position) {
        return selections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private class ViewHolder {
        TextView textView_abcderg, select;
        RelativeLayout textView_abcderf_layout;

        public void update() {
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder hoder;
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gridview_select_text2, parent, false);
            hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
            hoder.textView_abcderg = (TextView) convertView.findViewById(R.id.textView_abcderg);
            hoder.textView_abcderf_layout = (RelativeLayout) convertView.findViewById(R.id.textView_abcderf_layout);
            // The typeface is applied only at inflation; mQuestionModel is fixed for the adapter,
            // so recycled rows already have it.
            StringUtils.setTextSHFace(hoder.textView_abcderg, null, mQuestionModel);
            hoder.update();
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }

        // Tags the option view with its position for any handler that reads it.
        hoder.select.setTag(position);

        // substring(0, 1) requires a non-empty model string. When the model starts with "S" and
        // the option contains "<fs>", the separate letter label is hidden and the text gets "A. "
        // and so on prefixed, using the same sort plus 64 mapping (sort 1 gives 'A').
        if ("S".equals(mQuestionModel.substring(0, 1)) && selections.get(position).getSelectItem().indexOf("<fs>") != -1) {
            hoder.textView_abcderg.setVisibility(View.GONE);
            StringUtils.setTextSHPYFace(hoder.select, (char) (selections.get(position).getSort() + 64) + ". " + selections.get(position).getSelectItem().trim(), mQuestionModel, context);
        } else {
            hoder.textView_abcderg.setText((char) (selections.get(position).getSort() + 64) + ". ");
            StringUtils.setTextSHPYFace(hoder.select, selections.get(position).getSelectItem().trim(), mQuestionModel, context);
        }

        // Compact layout applies only when the text takes under two lines and the longest option
        // is under 15 characters, for example options of length 4 and 9. getLineCount reads 0
        // before the view has been laid out.
        if (hoder.select.getLineCount() < 2 && maxLength < 15) {
            hoder.select.setPadding(10, 0, 0, 0);
            hoder.textView_abcderg.setGravity(Gravity.CENTER_VERTICAL);
            hoder.select.setGravity(Gravity.CENTER_VERTICAL);
        }

        // Detail modes make option rows non-clickable.
        if (type.equals("StuDetails") || type.equals("TeaDetail"))
            convertView.setClickable(false);

        // Colour and background are set in both branches on every bind, so a recycled row never
        // keeps an earlier selection state.
        if (selections.get(position).isSelect()) {
            hoder.select.setTextColor(Color.rgb(255, 148, 49));
            hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_select);
        } else {
            hoder.select.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_no);
        }
        return convertView;
    }

}
