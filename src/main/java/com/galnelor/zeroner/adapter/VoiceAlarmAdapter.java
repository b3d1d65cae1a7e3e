/*
 * Binds each TB_Alarmstatue to a row showing its time formatted by ScheduleUtil, its label, its
 * repeat days decoded from the Ac_Conf bit mask, and a switch. A tap on the switch first writes
 * the new state into the alarm object. It then reports the state, with the row position, to the
 * OnToggleButtonClick passed in, which may be null.
 */
package com.galnelor.zeroner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner.util.ScheduleUtil;

import java.util.List;

/**
 * Rows of the band's alarms: time, label, repeat days and an on/off switch. A tap on the switch
 * goes to the listener with the row's position.
 */
public class VoiceAlarmAdapter extends AbsListAdapter<TB_Alarmstatue> {

    // Sunday first; bit0 is Sunday, bit6 Monday ... bit1 Saturday, 0xFF every day.
    private static final int[] WEEK_BITS = {0, 6, 5, 4, 3, 2, 1};
    /**
     * Runs parallel to WEEK_BITS: entry i names the day whose bit is WEEK_BITS[i], so both arrays
     * must keep the same order and length.
     */
    private static final int[] WEEK_NAMES = {R.string.clock_week_sun, R.string.clock_week_mon,
            R.string.clock_week_tue, R.string.clock_week_wes, R.string.clock_week_thir,
            R.string.clock_week_fir, R.string.clock_week_sat};

    private ScheduleAdapter.OnToggleButtonClick onToggleButtonClick;

    public VoiceAlarmAdapter(Context mContext, List<TB_Alarmstatue> mList,
                             ScheduleAdapter.OnToggleButtonClick onToggleButtonClick) {
        super(mContext, mList);
        this.onToggleButtonClick = onToggleButtonClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_voice_alarm, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.voice_alarm_time);
            viewHolder.item = (TextView) convertView.findViewById(R.id.voice_alarm_item);
            viewHolder.week = (TextView) convertView.findViewById(R.id.voice_alarm_week);
            viewHolder.toggle = (ToggleButton) convertView.findViewById(R.id.voice_alarm_toggle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TB_Alarmstatue alarm = getItem(position);
        viewHolder.time.setText(ScheduleUtil.getStringTime(alarm.getAc_Hour(), alarm.getAc_Minute()));
        viewHolder.item.setText(alarm.getAc_String());
        viewHolder.week.setText(weekText(alarm.getAc_Conf()));
        viewHolder.toggle.setChecked(alarm.isOpen());
        // The listener is replaced on every bind, so a recycled toggle reports the current
        // position and alarm rather than the ones it was first bound to.
        viewHolder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row shows this state again when it is redrawn
                alarm.setOpen(((ToggleButton) v).isChecked());
                // The callback is optional; when it is null, only the alarm object changes.
                if (onToggleButtonClick != null) {
                    onToggleButtonClick.onResult(((ToggleButton) v).isChecked(), position);
                }
            }
        });
        return convertView;
    }

    private String weekText(int conf) {
        // When all eight low bits are set, the result is the every-day string and the per-day loop
        // is skipped. For example, 0xFF gives that string, while 0x7F falls through and lists all
        // seven day names.
        if ((conf & 0xFF) == 0xFF) {
            return mContext.getString(R.string.schedule_every_day);
        }
        StringBuilder sb = new StringBuilder();
        // Days come out in WEEK_NAMES order, Sunday first. For example, conf 0x41 sets bits 0 and
        // 6, giving the Sunday name and then the Monday name.
        for (int i = 0; i < WEEK_BITS.length; i++) {
            if ((conf & (1 << WEEK_BITS[i])) != 0) {
                sb.append(mContext.getString(WEEK_NAMES[i])).append(" ");
            }
        }
        // trim removes the trailing space; when no day bit is set, the result is empty.
        return sb.toString().trim();
    }

    class ViewHolder {
        private TextView time;
        private TextView item;
        private TextView week;
        private ToggleButton toggle;
    }
}
