/*
 * PopupWindow whose showAsDropDown(View), from API level N on, first resizes the window to the
 * space between the anchor's bottom and the screen bottom.
 */
package com.zalrino.sunnytask.myview.popuwindow;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Android 7.0 起 showAsDropDown 在弹窗较高时会盖住锚点；这里把高度设为锚点以下的屏幕高度，
 * 让弹窗始终显示在锚点下方并铺满剩余区域。
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // E.g. a 1920 px screen with the anchor ending at 400 gives 1520; the height set here
            // stays in effect for later shows.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            // A non-positive result, when the anchor reaches the screen bottom, keeps the earlier
            // height.
            if (h > 0) {
                setHeight(h);
            }
        }
        super.showAsDropDown(anchor);
    }
}
