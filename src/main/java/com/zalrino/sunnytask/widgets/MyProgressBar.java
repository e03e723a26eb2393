/*
 * Draws a progress bar by revealing the left part of a bitmap in proportion to progress/max, with
 * a centred label. setBitMap must supply the bitmap before the first draw. onDraw then scales it
 * to the view size once, caches the result in newPro, and on every frame builds a ShapeDrawable
 * whose width is the scaled width times the fraction, filled by a BitmapShader. The label shows
 * the custom text at 0%, "继续" when paused, "完成" in white at 100%, and otherwise the percentage.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

public class MyProgressBar extends View{
	private int max=100;
	/**
	 * Starts at 100, so the bar is drawn full until setProgress is called.
	 */
	private int progress=100;
	/**
	 * Recomputed only inside onDraw, so it reflects the last drawn frame.
	 */
	private int percent;
	private ShapeHolder progressBg=null;
	private Bitmap bitmapPro=null;
	private Bitmap newPro=null;
	private int width=0;
	private int height=0;
	private boolean ispause=false;
	private float textSize=50;
	private String test="点击更新";
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Paint paint=new Paint();  
	
	public void setBitMap(int  resid){
		BitmapFactory.Options opts = new BitmapFactory.Options();    
		// Setting inJustDecodeBounds back to false before decoding means a full bitmap is decoded.
		// inSampleSize 2 halves each dimension, and RGB_565 drops the alpha channel.
		opts.inJustDecodeBounds = true; 
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inSampleSize =2;
		opts.inJustDecodeBounds = false; 
		bitmapPro= BitmapFactory.decodeResource(getResources(), resid, opts);
	}
	
	
	private ShapeHolder addShapeHolder(Bitmap bitmap,float persent) {
		// 按进度截取位图宽度
		RectShape rect=new RectShape();
		// Example: scaled width 400 and fraction 0.25 give a 100-pixel-wide rect. The shader image
		// starts at the origin, so only the bitmap's left 100 pixels show.
		rect.resize((bitmap.getWidth())*persent, bitmap.getHeight());
		Paint mPaint=null;
		Shader  mBitmapShader	= new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP); 
		ShapeDrawable drawable=new ShapeDrawable(rect);
		ShapeHolder shapeHolder = new ShapeHolder(drawable);
	    shapeHolder.setX(0);
	    shapeHolder.setY(0);
	    mPaint = drawable.getPaint();
        mPaint.setShader(mBitmapShader); 
	    shapeHolder.setPaint(mPaint);
	    return shapeHolder;
	}
	
	public void Settext(String t){
		test=t;
	}
	
	public int getMax(){
		return max;
	}
	public void setpause(boolean pause){
		ispause=pause;
	}
	public void settextSize(float size){
		textSize=size;
	}
	public void setMax(int max){
		this.max=max;
	}
	public void setSize(int w,int h){
		width=w;
		height=h;
	}
	public void setProgress(int prog){
		progress=prog;
		invalidate();
	}
	/**
	 * Returns the integer percentage computed at the last draw, not the raw progress value.
	 */
	public int getProgress(){
		return percent;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setSize(getWidth(), getHeight());
		
		int wcentre=getWidth()/2;
		int hcentre=getHeight()/2;
		paint.setStrokeWidth(100);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		//计算百分比
		percent=(int)(((float)progress/(float)max)*100);
		paint.setColor(Color.parseColor("#5F5F5F"));
		// Scaled once and cached. A later setBitMap call or a size change does not replace newPro.
		if(newPro==null){
			newPro=zoomImg(bitmapPro, width, height);
		}
		progressBg=addShapeHolder(newPro, (float)progress/(float)max);
		if (progressBg != null) {
            canvas.save();
            progressBg.getShape().draw(canvas);
            canvas.restore();
        }
		float textwidth=0;
		if(percent==0){
			textwidth=paint.measureText(test);
			// Placing the baseline half a text size below the centre roughly centres the text
			// vertically.
			canvas.drawText(test,wcentre-textwidth/2,hcentre+textSize/2,paint);
		}else{
			// The paused label takes priority over both the percentage and the completed label,
			// but not over the 0% text.
			if(ispause==true){
				textwidth=paint.measureText("继续");
				canvas.drawText("继续",wcentre-textwidth/2,hcentre+textSize/2,paint);
			}else{
				if(percent==100){
					paint.setColor(Color.WHITE);
					textwidth=paint.measureText("完成");
					canvas.drawText("完成",wcentre-textwidth/2,hcentre+textSize/2,paint);
				}else{
					textwidth=paint.measureText(percent+"%");
					canvas.drawText(percent+"%",wcentre-textwidth/2,hcentre+textSize/2,paint);
				}
			}
			
		}
	}
	
	
	/**
	 * The width and height scale factors are computed separately, so the aspect ratio is not kept.
	 * For example, 200x50 resized to 400x300 gives scales of 2.0 and 6.0, and filtering is applied
	 * while resampling.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){   
    	// 获得图片的宽高   
    	int width = bm.getWidth();   
    	int height = bm.getHeight();   
    	// 计算缩放比例   
    	float scaleWidth = ((float) newWidth) / width;   
    	float scaleHeight = ((float) newHeight) / height;   
    	// 取得想要缩放的matrix参数   
    	Matrix matrix = new Matrix();   
    	matrix.postScale(scaleWidth, scaleHeight);   
    	// 得到新的图片   
    	Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);   
    	return newbm;   
    }   
}
