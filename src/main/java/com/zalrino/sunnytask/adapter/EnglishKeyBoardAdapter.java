/*
 * Supplies the keys of an on-screen English keyboard grid and turns taps into calls on
 * KeyBordOnClikListener. initKeyBoardListDate builds the key list for a layout tag (lowercase,
 * uppercase, symbols or fixed uppercase) and records that tag in mTag. getView styles each key and
 * attaches a click handler that either switches the layout or forwards add, delete or sure. The
 * constructor starts on the lowercase layout, and setTisSave switches the save key's colour.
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
 * 英文输入
 */
public class EnglishKeyBoardAdapter extends ListItemAdapter<M3_KeyBoardBean> {


	/**
	 * 输入类型 StuDetails 学生端详情
	 *          TeaDetail 教师端详情
	 **/
	String type;

	private List<M3_KeyBoardBean> keyBoardList = null;

	private M3_KeyBoardBean bean;
	KeyBordOnClikListener keyBordOnClikListener = null;

	/**
	 * Current layout tag; while it is "固定大写", the key handler blocks switching to symbols or
	 * lowercase.
	 */
	private String mTag;

	/**
	 * Selects the save key's background: orange when false and red when true. It starts false.
	 */
	boolean isTisSave;

	public interface KeyBordOnClikListener {
		public void add(String s,View view);

		public void delete();

		public void sure();
	}

	public EnglishKeyBoardAdapter(Context context,String type,
			KeyBordOnClikListener keyBordOnClikListener) {
		super(context);
		this.type=type;
		this.keyBordOnClikListener = keyBordOnClikListener;
        // Builds the initial key list so the grid already has keys before the first getView.
        initKeyBoardListDate("小写", isTisSave);
	}

	class KeyBoardHolder {
		private TextView keyboard_tv;
		private LinearLayout keyboard_ll;
		private LinearLayout keyboard_ll_iv;
		private ImageView keyboard_iv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final KeyBoardHolder keyBoardHolder;
		if (convertView == null) {
			keyBoardHolder = new KeyBoardHolder();
			convertView = View.inflate(context, R.layout.s_m3_keyboard_item,
					null);
			keyBoardHolder.keyboard_tv = (TextView) convertView
					.findViewById(R.id.keyboard_tv);
			keyBoardHolder.keyboard_ll = (LinearLayout) convertView
					.findViewById(R.id.keyboard_ll);
			keyBoardHolder.keyboard_ll_iv = (LinearLayout) convertView
					.findViewById(R.id.keyboard_ll_iv);
			keyBoardHolder.keyboard_iv = (ImageView) convertView
					.findViewById(R.id.keyboard_iv);
			convertView.setTag(keyBoardHolder);
		} else {
			keyBoardHolder = (KeyBoardHolder) convertView.getTag();
		}
		final M3_KeyBoardBean bean = myList.get(position);
		keyBoardHolder.keyboard_tv.setText(bean.getName());

        // Green is reset on every bind because rows are recycled. The checks below then override
        // it in order, so a later match wins; for example, a "保存" key ends orange or red, never
        // green.
        keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_green);

        // A key with an empty name is drawn with no background.
        if(StringUtils.isEmpty(bean.getName())){
            keyBoardHolder.keyboard_ll.setBackground(null);
        }
        if(bean.getName().equals("delete") || bean.getName().equals("符号") || bean.getName().equals("字母")
                || bean.getName().equals("小写") || bean.getName().equals("大写") || bean.getName().equals("确定")){
            keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
        }

        if(bean.getName().equals("保存")&& !isTisSave){
            keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
        }else if(bean.getName().equals("保存")& isTisSave){
            keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_red);
        }

        if(bean.getName().equals("delete")){
            keyBoardHolder.keyboard_tv.setVisibility(View.GONE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
        }else{
            // Both branches set visibility so a recycled delete key does not leave its text
            // hidden.
            keyBoardHolder.keyboard_tv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.GONE);
        }

		
		// Attached on every bind so the handler captures the key now shown at this position.
		keyBoardHolder.keyboard_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情模式下不可输入
				if (("StuDetails".equals(type)) || "TeaDetail".equals(type)) {
					return;
				}else {
					// Layout keys rebuild the list instead of emitting text. "字母" and "大写" switch
					// even in the fixed-uppercase layout, while "符号" and "小写" are ignored there;
					// for example, with mTag "固定大写", tapping "小写" changes nothing.
					if(bean.getName().equals("符号")){
						if (!"固定大写".equals(mTag)) {
							EnglishKeyBoardAdapter.this.initKeyBoardListDate("符号",isTisSave);
						}
					} else if (bean.getName().equals("字母")) {
						EnglishKeyBoardAdapter.this.initKeyBoardListDate("字母",isTisSave);
					}else if(bean.getName().equals("delete")){
						// In "hightWrongLook" mode delete is ignored while other keys still act.
						if (!"hightWrongLook".equals(type)) {
							EnglishKeyBoardAdapter.this.keyBordOnClikListener.delete();
						}
					}else if (bean.getName().equals("小写")) {
						if (!"固定大写".equals(mTag)) {
							EnglishKeyBoardAdapter.this.initKeyBoardListDate("小写",isTisSave);
						}
					} else if (bean.getName().equals("大写")) {
						EnglishKeyBoardAdapter.this.initKeyBoardListDate("大写",isTisSave);
					} else if(bean.getName().equals("空格")){
                        // "空格" is sent as one space character rather than as its label.
                        EnglishKeyBoardAdapter.this.keyBordOnClikListener.add(" ",v);
                    } else if(bean.getName().equals("保存")){
                        // Save and confirm both end in sure(), so the listener cannot tell them
                        // apart.
                        EnglishKeyBoardAdapter.this.keyBordOnClikListener.sure();
                    }  else if(bean.getName().equals("确定")){
                        EnglishKeyBoardAdapter.this.keyBordOnClikListener.sure();
                    } else {
                        // Every remaining key sends its own label as the text to insert.
                        EnglishKeyBoardAdapter.this.keyBordOnClikListener.add(bean.getName(),v);
					}
				}
			}
		});
		return convertView;
	}



	/**
	 * Always builds a new list and records the tag first. An unknown tag gives an empty key list,
	 * and "字母" maps to the lowercase set.
	 */
	public void initKeyBoardListDate(String tag,boolean isTisSave) {
		mTag = tag;
		keyBoardList = new ArrayList<M3_KeyBoardBean>();
		if (tag.equals("符号")) {
			for(int i=0;i<QuestionTypes.KBSymbolArrayList.size();i++){
				bean = new M3_KeyBoardBean();
				bean.setName(QuestionTypes.KBSymbolArrayList.get(i));
				bean.setType("0");
				keyBoardList.add(bean);
			}
			
		}else if (tag.equals("大写")) {
			for(int i=0;i<QuestionTypes.KBCapitalData.size();i++){
				bean =new M3_KeyBoardBean();
				bean.setName(QuestionTypes.KBCapitalData.get(i));
				bean.setType("0");
				keyBoardList.add(bean);
			}
			
		} else if (tag.equals("小写")|| tag.equals("字母")) {
			for(int i=0;i<QuestionTypes.KBLowlerArrayList.size();i++){
				bean = new M3_KeyBoardBean();
				bean.setName(QuestionTypes.KBLowlerArrayList.get(i));
				bean.setType("0");
				keyBoardList.add(bean);
			}
			
		} else if (tag.equals("固定大写")) {
			for(int i=0;i<QuestionTypes.KBCapitalData.size();i++){
				bean =new M3_KeyBoardBean();
				bean.setName(QuestionTypes.KBCapitalData.get(i));
				bean.setType("0");
				keyBoardList.add(bean);
			}
		}
		setList(keyBoardList);
	}


	/**
	 * Redraws all keys so the save key picks up its new colour.
	 */
	public void setTisSave(boolean booleanTis){
        isTisSave = booleanTis;
		notifyDataSetChanged();
    }
}
