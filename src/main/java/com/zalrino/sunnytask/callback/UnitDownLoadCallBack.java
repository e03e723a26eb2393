/*
 * Download-and-unzip listener covering completion, click, connectivity, download failure and every
 * unzip stage.
 */
package com.zalrino.sunnytask.callback;

public interface UnitDownLoadCallBack {
    void onEnd(boolean isEnd);

    void onClick();

    // 无网络
    void onNet(boolean isNet);

    // 下载失败
    void onFail(String str);

    // 解压中
    void onZiping();

    // 解压成功
    void onZipSuccess();

    // 解压失败
    void onZipfail(String str);

}
