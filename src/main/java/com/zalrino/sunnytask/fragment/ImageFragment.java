/*
 * Shows one zoomable image and removes itself when the image is tapped. The image comes from a
 * cached file when one is present, and otherwise is loaded from its URL. newInstance puts the unit
 * id and URL into the arguments, onCreate reads them back, and onCreateView uses them to build the
 * cache path.
 */
package com.zalrino.sunnytask.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.utils.FileUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends BaseFragment {
    private String TAG = "ImageFragment";
    private static final String IMAGE_URL = "image";
    private static final String UNITID = "unitId";
    PhotoView image;
    private String imageUrl;
    private String mUnitID;

    /**
     * Arguments survive fragment recreation, so the values are passed this way rather than through
     * setters.
     */
    public static ImageFragment newInstance(String unitId, String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, url);
        args.putString(UNITID, unitId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(IMAGE_URL);
            mUnitID=getArguments().getString(UNITID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        image = (PhotoView) view.findViewById(com.zalrino.cjk.gif.R.id.image);
        // A tap removes the fragment registered under the tag imageFragment, so the host must add
        // this fragment with that tag. commitAllowingStateLoss lets the removal run even after the
        // activity's state has been saved.
        image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction trsc = fm.beginTransaction();
                Fragment imageFragment = fm.findFragmentByTag("imageFragment");
                trsc.remove(imageFragment);
                trsc.commitAllowingStateLoss();
            }
        });
        // The file name is the part after the last slash: for a/b/c.png it is c.png. With no
        // slash, index is -1 and the whole URL is used.
        int index=imageUrl.lastIndexOf("/");
        // prefer the locally cached copy of the image if it exists
        File file = new File(FileUtils.getQuesImgFilePath(mUnitID,imageUrl.substring(index + 1, imageUrl.length())));
        if (file.exists()) {
            Elog(TAG,"URL -> file://" + file.getAbsolutePath());
            MyApplication.imageLoader.displayImage("file://" + file.getAbsolutePath(), image,
                    MyApplication.options);
        } else{
            Elog(TAG,"URL2 -> " + imageUrl);
            MyApplication.imageLoader.displayImage(imageUrl,image,
                    MyApplication.options);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
