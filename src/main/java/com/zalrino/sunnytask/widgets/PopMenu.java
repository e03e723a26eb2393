/*
 * Shows a list of strings as a popup: a PopupWindow holds a ListView. Each item click is reported
 * to whichever of the three optional listeners are set, and then the popup closes. One constructor
 * takes the strings directly. The other derives the strings, plus a BookInfo list used by the
 * third listener, from an AllUnitInfo through QuestionUtil, and fixes the height at 500. The
 * longest string goes into the wrap_text view. selectPosition, set by the setCurrent methods,
 * decides which row PopAdapter highlights. The show methods place the window under an anchor view:
 * through the platform drop-down, left-aligned at screen coordinates, or right-aligned.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.AllUnitInfo;
import com.zalrino.sunnytask.bean.BookInfo;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.ArrayList;

/**
 * @ModuleName PopMenu
 * @Description PopMenu窗口
 * 
 */
public class PopMenu implements AdapterView.OnItemClickListener {

	private PopMenuClickListener popMenuClickListener;
	private ArrayList<AllUnitInfo.EditionInfo> EditionList;
	/**
	 * The edition listener indexes EditionList by the clicked row, so setData must supply the
	 * editions in the same order as the rows.
	 */
	private PopMenuClickListener2 popMenuClickListener2;

	/**
	 * This listener indexes bookInfos, which only the AllUnitInfo constructor fills.
	 */
	private PopMenuClickListener3 popMenuClickListener3;
	private ArrayList<String> itemList;
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private TextView wrapText;
	private String popMaxString = null;
	private String bookName = null;
	/**
	 * Defaults to highlighting the first row. The setCurrent methods leave -1 when nothing
	 * matches, which highlights no row.
	 */
	int selectPosition = 0;
	ArrayList<BookInfo> bookInfos;

	public PopMenu(Context context, ArrayList<String> gradeBooks) {
		this.context = context;
		if (gradeBooks != null && gradeBooks.size() > 0) {
			if (itemList != null)
				itemList.clear();
			// The caller's list is kept by reference, so addItem and addItems also change that
			// list.
			itemList = gradeBooks;// 类型书籍list新集合
			int size = gradeBooks.size();
			popMaxString = gradeBooks.get(0);
			// Keeps the longest string, with ties going to the earlier one because the comparison
			// is strict. For ["Grade 1", "Grade 10", "G2"] the result is "Grade 10". For an empty
			// or null input it stays null.
			for (int i = 0; i < size - 1; i++) {// 取得其中最大的那个
				if (popMaxString.length() < gradeBooks.get(i + 1).length())
					popMaxString = gradeBooks.get(i + 1);
			}
		} else {
			itemList = new ArrayList<String>(5);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		wrapText = (TextView) view.findViewById(R.id.wrap_text);
		wrapText.setText(popMaxString);
		listView = (ListView) view.findViewById(R.id.popup_listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets the PopupWindow handle outside touches and the back key on
		// older Android versions, where dismissal depends on it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public PopMenu(String bookName, Context context, AllUnitInfo unitInfo) {
		this.bookName = bookName;
		this.context = context;
		QuestionUtil questionUtil = new QuestionUtil();
		bookInfos = questionUtil.getAllBooks(unitInfo);
		// The size check guards the index-2 lookup used only for logging.
		if (bookInfos != null && bookInfos.size() > 2) {
			Log.e("PopMenu", "grdid==============" + bookInfos.get(2).getGradeID());
		}
		if (bookInfos != null && bookInfos.size() > 0) {
			// The row strings are fetched separately from bookInfos. The third listener assumes
			// both lists are in the same order and that the strings are not empty when books
			// exist.
			itemList = questionUtil.getBooksString(unitInfo);// 类型书籍list集合
			int size = itemList.size();
			popMaxString = itemList.get(0);// 长度最大
			for (int i = 0; i < size - 1; i++) {// 取得其中最大的那个
				if (popMaxString.length() < itemList.get(i + 1).length())
					popMaxString = itemList.get(i + 1);
			}
		} else {
			itemList = new ArrayList<String>(5);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		wrapText = (TextView) view.findViewById(R.id.wrap_text);
		wrapText.setText(popMaxString);
		listView = (ListView) view.findViewById(R.id.popup_listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A fixed height of 500 pixels makes long book lists scroll inside the popup.
		popupWindow.setHeight(500);
	}

	public void setCurrentGrade(String currentString) {
		// indexOf uses equals and takes the first match.
		this.selectPosition = itemList.indexOf(currentString);

	}

	public void setCurrentType(String typeString) {
		this.selectPosition = itemList.indexOf(typeString);
	}

	public void setCurrentBookEdition(String currentString) {
		// setData must have been called first. The edition IDs are compared in string form, and
		// when several match, the last match wins.
		for (int i = 0; i < EditionList.size(); i++) {
			if (currentString.equals(String.valueOf(EditionList.get(i)
					.getEditionID()))) {
				selectPosition = i;
			}
		}

	}

	/**
	 * 设置菜单项点击监听
	 * 
	 * @param listener
	 */
	public void setPopMenuClickListener(PopMenuClickListener listener) {
		popMenuClickListener = listener;
	}

	/**
	 * 设置版本点击监听
	 * 
	 * @param listener
	 */
	public void setPopMenuClickListener2(PopMenuClickListener2 listener) {
		popMenuClickListener2 = listener;
	}

	public void setPopMenuClickListener3(PopMenuClickListener3 listener) {
		popMenuClickListener3 = listener;
	}

	/**
	 * 接口对象
	 * 
	 */
	public interface PopMenuClickListener {
		void onPopMenuClick(int position);
	}

	public interface PopMenuClickListener2 {
		void onPopMenuClick(int editionID, String editionName);
	}

	public interface PopMenuClickListener3 {
		void onPopMenuClick(BookInfo bookinfo, int position);
	}

	/**
	 * The adapter is not notified, so items should be added before the popup is shown.
	 */
	public void addItems(String[] items) {
		for (String s : items)
			itemList.add(s);
	}

	public void addItem(String item) {
		itemList.add(item);
	}

	public void setData(ArrayList<AllUnitInfo.EditionInfo> editionInfos) {
		EditionList = editionInfos;
	}

	/**
	 * 下拉式 弹出 pop菜单 parent 左下方
	 */
	public void showAsDropLeft(View parent) {
		// Anchors at the parent's bottom-left using the platform's drop-down placement, which may
		// shift the popup to keep it on screen.
		popupWindow.showAsDropDown(parent);
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	/**
	 * 下拉式 弹出 pop菜单 parent
	 * 
	 */
	public void showAsDropDown(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		parent.getHeight();
		// Example: an anchor at screen position (100, 200) with height 50 puts the popup's
		// top-left at (100, 250).
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1] + parent.getHeight());
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	/**
	 * 下拉式 弹出 pop菜单 parent 右下角
	 */
	public void showAsDropRight(View parent) {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		parent.getHeight();
		// Aligns the popup's right edge with the parent's. Before the popup is measured, getWidth
		// can return the WRAP_CONTENT constant rather than pixels, so the content is measured.
		View contentView = popupWindow.getContentView();
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Example: anchor x 100, anchor width 300 and content width 120 give x = 100 + 300 - 120 =
		// 280, so the right edges line up at 400.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]+parent.getWidth()-contentView.getMeasuredWidth(),
				location[1] + parent.getHeight());
		// 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	/**
	 * 隐藏菜单
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The listeners run in order 1, 2, 3 for the same click, then the popup closes whatever
		// they did.
		if (popMenuClickListener != null)
			popMenuClickListener.onPopMenuClick(position);
		if (popMenuClickListener2 != null) {
			popMenuClickListener2.onPopMenuClick(
					EditionList.get(position).getEditionID(), EditionList
							.get(position).getEditionName());
		}
		if (popMenuClickListener3 != null) {
			popMenuClickListener3.onPopMenuClick(bookInfos.get(position),
					position);
		}
		dismiss();

	}

	/**
	 * 适配器
	 * 
	 */
	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count tracks itemList directly, so row positions match the list indexes used by
			// the listeners.
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled, and the ViewHolder in the tag avoids repeating findViewById on
			// each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pomenu_item, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.groupItem = (TextView) convertView
						.findViewById(R.id.textView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The selected row's background colour depends on bookName. Other names use the
			// green background.
			if (position == selectPosition) {
				if ("\ufffd\uedaf\ufffd\u05b2\ufffd".equals(bookName)) {
					viewHolder.groupItem
							.setBackgroundResource(R.color.s_green_94d125);
				} else if ("\ufffd\ufffd\ufffd\ufffd\ufffd\u05b2\ufffd".equals(bookName)) {
					viewHolder.groupItem
							.setBackgroundResource(R.color.s_yellow_94d125);
				} else {
					viewHolder.groupItem
							.setBackgroundResource(R.color.s_green_94d125);
				}
				viewHolder.groupItem.setTextColor(Color.rgb(255, 255, 255));
			} else {
				// A recycled row may still carry the highlighted style, so unselected rows reset
				// both the background and the text colour.
				viewHolder.groupItem.setBackgroundResource(R.color.white);
				viewHolder.groupItem.setTextColor(Color.rgb(127, 127, 127));
			}

			// The text is set on every bind because a recycled view holds an earlier row's text.
			viewHolder.groupItem.setText(itemList.get(position));

			return convertView;
		}

		private final class ViewHolder {

			TextView groupItem;
		}
	}
}
