/*
 * Lists either units with their wrong-question counts or single questions, chosen by the type
 * fixed at construction: type 1 reads the unit list and any other type reads the question list.
 * The lists are supplied later through setData and setUnitData. In question mode each row's delete
 * action reports its position to an OnDeleteListioner.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.ERRTaskListBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.myview.OnDeleteListioner;

import java.util.ArrayList;

public class UintListAdapter extends ZalriNoSoftAdapter {

	private Context context;
	private int type;
	private ArrayList<ERRTaskListBean.UintDataBean> beens;
	private ArrayList<Question> questionArrayList;
	private LayoutInflater listContainer;

	private OnDeleteListioner mOnDeleteListioner;

	public void setmOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	public UintListAdapter(Context tcontext, int type) {
		this.context = tcontext;
		listContainer = LayoutInflater.from(context);
		this.type = type;
	}

	/**
	 * A null argument is ignored, keeping the previous list without redrawing; setUnitData behaves
	 * the same way.
	 */
	public void setData(ArrayList<ERRTaskListBean.UintDataBean> be) {
		if (be != null) {
			this.beens = be;
			notifyDataSetChanged();
		}
	}

	public void setUnitData(ArrayList<Question> be) {
		if (be != null) {
			this.questionArrayList = be;
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		// The count comes only from the list that matches the type, so filling the other list adds
		// no rows.
		if(type == 1){
			return beens != null ? beens.size() : 0;
		}
		return questionArrayList != null ? questionArrayList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		Object o = null;
		if (type == 1) {
			if (beens != null) {
				o = beens.get(arg0);
			}
		} else {

			if (questionArrayList != null) {
				o = questionArrayList.get(arg0);
			}
		}

		return o;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup arg2) {
		KingSoftInfo info;
		// A row view is inflated only when no recycled one is offered, and its child views are
		// kept in a holder in the tag.
		if (converView == null) {
			info = new KingSoftInfo();
			converView = listContainer.inflate(R.layout.item_unit_err_task,
					null);
			info.tv_name = (TextView) converView.findViewById(R.id.tv_name);
			info.tv_num = (TextView) converView.findViewById(R.id.tv_num);
			info.delete_action = (TextView) converView.findViewById(R.id.delete_action);
			info.img_next = (ImageView) converView.findViewById(R.id.img_next);
			converView.setTag(info);
		} else {
			info = (KingSoftInfo) converView.getTag();
		}
		// In unit mode the next arrow is hidden, the name shows the keyword in bold, a space and
		// then the unit name, and the count is the wrong count followed by the character 题.
		if (type == 1) {
			info.img_next.setVisibility(View.GONE);
			ERRTaskListBean.UintDataBean unBean = beens.get(position);
			if (unBean != null) {
				info.tv_name.setText(Html.fromHtml("<b>" + unBean.getKeyWord()
						+ "</b> " + unBean.getUnitName()));
				info.tv_num.setText(unBean.getWrongCount() + "题");
			}
		} else {

			Question question = questionArrayList.get(position);
			// The count view is hidden because question rows have no count.
			info.tv_num.setVisibility(View.GONE);

			if (question != null) {
				info.tv_name.setText(question.getQuestionTitle());
			}

			// The click listener is set again on every bind because a recycled view would
			// otherwise report the position of an earlier row.
			info.delete_action.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (mOnDeleteListioner != null) {
						mOnDeleteListioner.onDelete(position);
					}
				}
			});

		}

		return converView;
	}

	/**
	 * Holds the row's child views so recycled rows skip repeated lookups.
	 */
	public final  class KingSoftInfo {
		private TextView tv_name;
		private TextView tv_num;

		private TextView delete_action;

		private ImageView img_next;

	}
}
