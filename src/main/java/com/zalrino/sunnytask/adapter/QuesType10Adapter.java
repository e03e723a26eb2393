/*
 * Renders the answer options of a choice question as lettered rows. Each row shows a letter worked
 * out from the option's sort number and the trimmed option text. Colours come from each option's
 * flags: in detail modes, isAnswer colours the row and the row is made non-clickable, and isSelect
 * sets the final text colour on every bind. setSelect only triggers a redraw.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.Question;

import java.util.List;

public class QuesType10Adapter extends LisSpeakingBaseAdapter {

    private List<Question.SelectList> selections;
    private LayoutInflater mInflater;
    private int maxLength = 0;

    private String type;

    public QuesType10Adapter(Context context, String answerId,
                             List<Question.SelectList> mSelectList, String mType) {
        selections = mSelectList;
        type = mType;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first option seeds the maximum, so the list must not be empty. The loop then keeps
        // the longest trimmed option length, for example 12 when the options have lengths 3, 12
        // and 7.
        maxLength = selections.get(0).getSelectItem().trim().length();

        for (int i = 0; i < selections.size(); i++) {
            if (maxLength < selections.get(i).getSelectItem().trim().length()) {
                maxLength = selections.get(i).getSelectItem().trim().length();
            }
        }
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
        // Every row reports id 0.
        return 0;
    }

    /**
     * Repaints all rows from each option's current isSelect flag.
     */
    public void setSelect(int select) {
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    private class ViewHolder {
        TextView select;
        TextView textView_abcderg;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder hoder;
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gridview_select_text2, parent, false);
            hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
            hoder.textView_abcderg = (TextView) convertView.findViewById(R.id.textView_abcderg);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }

        // The letter is the sort number plus 64 as a character: sort 1 gives 'A' (65), sort 2
        // gives 'B', then ". " follows.
        hoder.textView_abcderg.setText((char) (selections.get(position).getSort() + 64) + ". ");
        hoder.select.setText(selections.get(position).getSelectItem().trim());

        // "StuDetails" and "TeaDetail" are read-only views; options with isAnswer 1 are coloured
        // orange (255,148,49) and the rest grey (92,92,92).
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {/*答案显示颜色*/
            if (1 == selections.get(position).getIsAnswer()) {
                hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
                hoder.select.setTextColor(Color.rgb(255, 148, 49));
            } else {
                hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
                hoder.select.setTextColor(Color.rgb(92, 92, 92));
            }
            convertView.setClickable(false);
        }
        // Selected options turn orange and the others grey. This runs on every bind, so recycled
        // rows never keep an old colour.
        if (selections.get(position).isSelect()) {
            hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
            hoder.select.setTextColor(Color.rgb(255, 148, 49));
        } else {
            hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
            hoder.select.setTextColor(Color.rgb(92, 92, 92));
        }
        return convertView;
    }

}
