/*
 * Feeds a ViewPager with one page per Question, picking a holder class from the question's model
 * code. Pages that scroll away are kept in the shared Session so they can be shown again without
 * rebuilding. instantiateItem first looks in the session for a view stored at the same position
 * and reuses it only if builtPages shows this adapter created it. Otherwise it builds a holder,
 * takes the holder's container view as the page, tags the page with the holder, sets the page id
 * to the position and gives the holder the activity's Handler. destroyItem detaches a page and
 * writes it back to the session, and setPages clears builtPages so pages built for the old list
 * are not reused.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.VoiceEvaluate;
import com.zalrino.sunnytask.widgets.NEWQuesType1Holder;
import com.zalrino.sunnytask.widgets.NEWQuesType2Holder;
import com.zalrino.sunnytask.widgets.NEWQuesType3Holder;
import com.zalrino.sunnytask.widgets.QueTypeS23Holder;
import com.zalrino.sunnytask.widgets.QueTypeS24Holder;
import com.zalrino.sunnytask.widgets.QueTypeS25Holder;
import com.zalrino.sunnytask.widgets.QueTypeY20Holder;
import com.zalrino.sunnytask.widgets.QueTypeY21Holder;
import com.zalrino.sunnytask.widgets.QueTypeY22Holder;
import com.zalrino.sunnytask.widgets.QuesType10Holder;
import com.zalrino.sunnytask.widgets.QuesType11Holder;
import com.zalrino.sunnytask.widgets.QuesType12Holder;
import com.zalrino.sunnytask.widgets.QuesType13or7Holder;
import com.zalrino.sunnytask.widgets.QuesType14Holder;
import com.zalrino.sunnytask.widgets.QuesType15or4Holder;
import com.zalrino.sunnytask.widgets.QuesType16Holder;
import com.zalrino.sunnytask.widgets.QuesType17Holder;
import com.zalrino.sunnytask.widgets.QuesType18Holder;
import com.zalrino.sunnytask.widgets.QuesType19Holder;
import com.zalrino.sunnytask.widgets.QuesType20Holder;
import com.zalrino.sunnytask.widgets.QuesType37Holder;
import com.zalrino.sunnytask.widgets.QuesType5Holder;
import com.zalrino.sunnytask.widgets.QuesType6Holder;
import com.zalrino.sunnytask.widgets.QuesType8Holder;
import com.zalrino.sunnytask.widgets.QuesType9Holder;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class QuestionPageAdapter extends PagerAdapter {

	/**
	 * Log tag for the model code printed when a page is built.
	 */
	private String TAG = "QuestionPageAdapter";
	/**
	 * The session is shared, so cached pages outlive this adapter. They are looked up by position
	 * number and reused only when this adapter built them.
	 */
	Session ss = Session.getSession();
	private Context context;
	private List<Question> pages;

	/**
	 * Mode string passed unchanged to every holder.
	 */
	String type;

	/**
	 * Handed only to the holders for the 1 and 2 model families and M37.
	 */
	private VoiceEvaluate voiceEvaluate;
	/**
	 * Given to each newly built holder through setAtyHandler; a reused page keeps the holder that
	 * was set up when it was built.
	 */
	private Handler handler;
	private boolean isSubmitWork;
	/**
	 * Views created by this adapter since the last setPages; the session may also hold views
	 * stored under the same positions by other adapters, and only members of this set are reused.
	 */
	private final Set<View> builtPages = new HashSet<View>();
	/**
	 * Holding the activity weakly lets it be collected after it finishes; holders built after that
	 * receive null from get().
	 */
	private WeakReference<Activity> mActivityRf;

	/**
	 * The page list is kept by reference and must not be null, since getCount reads its size
	 * directly; replacing it through setPages also resets builtPages.
	 */
	public QuestionPageAdapter(Context context, Handler handler, List<Question> pages, int isSubmitWork, String type,
			VoiceEvaluate sVoiceEvaluate, TaskDetailActivity taskDetailActivity) {
		this.context = context;
		this.pages = pages;
		this.voiceEvaluate = sVoiceEvaluate;
		this.type = type;
		this.handler = handler;
		this.isSubmitWork = isSubmitWork != 0;
		this.mActivityRf = new WeakReference<Activity>(taskDetailActivity);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * A null list is ignored and the current pages are kept. Cached views stay keyed by position,
	 * but views built for earlier data are not reused for the new data.
	 */
	public void setPages(List<Question> pages) {
		if (pages != null) {
			this.pages = pages;
			builtPages.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so a plain identity
		// check matches them.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned for this position.
		container.removeView((View) object);
		// keep the page cached so it can be reused when the position is shown again
		ss.put(position, (View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Question question = pages.get(position);
		// The lookup is by position alone, so a hit may be a view another adapter stored; the
		// builtPages check below decides whether it is used.
		View page = (View) ss.get(position);
		if (page != null && builtPages.contains(page)) {
			page = (View) ss.get(position);
			// addView rejects a child that still has a parent, so a reused page is detached from
			// wherever it was before being added.
			ViewGroup viewGroup = (ViewGroup) page.getParent();
			if (viewGroup != null)
				viewGroup.removeView(page);
			container.addView(page);
			// The DateDiff timer is restarted only on this reuse path; freshly built pages do not
			// call it here.
			DateDiff.setStartTime();
		} else {
			// Logs the model code and mode at error level before a page is built.
			Log.e(TAG, "mode = " + question.getQuestionModel() + ";" + "type " + type);
			// The model code is trimmed first, so surrounding spaces do not change which case is
			// chosen; the Y, S and M forms of each number share one holder class.
			switch (QuestionTypes.getType(question.getQuestionModel().trim())) {
			case D1:
				// D1 is built with QuesType20Holder, which no other case uses.
				QuesType20Holder type20Holder = new QuesType20Holder(context, question, position, getCount(), type,
						container, mActivityRf.get());
				page = type20Holder.getContainer();
				// The holder is stored as the page tag, so it stays reachable from the cached
				// view.
				page.setTag(type20Holder);
				// Each page's view id is its position, e.g. the third page gets id 2.
				page.setId(position);
				type20Holder.setAtyHandler(handler);
				break;
			case M37:
				// M37 is the only single-model case that also gets voiceEvaluate.
				QuesType37Holder type37Holder = new QuesType37Holder(context, question, position, getCount(), type,
						voiceEvaluate, container, mActivityRf.get());
				page = type37Holder.getContainer();
				page.setTag(type37Holder);
				page.setId(position);
				type37Holder.setAtyHandler(handler);
				break;
			case Y22:
				QueTypeY22Holder typeY22Holder = new QueTypeY22Holder(context, question, position, getCount(), type,
						container, mActivityRf.get());
				page = typeY22Holder.getContainer();
				page.setTag(typeY22Holder);
				page.setId(position);
				typeY22Holder.setAtyHandler(handler);
				break;
			case Y21:
				QueTypeY21Holder typeY21Holder = new QueTypeY21Holder(context, question, position, getCount(), type,
						container, mActivityRf.get());
				page = typeY21Holder.getContainer();
				page.setTag(typeY21Holder);
				page.setId(position);
				typeY21Holder.setAtyHandler(handler);
				break;
			case Y20:
				// The Y20 holder takes the activity before the container, unlike most holders; the
				// 3, 8, 9 and 16 families also use that order.
				QueTypeY20Holder typeY20Holder = new QueTypeY20Holder(context, question, position, getCount(), type,
						mActivityRf.get(), container);
				page = typeY20Holder.getContainer();
				page.setTag(typeY20Holder);
				page.setId(position);
				typeY20Holder.setAtyHandler(handler);
				break;
			case S25:
				QueTypeS25Holder typeS25Holder = new QueTypeS25Holder(context, question, position, getCount(), type,
						container, mActivityRf.get());
				page = typeS25Holder.getContainer();
				page.setTag(typeS25Holder);
				page.setId(position);
				typeS25Holder.setAtyHandler(handler);
				break;
			case S24:
				QueTypeS24Holder typeS24Holder = new QueTypeS24Holder(context, question, position, getCount(), type,
						container, mActivityRf.get());
				page = typeS24Holder.getContainer();
				page.setTag(typeS24Holder);
				page.setId(position);
				typeS24Holder.setAtyHandler(handler);
				break;
			case S23:
				QueTypeS23Holder typeS23Holder = new QueTypeS23Holder(context, question, position, getCount(), type,
						container, mActivityRf.get());
				page = typeS23Holder.getContainer();
				page.setTag(typeS23Holder);
				page.setId(position);
				typeS23Holder.setAtyHandler(handler);
				break;
			case Y1:
			case S1:
			case M1:
				NEWQuesType1Holder type1Holder = new NEWQuesType1Holder(context, question, position, getCount(), type,
						voiceEvaluate, container, mActivityRf.get());
				page = type1Holder.getContainer();
				page.setTag(type1Holder);
				page.setId(position);
				type1Holder.setAtyHandler(handler);
				break;
			case Y2:
			case S2:
			case M2:
				NEWQuesType2Holder type2Holder = new NEWQuesType2Holder(context, question, position, getCount(), type,
						voiceEvaluate, question.getSmallQuestions(), container,mActivityRf.get());
				page = type2Holder.getContainer();
				page.setTag(type2Holder);
				page.setId(position);
				type2Holder.setAtyHandler(handler);
				break;
			case Y3:
			case S3:
			case M3:
				NEWQuesType3Holder typeHolderM3 = new NEWQuesType3Holder(context, question, position, getCount(), type,
						mActivityRf.get(),container);
				page = typeHolderM3.getContainer();
				page.setTag(typeHolderM3);
				page.setId(position);
				typeHolderM3.setAtyHandler(handler);
				break;

			case Y4:
			case S4:
			case M4:
				// Families 4 and 15 share QuesType15or4Holder, and families 7 and 13 share
				// QuesType13or7Holder, so a change to either holder affects both of its families.
				QuesType15or4Holder typeHolderM4 = new QuesType15or4Holder(context, question, position, getCount(),
						type,container,mActivityRf.get());
				page = typeHolderM4.getContainer();
				page.setTag(typeHolderM4);
				page.setId(position);
				typeHolderM4.setAtyHandler(handler);
				break;
			case Y5:
			case S5:
			case M5:
				QuesType5Holder type5Holder = new QuesType5Holder(context, question, position, getCount(), type,container,mActivityRf.get());
				page = type5Holder.getContainer();
				page.setTag(type5Holder);
				page.setId(position);
				type5Holder.setAtyHandler(handler);
				break;
			case Y6:
			case S6:
			case M6:
				// pages.size() here is the same value getCount returns.
				QuesType6Holder type6Holder = new QuesType6Holder(context, question, position, pages.size(), type,container,mActivityRf.get());
				page = type6Holder.getContainer();
				page.setTag(type6Holder);
				page.setId(position);
				type6Holder.setAtyHandler(handler);
				break;
			case Y7:
			case S7:
			case M7:
				QuesType13or7Holder type1HolderM7 = new QuesType13or7Holder(context, question, position, getCount(),
						type,container,mActivityRf.get());
				page = type1HolderM7.getContainer();
				page.setTag(type1HolderM7);
				page.setId(position);
				type1HolderM7.setAtyHandler(handler);
				break;

			case Y8:
			case S8:
			case M8:
				QuesType8Holder type8Holder = new QuesType8Holder(context, question, position, getCount(), type,
						question.getSmallQuestions(),mActivityRf.get(),container);
				page = type8Holder.getContainer();
				page.setTag(type8Holder);
				page.setId(position);
				type8Holder.setAtyHandler(handler);
				break;

			case Y9:
			case S9:
			case M9:
				QuesType9Holder type9Holder = new QuesType9Holder(context, question, position, getCount(), type,
						question.getSmallQuestions(),mActivityRf.get(),container);
				page = type9Holder.getContainer();
				page.setTag(type9Holder);
				page.setId(position);
				type9Holder.setAtyHandler(handler);
				break;
			case Y10:
			case S10:
			case M10:
				QuesType10Holder type10Holder = new QuesType10Holder(context, question, position, getCount(), type,container,mActivityRf.get());
				page = type10Holder.getContainer();
				page.setTag(type10Holder);
				page.setId(position);
				type10Holder.setAtyHandler(handler);
				break;
			case Y11:
			case S11:
			case M11:
				QuesType11Holder type11Holder = new QuesType11Holder(context, question, position, getCount(), type,
						question.getSmallQuestions(),container,mActivityRf.get());
				page = type11Holder.getContainer();
				page.setTag(type11Holder);
				page.setId(position);
				type11Holder.setAtyHandler(handler);
				break;
			case Y12:
			case S12:
			case M12:
				// isSubmitWork is true when the int passed to the constructor is non-zero.
				QuesType12Holder type1HolderM12 = new QuesType12Holder(context, question, position, getCount(), type,isSubmitWork,container,mActivityRf.get());
				page = type1HolderM12.getContainer();
				page.setTag(type1HolderM12);
				page.setId(position);
				type1HolderM12.setAtyHandler(handler);
				break;

			case Y13:
			case S13:
			case M13:
				QuesType13or7Holder type1HolderM13 = new QuesType13or7Holder(context, question, position, getCount(),
						type,container,mActivityRf.get());
				page = type1HolderM13.getContainer();
				page.setTag(type1HolderM13);
				page.setId(position);
				type1HolderM13.setAtyHandler(handler);
				break;

			case Y14:
			case S14:
			case M14:
				QuesType14Holder type1HolderM14 = new QuesType14Holder(context, question, position, getCount(), type,container,mActivityRf.get());
				page = type1HolderM14.getContainer();
				page.setTag(type1HolderM14);
				page.setId(position);
				type1HolderM14.setAtyHandler(handler);
				break;

			case Y15:
			case S15:
			case M15:
				QuesType15or4Holder typeHolderM15 = new QuesType15or4Holder(context, question, position, getCount(),
						type,container,mActivityRf.get());
				page = typeHolderM15.getContainer();
				page.setTag(typeHolderM15);
				page.setId(position);
				typeHolderM15.setAtyHandler(handler);
				break;
			case Y16:
			case S16:
			case M16:
				QuesType16Holder type16Holder = new QuesType16Holder(context, question, position, getCount(), type,
						question.getSmallQuestions(),mActivityRf.get(),container);
				page = type16Holder.getContainer();
				page.setTag(type16Holder);
				page.setId(position);
				type16Holder.setAtyHandler(handler);
				break;

			case Y17:
			case S17:
			case M17:
				QuesType17Holder type17Holder = new QuesType17Holder(context, question, position, getCount(), type,
						question.getSmallQuestions(),container,mActivityRf.get());
				page = type17Holder.getContainer();
				page.setTag(type17Holder);
				page.setId(position);
				type17Holder.setAtyHandler(handler);
				break;

			case Y18:
			case S18:
			case M18:
				QuesType18Holder type18Holder = new QuesType18Holder(context, question, position, getCount(), type,container,mActivityRf.get());
				page = type18Holder.getContainer();
				page.setTag(type18Holder);
				page.setId(position);
				type18Holder.setAtyHandler(handler);
				break;

			case Y19:
			case S19:
			case M19:
				QuesType19Holder type19Holder = new QuesType19Holder(context, question, position, getCount(), type,container,mActivityRf.get());
				page = type19Holder.getContainer();
				page.setTag(type19Holder);
				page.setId(position);
				type19Holder.setAtyHandler(handler);
				break;
			// An unmatched model builds no holder, so page keeps the value read from the session
			// above.
			default:
				break;
			}
			// If the new page already has a parent it is detached first, because addView rejects a
			// child that already has one.
			ViewGroup viewGroup = (ViewGroup) page.getParent();
			if (viewGroup != null)
				viewGroup.removeView(page);
			container.addView(page);
			// Recording the page lets a later instantiateItem at this position reuse it once
			// destroyItem has put it in the session.
			builtPages.add(page);
		}
		// The view itself is the key object that isViewFromObject and destroyItem later receive.
		return page;
	}
}
