/*
 * Shows one pager page for a compound question: an optional HTML passage in a WebView, then a list
 * of small questions, each with a grid of choices. The constructor inflates the layout, and Logic
 * fills the title and list; Logic also seeds the inherited upload and local answer lists
 * (StuDoWork) or shows wrong rates (hightWrongLook). The type string picks the mode.
 * ListAdapter.getView wires the grid clicks: Exercise and reDone grade the page once every small
 * question has a pick, then may post to the server through SavaReDoAnswer or DelDoAnswer;
 * StuDoWork records each pick into index-aligned beans and the local database. Detail modes mark
 * stored answers and show the correct ones.
 */
package com.zalrino.sunnytask.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.QuesType18Adapter;
import com.zalrino.sunnytask.application.MyApplication;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.SendTaskQuesBean;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.MyGridView;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as its own back/result listener in Logic, so the base holder reads completion
 * through onResult.
 */
public class QuesType18Holder extends QuesBaseHolder implements OnPublicBackResultListioner, OnViewPagerListioner {

    /**
     * Log tag passed to Elog in both network callbacks.
     */
    private String TAG = "QuesType18Holder";
    /**
     * The compound question for this page; its small questions, their select lists and their
     * done/right flags are the state every mode reads and mutates.
     */
    private Question pages;
    private TextView title;
    private ListAdapter listAdapter;
    private ListView listview;
    private String type;
    /**
     * Replaced on every row bind, so it only ever refers to the adapter of the row bound last.
     */
    private QuesType18Adapter type7Or8Or9Or16Adapter;
    /**
     * Zero-based page index; the title shows it plus one.
     */
    int position;
    int maxPagesSize;
    private ScrollView scrollView;
    private WebView webView;
    /**
     * Row of the most recent grid click, used to decide where the list scrolls next.
     */
    private int mListPosition;
    int OnItemClickPosition;
    int defaultDescripLine = 1;
    int maxDescripLine = 12;
    float tiny = 0.245f;
    private Gson gson = new Gson();
    /**
     * Optional; when null, the wrong-answer message in Exercise mode is simply not sent.
     */
    private Handler atyHandler;

    public void setAtyHandler(Handler atyHandler) {
        this.atyHandler = atyHandler;
    }

    /**
     * initialize must run before Logic because Logic uses the views it looks up; the DateDiff
     * start time set last is what StuDoWork picks measure their minutes from.
     */
    public QuesType18Holder(Context context, Question mPages, int mPosition, int mMaxPagessize, String mType, ViewGroup container, Activity mActivity) {
        super(context, mPages, mPosition, mActivity);
        this.pages = mPages;
        this.type = mType;
        this.position = mPosition;
        this.maxPagesSize = mMaxPagessize;

        this.type = mType;
        initialize(container);
        Logic();
        DateDiff.setStartTime();
    }

    /**
     * Inflation is retried once if it throws; a second failure propagates out of the constructor.
     */
    private void initialize(ViewGroup container) {
        try {
            setContainer(inflater.inflate(R.layout.item_homework_type18, container, false));
        } catch (Exception e) {
            e.printStackTrace();
            setContainer(inflater.inflate(R.layout.item_homework_type18, container, false));
        }

        title = (TextView) getContainer().findViewById(R.id.description_view);
        listview = (ListView) getContainer().findViewById(R.id.item_homework_type18_listview);

        scrollView = (ScrollView) getContainer().findViewById(R.id.item_homework_type18_scrollview);
        webView = (WebView) getContainer().findViewById(R.id.item_homework_type18_scrollview_wv);

        // The result widgets are handed to the base holder, which exposes them through getResult,
        // getEvaluate and getScore; ResultGone then hides the result area until a mode shows it.
        setBackImg((ImageView) getContainer().findViewById(R.id.item_homework_public_backimg));
        setResult((RelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
        setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
        setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
        ResultGone();
    }

    public void Logic() {
        // Non-empty content goes to the WebView; null or empty content hides the whole scroll area
        // instead.
        if (pages.getQuestionContent() != null && !"".equals(pages.getQuestionContent())) {
            // short question text gets a fixed-height content area
            if (pages.getQuestionContent().length() < 60) {
                // The listener is never removed, so it reapplies the same params on each layout
                // pass. Height is a third of the screen width and each margin 3% of it: on a 1080
                // px wide screen that is 360 px high with 32 px margins (1080 × 0.03 = 32.4,
                // truncated).
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mActivity != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.widthPixels / 3);
                            relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.relativeLayout_title);
                            relativeLayoutParams.topMargin = (int) (dm.widthPixels * 0.03);
                            relativeLayoutParams.bottomMargin = (int) (dm.widthPixels * 0.03);
                            relativeLayoutParams.leftMargin = (int) (dm.widthPixels * 0.03);
                            relativeLayoutParams.rightMargin = (int) (dm.widthPixels * 0.03);
                            scrollView.setLayoutParams(relativeLayoutParams);

                        }
                    }
                });
            }

            // The text is passed through the base holder's getHtmlData and loaded as UTF-8 HTML.
            webView.loadData(getHtmlData(pages.getQuestionContent()), "text/html; charset=utf-8", "utf-8");

        } else {
            scrollView.setVisibility(View.GONE);
        }


        // getSmallQuestions must not be null here, since the adapter calls size on it for its
        // count.
        listAdapter = new ListAdapter(getContext(), pages.getSmallQuestions());

        listview.setAdapter(listAdapter);

        setmOnPublicBackResultListioner(this);
        // For position 2 of 5 pages the title reads "3、" + title + "(3/5)".
        title.setText(position + 1 + "、" + pages.getQuestionTitle() + "(" + (position + 1) + "/" + maxPagesSize + ")");


        // The page starts as done and flips to not done if any small question has no stored
        // answer. Each small question appends exactly one bean to each inherited list, so both
        // lists line up by index with the small questions; the StuDoWork click handler relies on
        // this when it calls get(listPosition).
        if (type.equals("StuDoWork")) {
            pages.setDone(true);
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                Question question = pages.getSmallQuestions().get(i);
                if (question.getStuAnswer() != null && !StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {


                    // The stored answer is read as a 1-based option index: "2" selects the option
                    // at list index 1. A non-numeric answer throws NumberFormatException, and one
                    // past the list size throws IndexOutOfBoundsException.
                    question.getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
                    question.setDone(true);

                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNoNullUploadHomeworkBean(question);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);

                    HomeworkBean homeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), question.getStuAnswer().getAnswer(), question.getStuAnswer().getStuScore(), question.getStuAnswer().getSpendTime(),
                            question.getStuAnswer().getIsRight(), question.getStuAnswer().getAnswerDate(), "0");
                    localHomeworkBeanList.add(homeworkBean);


                } else {
                    UploadHomeworkBean uploadHomeworkBean = UploadHomeworkBean.getNullUploadHomeworkBean(question);
                    bigQueuploadHomeworkBeans.add(uploadHomeworkBean);

                    // Unanswered questions get a null answer, zero score, time and right flag, and
                    // the current time as the answer date.
                    HomeworkBean homeworkBean = new HomeworkBean(question.getQuestionID(), question.getParentID(), null, 0, 0, 0, DateDiff.getCurrentTime(), "0");
                    localHomeworkBeanList.add(homeworkBean);


                    pages.setDone(false);
                }
            }
        }
        // Shows the result area with, for each small question, the letter QuestionUtil.getABCDEFG
        // gives for its sort followed by its wrong rate and "% ".
        if (type.equals("hightWrongLook")) {
            getResult().setVisibility(View.VISIBLE);
            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
            StringBuffer sb = new StringBuffer();
            sb.append("错误率：");
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                sb.append(QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSort()) + pages.getSmallQuestions().get(i).getWrongRate() + "% ");
            }
            getScore().setText(sb);

        }
    }

    @Override
    public void onBack() {

    }

    /**
     * In StuDoWork this tracks whether every small question has a pick; in other modes it stays at
     * whatever the Question already held.
     */
    @Override
    public boolean onResult() {
        return pages.isDone();
    }


    /**
     * One row per small question; each row holds a label, the question text and a grid of its
     * options.
     */
    class ListAdapter extends BaseAdapter {

        private List<Question> selections;
        private Context context;
        /**
         * Makes the detail modes trigger only a single extra refresh from inside getView, so the
         * refresh cannot loop.
         */
        private boolean detailRefreshed;

        public ListAdapter(Context context, List<Question> selections) {
            this.context = context;
            this.selections = selections;
        }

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
            return position;
        }

        /**
         * Every row is disabled, so the ListView never selects or clicks a row itself; all input
         * arrives through each row's inner grid.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Standard holder reuse: views are looked up only when a row is inflated, and everything
         * that depends on listPosition is set again on each bind because a recycled row may have
         * shown another question.
         */
        @Override
        public View getView(final int listPosition, View convertView, ViewGroup parent) {
            ViewHolder_List holder = null;

            if (convertView == null) {
                holder = new ViewHolder_List();
                convertView = inflater.inflate(R.layout.item_homework_type18_listview,
                        parent, false);


                holder.tv_abcfefg = (TextView) convertView.findViewById(R.id.item_homework_type18_listview_sort_abcdefg);
                holder.tv_sotr = (TextView) convertView.findViewById(R.id.item_homework_type18_listview_sort_title);
                holder.selects = (MyGridView) convertView.findViewById(R.id.item_homework_type18_listview_gridView_selects);

                // A transparent selector keeps the grid from drawing its own press highlight.
                holder.selects.setSelector(new ColorDrawable(0));
                StringUtils.setTextSHFace(holder.tv_abcfefg, null, pages.getQuestionModel());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_List) convertView.getTag();
            }

            StringUtils.setTextSHPYFace(holder.tv_sotr, pages.getSmallQuestions().get(listPosition).getQuestionContent(), pages.getQuestionModel(), context);

            // Rows are labelled by list position, e.g. the third row shows "(3) ".
            holder.tv_abcfefg.setText("(" + (listPosition + 1) + ") ");
            if (pages.getSmallQuestions().get(listPosition).getSelectList() != null) {
                // Rows whose small question has no select list get no grid adapter and no click
                // handling.
                type7Or8Or9Or16Adapter = new QuesType18Adapter(pages.getQuestionModel(), getContext(), pages.getUnitID(), pages.getSmallQuestions().get(listPosition).getSelectList(), type, holder.selects);
                holder.selects.setAdapter(type7Or8Or9Or16Adapter);

                type7Or8Or9Or16Adapter.notifyDataSetChanged();

                // Only these three modes accept picks; in the other modes the grid items do
                // nothing when tapped.
                if (type.equals("Exercise") || type.equals("StuDoWork") || type.equals("reDone")) {
                    holder.selects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int gridViewPosition, long id) {
                            mListPosition = listPosition;
                            if (type.equals("Exercise") || type.equals("reDone")) {
                                // Once grading completes, every small question is made
                                // layout-clickable, and from then on this check ignores all
                                // clicks, so the answers lock.
                                if (!pages.getSmallQuestions().get(listPosition).isLayoutClickable()) {
                                    // Single choice: every option is cleared before the tapped one
                                    // is marked.
                                    for (int i = 0; i < pages.getSmallQuestions().get(listPosition).getSelectList().size(); i++) {
                                        pages.getSmallQuestions().get(listPosition).getSelectList().get(i).setSelect(false);
                                    }
                                    pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
                                    notifyDataSetChanged();
                                    // After a pick on the last row the list scrolls back to the
                                    // top; otherwise the next row scrolls to the top of the list
                                    // over 500 ms.
                                    if (mListPosition >= pages.getSmallQuestions().size() - 1) {
                                        listview.smoothScrollToPosition(0);
                                    } else {
                                        listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
                                    }
                                    boolean isworkOK = false;
                                    int oksize = 0;
                                    // Gathers, per small question, the sort of the picked option
                                    // and the sort of the option flagged as the answer; if several
                                    // options match, the last one wins.
                                    List<selectAnswer> answers = new ArrayList<selectAnswer>(pages.getSmallQuestions().size());
                                    for (int k = 0; k < pages.getSmallQuestions().size(); k++) {
                                        selectAnswer sa = new selectAnswer();
                                        for (int j = 0; j < pages.getSmallQuestions().get(k).getSelectList().size(); j++) {
                                            if (pages.getSmallQuestions().get(k).getSelectList().get(j).isSelect()) {
                                                sa.setSelectAnswer(pages.getSmallQuestions().get(k).getSelectList().get(j).getSort());
                                            }
                                            if (1 == pages.getSmallQuestions().get(k).getSelectList().get(j).getIsAnswer()) {
                                                sa.setIsAnswer(pages.getSmallQuestions().get(k).getSelectList().get(j).getSort());
                                            }
                                        }
                                        answers.add(sa);
                                    }
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("<font color=red>正确答案:</font>");
                                    for (int k = 0; k < answers.size(); k++) {
                                        // A picked sort of 0 counts as unfinished, so isworkOK
                                        // ends up true when at least one small question still has
                                        // no pick.
                                        if (answers.get(k).getSelectAnswer() == 0) {
                                            isworkOK = true;
                                            System.out.println("第" + k + "道题未完成");
                                        }
                                        // Each small question's right flag is set from this
                                        // comparison. With picks 2 and 3 against answers 2 and 1,
                                        // oksize is 1, the first question is right and the second
                                        // wrong, and the text lists "1." green and "2." red.
                                        if (answers.get(k).getIsAnswer() == answers.get(k).getSelectAnswer()) {
                                            oksize++;
                                            pages.getSmallQuestions().get(k).setRight(1);
                                            sb.append("<font color=#64A935>" + (k + 1) + "." + QuestionUtil.getABCDEFG(answers.get(k).getIsAnswer()) + " </font>");
                                        } else {
                                            pages.getSmallQuestions().get(k).setRight(0);
                                            sb.append("<font color=red>" + (k + 1) + "." + QuestionUtil.getABCDEFG(answers.get(k).getIsAnswer()) + " </font>");
                                        }
                                    }
                                    // Only the tapped question is marked done here; the other
                                    // rows' done flags are left as they were.
                                    pages.getSmallQuestions().get(listPosition).setDone(true);
                                    System.out.println(sb.toString());

                                    // Grading only takes effect once nothing is unfinished: the
                                    // page locks, is flagged work-OK, reDone results are posted,
                                    // and the result area appears.
                                    if (!isworkOK) {
                                        for (int k = 0; k < pages.getSmallQuestions().size(); k++) {
                                            pages.getSmallQuestions().get(k).setLayoutClickable(true);
                                        }
                                        pages.setQuestionWorkOK(true);

                                        if (type.equals("reDone")) {

                                            try {
                                                SavaReDoAnswer(getContext(), pages);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        getResult().setVisibility(View.VISIBLE);
                                        // All correct shows the string resource with a smile; in
                                        // Exercise, the wrong-question record is cleared on the
                                        // server only when the application is in both its
                                        // error-task and clear states.
                                        if (oksize == pages.getSmallQuestions().size()) {
                                            getScore().setText(context.getResources().getString(R.string.tis_answer_true));
                                            getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
                                            if (type.equals("Exercise") && MyApplication.getInstance().isErrTask() && MyApplication.getInstance().isClear()) {
                                                try {
                                                    DelDoAnswer(getContext(), pages);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        } else {
                                            // Any miss shows the colored list of correct answers
                                            // with a cry image.
                                            getScore().setText(Html.fromHtml(sb.toString()));
                                            getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
                                            if (type.equals("Exercise")) {
                                                if (MyApplication.getInstance().isErrTask()) {
                                                    if (MyApplication.getInstance().isClear()) {
                                                        try {
                                                            DelDoAnswer(getContext(), pages);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } else if (atyHandler != null) {

                                                    // tell the activity about the wrongly answered question
                                                    Message message = new Message();
                                                    message.what = 17895733;

                                                    if (pages != null) {
                                                        message.obj = pages;
                                                        message.arg1 = 18;

                                                    }
                                                    atyHandler.sendMessage(message);

                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (type.equals("StuDoWork")) {
                                Question question = pages.getSmallQuestions().get(listPosition);
                                UploadHomeworkBean uploadHomeworkBean = bigQueuploadHomeworkBeans.get(listPosition);
                                HomeworkBean localHomeworkBean = localHomeworkBeanList.get(listPosition);
                                // The answer is stored as the option's sort; Logic later reads it
                                // back as a 1-based index, so this relies on sorts running 1..n in
                                // list order.
                                String myAnswer = String.valueOf(question.getSelectList().get(gridViewPosition).getSort());
                                int isRight = 0;
                                // The beans are only written while visiting an option flagged as
                                // the answer; if no option is flagged, the row's beans stay
                                // unchanged.
                                for (int k = 0; k < pages.getSmallQuestions().get(listPosition).getSelectList().size(); k++) {
                                    pages.getSmallQuestions().get(listPosition).getSelectList().get(k).setSelect(false);

                                    if (1 == pages.getSmallQuestions().get(listPosition).getSelectList().get(k).getIsAnswer()) {

                                        if (question.getSelectList().get(k).getSort() == question.getSelectList().get(gridViewPosition).getSort()) {
                                            isRight = 1;
                                            // A right pick scores 100 / minQueCount with integer
                                            // division, e.g. 100 / 3 = 33, and a count of 0 throws
                                            // ArithmeticException. The upload bean gets the
                                            // minutes since the last start, while the local bean
                                            // adds them to its previous spend time, which must
                                            // parse as a float.
                                            uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 100 / pages.getMinQueCount(), DateDiff.getMinutes(), isRight);

                                            localHomeworkBean.setHomeworkBean(myAnswer, 100 / question.getMinQueCount(), Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 1, "0");

                                        } else {

                                            uploadHomeworkBean.setUploadHomeworkBean(myAnswer, 0, DateDiff.getMinutes(), isRight);

                                            localHomeworkBean.setHomeworkBean(myAnswer, 0, Float.parseFloat(localHomeworkBean.getSpendTime()) + DateDiff.getMinutes(), 0, "0");
                                        }
                                    }
                                }
                                // Restarting the timer makes the next pick measure only the time
                                // after this one.
                                DateDiff.setStartTime();
                                // The whole local list is written on each pick, not only the
                                // changed row.
                                DataBaseUtil.insertQuestionBeanList(context, localHomeworkBeanList);
                                pages.getSmallQuestions().get(listPosition).setDone(true);
                                // The page counts as done only when every small question is done.
                                pages.setDone(true);
                                for (int k = 0; k < pages.getSmallQuestions().size(); k++) {
                                    if (!pages.getSmallQuestions().get(k).isDone()) {
                                        pages.setDone(false);
                                        break;
                                    }
                                }
                                DateDiff.setStartTime();
                                // Marked after the loop above has cleared every option of this
                                // row.
                                pages.getSmallQuestions().get(listPosition).getSelectList().get(gridViewPosition).setSelect(true);
                                notifyDataSetChanged();
                                if (mListPosition >= pages.getSmallQuestions().size() - 1) {
                                    listview.smoothScrollToPosition(0);
                                } else {
                                    listview.smoothScrollToPositionFromTop(mListPosition + 1, 0, 500);
                                }
                            }
                        }
                    });
                }
                // Runs on each bind of any row and walks the whole page, marking each small
                // question's stored 1-based answer; repeating it is harmless because it only sets
                // flags to true.
                if (type.equals("StuDetails") || type.equals("TeaDetail")) {
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                        for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                            if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {

                                if (pages.getSmallQuestions().get(i).getStuAnswer() != null && !StringUtils.isEmpty(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer())) {

                                    pages.getSmallQuestions().get(i).getSelectList().get(Integer.parseInt(pages.getSmallQuestions().get(i).getStuAnswer().getAnswer()) - 1).setSelect(true);
                                }
                            }
                        }
                    }
                    // Despite its name, this turns true when any small question is answered
                    // wrongly or has no stored answer.
                    boolean isRight = false;
                    StringBuffer sb = new StringBuffer();
                    sb.append("<font color=red>正确答案:</font>");
                    for (int i = 0; i < pages.getSmallQuestions().size(); i++) {



                        if (pages.getSmallQuestions().get(i).getStuAnswer() != null) {
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    // Since the option's flag is 1 here, this is green only when
                                    // the student's stored right flag equals 1.
                                    if (pages.getSmallQuestions().get(i).getStuAnswer().getIsRight() == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                        sb.append("<font color=#64A935>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                    } else {
                                        isRight = true;
                                        sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                    }
                                }
                            }
                        } else {
                            // A missing stored answer counts as wrong, and its correct option is
                            // listed in red.
                            isRight = true;
                            for (int j = 0; j < pages.getSmallQuestions().get(i).getSelectList().size(); j++) {
                                if (1 == pages.getSmallQuestions().get(i).getSelectList().get(j).getIsAnswer()) {
                                    sb.append("<font color=red>" + (i + 1) + "." + QuestionUtil.getABCDEFG(pages.getSmallQuestions().get(i).getSelectList().get(j).getSort()) + " </font>");
                                }
                            }
                        }
                    }

                    if (!isRight) {
                        // Teacher detail shows a tick where student detail shows the string
                        // resource.
                        if (type.equals("TeaDetail")){
                            getScore().setText("√");
                        }else{
                            getScore().setText(context.getResources().getString(R.string.tis_answer_true));
                        }

                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_smile);
                    } else {
                        getScore().setText(Html.fromHtml(sb.toString()));
                        getEvaluate().setBackgroundResource(R.drawable.exercise_result_cry);
                    }
                    // This notifies the list once while inside getView, so the list binds again
                    // with the marks set.
                    if (!detailRefreshed) {
                        detailRefreshed = true;
                        notifyDataSetChanged();
                    }
                    getResult().setVisibility(View.VISIBLE);
                    // The row ignores clicks; grid item clicks are not wired in these modes
                    // anyway.
                    convertView.setClickable(false);
                }

            }
            return convertView;
        }

    }

    /**
     * With no connection a toast is shown, but the request is still built and sent. The body is
     * Gson JSON holding each small question's id, right flag and the parent id, plus the task and
     * student ids from shared preferences.
     */
    public void SavaReDoAnswer(Context context, Question pages) throws JSONException {
        if (!NetWorkHelper.IsHaveInternet(context))
            Toast_Util.ToastTisString(context, "当前没有网络无法保持作业记录，请连接网络后再重试");
        RequestParams params = new RequestParams();
        SendTaskQuesBean sendTaskQuesBean = new SendTaskQuesBean();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        ArrayList<SendTaskQuesBean.QuesBean> sendList = new ArrayList<>();
        for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
            SendTaskQuesBean.QuesBean quesBean = new SendTaskQuesBean.QuesBean();
            quesBean.setQuestionID(pages.getSmallQuestions().get(i).getQuestionID());
            quesBean.setIsRight(pages.getSmallQuestions().get(i).isRight() + "");
            quesBean.setParentID(pages.getQuestionID());
            sendList.add(quesBean);
        }
        sendTaskQuesBean.setSplitAnswerList(sendList);
        sendTaskQuesBean.setStuTaskID(SharedPreferencesUtil.getStuTaskID());
        sendTaskQuesBean.setStudentID(SharedPreferencesUtil.getUserID());

        // 60-second timeout; a success response is not inspected, and a failure is only logged.
        HttpUtils httpUtils = new HttpUtils(60 * 1000);
        StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(gson.toJson(sendTaskQuesBean), "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.NEWSaveStuWrongQue, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Elog(TAG, "错题重做提交失败:" + arg1);
            }
        });

    }

    @SuppressWarnings("deprecation")
    public void DelDoAnswer(Context context, Question pages) throws JSONException {
        if (!NetWorkHelper.IsHaveInternet(context))
            Toast_Util.ToastTisString(context, "当前没有网络无法删除错题，请连接网络后再重试");
        RequestParams params = new RequestParams();
        SendTaskQuesBean sendTaskQuesBean = new SendTaskQuesBean();
        ArrayList<SendTaskQuesBean.QuesBean> sendList = new ArrayList<>();
        boolean isRight = true;
        if (pages.getSmallQuestions() != null) {
            for (int i = 0; i < pages.getSmallQuestions().size(); i++) {
                SendTaskQuesBean.QuesBean quesBean = new SendTaskQuesBean.QuesBean();
                quesBean.setQuestionID(pages.getSmallQuestions().get(i).getQuestionID());
                quesBean.setIsRight(pages.getSmallQuestions().get(i).isRight() + "");
                quesBean.setParentID(pages.getQuestionID());
                quesBean.setIsSplit(pages.getIsSplit());
                sendList.add(quesBean);
                if (pages.getSmallQuestions().get(i).isRight() == 0)
                    isRight = false;
            }
            sendTaskQuesBean.setSplitAnswerList(sendList);
        }
        sendTaskQuesBean.setQuestionID(pages.getQuestionID());
        sendTaskQuesBean.setStudentID(SharedPreferencesUtil.getUserID());
        sendTaskQuesBean.setParentID(pages.getParentID());
        sendTaskQuesBean.setIsRight(isRight ? "1" : "0");
        sendTaskQuesBean.setIsSplit(pages.getIsSplit());

        HttpUtils httpUtils = new HttpUtils(60 * 1000);
        StringEntity stringEntity;
        try {

            String send = gson.toJson(sendTaskQuesBean);
            Elog(TAG, "send:" + send);
            stringEntity = new StringEntity(send, "UTF-8");
            params.setContentType("application/json");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Config.NEWRightClear, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Elog(TAG, "错题删除信息" + arg0.result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(arg0.result);
                    // The response must be JSON with a boolean Success and a Message; both
                    // outcomes and unparsable bodies are only logged.
                    if (jsonObject.getBoolean("Success"))
                        Elog(TAG, "错题删除提交成功" + jsonObject.get("Message"));
                    else
                        Elog(TAG, "错题删除提交失败" + jsonObject.get("Message"));
                } catch (JSONException e) {
                    Elog(TAG, "错题删除提交异常");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Elog(TAG, "错题重做提交失败:" + arg1);
            }
        });

    }


    /**
     * Caches one row's views on its tag so recycled rows skip findViewById.
     */
    class ViewHolder_List {
        TextView tv_sotr, tv_abcfefg;
        MyGridView selects;
    }


}
