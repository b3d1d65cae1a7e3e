/*
 * Binds each HeartRateData item to a row inflated from heart_rate_list_item. Each row shows the
 * day's total time as hours and minutes, the day's calories and five HeartrateDataView slots.
 * getView uses the view-holder pattern: a new row is inflated once, and its child views are cached
 * in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. Every call then
 * rewrites the time, the calories and all five slots from the item at that position, reading the
 * keys "min", "type" and "calorie" from the item's list of maps.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.version_3.HeartRateData;
import com.galnelor.zeroner.view.v3.HeartrateDataView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses mInflater, mContext and getItem from AbsListAdapter; getItem returns the HeartRateData at a
 * position.
 */
public class HeartRateAdapter extends AbsListAdapter<HeartRateData>{

    public HeartRateAdapter(Context mContext, List<HeartRateData> mList) {
        super( mContext,  mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once; otherwise the holder saved on the row is reused.
        if (convertView == null) {
            // With a null parent there is nothing to build layout parameters from, so the root
            // element's layout attributes are not applied at inflation.
            convertView = mInflater.inflate(R.layout.heart_rate_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.day_time = (TextView) convertView.findViewById(R.id.day_total_time);
            viewHolder.day_calories = (TextView) convertView.findViewById(R.id.day_total_calories);
            viewHolder.youyang = (HeartrateDataView) convertView.findViewById(R.id.heart_youyang);
            viewHolder.wuyang = (HeartrateDataView) convertView.findViewById(R.id.heart_wuyang);
            viewHolder.xingji = (HeartrateDataView) convertView.findViewById(R.id.heart_xingfei);
            viewHolder.zhifang = (HeartrateDataView) convertView.findViewById(R.id.heart_zhifang);
            viewHolder.xinglv = (HeartrateDataView) convertView.findViewById(R.id.heart_xinglv);
            // The else branch reads this tag back; a row without it would give a null holder
            // there.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getDayTotalTime is split with /60 and %60 into a whole part and a remainder. For
        // example, 135 gives "2h" and "15min"; only the units "h" and "min" are styled.
        SpannableString sp = new SpannableString(getItem(position).getDayTotalTime()/60+"h");
        sp.setSpan(new TextAppearanceSpan(mContext,R.style.style0),sp.length()-1,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString sp1 = new SpannableString(getItem(position).getDayTotalTime()%60+"min");
        sp1.setSpan(new TextAppearanceSpan(mContext,R.style.style0),sp1.length()-3,sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextUtils.concat keeps the spans of both parts, so 135 shows as "2h15min" with no space,
        // and each unit keeps its own style.
        viewHolder.day_time.setText(TextUtils.concat(sp, sp1));
        viewHolder.day_calories.setText(getItem(position).getDayCalories());
        // The entry's index picks the slot: 0 to youyang, 1 to wuyang, 2 to xingji, 3 to zhifang,
        // 4 to xinglv. Entries past index 4 are ignored. Slots past the list's size are cleared,
        // so a recycled row does not keep the values it showed before.
        for (int i = 0; i < 5; i++) {
            // A slot with no entry gets an empty map, so each get returns null and every setter
            // for that slot is passed null.
            Map<String, String> map = i < getItem(position).getList().size() ? getItem(position).getList().get(i) : new HashMap<String, String>();
            if (i == 0) {
                viewHolder.youyang.setTotalMin(map.get("min"));
                viewHolder.youyang.setType(map.get("type"));
                viewHolder.youyang.setCalorie(map.get("calorie"));

            }else if(i==1){
                viewHolder.wuyang.setTotalMin(map.get("min"));
                viewHolder.wuyang.setType(map.get("type"));
                viewHolder.wuyang.setCalorie(map.get("calorie"));
            }else if(i==2){
                viewHolder.xingji.setTotalMin(map.get("min"));
                viewHolder.xingji.setType(map.get("type"));
                viewHolder.xingji.setCalorie(map.get("calorie"));
            }else if(i==3){
                viewHolder.zhifang.setTotalMin(map.get("min"));
                viewHolder.zhifang.setType(map.get("type"));
                viewHolder.zhifang.setCalorie(map.get("calorie"));
            }else if(i==4){
                viewHolder.xinglv.setTotalMin(map.get("min"));
                viewHolder.xinglv.setType(map.get("type"));
                viewHolder.xinglv.setCalorie(map.get("calorie"));
            }
        }

        return convertView;
    }
    /**
     * Caches one row's child views so a recycled row is filled without findViewById; one instance
     * sits on each inflated row's tag.
     */
    class ViewHolder {
        private TextView day_time;
        private TextView day_calories;

        private HeartrateDataView youyang;
        private HeartrateDataView wuyang;
        private HeartrateDataView xingji;
        private HeartrateDataView zhifang;
        private HeartrateDataView xinglv;


    }
}
