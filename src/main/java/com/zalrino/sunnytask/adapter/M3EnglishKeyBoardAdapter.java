/*
 * Supplies the keys of an on-screen English keyboard and sends taps to a KeyBordOnClikListener.
 * initKeyBoardListDate rebuilds the key list for a layout tag from QuestionTypes lists and passes
 * it to setList. The constructor always starts on the lowercase layout. getView draws each key,
 * using an icon for the delete key, and its click handler either switches the layout through
 * initKeyBoardListDate or passes text, delete or confirm to the listener. mTag remembers the
 * current layout; while it is "固定大写" (fixed uppercase), the symbol and lowercase keys do nothing.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 英语键盘
 */

public class M3EnglishKeyBoardAdapter extends ListItemAdapter<M3_KeyBoardBean> {
    /**
     * A new list is built on each layout switch and becomes myList through setList.
     */
    private List<M3_KeyBoardBean> keyBoardList = null;
    /**
     * This holds only the last key created by initKeyBoardListDate; getView uses its own local
     * bean.
     */
    private M3_KeyBoardBean bean;
    KeyBordOnClikListener keyBordOnClikListener = null;
    /**
     * The values "StuDetails" and "TeaDetail" make every key inert, and "hightWrongLook" blocks
     * only delete.
     */
    String type;

    boolean isTisSave;

    /**
     * This is the tag of the layout currently shown, checked by the symbol and lowercase keys.
     */
    private String mTag;

    public M3EnglishKeyBoardAdapter(Context applicationContext, String type, KeyBordOnClikListener keyBordOnClikListener) {
        super(applicationContext);
        this.type = type;
        this.keyBordOnClikListener = keyBordOnClikListener;

        initKeyBoardListDate("小写", isTisSave);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyBoardHolder keyBoardHolder;
        if (convertView == null) {
            keyBoardHolder = new KeyBoardHolder();
            convertView = View.inflate(context, R.layout.new_m3_keyboard_item, null);

            keyBoardHolder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
            keyBoardHolder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
            keyBoardHolder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
            keyBoardHolder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
            convertView.setTag(keyBoardHolder);
        } else {
            keyBoardHolder = (KeyBoardHolder) convertView.getTag();
        }

        // The final local is captured by the click handler, so each key sends its own name rather
        // than the shared bean field.
        final M3_KeyBoardBean bean = myList.get(position);
        keyBoardHolder.keyboard_tv.setText(bean.getName());
        // The background is set on every bind, so recycled rows always get the key background.
        keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_english_keyboard_bg);

        // The delete key shows an icon in place of text. Other keys show their text and hide the
        // icon row, so a recycled row that once showed delete is set back.
        if (bean.getName().equals("delete")) {
            keyBoardHolder.keyboard_tv.setVisibility(View.GONE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
        } else {
            keyBoardHolder.keyboard_tv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.GONE);
        }
        keyBoardHolder.keyboard_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the two detail modes the handler does nothing, so taps neither type nor
                // switch layouts.
                if (!"StuDetails".equals(type) && !"TeaDetail".equals(type)) {
                    if (bean.getName().equals("符号")) {
                        // Under fixed uppercase, the symbol key is ignored. The "字母" key is not
                        // checked here: it loads the lowercase list and sets mTag to "字母", which
                        // ends the lock.
                        if (!"固定大写".equals(mTag)) {
                            initKeyBoardListDate("符号", isTisSave);
                        }
                    } else if (bean.getName().equals("字母")) {
                        initKeyBoardListDate("字母", isTisSave);
                    } else if (bean.getName().equals("delete")) {
                        // Delete reaches the listener only when type is not "hightWrongLook".
                        if (!"hightWrongLook".equals(type)) {
                            keyBordOnClikListener.delete();
                        }
                    } else if (bean.getName().equals("小写")) {
                        if (!"固定大写".equals(mTag)) {
                            initKeyBoardListDate("小写", isTisSave);
                        }
                    } else if (bean.getName().equals("大写")) {
                        initKeyBoardListDate("大写", isTisSave);
                    } else if (bean.getName().equals("空格")) {
                        keyBordOnClikListener.add(" ", v);
                    } else if (bean.getName().equals("保存")) {
                        keyBordOnClikListener.sure();
                    } else if (bean.getName().equals("确定")) {
                        keyBordOnClikListener.sure();
                    } else {
                        // Any other key sends its name as typed text; for example, a key named "a"
                        // calls add("a", v).
                        keyBordOnClikListener.add(bean.getName(), v);
                    }
                }

            }
        });
        return convertView;
    }

    public void initKeyBoardListDate(String tag, boolean isTisSave) {
        mTag = tag;
        keyBoardList = new ArrayList<>();
        // "小写" and "字母" both build the lowercase list. "大写" and "固定大写" both build the capital list
        // and differ only in the mTag they leave behind. An unrecognised tag yields an empty
        // keyboard.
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
        } else if (tag.equals("固定大写")) {
            for (int i = 0; i < QuestionTypes.KBCapitalData.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBCapitalData.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        }
        // setList replaces myList and notifies the view, so the new layout appears at once.
        setList(keyBoardList);
    }

    public void setTisSave(boolean booleanTis) {
        isTisSave = booleanTis;
        notifyDataSetChanged();
    }

    /**
     * This caches the four views looked up once per inflated key row.
     */
    class KeyBoardHolder {
        private TextView keyboard_tv;
        private LinearLayout keyboard_ll;
        private LinearLayout keyboard_ll_iv;
        private ImageView keyboard_iv;
    }

    /**
     * Receives the typed text together with the tapped view, a delete request, or a confirm from
     * the save and confirm keys.
     */
    public interface KeyBordOnClikListener {
        void add(String massage, View v);

        void delete();

        void sure();
    }
}
