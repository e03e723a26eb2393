/*
 * Renders a work report table in a list. Row 0 is a fixed header, and each later row shows one
 * question's numbered title, its score or a score image, and whether it was finished. Row views
 * are recycled through a holder kept in the view's tag, so every data row must rewrite what the
 * header row may have changed.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.QuestionInfo;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.ArrayList;

public class S_WorkReportAdapter extends ZalriNoSoftAdapter {

	private ArrayList<QuestionInfo> questionInfos;
	private LayoutInflater mInflater;

	public S_WorkReportAdapter(Context context,
			ArrayList<QuestionInfo> questionInfos) {
		this.questionInfos = questionInfos;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra row is counted for the header, so n questions give n + 1 rows, and data row p
		// reads element p - 1.
		return questionInfos.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return questionInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		WorkReport workReport;
		// A row view is inflated only when no recycled one is offered; its child views are looked
		// up once and kept in the tag for reuse.
		if (converView == null) {
			converView = mInflater.inflate(R.layout.s_lv_item_work_report,
					parent, false);
			workReport = new WorkReport();
			workReport.RL_item = (RelativeLayout) converView
					.findViewById(R.id.lv_item);
			workReport.tv_questionMedoulTitle = (TextView) converView
					.findViewById(R.id.question_title);
			workReport.tv_noFinish = (TextView) converView
					.findViewById(R.id.no_finish);
			workReport.tv_sort = (TextView) converView.findViewById(R.id.sorce);
			workReport.img_score = (ImageView) converView
					.findViewById(R.id.img_sorce);
			converView.setTag(workReport);
		} else {
			workReport = (WorkReport) converView.getTag();
		}
		// The header row sets the labels for question, completion and score, greys all three, and
		// hides the score image.
		if (position == 0) {
			workReport.RL_item.setBackgroundResource(R.color.report_title);
			workReport.tv_questionMedoulTitle.setText("题目");
			workReport.tv_noFinish.setText("完成情况");
			workReport.tv_noFinish.setTextColor(Color.rgb(120, 119, 110));
			workReport.tv_questionMedoulTitle.setTextColor(Color.rgb(120, 119, 110));
			workReport.tv_sort.setVisibility(View.VISIBLE);
			workReport.tv_sort.setText("成绩");
			workReport.tv_sort.setTextColor(Color.rgb(120, 119, 110));
			workReport.img_score.setVisibility(View.GONE);
		} else {
			// Background and colours are reset here because a recycled view may come from the
			// header row.
			workReport.RL_item.setBackgroundResource(R.color.white);
			workReport.tv_noFinish.setTextColor(Color.rgb(169, 230, 248));
			workReport.tv_sort.setTextColor(Color.rgb(255, 0, 0));
			workReport.tv_questionMedoulTitle
					.setTextColor(Color.rgb(120, 119, 110));
			if (questionInfos.get(position - 1) != null
					&& !isStrNull(questionInfos.get(position - 1)
							.getQuestionTitle())) {
				// For position 3, element 2 is shown as "3、" followed by its title with every
				// asterisk removed.
				workReport.tv_questionMedoulTitle.setText(position + "、"
						+ questionInfos.get(position - 1).getQuestionTitle()
								.replace("*", ""));
			}

			// Integer.parseInt throws NumberFormatException if the converted score is not a whole
			// number. A score of 0 or more is shown as red text; a negative one hides the text and
			// shows the image instead.
			int score = Integer.parseInt(QuestionUtil
					.setQuestionScore(questionInfos.get(position - 1)
							.getQuestionScore()));
			if (score >= 0) {
				workReport.img_score.setVisibility(View.GONE);
				workReport.tv_sort.setVisibility(View.VISIBLE);
				workReport.tv_sort.setText(score + "");
			} else {
				workReport.img_score.setVisibility(View.VISIBLE);
				workReport.tv_sort.setVisibility(View.GONE);
			}

			// Only the exact string "1" counts as finished and shows a check mark; any other value
			// shows the not-finished label.
			if (questionInfos.get(position - 1).getIsFinish().equals("1")) {
				workReport.tv_noFinish.setText("√");
			} else {
				workReport.tv_noFinish.setText("未完成");
			}
		}

		return converView;
	}

	class WorkReport {
		RelativeLayout RL_item;
		TextView tv_questionMedoulTitle;
		TextView tv_noFinish;
		TextView tv_sort;
		ImageView img_score;
	}

	
}
