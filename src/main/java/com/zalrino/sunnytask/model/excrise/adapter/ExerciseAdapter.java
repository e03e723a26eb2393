/*
 * Shows a list of books, each row with a cover image, a name and a marker for the book whose id is
 * stored under the preference key "mBookId". getView inflates item_booklist only when no row view
 * is passed in, keeps a ViewHolder in the view's tag for reuse, then fills it from the BookEntry
 * at that position.
 */
package com.zalrino.sunnytask.model.excrise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.ListItemAdapter;
import com.zalrino.sunnytask.bean.execrise.BookEntry;
import com.zalrino.sunnytask.utils.ImageLoaderUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class ExerciseAdapter extends ListItemAdapter<BookEntry> {
    /**
     * Holds the holder of the row most recently built or reused by getView; each call overwrites
     * it before use.
     */
    ViewHolder viewHolder;
    public ExerciseAdapter(Context context, ArrayList<BookEntry> bookEntries){
        super(context);
        setList(bookEntries);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // Inflated without a parent, so layout parameters declared on the row's root element
            // are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_booklist,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        BookEntry bookEntry=myList.get(position);
        ImageLoaderUtils.loadNetOption(viewHolder.ivCover,bookEntry.getBookCover(),R.drawable.currentbook);
        // The marker is shown only when the stored id equals this entry's id. Both branches set
        // visibility because a recycled row may still show the marker from another book.
        if(SharedPreferencesUtil.getSpInt("mBookId")==bookEntry.getBookID()){
            viewHolder.bgView.setVisibility(View.VISIBLE);
            viewHolder.tvCurrent.setVisibility(View.VISIBLE);
        }else {
            viewHolder.bgView.setVisibility(View.GONE);
            viewHolder.tvCurrent.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(bookEntry.getBookName());
        return convertView;
    }

    static class ViewHolder{
        @BindView(R.id.bgview)
        View bgView;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_cover)
        SimpleDraweeView ivCover;
        @BindView(R.id.tv_current)
        TextView tvCurrent;
        /**
         * ButterKnife.bind fills the annotated fields through
         * ExerciseAdapter$ViewHolder$$ViewBinder, which fails if any of the four ids is missing
         * from the row.
         */
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
