/*
 * Fills the home page list with one card per map in the list, and the map's Integer "type" from 1
 * to 7 chooses which card is drawn. Most figures are read from the UserConfig singleton at draw
 * time; weight, target weight, heart rate, time, mode and cal come from the row's own map. getView
 * caches each row's views in a ViewHolder, and because rows are recycled, every case sets the
 * visibility of the optional views itself. The fields oldStep and sycTime carry state across
 * calls, so the step card's sync time changes only when its step text does.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String, Object>> list;
    /**
     * Pattern "0" prints whole numbers only, and the English symbols keep ASCII digits whatever
     * the device locale; 1234.6 prints as "1235".
     */
    private DecimalFormat decimalFormat;
    /**
     * Assigned in getView from the parent's context each time a new row is inflated, so it stays
     * null until the first row is built.
     */
    private LayoutInflater inflater;
    private String oldStep = "";
    /** Sync time text from the last step change, blank until then. */
    private String sycTime = "";

    public HomeListViewAdapter(Context context, List<Map<String, Object>> list) {
        decimalFormat = new DecimalFormat("0",new DecimalFormatSymbols(Locale.ENGLISH));
        mContext = context;
        this.list = list;
        // Seeding oldStep with the zero-step text makes a first draw with no steps, or a stored
        // "0", count as unchanged, which leaves sycTime blank; the first other step text stamps a
        // time.
        oldStep = mContext.getString(R.string.step_number,"0");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map; code that needs row data must read the
        // list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            inflater=LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.home_page_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.functionTypeIcon = (ImageView) convertView.findViewById(R.id.function_type_img);
            viewHolder.functionAddedIcon = (ImageView) convertView.findViewById(R.id.function_added_img);
            viewHolder.functionState = (TextView) convertView.findViewById(R.id.function_state);
            viewHolder.functionSpecifications = (TextView) convertView.findViewById(R.id.function_specifications);
            viewHolder.functionAdded = (TextView) convertView.findViewById(R.id.function_added);
            viewHolder.syc_time = (TextView) convertView.findViewById(R.id.syc_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold a non-null Integer under "type": unboxing null throws
        // NullPointerException, and any other type throws ClassCastException.
        int type = (int) list.get(position).get("type");
        Drawable iconTypeDrawable = null;
        Drawable iconAddDrawable = null;
        // Hidden before the switch because only the type 2 card shows it; otherwise a recycled row
        // that last held that card would keep its calorie text.
        viewHolder.functionAdded.setVisibility(View.GONE);
        // A type outside 1 to 7 matches no case and leaves both drawables null, so the type icon
        // is cleared below, while the other views keep whatever the recycled row last held.
        switch (type) {
            case 1:
                LogUtil.i("进入目标设置");
                iconTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_target);
                iconAddDrawable = mContext.getResources().getDrawable(R.drawable.targe_pic);
                viewHolder.functionAddedIcon.setImageDrawable(iconAddDrawable);
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                // Only a total of exactly 0 shows "0" with the prompt to set it; any other total
                // is rounded through decimalFormat, and the prompt line is hidden.
                if((UserConfig.getInstance(mContext).getTotalCal() == 0)){
                    SpannableString sp = new SpannableString(mContext.getString(R.string.kcal, String.valueOf(0)));
                    sp.setSpan(new TextAppearanceSpan(mContext,R.style.style0),sp.length()-4,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字大小
                    viewHolder.functionState.setText(sp, TextView.BufferType.SPANNABLE);
                    viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                    viewHolder.functionSpecifications.setText(mContext.getString(R.string.target_click_setting));
                }else {
                    SpannableString sp = new SpannableString(mContext.getString(R.string.kcal, decimalFormat.format(UserConfig.getInstance(mContext).
                            getTotalCal())));
                    sp.setSpan(new TextAppearanceSpan(mContext,R.style.style0),sp.length()-4,sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字大小
                    viewHolder.functionState.setText(sp, TextView.BufferType.SPANNABLE);
                    viewHolder.functionSpecifications.setVisibility(View.GONE);
                }
                viewHolder.syc_time.setVisibility(View.GONE);
                break;
            case 2:
                LogUtil.i("进入运动界面");
                iconTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_foot);
                iconAddDrawable = mContext.getResources().getDrawable(R.drawable.foot_pic);
                viewHolder.functionAddedIcon.setImageDrawable(iconAddDrawable);
                viewHolder.syc_time.setVisibility(View.VISIBLE);
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                SpannableString sp = new SpannableString(mContext.getString(R.string.step_number, UserConfig.getInstance(mContext).
                        getDailyStep() == null ? "0" : UserConfig.getInstance(mContext).
                        getDailyStep()));
                // getString without arguments returns the raw template, so subtracting 2 counts
                // its characters apart from a two-character placeholder such as %s. That many
                // trailing characters are styled, which covers all text after the number when the
                // placeholder comes first; for a template "%s steps" this gives 6 and styles "
                // steps".
                int length = mContext.getString(R.string.step_number).length() - 2;
                sp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), sp.length() - length, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(sp, TextView.BufferType.SPANNABLE);
                // In English units the stored distance string is parsed as meters and shown as
                // miles with two decimals; otherwise it is passed as a string to Utils.meterToKM.
                if(UserConfig.getInstance(mContext).isEnglishUnit()){
                    // Any exception from parsing or converting, such as a non-numeric distance,
                    // falls back to showing 0 miles.
                    try {
                        if(UserConfig.getInstance(mContext).getDailydistance()!=null){
                            double distance = Utils.meterToMile(Double.parseDouble
                                    (UserConfig.getInstance(mContext).getDailydistance()));
                            // Unlike the decimalFormat field, this formatter takes its symbols
                            // from the default locale, so the decimal separator follows the
                            // device's settings.
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                            viewHolder.functionSpecifications.setText(mContext.getString(R.string.
                                    distance_miles,df.format(distance)));
                        } else {
                            viewHolder.functionSpecifications.
                                    setText(mContext.getString(R.string.
                                            distance_miles, "0"));
                        }
                    } catch (Exception e) {
                        viewHolder.functionSpecifications.
                                setText(mContext.getString(R.string.
                                        distance_miles, "0"));
                        e.printStackTrace();
                    }
                } else {
                    viewHolder.functionSpecifications.setText(mContext.getString(R.string.
                            distance_m,UserConfig.getInstance(mContext).getDailydistance() == null ? "0" : Utils.
                            meterToKM(UserConfig.getInstance(mContext).getDailydistance())));
                }
                // This is the one case that shows functionAdded, filled with the daily calories or
                // "0" when none is stored.
                viewHolder.functionAdded.setVisibility(View.VISIBLE);
                viewHolder.functionAdded.setText(mContext.getString(R.string.kcal,
                        UserConfig.getInstance(mContext).getDailycalory() == null ?
                                "0" : UserConfig.getInstance(mContext).getDailycalory()));
                // The sync time is restamped only when the step text differs from the last one
                // drawn. Redraws with unchanged steps show the earlier time again.
                if (!oldStep.equals(sp.toString())) {
                    LogUtil.i("sp==", sp.toString() + "--------oldStep=" + oldStep);
                    oldStep = sp.toString();
                    sycTime = mContext.getString(R.string.sync_time, TimeUtil
                            .getFormatedDataHM(System.currentTimeMillis()));
                }
                // sycTime is a single field for the whole adapter, so every draw of this card
                // repeats the same time until the step text changes.
                viewHolder.syc_time.setText(sycTime);
                break;
            case 3:
                iconTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_height);
                iconAddDrawable = mContext.getResources().getDrawable(R.drawable.weight_pic);
                // Weight and target weight are strings from the row's map, with null read as "0";
                // both must parse as floats, or the subtraction below throws
                // NumberFormatException.
                String weight = (String) list.get(position).get("weight");
                if(weight==null){
                    weight = "0";
                }
                SpannableString msp = new SpannableString(weight + "kg");
                // Only the final two characters, the "kg" suffix, take style0, so "62.5kg" styles
                // just "kg".
                msp.setSpan(new TextAppearanceSpan(mContext,R.style.style0), msp.length() - 2, msp.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(msp, TextView.BufferType.SPANNABLE);
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                viewHolder.syc_time.setVisibility(View.VISIBLE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                viewHolder.functionAddedIcon.setImageDrawable(iconAddDrawable);
                String target_weight = (String) list.get(position).get("targetWeight");
                if(target_weight==null){
                    target_weight = "0";
                }
                viewHolder.syc_time.setText(mContext.getString(R.string.target_weight_number,target_weight));
                // Shows weight minus target through String.valueOf(float): weight "70" and target
                // "65" give "5.0", and a weight below the target gives a negative figure.
                viewHolder.functionSpecifications.setText(mContext.getString(
                        R.string.info_weight,String.valueOf(Float.parseFloat(weight)-Float.parseFloat(target_weight))
                ));
                break;
            case 4:
                iconTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_nutrition);
                iconAddDrawable = mContext.getResources().getDrawable(R.drawable.nutrition_pic);
                // Both figures on this card are the constants 1300 and 10; neither the row's map
                // nor UserConfig is read.
                viewHolder.functionState.setText(mContext.getString(R.string.consumption_kcal, String.valueOf(1300)));

                viewHolder.functionAddedIcon.setImageDrawable(iconAddDrawable);
                viewHolder.functionAddedIcon.setVisibility(View.VISIBLE);
                viewHolder.syc_time.setVisibility(View.GONE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.consumption_food, 10));
                break;
            case 5:
                iconTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_sleep_nor);
                viewHolder.functionAddedIcon.setVisibility(View.GONE);
                viewHolder.syc_time.setVisibility(View.GONE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                // Utils.getSleepScore turns the stored total and deep sleep times into the score
                // shown, and the same template-length rule as the step card picks the styled tail.
                SpannableString slsp = new SpannableString(mContext.getString(R.string.sleep_integral, String.valueOf(Utils
                        .getSleepScore(UserConfig.getInstance(mContext)
                                .getTotalSleepTime(), UserConfig.getInstance(mContext)
                                .getDeepSleepTime()))));
                int sleepLength = mContext.getString(R.string.sleep_integral).length() - 2;
                slsp.setSpan(new TextAppearanceSpan(mContext,R.style.style0), slsp.length() - sleepLength, slsp.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(slsp, TextView.BufferType.SPANNABLE);
                // Both times are divided by 60 as floats and printed with two decimals in English
                // format, so 450 becomes "7.50".
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.sleep_total_time,
                        String.format(Locale.ENGLISH,"%.2f",(float) (UserConfig.getInstance(mContext).getTotalSleepTime())/ 60),
                        String.format(Locale.ENGLISH,"%.2f",(float) (UserConfig.getInstance(mContext).getDeepSleepTime())/ 60)));
                break;
            case 6:
                iconTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_heart_nor);
                viewHolder.functionAddedIcon.setVisibility(View.GONE);
                viewHolder.syc_time.setVisibility(View.GONE);

                // Heart rate comes from the row's map, with null read as "0"; the description line
                // gets its text but stays hidden on this card.
                String heartRate = (String) list.get(position).get("heartRate");
                if(heartRate==null){
                    heartRate="0";
                }
                SpannableString hsp = new SpannableString(mContext.getString(R.string.heartrate_unit, heartRate));
                int heartRateLength = mContext.getString(R.string.heartrate_unit).length() - 2;
                hsp.setSpan(new TextAppearanceSpan(mContext, R.style.style0), hsp.length() - heartRateLength, hsp.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.functionState.setText(hsp, TextView.BufferType.SPANNABLE);
                viewHolder.functionSpecifications.setText(mContext.getString(R.string.normal_heart));
                viewHolder.functionSpecifications.setVisibility(View.GONE);
                break;
            case 7:
                iconTypeDrawable = mContext.getResources().getDrawable(R.drawable.home_richeng_nor);
                viewHolder.syc_time.setVisibility(View.GONE);
                viewHolder.functionSpecifications.setVisibility(View.VISIBLE);
                viewHolder.functionAddedIcon.setVisibility(View.GONE);
                // A null time shows the push prompt instead, and a null cal shows the setup prompt
                // without reading mode.
                String time=(String) list.get(position).get("time");
                if(time!=null) {
                    viewHolder.functionState.setText(time);
                }else {
                    viewHolder.functionState.setText(mContext.getString(R.string.richeng_push));
                }
                String mode=(String) list.get(position).get("mode");
                String cal=(String) list.get(position).get("cal");
                if(cal==null){
                    viewHolder.functionSpecifications.setText(mContext.getString(R.string.richeng_click_setting));
                }else{
                    // When cal is present, mode must be non-null: "schedule" shows cal as it is,
                    // and any other mode puts it into the alarm-count string.
                    if(mode.equals("schedule")){
                        viewHolder.functionSpecifications.setText(cal);
                    }else{
                        viewHolder.functionSpecifications.setText(mContext.getString(
                                R.string.richeng_alerm_count,cal));
                    }

                }
                break;
        }
        // Set after the switch so every case, including an unknown type with its null drawable,
        // updates the icon in one place.
        viewHolder.functionTypeIcon.setImageDrawable(iconTypeDrawable);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Holds one row's views; it is stored as the row's tag when the row is inflated and read back
     * for recycled rows.
     */
    class ViewHolder {
        private ImageView functionTypeIcon;
        private ImageView functionAddedIcon;
        private TextView functionState;
        private TextView functionSpecifications;
        private TextView functionAdded;
        private TextView syc_time;

    }

}
