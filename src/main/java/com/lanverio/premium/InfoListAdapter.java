/*
 * Feeds the activity's functionBeanList to a ListView and builds each row from string resources
 * looked up by name. The adapter keeps no list of its own, so count, items and views all read the
 * activity's list directly, and later changes show only after notifyDataSetChanged. Each row has a
 * name cell and two cells that join their array's resolved strings with newlines. Rows alternate
 * between two background colors by position.
 */
package com.lanverio.premium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanverio.R;

class InfoListAdapter extends BaseAdapter{

    final PremiumInfoActivity activity;

    InfoListAdapter(PremiumInfoActivity act){
        activity = act;
    }

    @Override
    public int getCount() {
        return activity.functionBeanList.size();
    }

    @Override
    public Object getItem(int pos) {
        return activity.functionBeanList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            // A recycled view is reused as it is, so every cell below is reset on each call to
            // keep a reused row from showing stale text or color.
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_premium_info, null);
        }

        final FunctionInfoBean bean = activity.functionBeanList.get(position);
        //功能的名称
        TextView nameTxt = (TextView) contentView.findViewById(R.id.item_name);
        // The name comes from function_key looked up as a "string" resource; function_name is not
        // read here.
        nameTxt.setText(activity.getResources().getString(activity.util.getResId(bean.getFunction_key(), "string")));

        //有我们
        TextView ourTxt = (TextView) contentView.findViewById(R.id.item_ours);
        TextView otherTxt = (TextView) contentView.findViewById(R.id.item_others);

        StringBuffer str = new StringBuffer();
        for (int i = 0; i < bean.getOurStr().length; i++) {
            str.append( activity.getResources().getString ( activity.util.getResId(bean.getOurStr()[i], "string") ) );

            // The separator is skipped after the last entry, so keys A and B give "A\nB" with no
            // trailing newline.
            if(i != bean.getOurStr().length - 1){
                str.append("\n");
            }
        }
        ourTxt.setText(str.toString());

        str = new StringBuffer();
        for (int i = 0; i < bean.getOtherStr().length; i++) {
            str.append( activity.getResources().getString( activity.util.getResId(bean.getOtherStr()[i], "string") ));

            if(i != bean.getOtherStr().length - 1){
                str.append("\n");
            }
        }
        otherTxt.setText(str.toString());


        // Even positions get premium_item_bg1 and odd ones get premium_item_bg2, so position 3 is
        // bg2. Both branches set all three cells so that recycled rows are recolored.
        if (position % 2 == 0) {
            nameTxt.setBackgroundColor(activity.getResources().getColor(R.color.premium_item_bg1));
            ourTxt.setBackgroundColor(activity.getResources().getColor(R.color.premium_item_bg1));
            otherTxt.setBackgroundColor(activity.getResources().getColor(R.color.premium_item_bg1));
        } else {
            nameTxt.setBackgroundColor(activity.getResources().getColor(R.color.premium_item_bg2));
            ourTxt.setBackgroundColor(activity.getResources().getColor(R.color.premium_item_bg2));
            otherTxt.setBackgroundColor(activity.getResources().getColor(R.color.premium_item_bg2));
        }

        return  contentView ;
    }

}
