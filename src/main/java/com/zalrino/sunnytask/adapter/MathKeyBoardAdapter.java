/*
 * Drives a tappable on-screen keyboard grid for short-answer maths questions. The constructor
 * loads the number keys, and initKeyBoardListDate rebuilds the whole key list from one of the
 * QuestionTypes lists whenever a layout-switching key is tapped. getView paints each key green,
 * orange for function keys, or bare for blank keys, and wires its tap. A tap either swaps the key
 * set or forwards input to the KeyBordOnClikListener through add, delete or sure. The type string
 * given at construction decides whether taps do anything at all.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：简答题：数学键盘
 */
public class MathKeyBoardAdapter extends ListItemAdapter<M3_KeyBoardBean> {

    /**
     * Caches the views of one key cell and is stored in the cell's tag, so a recycled cell skips
     * the findViewById lookups.
     */
    class KeyBoardHolder {
        private TextView keyboard_tv;// 键盘数据
        private ImageView keyboard_iv;
        private LinearLayout keyboard_ll, keyboard_ll_iv;
    }

    /**
     * Scratch variable filled in each loop of initKeyBoardListDate; getView declares its own local
     * bean and does not read this field.
     */
    private M3_KeyBoardBean bean;
    /**
     * Replaced by a new list on every initKeyBoardListDate call and then handed to setList as the
     * adapter's data.
     */
    private List<M3_KeyBoardBean> keyBoardList = null;

    /**
     * Callbacks the host receives from key taps; layout-switching keys are handled inside the
     * adapter and never reach it.
     */
    public interface KeyBordOnClikListener {
        /**
         * 添加对应操作
         *
         * @param materialtext 输入键盘中的数值
         */
        void add(String materialtext, View view);

        /**
         * 键盘删除该数值操作
         */
        void delete();

        /**
         * 键盘确定操作
         */
        void sure();
    }

    KeyBordOnClikListener keyBordOnClikListener = null;

    /**
     * Mode string checked on every tap: "StuDetails" and "TeaDetail" ignore all taps, and
     * "hightWrongLook" ignores only delete.
     */
    String type;

    public MathKeyBoardAdapter(Context context, String type, KeyBordOnClikListener keyBordOnClikListener) {
        super(context);
        this.type = type;
        this.keyBordOnClikListener = keyBordOnClikListener;
        // The keyboard always opens on the number layout, whatever type is.
        initKeyBoardListDate("数字键盘");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KeyBoardHolder keyBoardHolder;
        if (convertView == null) {
            keyBoardHolder = new KeyBoardHolder();
            convertView = View.inflate(context, R.layout.s_m3_keyboard_item, null);
            keyBoardHolder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
            keyBoardHolder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
            keyBoardHolder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
            keyBoardHolder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
            convertView.setTag(keyBoardHolder);
        } else {
            keyBoardHolder = (KeyBoardHolder) convertView.getTag();
        }
        // The final local is captured by the click listener below, so each cell's listener acts on
        // the key bound at this position.
        final M3_KeyBoardBean bean = myList.get(position);
        keyBoardHolder.keyboard_tv.setText(bean.getName());
        // The green background is set again on every bind because a recycled cell may still carry
        // an orange or cleared background.
        keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_green);
        // Keys with an empty name are blank fillers and get no background.
        if (StringUtils.isEmpty(bean.getName())) {
            keyBoardHolder.keyboard_ll.setBackground(null);
        }
        // Layout-switch, delete and confirm keys are marked in orange.
        if (bean.getName().equals("delete") ||
                bean.getName().equals("符号") ||
                bean.getName().equals("确定") ||
                bean.getName().equals("保存") ||
                bean.getName().equals("字母") ||
                bean.getName().equals("小写") ||
                bean.getName().equals("大写")) {
            keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);

        }
        // The delete key shows an icon instead of text. Other keys switch these views back,
        // because a recycled delete view would otherwise keep its text hidden.
        if (bean.getName().equals("delete")) {
            keyBoardHolder.keyboard_tv.setVisibility(View.GONE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
        } else {
            keyBoardHolder.keyboard_tv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, which replaces the one left by the cell's
        // previous key.
        keyBoardHolder.keyboard_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail-view modes make the keyboard display-only.
                if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {
                    return;
                }
                // Layout-switch keys rebuild the key list and return, so the listener is not
                // called for them.
                if (bean.getName().equals("符号")) {
                    initKeyBoardListDate("符号");
                    return;
                }
                if (bean.getName().equals("字母")) {
                    initKeyBoardListDate("字母");
                    return;
                }
                // In "hightWrongLook" the delete key returns here without calling delete().
                if (bean.getName().equals("delete")) {//键盘上删除的值，错题查看中不执行删除
                    if (!"hightWrongLook".equals(type)) {
                        keyBordOnClikListener.delete();//删除上一个
                    }
                    return;
                }
                if (bean.getName().equals("小写")) {
                    initKeyBoardListDate("小写");
                    return;
                }
                if (bean.getName().equals("大写")) {
                    initKeyBoardListDate("大写");
                    return;
                }
                // The space key sends a single " " rather than its label.
                if (bean.getName().equals("空格")) {
                    keyBordOnClikListener.add(" ", v);
                    return;
                }
                // Both the save key and the confirm key map to sure(); the square and cube keys
                // send nothing, and every other key sends its own label.
                if (bean.getName().equals("保存") || bean.getName().equals("确定"))
                {
                    keyBordOnClikListener.sure();
                } else if (bean.getName().equals("x²") || bean.getName().equals("x³"))// 平方、立方键不输入
                {
                } else {
                    keyBordOnClikListener.add(bean.getName(), v);
                }
            }
        });
        return convertView;
    }

    /**
     * 初始化键盘值/初始化键盘上的操作值
     */
    private void initKeyBoardListDate(String tag) {
        // "小写" and "字母" both load the lowercase list. A tag matching no branch leaves the list
        // empty, and that empty list is still passed to setList.
        keyBoardList = new ArrayList<M3_KeyBoardBean>();
        if (tag.equals("符号")) {
            for (int i = 0; i < QuestionTypes.KBSymbolArrayList.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBSymbolArrayList.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        } else if (tag.equals("大写")) {
            for (int i = 0; i < QuestionTypes.KBCapitalData.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBCapitalData.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        } else if (tag.equals("小写") || tag.equals("字母")) {
            for (int i = 0; i < QuestionTypes.KBLowlerArrayList.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBLowlerArrayList.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        } else if (tag.equals("数字键盘")) {
            for (int i = 0; i < QuestionTypes.KBNumberArrayList.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBNumberArrayList.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        }
        setList(keyBoardList);
    }
}
