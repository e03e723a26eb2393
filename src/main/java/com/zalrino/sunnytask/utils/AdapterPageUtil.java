/*
 * Resizes Android views in proportion to the screen size held in ResolutionUtil: heights scale
 * with screen height, widths with screen width, and text sizes with screen height relative to a
 * 1280-pixel reference. Sizes are passed as fractions of the screen and can be multiplied by a
 * factor, which is 1 on screens over 6 inches and 1.33 otherwise. Each public layout setter first
 * treats the view's layout params as RelativeLayout params and falls back to LinearLayout params
 * when that attempt throws. The text setters set pixel sizes and keep the last computed size in a
 * shared field.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdapterPageUtil {

    /**
     * Screen height in pixels at which a requested text size is used unchanged; other screens
     * scale text by their height divided by this value.
     */
    private int height_reference = 1280;//参考屏幕高度
    private int mwidth;
    private int mheight;
    private float mdensity;
    private int textsize;


    /**
     * Copies the values already stored in ResolutionUtil without refreshing them, so they only
     * mean something once ResolutionUtil has been filled, as the Activity constructor does.
     */
    public AdapterPageUtil() {

        mwidth = ResolutionUtil.screenWidth;
        mheight = ResolutionUtil.screenHeight;
        mdensity = ResolutionUtil.density;
        mdensity = 0;
        // The factor depends only on the diagonal size, not on the density read above: a 5.5-inch
        // screen gets 1.33 and a 7-inch screen gets 1.
        if (ResolutionUtil.Screen_size > 6) {
            mdensity = (float) 1; //大于6英寸的屏幕不缩放，其他屏幕按1.33倍
        } else
            mdensity = (float) 1.33;
    }

    /**
     * Refreshes ResolutionUtil from the given activity before copying its values, then picks the
     * same size-based factor as the no-argument constructor.
     */
    public AdapterPageUtil(Activity mActivity) {
        ResolutionUtil.getResolution(mActivity);

        mwidth = ResolutionUtil.screenWidth;
        mheight = ResolutionUtil.screenHeight;
        mdensity = ResolutionUtil.density;
        mdensity = 0;
        if (ResolutionUtil.Screen_size > 6) {
            mdensity = (float) 1; //大于6英寸的屏幕不缩放，其他屏幕按1.33倍
        } else
            mdensity = (float) 1.33;
    }

    /**
     * Height is a fraction of screen height and width a fraction of screen width. For example,
     * height 0.1 on a 1280-pixel-high screen with the factor 1.33 on gives (int)(1280*0.1*1.33) =
     * 170. A fraction of zero or less leaves that dimension unchanged. The cast throws
     * ClassCastException when the params are not RelativeLayout params, and the public setters
     * catch it.
     */
    private void RelativeLayout(View v, float height, float width, boolean isdensity) {
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (height > 0) {
            if (isdensity == true) {//////使用density
                rlparams.height = (int) (mheight * height * mdensity);
            } else {
                rlparams.height = (int) (mheight * height);
            }

        }
        if (width > 0) {
            if (isdensity == true) {//////使用density
                rlparams.width = (int) (mwidth * width * mdensity);
            } else {
                rlparams.width = (int) (mwidth * width);
            }
        }

        v.setLayoutParams(rlparams);
    }


    /**
     * Same sizing as the RelativeLayout version, applied to LinearLayout params; the public
     * setters call it only as the fallback.
     */
    private void LinearLayout(View v, float height, float width, boolean isdensity) {
        LinearLayout.LayoutParams LLParams = (LinearLayout.LayoutParams) v.getLayoutParams();

        if (height > 0) {
            if (isdensity == true) {//////使用density
                LLParams.height = (int) (mheight * height * mdensity);
            } else {
                LLParams.height = (int) (mheight * height);
            }
        }
        if (width > 0) {
            if (isdensity == true) {//////使用density
                LLParams.width = (int) (mwidth * width * mdensity);
            } else {
                LLParams.width = (int) (mwidth * width);
            }
        }
        v.setLayoutParams(LLParams);
    }


    /**
     * Both sides are derived from screen width alone, so the view stays square whatever the screen
     * height. For example, 0.2 on a 720-pixel-wide screen without the factor gives 144 by 144. A
     * fraction of zero or less leaves both sides unchanged.
     */
    private void RelativeLayout_square(View v, float width, boolean isdensity) {
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) v.getLayoutParams();

        if (width > 0) {
            if (isdensity == true) {//////使用density
                rlparams.width = (int) (mwidth * width * mdensity);
                rlparams.height = (int) (mwidth * width * mdensity);
            } else {
                rlparams.width = (int) (mwidth * width);
                rlparams.height = (int) (mwidth * width);
            }
        }
        v.setLayoutParams(rlparams);
    }

    private void LinearLayout_square(View v, float width, boolean isdensity) {
        LinearLayout.LayoutParams LLParams = (LinearLayout.LayoutParams) v.getLayoutParams();

        if (width > 0) {
            if (isdensity == true) {//////使用density
                LLParams.width = (int) (mwidth * width * mdensity);
                LLParams.height = (int) (mwidth * width * mdensity);
            } else {
                LLParams.width = (int) (mwidth * width);
                LLParams.height = (int) (mwidth * width);
            }

        }

        v.setLayoutParams(LLParams);
    }

    /**
     * Sizes the view like the four-argument version and also sets all four margins.
     */
    private void RelativeLayout(View v, float height, float width, boolean isdensity,
                                float margin_left, float margin_top,
                                float margin_right, float margin_bottom) {
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (height > 0) {
            if (isdensity == true) {//////使用density
                rlparams.height = (int) (mheight * height * mdensity);
            } else {
                rlparams.height = (int) (mheight * height);
            }

        }
        if (width > 0) {
            if (isdensity == true) {//////使用density
                rlparams.width = (int) (mwidth * width * mdensity);
            } else {
                rlparams.width = (int) (mwidth * width);
            }
        }

        // Margins are always set and never multiplied by the factor: left and right are fractions
        // of screen width, top and bottom fractions of screen height. Passing 0 therefore clears a
        // margin rather than keeping it.
        rlparams.setMargins((int) (mwidth * margin_left),
                (int) (mheight * margin_top), (int) (mwidth * margin_right),
                (int) (mheight * margin_bottom));
        v.setLayoutParams(rlparams);
    }

    private void LinearLayout(View v, float height, float width, boolean isdensity,
                              float margin_left, float margin_top,
                              float margin_right, float margin_bottom) {
        LinearLayout.LayoutParams LLParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (height > 0) {
            if (isdensity == true) {//////使用density
                LLParams.height = (int) (mheight * height * mdensity);
            } else {
                LLParams.height = (int) (mheight * height);
            }
        }
        if (width > 0) {
            if (isdensity == true) {//////使用density
                LLParams.width = (int) (mwidth * width * mdensity);
            } else {
                LLParams.width = (int) (mwidth * width);
            }
        }

        // Margin rules match the RelativeLayout version: width fractions for the sides, height
        // fractions for top and bottom, always applied.
        LLParams.setMargins((int) (mwidth * margin_left),
                (int) (mheight * margin_top), (int) (mwidth * margin_right),
                (int) (mheight * margin_bottom));
        v.setLayoutParams(LLParams);
    }


    public void SetSquareViewAdpater(View v, float width, boolean isdensity/**使用density 平板不使用density*/) {
        // Any exception from the RelativeLayout attempt, not only a failed cast, sends the call to
        // the LinearLayout version; an exception there reaches the caller.
        try {
            RelativeLayout_square(v, width, isdensity);
        } catch (Exception e) {
            LinearLayout_square(v, width, isdensity);
        }
    }

    public void SetViewAdapter(View v, float height, float width, boolean isdensity/**使用density 平板不使用density*/) {
        // Sizing falls back from RelativeLayout to LinearLayout params exactly as in the square
        // setter.
        try {
            RelativeLayout(v, height, width, isdensity);
        } catch (Exception e) {
            LinearLayout(v, height, width, isdensity);
        }
    }

    public void SetViewAdapter(View v, float height, float width, boolean isdensity/**使用density 平板不使用density*/,
                               float margin_left, float margin_top,
                               float margin_right, float margin_bottom) {

        try {
            RelativeLayout(v, height, width, isdensity, margin_left, margin_top, margin_right, margin_bottom);
        } catch (Exception e) {
            LinearLayout(v, height, width, isdensity, margin_left, margin_top, margin_right, margin_bottom);
        }
    }


    /**
     * 设置文字大小，按参考屏幕高度换算为像素
     */

    void SetTextSize(TextView v, int size/**TEXT大小*/) {

        // The float cast keeps the ratio from truncating. For example, size 30 on a
        // 1920-pixel-high screen gives 30*1920/1280 = 45 pixels. Because the unit is pixels, the
        // system font scale does not apply.
        textsize = (int) ((float) size * mheight / height_reference);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
    }

    /**
     * Button version of the same height-based pixel scaling.
     */
    public void SetTextSize(Button b, int size) {
        textsize = (int) ((float) size * mheight / height_reference);
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
    }

    /**
     * Returns the scaled pixel size without touching any view, for callers that apply the size
     * themselves.
     */
    public int getextSize(int size) {
        textsize = (int) ((float) size * mheight / height_reference);
        return textsize;
    }

    public void SetTextSize(EditText v, int size/**TEXT大小*/) {

        // EditText version of the same scaling; like the others, it overwrites the shared textsize
        // field.
        textsize = (int) ((float) size * mheight / height_reference);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
    }
}
