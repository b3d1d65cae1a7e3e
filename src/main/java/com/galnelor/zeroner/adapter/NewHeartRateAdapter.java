/*
 * Binds each HeartRateData item to a row from new_heart_rate_item. Each row shows the item's start
 * and end time, its calories, an average heart rate line and five HeartrateItemView zones. getView
 * caches the row's views in a ViewHolder kept on the row's tag and refills them from the item at
 * that position. Each zone reads "min", "type", "range" and "calorie" from one map in the item's
 * list and is given a fixed color.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.version_3.HeartRateData;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.view.HeartrateItemView;

import java.util.List;
import java.util.Map;

/**
 * Uses mInflater, mContext and getItem from AbsListAdapter, the same base as HeartRateAdapter.
 */
public class NewHeartRateAdapter extends AbsListAdapter<HeartRateData>{

    public NewHeartRateAdapter(Context mContext, List<HeartRateData> mList) {
        super( mContext,  mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // saved in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.new_heart_rate_item, null);
            viewHolder = new ViewHolder();
            viewHolder.day_time = (TextView) convertView.findViewById(R.id.day_total_time);
            viewHolder.day_calories = (TextView) convertView.findViewById(R.id.day_total_calories);
            viewHolder.extremeTv = (HeartrateItemView) convertView.findViewById(R.id.heart_extreme);
            viewHolder.anaerobicTv = (HeartrateItemView) convertView.findViewById(R.id.heart_anaerobic);
            viewHolder.aerobicTv = (HeartrateItemView) convertView.findViewById(R.id.heart_aerobic);
            viewHolder.fatTv = (HeartrateItemView) convertView.findViewById(R.id.heart_fat_burning);
            viewHolder.warmTv = (HeartrateItemView) convertView.findViewById(R.id.heart_warm_up);
            viewHolder.avgHeartRate = (TextView) convertView.findViewById(R.id.avg_heart_rate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both times go through TimeUtil.getFormatedHM and are joined with "~" to show the range.
        viewHolder.day_time.setText(TimeUtil.getFormatedHM(getItem(position).getStartTime())
                + "~" + TimeUtil.getFormatedHM(getItem(position).getEndTime()));
        viewHolder.day_calories.setText(getItem(position).getDayCalories());
        // The average is passed as the format argument of the heart_rate_avg string.
        viewHolder.avgHeartRate.setText(mContext.getResources().getString(R.string.
                heart_rate_avg, getItem(position).getAvgHearRate()));
        // The loop runs over the item's list, so the index picks the zone, and entries past index
        // 4 match no branch. With fewer than five entries, the later zones are not written and
        // keep what the recycled row showed before.
        for (int i = 0; i < getItem(position).getList().size(); i++) {

            Map<String, String> map = getItem(position).getList().get(i);
            if (i == 0) {
                viewHolder.extremeTv.setTotalMin(map.get("min"));
                viewHolder.extremeTv.setType(map.get("type"),map.get("range"));
                viewHolder.extremeTv.setCalorie(map.get("calorie"));
                // Each zone has its own opaque ARGB color constant, set on every bind along with
                // its text.
                viewHolder.extremeTv.setColor(0xfffb9d93);
            } else if(i==1){
                viewHolder.anaerobicTv.setTotalMin(map.get("min"));
                viewHolder.anaerobicTv.setType(map.get("type"),map.get("range"));
                viewHolder.anaerobicTv.setCalorie(map.get("calorie"));
                viewHolder.anaerobicTv.setColor(0xffb1d9fb);
            } else if(i==2){
                viewHolder.aerobicTv.setTotalMin(map.get("min"));
                viewHolder.aerobicTv.setType(map.get("type"),map.get("range"));
                viewHolder.aerobicTv.setCalorie(map.get("calorie"));
                viewHolder.aerobicTv.setColor(0xffdab8fa);
            } else if(i==3){
                viewHolder.fatTv.setTotalMin(map.get("min"));
                viewHolder.fatTv.setType(map.get("type"),map.get("range"));
                viewHolder.fatTv.setCalorie(map.get("calorie"));
                viewHolder.fatTv.setColor(0xfffce198);
            } else if(i==4){
                viewHolder.warmTv.setTotalMin(map.get("min"));
                viewHolder.warmTv.setType(map.get("type"),map.get("range"));
                viewHolder.warmTv.setCalorie(map.get("calorie"));
                viewHolder.warmTv.setColor(0xffc0f2ad);
            }
        }

        return convertView;
    }
    /**
     * Holds one row's views; it is created once per inflated row and reused through the tag.
     */
    class ViewHolder {
        private TextView day_time;
        private TextView day_calories;
        private TextView avgHeartRate;

        private HeartrateItemView extremeTv;
        private HeartrateItemView anaerobicTv;
        private HeartrateItemView aerobicTv;
        private HeartrateItemView fatTv;
        private HeartrateItemView warmTv;
    }
}
