/*
 * Single no-argument notification hook, invoked through onDissMiss.
 */
package com.zalrino.sunnytask.callback;

public interface DissMissCallBack {
    void onDissMiss();
}
