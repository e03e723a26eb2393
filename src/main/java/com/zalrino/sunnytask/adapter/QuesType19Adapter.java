/*
 * Supplies the grid cells for a true/false choice list. Each Question.SelectList item whose text
 * is "TRUE" or "FALSE" gets a frame background and an icon, each in a selected or unselected form
 * chosen by its isSelect flag. Cells are recycled through a GridHolder stored as the view tag. The
 * constructor scans the options once to record the longest trimmed text length.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.Question;

import java.util.List;

public class QuesType19Adapter extends LisSpeakingBaseAdapter {
	private List<Question.SelectList> selections;
	private LayoutInflater mInflater;
	private String type;

	public QuesType19Adapter(Context context, String unitId, List<Question.SelectList> mSelectList, String mType) {
		super();
		this.selections = mSelectList;
		type = mType;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The list must hold at least one option, since get(0) throws on an empty list; with
		// options "TRUE" and "FALSE" the scan leaves maxLength at 5.
		maxLength = selections.get(0).getSelectItem().trim().length();
		for (int i = 0; i < selections.size(); i++) {
			if (maxLength < selections.get(i).getSelectItem().trim().length()) {
				maxLength = selections.get(i).getSelectItem().trim().length();
			}
		}
	}

	/**
	 * Declared after the constructor but initialised before its body runs, so this zero never
	 * overwrites the computed length.
	 */
	private int maxLength = 0;

	@Override
	public int getCount() {
		return selections.size();
	}

	@Override
	public Object getItem(int position) {
		return selections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_homework_type19_gridview_item, parent, false);
			holder = new GridHolder();

			holder.seletImg = (ImageView) convertView.findViewById(R.id.jude_item);
			holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		// In the two detail modes the cell is made non-clickable; other mode strings leave
		// clickability unchanged.
		if (type.equals("StuDetails") || type.equals("TeaDetail")) {
			convertView.setClickable(false);
		}

		// Matching is exact and case-sensitive, on the untrimmed option text.
		if (selections.get(position).getSelectItem().equals("TRUE")) {

			if (selections.get(position).isSelect()) {
				holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
				holder.seletlog.setBackgroundResource(R.drawable.true_select);
			} else {
				holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
				holder.seletlog.setBackgroundResource(R.drawable.true_unselect);
			}
		} else if (selections.get(position).getSelectItem().equals("FALSE")) {

			if (selections.get(position).isSelect()) {
				holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
				holder.seletlog.setBackgroundResource(R.drawable.error_select);
			} else {
				holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
				holder.seletlog.setBackgroundResource(R.drawable.error_unselect);
			}
		}
		return convertView;
	}

	class GridHolder {
		ImageView seletImg;
		ImageView seletlog;
	}
}
