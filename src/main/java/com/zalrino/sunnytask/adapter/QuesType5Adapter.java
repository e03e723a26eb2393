/*
 * Builds lettered answer cells for a multiple-choice question from Question.SelectList items. Each
 * cell shows a letter label derived from the item's sort number and the trimmed option text. The
 * text is orange on a selected background or grey on a plain one, according to isSelect. The
 * constructor records the longest trimmed option length, and getView uses it to decide whether
 * short single-line options are vertically centred. Cells are recycled through a ViewHolder stored
 * as the view tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.Question;

import java.util.List;

public class QuesType5Adapter extends LisSpeakingBaseAdapter {

	private List<Question.SelectList> selections;
	private LayoutInflater mInflater;
	private String type;

	public QuesType5Adapter(Context context, String unitId, List<Question.SelectList> mSelectList, String type,
			GridView selectGridView) {
		super();
		this.selections = mSelectList;
		this.type = type;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The list must not be empty, because get(0) throws on an empty list.
		maxLength = selections.get(0).getSelectItem().trim().length();
		for (int i = 0; i < selections.size(); i++) {
			if (maxLength < selections.get(i).getSelectItem().trim().length()) {
				maxLength = selections.get(i).getSelectItem().trim().length();
			}
		}
	}

	/**
	 * The field initialiser runs before the constructor body, so the computed length is not reset
	 * to zero.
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hoder;
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview_select_text2, parent, false);
			hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
			hoder.textView_abcderg = (TextView) convertView.findViewById(R.id.textView_abcderg);
			hoder.textView_abcderf_layout = (RelativeLayout) convertView.findViewById(R.id.textView_abcderf_layout);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}

		// Sort numbers start the alphabet at 1: sort 1 gives 1 + 64 = 65, which is 'A', so the
		// label reads "A. ", and sort 3 gives "C. ".
		hoder.textView_abcderg.setText((char) (selections.get(position).getSort() + 64) + ". ");
		hoder.select.setText(selections.get(position).getSelectItem().trim());
		// Only a cell showing under two lines, in a list whose longest option is under 15
		// characters, gets 10 px left padding and vertical centring; with options "cat" and "a big
		// brown dog", maxLength is 15 and no cell is centred.
		if (hoder.select.getLineCount() < 2 && maxLength < 15) {
			hoder.select.setPadding(10, 0, 0, 0);
			hoder.textView_abcderg.setGravity(Gravity.CENTER_VERTICAL);
			hoder.select.setGravity(Gravity.CENTER_VERTICAL);
		}

		// Both detail modes make the cell non-clickable.
		if (type.equals("StuDetails") || type.equals("TeaDetail")) {
			convertView.setClickable(false);
		}

		if (selections.get(position).isSelect()) {
			hoder.select.setTextColor(Color.rgb(255, 148, 49));
			hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
			hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_select);
		} else {
			hoder.select.setTextColor(Color.rgb(92, 92, 92));
			hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
			hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_no);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView select, textView_abcderg;
		RelativeLayout textView_abcderf_layout;
	}

}
