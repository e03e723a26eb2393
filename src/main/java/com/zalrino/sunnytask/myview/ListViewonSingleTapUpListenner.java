/*
 * Declares a no-argument callback used to report a single tap-up.
 */
package com.zalrino.sunnytask.myview;

public  interface ListViewonSingleTapUpListenner {
        void onSingleTapUp();
    }
