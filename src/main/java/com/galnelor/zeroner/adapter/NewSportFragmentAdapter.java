/*
 * Binds a list of sport records into list rows. Each record is a map keyed by "sport_type",
 * "start_time", "end_time", "distance", "activity", "count" and "progress". getView inflates a row
 * or reuses a recycled one, keeps the row's child views in a ViewHolder stored as the view's tag,
 * then picks one of three layouts from the record's values. A non-zero distance shows distance,
 * time and average speed. Otherwise a non-zero count shows time and count, and any other record
 * shows time alone. Units follow UserConfig.isEnglishUnit() at bind time, and the unit suffix of
 * each figure is drawn with the style0 text appearance.
 */
package com.galnelor.zeroner.adapter;

import android.annotation.SuppressLint;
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
 * The adapter holds the caller's list by reference, so edits to that list show up after the host
 * calls notifyDataSetChanged.
 */
@SuppressLint("ResourceAsColor")
public class NewSportFragmentAdapter extends BaseAdapter {
    /**
     * Formats to two decimals with English symbols, so figures always use '.' as the decimal
     * separator whatever the device locale; 2.5 becomes "2.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Rows in display order: getCount reports its size and getView reads the entry at the row's
     * position.
     */
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * Set in getView from the parent's context each time a new row must be inflated.
     */
    private LayoutInflater inflater;

    public NewSportFragmentAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int itemid) {
        // Returns the boxed position, not the record map, so callers that want the record must
        // index the list themselves.
        return itemid;
    }

    @Override
    public long getItemId(int itemid) {
        return itemid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // children are looked up once; a reused row gets its holder back from the tag instead.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so the layout_ attributes on the item layout's root are
            // not applied.
            convertView = inflater.inflate(R.layout.new_sport_fragment_item, null);
            mHolder = new ViewHolder();
            mHolder.sportIcon = (ImageView) convertView.findViewById(R.id.new_sport_img);
            mHolder.sportComplete = (SportCircleProgress) convertView.findViewById(R.id.margin_left_bt);
            mHolder.startTime = (TextView) convertView.findViewById(R.id.sport_start_time);
            mHolder.endTime = (TextView) convertView.findViewById(R.id.sport_end_time);
            mHolder.oneTextName = (TextView) convertView.findViewById(R.id.margin_right_one_name);
            mHolder.oneTextNum = (TextView) convertView.findViewById(R.id.margin_right_one_num);
            mHolder.twoTextName = (TextView) convertView.findViewById(R.id.margin_right_two_name);
            mHolder.twoTextNum = (TextView) convertView.findViewById(R.id.margin_right_two_num);
            mHolder.threeTextName = (TextView) convertView.findViewById(R.id.margin_right_three_name);
            mHolder.threeTextNum = (TextView) convertView.findViewById(R.id.margin_right_three_num);
            mHolder.oneLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.margin_left_one_linearlayout);
            mHolder.twoLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.margin_left_two_linearlayout);
            mHolder.threeLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.margin_left_three_linearlayout);
            convertView.setTag(mHolder);
        } else mHolder = (ViewHolder) convertView.getTag();

        // Every key is unboxed here without a check, so each record must hold all of them, with
        // Integer values and a Float for "distance". A missing key throws NullPointerException and
        // a wrong type throws ClassCastException.
        int sport_type = (Integer) list.get(position).get("sport_type");
        mHolder.sportIcon.setImageDrawable(context.getResources().getDrawable(Utils.getSporyImgOrName(1, sport_type)));
        mHolder.startTime.setText(TimeUtil.getFormatedHM((Integer) list.get(position).get("start_time")));
        mHolder.endTime.setText(TimeUtil.getFormatedHM((Integer) list.get(position).get("end_time")));
        float distance = (Float) list.get(position).get("distance");
        int activity = (Integer) list.get(position).get("activity");
        int count = (Integer) list.get(position).get("count");
        int progress = (Integer) list.get(position).get("progress");
        // Typeface and colour are set again on every bind because a recycled row may still carry
        // another record's state.
        mHolder.oneTextNum.setTypeface(ZeronerApplication.weightFont);
        mHolder.twoTextNum.setTypeface(ZeronerApplication.weightFont);
        mHolder.threeTextNum.setTypeface(ZeronerApplication.weightFont);
        mHolder.sportComplete.setColor(sport_type);
        // Any non-zero distance takes this branch. Distance 0 with count 12 takes the second
        // branch, and distance 0 with count 0 takes the third.
        if (distance != 0) {
            // activity is divided by 60 and the result labelled per hour: 3.0 km over an activity
            // of 45 gives 3.0 / 0.75 = 4.00 km/h; an activity of 0 gives a speed of 0.
            float velocity = activity == 0 ? 0 : distance / (activity / 60.f);
            // Each branch sets all three containers, so a recycled row never keeps the visibility
            // chosen for an earlier record.
            mHolder.oneLinearLayout.setVisibility(View.VISIBLE);
            mHolder.twoLinearLayout.setVisibility(View.VISIBLE);
            mHolder.threeLinearLayout.setVisibility(View.VISIBLE);
            mHolder.oneTextName.setText(context.getResources().getString(R.string.health_title_distance_big));
            mHolder.twoTextName.setText(context.getResources().getString(R.string.map_gps_time));
            mHolder.threeTextName.setText(context.getResources().getString(R.string.map_gps_history_averagespeed));
            // Zero and negative progress are both passed as 0, so -3 is drawn the same as 0.
            if (progress > 0) mHolder.sportComplete.setProgress(progress);
            else
                mHolder.sportComplete.setProgress(0);

            String df_distance = null;
            String df_velocity = null;
            // The unit setting is read on each bind, so a change takes effect the next time rows
            // are rebound.
            if (UserConfig.getInstance(context).isEnglishUnit()) {
                df_distance = df.format(Utils.kmToMile(distance)) + "ml";
                df_velocity = df.format(Utils.kmToMile(velocity)) + "ml/h";
            } else {
                // Metric distance uses Float's own text rather than df, so 3.0 gives "3.0km" and
                // 1.25 gives "1.25km"; only the speed is held to two decimals.
                df_distance = String.valueOf(distance) + "km";
                df_velocity = df.format(velocity) + "km/h";
            }
            SpannableString sp = new SpannableString(df_distance);
            // The span covers the last two characters, the "km" or "ml" suffix; for "3.0km" that
            // is indices 3 to 5.
            sp.setSpan(new TextAppearanceSpan(context, R.style.style0),
                    sp.length() - 2, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.oneTextNum.setText(sp, TextView.BufferType.SPANNABLE);
            mHolder.twoTextNum.setText(TimeUtil.getFormatedHM(activity));
            SpannableString ss = new SpannableString(df_velocity);
            // The last four characters are the "km/h" or "ml/h" suffix; a suffix of another length
            // would move the styled range onto the digits.
            ss.setSpan(new TextAppearanceSpan(context, R.style.style0),
                    ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.threeTextNum.setText(ss, TextView.BufferType.SPANNABLE);
        } else if (distance == 0 && count != 0) {
            // The count layout shows time in slot one and the count in slot two; count 20 shows
            // "20".
            mHolder.oneTextName.setText(context.getResources().getString(R.string.map_gps_time));
            mHolder.twoTextName.setText(context.getResources().getString(R.string.sport_number));
            mHolder.oneTextNum.setText(TimeUtil.getFormatedHM(activity));
            mHolder.twoTextNum.setText(String.valueOf(count));
            mHolder.oneLinearLayout.setVisibility(View.VISIBLE);
            mHolder.twoLinearLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the third slot in the row.
            mHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
            if (progress > 0) mHolder.sportComplete.setProgress(progress);
            else
                mHolder.sportComplete.setProgress(0);
        } else {
            // The time-only layout fills just slot one and hides the other two, leaving their
            // texts as they were.
            mHolder.oneTextName.setText(context.getResources().getString(R.string.map_gps_time));
            mHolder.oneTextNum.setText(TimeUtil.getFormatedHM(activity));
            mHolder.oneLinearLayout.setVisibility(View.VISIBLE);
            mHolder.twoLinearLayout.setVisibility(View.INVISIBLE);
            mHolder.threeLinearLayout.setVisibility(View.INVISIBLE);
            if (progress > 0) mHolder.sportComplete.setProgress(progress);
            else
                mHolder.sportComplete.setProgress(0);
        }
        return convertView;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {

        public ImageView sportIcon;
        public SportCircleProgress sportComplete;
        public TextView endTime;
        public TextView startTime;
        public TextView twoTextName;
        public LinearLayout twoLinearLayout;
        public TextView twoTextNum;
        public TextView oneTextNum;
        public LinearLayout oneLinearLayout;
        public TextView oneTextName;
        public TextView threeTextNum;
        public LinearLayout threeLinearLayout;
        public TextView threeTextName;
    }

}
