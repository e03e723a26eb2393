/*
 * Shows a drop-down list of edition or subject choices in a PopupWindow and reports the picked
 * item through PopCallBack. The constructor inflates the list, sizes the window to 41.5% of the
 * screen width and installs a click handler that treats row 0 as a header showing the current
 * choice. showAsDropDown dims the activity to half alpha before showing, and both the dismiss
 * listener and dismiss restore full alpha. PopListApt draws each row from the list, picking its
 * background from its position and whether it is current.
 */
package com.zalrino.sunnytask.myview.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.king.percent.support.PercentLinearLayout;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.bean.UserBean.EditionInfo;
import com.zalrino.sunnytask.bean.UserBean.SubjectInfo;

import java.util.ArrayList;

public class SelectPopuwindow<T> {
    public PopupWindow popupWindow;
    private Context context;
    WindowManager.LayoutParams lp;
    private Activity activity;
    /**
     * Expected to hold EditionInfo or SubjectInfo items, with element 0 used as the header row.
     */
    private ArrayList<T> dataList;

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    PopListApt popListApt;

    public SelectPopuwindow(final Activity activity, final ArrayList<T> dataList, final PopCallBack callback, final View parent) {
        // The application context is used for inflation, while the activity is kept for its window
        // attributes and resources.
        context = activity.getApplicationContext();
        this.dataList = dataList;
        this.activity = activity;
        View view = LayoutInflater.from(context).inflate(R.layout.puplist, null);
        //初始化 popuwindow
        int screenW = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Multiplying before dividing keeps the fraction in integer arithmetic: a 1080-pixel
        // screen gives 1080*415/1000 = 448200/1000 = 448 pixels.
        int width = screenW *415/1000;
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView popListview= (ListView) view.findViewById(R.id.popup_listView);
        popListApt = new PopListApt(context);
        popListApt.setList(dataList);
        popListview.setAdapter(popListApt);
        popListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the header row selects nothing and only closes the popup; any other row
                // first updates the header and the current flags.
                if (position != 0) {
                    // Only the tapped item's type is checked, and anything that is not an
                    // EditionInfo is cast to SubjectInfo, so the list must hold one of these two
                    // types.
                    if (dataList.get(position) instanceof EditionInfo) {
                        EditionInfo editionInfo = (EditionInfo) dataList.get(position);
                        ArrayList<EditionInfo> editionInfos = (ArrayList<EditionInfo>) dataList;
                        // Copies the chosen name into element 0 so the header shows the new
                        // selection; tapping row 3 writes row 3's name into row 0.
                        editionInfos.get(0).setEditionName(editionInfo.getEditionName());
                        // Clears every flag, the header's included, so only the tapped row is
                        // current afterwards.
                        for (EditionInfo e :
                                editionInfos) {
                            e.setCurrent(false);
                        }
                        editionInfos.get(position).setCurrent(true);
                        popListApt.setList(editionInfos);
                    } else {
                        SubjectInfo subjectInfo = (SubjectInfo) dataList.get(position);
                        ArrayList<SubjectInfo> sunjectInfos = (ArrayList<SubjectInfo>) dataList;
                        sunjectInfos.get(0).setSubjectName(subjectInfo.getSubjectName());
                        for (SubjectInfo s :
                                sunjectInfos) {
                            s.setCurrent(false);
                        }
                        sunjectInfos.get(position).setCurrent(true);
                        popListApt.setList(sunjectInfos);
                    }
                    // The callback receives the tapped object after the list has been updated.
                    callback.onClick(dataList.get(position));
                }
                popupWindow.dismiss();
            }
        });

        // Restores full alpha on every dismissal, including the one after an item click.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public void showAsDropDown(final Activity activity, final View parent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        // A y offset of minus the anchor's height lifts the popup from below the anchor up to its
        // top edge: a 120-pixel anchor gives -120, and x moves 2 pixels left.
        popupWindow.showAsDropDown(parent, -2, 0-parent.getHeight());
            popupWindow.update();

    }

    /**
     * Sets alpha itself before dismissing; the dismiss listener then sets the same value again.
     */
    public void dismiss() {
        if (popupWindow != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
            popupWindow.dismiss();
        }

    }

    /**
     * A null list or null adapter leaves the rows unchanged; clicks still read the list passed to
     * the constructor, so positions must match it.
     */
    public void setData(ArrayList<T> dataList) {
        if (popListApt != null && dataList != null) {
            popListApt.setList(dataList);
        }
    }

    public interface PopCallBack<T> {
        void onClick(T model);
    }

    /**
     * Reads its rows from myList, which it inherits from ListItemAdapter.
     */
    class PopListApt extends ListItemAdapter {
        ViewHolder viewHolder;

        public PopListApt(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A recycled row reuses the ViewHolder stored in its tag instead of binding again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_poplist, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon must be hidden explicitly on other rows, because a recycled view may still
            // carry row 0's visible state.
            if (position == 0) {
                viewHolder.icoSubject.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icoSubject.setVisibility(View.GONE);
            }
            if (myList.get(position) instanceof EditionInfo) {
                EditionInfo editionInfo = (EditionInfo) myList.get(position);
                viewHolder.tvData.setText(editionInfo.getEditionName());
                // With several rows, the first row gets an up shape, the last row a bottom shape
                // and middle rows a flat colour; current rows use the set without the "1" suffix.
                // A single row gets coner30_green.
                if (myList.size() > 1) {
                    if (editionInfo.isCurrent()) {
                        if (position == 0) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout__up_bg));
                        } else if (position == myList.size() - 1) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout_bottom_bg));
                        } else {
                            viewHolder.itemLayout.setBackgroundColor(Color.rgb(0x47, 0xd4, 0xaa));
                        }
                    } else {
                        if (position == 0) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout__up_bg1));
                        } else if (position == myList.size() - 1) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout_bottom_bg1));
                        } else {
                            viewHolder.itemLayout.setBackgroundColor(Color.rgb(0x64,0xe2,0xbc));
                        }
                    }
                } else {
                    viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.coner30_green));
                }

            } else {
                // Applies the same background rules as the EditionInfo branch, using the subject
                // name.
                SubjectInfo subjectInfo = (SubjectInfo) myList.get(position);
                viewHolder.tvData.setText(subjectInfo.getSubjectName());
                if (myList.size() > 1) {
                    if (subjectInfo.isCurrent()) {
                        if (position == 0) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout__up_bg));
                        } else if (position == myList.size() - 1) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout_bottom_bg));
                        } else {
                            viewHolder.itemLayout.setBackgroundColor(Color.rgb(0x47, 0xd4, 0xaa));
                        }
                    } else {
                        if (position == 0) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout__up_bg1));
                        } else if (position == myList.size() - 1) {
                            viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_layout_bottom_bg1));
                        } else {
                            viewHolder.itemLayout.setBackgroundColor(Color.rgb(0x64,0xe2,0xbc));
                        }
                    }
                } else {
                    viewHolder.itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.coner30_green));
                }
            }

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_data)
            TextView tvData;
            @BindView(R.id.ico_subject)
            ImageView icoSubject;
            @BindView(R.id.item_layout)
            PercentLinearLayout itemLayout;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
