/*
 * Paints page-indicator dots over the pager after its normal drawing: draw runs the superclass
 * pass first, then drawCycle lays one dot per adapter page in a centred row near the bottom, with
 * the current page larger and opaque and the others faded.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class GuideViewPager extends ViewPager {

    private Paint paint = new Paint();

    public GuideViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawCycle(canvas);
    }

    // 在底部绘制页面指示圆点，少于两页时不绘制
    private void drawCycle(Canvas canvas){
        canvas.save();
        // Shifting by the scroll offset keeps the dots fixed on screen while the pages scroll
        // underneath.
        canvas.translate(getScrollX(), getScrollY());
        int count=0;
        if(getAdapter()!=null){
            count=getAdapter().getCount();
        }
        if(count<2){
        }else{
            int select=getCurrentItem();
            int radius = (int) (getWidth() / 80.0f);
            int interval = radius * 2;
            // Centres the row of dots. For width 800 and 3 pages: radius 10, gap 20, x = (800 - 60
            // - 40) / 2 = 350, so the dot centres fall at 360, 400 and 440.
            int x = (getWidth() - count * radius * 2 - (count -1) * interval) / 2;
            int y = (int) (getHeight() * 0.95f);


            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            
            
            
            for(int i=0;i<count;i++){
                if(select==i){
                	paint.setColor(Color.rgb(255, 255, 255));
                	canvas.drawCircle(x + radius  + (radius * 2 + interval) * i, y, radius*1.2f, paint); 
                }else{
                	// setColor resets alpha to opaque, so alpha must be set after it; this is also
                	// why the selected dot's setColor undoes a previous fade.
                	paint.setColor(Color.rgb(255, 255, 255));
                	paint.setAlpha(50);
                    canvas.drawCircle(x + radius  + (radius * 2 + interval) * i, y, radius, paint); 
                } 
            }
            canvas.restore();
        }
    }
}
