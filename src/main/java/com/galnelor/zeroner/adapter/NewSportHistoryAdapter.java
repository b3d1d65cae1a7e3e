/*
 * Binds sport history records, each a string-keyed map, into rows that cannot be clicked or
 * selected. Any missing key falls back to zero or leaves that field as it was. getView inflates a
 * row or reuses a recycled one with its ViewHolder, reads the optional values, then runs two
 * passes. The first pass sets the visibility of every part of the row from whether distance, count
 * and activity are zero. The second fills the labelled slots and sets some of their visibility
 * again. Imperial units and the styled unit suffixes follow UserConfig.isEnglishUnit() at bind
 * time.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.widgets.SportCircleProgress;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the caller's list by reference; rows are read from it by position on each bind.
 */
public class NewSportHistoryAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Formats to two decimals with English symbols, so the separator is always '.' and 0.5 becomes
     * "0.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

    public NewSportHistoryAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the record map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list delivers no item clicks and shows no
        // selection for these rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Inflates a new row and looks up its children only when no recycled row is passed in;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so the layout_ attributes on the item layout's root are
            // not applied.
            convertView = inflater.inflate(R.layout.new_sport_history_item, null);
            mHolder = new ViewHolder();
            mHolder.sportComplete = (SportCircleProgress) convertView.findViewById(R.id.sport_history_type);
            mHolder.sportIcon = (ImageView) convertView.findViewById(R.id.sport_history_icon);
            mHolder.timeLeft = (TextView) convertView.findViewById(R.id.time_left_tv);
            mHolder.timeRight = (TextView) convertView.findViewById(R.id.time_right_tv);
            mHolder.oneName = (TextView) convertView.findViewById(R.id.margin_right_one_name);
            mHolder.oneNum = (TextView) convertView.findViewById(R.id.margin_right_one_num);
            mHolder.twoName = (TextView) convertView.findViewById(R.id.margin_right_two_name);
            mHolder.twoNum = (TextView) convertView.findViewById(R.id.margin_right_two_num);
            mHolder.threeName = (TextView) convertView.findViewById(R.id.margin_right_three_name);
            mHolder.threeNum = (TextView) convertView.findViewById(R.id.margin_right_three_num);
            mHolder.oneLinearLayout = (LinearLayout) convertView.findViewById(R.id.margin_left_one_linearlayout);
            mHolder.twoLinearLayout = (LinearLayout) convertView.findViewById(R.id.margin_left_two_linearlayout);
            mHolder.threeLinearLayout = (LinearLayout) convertView.findViewById(R.id.margin_left_three_linearlayout);
            // The h_line container is kept as "line" and is hidden or shown together with the rest
            // of the row.
            mHolder.line = (LinearLayout) convertView.findViewById(R.id.h_line);
            convertView.setTag(mHolder);
        } else
            mHolder = (ViewHolder) convertView.getTag();

        // Defaults for absent keys: a record without "distance" counts as distance 0 and falls
        // into the count or time-only layouts.
        float distance = 0;
        int activity = 0;
        int count = 0;
        int progress = 0;
        // Icon and colour change only when "sport_type" is present and Utils.getSporyImgOrName(1,
        // sport_type) does not return 1. Otherwise the row keeps the icon and colour it already
        // had, which on a recycled row belong to the previous record.
        if (list.get(position).containsKey("sport_type")) {
            int sport_type = (Integer) list.get(position).get("sport_type");
            if (Utils.getSporyImgOrName(1, sport_type) != 1) {
                mHolder.sportIcon.setImageDrawable(context.getResources()
                        .getDrawable(Utils.getSporyImgOrName(1, sport_type)));
                mHolder.sportComplete.setColor(sport_type);
            }
        }
        // Each time is set only when its key exists; without it the text view keeps its previous
        // text.
        if (list.get(position).containsKey("start_time")) {
            mHolder.timeLeft.setText(TimeUtil.getFormatedHM((Integer) list.get(position).get(
                    "start_time")));
        }
        if (list.get(position).containsKey("end_time")) {
            mHolder.timeRight.setText(TimeUtil.getFormatedHM((Integer) list.get(position).get(
                    "end_time")));
        }
        if (list.get(position).containsKey("distance")) {
            distance = (Float) list.get(position).get("distance");
        }
        if (list.get(position).containsKey("activity")) {
            activity = (Integer) list.get(position).get("activity");
        }
        if (list.get(position).containsKey("count")) {
            count = (Integer) list.get(position).get("count");
        }
        if (list.get(position).containsKey("progress")) {
            progress = (Integer) list.get(position).get("progress");
        }
        // First pass: each case sets the visibility of every part, so a recycled row that was
        // hidden for an all-zero record becomes visible again.
        if (distance == 0 && count == 0 && activity == 0) {
            mHolder.oneLinearLayout.setVisibility(View.GONE);
            mHolder.twoLinearLayout.setVisibility(View.GONE);
            mHolder.threeLinearLayout.setVisibility(View.GONE);
            mHolder.sportComplete.setVisibility(View.GONE);
            mHolder.sportIcon.setVisibility(View.GONE);
            mHolder.timeLeft.setVisibility(View.GONE);
            mHolder.timeRight.setVisibility(View.GONE);
            mHolder.line.setVisibility(View.GONE);
        } else if (distance == 0 && count == 0 && activity != 0) {
            mHolder.oneLinearLayout.setVisibility(View.GONE);
            mHolder.twoLinearLayout.setVisibility(View.VISIBLE);
            mHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
            mHolder.sportComplete.setVisibility(View.VISIBLE);
            mHolder.sportIcon.setVisibility(View.VISIBLE);
            mHolder.timeLeft.setVisibility(View.VISIBLE);
            mHolder.timeRight.setVisibility(View.VISIBLE);
            mHolder.line.setVisibility(View.VISIBLE);
        } else {
            mHolder.oneLinearLayout.setVisibility(View.VISIBLE);
            mHolder.twoLinearLayout.setVisibility(View.VISIBLE);
            mHolder.threeLinearLayout.setVisibility(View.VISIBLE);
            mHolder.sportComplete.setVisibility(View.VISIBLE);
            mHolder.sportIcon.setVisibility(View.VISIBLE);
            mHolder.timeLeft.setVisibility(View.VISIBLE);
            mHolder.timeRight.setVisibility(View.VISIBLE);
            mHolder.line.setVisibility(View.VISIBLE);
        }
        // The typeface is set again on every bind because a recycled row may carry another
        // record's state.
        mHolder.oneNum.setTypeface(ZeronerApplication.weightFont);
        mHolder.twoNum.setTypeface(ZeronerApplication.weightFont);
        mHolder.threeNum.setTypeface(ZeronerApplication.weightFont);
        // Distance rows: speed = distance / (activity / 60); 5.0 km over an activity of 30 gives
        // 5.0 / 0.5 = 10.00; an activity of 0 gives a speed of 0.
        if (distance != 0) {
            float velocity = activity == 0 ? 0 : distance / (activity / 60.f);
            // The second pass sets visibility again for its own case; where it differs from the
            // first pass, the second pass wins.
            mHolder.oneLinearLayout.setVisibility(View.VISIBLE);
            mHolder.twoLinearLayout.setVisibility(View.VISIBLE);
            mHolder.threeLinearLayout.setVisibility(View.VISIBLE);
            mHolder.oneName.setText(context.getResources().getString(R.string.health_title_distance_big));
            mHolder.twoName.setText(context.getResources().getString(R.string.map_gps_time));
            mHolder.threeName.setText(context.getResources().getString(R.string.map_gps_history_averagespeed));
            String df_distance = null;
            String df_velocity = null;
            // The unit setting is read on each bind, so a change shows the next time rows are
            // rebound.
            if (UserConfig.getInstance(context).isEnglishUnit()) {
                df_distance = df.format(Utils.kmToMile(distance)) + "ml";
                df_velocity = df.format(Utils.kmToMile(velocity)) + "ml/h";
            } else {
                // Metric distance uses Float's own text: 5.0 gives "5.0km", while the speed goes
                // through df and gets two decimals.
                df_distance = String.valueOf(distance) + "km";
                df_velocity = df.format(velocity) + "km/h";
            }
            SpannableString sp = new SpannableString(df_distance);
            // Styles the last two characters, the "km" or "ml" suffix; for "5.0km" that is indices
            // 3 to 5.
            sp.setSpan(new TextAppearanceSpan(context, R.style.style0),
                    sp.length() - 2, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.oneNum.setText(sp);
            mHolder.twoNum.setText(TimeUtil.getFormatedHM(activity));
            SpannableString ss = new SpannableString(df_velocity);
            // Styles the last four characters, the "km/h" or "ml/h" suffix; a suffix of another
            // length would shift the styled range.
            ss.setSpan(new TextAppearanceSpan(context, R.style.style0),
                    ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.threeNum.setText(ss);
            // Zero and negative progress are both passed as 0.
            if (progress > 0) {
                mHolder.sportComplete.setProgress(progress);
            } else
                mHolder.sportComplete.setProgress(0);
        } else if (distance == 0 && count != 0) {
            // Count records show time in slot one and the count in slot two, while slot three is
            // made INVISIBLE after the first pass showed it; count 20 shows "20".
            mHolder.oneName.setText(context.getResources().getString(R.string.map_gps_time));
            mHolder.twoName.setText(context.getResources().getString(R.string.sport_number));
            mHolder.oneNum.setText(TimeUtil.getFormatedHM(activity));
            mHolder.twoNum.setText(String.valueOf(count));
            mHolder.oneLinearLayout.setVisibility(View.VISIBLE);
            mHolder.twoLinearLayout.setVisibility(View.VISIBLE);
            mHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
            if (progress > 0) {
                mHolder.sportComplete.setProgress(progress);
            } else
                mHolder.sportComplete.setProgress(0);
        } else if (distance == 0 && count == 0 && activity != 0) {
            // Time-only records write only slot two, which matches the first pass leaving slot one
            // GONE; slot one's text is left unchanged.
            mHolder.twoNum.setText(TimeUtil.getFormatedHM(activity));
            mHolder.twoName.setText(context.getResources().getString(R.string.map_gps_time));
            if (progress > 0) {
                mHolder.sportComplete.setProgress(progress);
            } else
                mHolder.sportComplete.setProgress(0);
        } else {
            // Reached only when distance, count and activity are all zero.
            mHolder.oneName.setText(context.getResources().getString(R.string.map_gps_time));
            mHolder.oneNum.setText(TimeUtil.getFormatedHM(activity));
            mHolder.oneLinearLayout.setVisibility(View.VISIBLE);
            mHolder.twoLinearLayout.setVisibility(View.INVISIBLE);
            mHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
            if (progress > 0) {
                mHolder.sportComplete.setProgress(progress);
            } else
                mHolder.sportComplete.setProgress(0);
        }
        return convertView;
    }

    /**
     * Holds the row's child views and is kept as the row's tag. As an inner class it can reach the
     * adapter, and the adapter can read its private fields.
     */
    class ViewHolder {
        private SportCircleProgress sportComplete;
        private ImageView sportIcon;
        private TextView timeLeft;
        private TextView timeRight;
        private LinearLayout line;
        private TextView oneName;
        private TextView twoName;
        private TextView threeName;
        private TextView oneNum;
        private TextView twoNum;
        private TextView threeNum;
        private LinearLayout oneLinearLayout;
        private LinearLayout twoLinearLayout;
        private LinearLayout threeLinearLayout;
    }
}
