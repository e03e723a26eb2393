/*
 * Activity that sets a layout in initViews and implements PutObjectCallback. The callbacks log
 * upload progress, success with the returned file id, and failure through Elog under the TAG
 * "TestAty". The send Button is declared for ButterKnife binding, which TestAty$$ViewBinder
 * performs by assigning the field directly.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.PutObject;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.king.sunnytaskstu.R;

import java.io.IOException;

public class TestAty extends BaseActivity implements PutObjectCallback{

    PutObject putObject;
    String upLoadFile = "/storage/emulated/0/DCIM/Camera/IMG_20171124_163647.jpg";


    /**
     * Kept package-private so that the generated TestAty$$ViewBinder in the same package can
     * assign and clear it.
     */
    @BindView(R.id.send)
    Button send;

    private String TAG = "TestAty";

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.item_homework_layout_m37);
    }



    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        // Logs currentSize, totalSize and currentSize / totalSize, computed in long arithmetic.
        Elog(TAG, "onProgress currentSize "+currentSize+";totalSize "+totalSize+";"+currentSize/totalSize);
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result, String fileId) {
        Elog(TAG, "onSuccess "+fileId);
    }

    @Override
    public void onFailure(ClientException clientException, ServiceException serviceException, IOException exception) {
        // Logs only a fixed message; none of the three exception arguments is used.
        Elog(TAG, "onFailure ");
    }
}
