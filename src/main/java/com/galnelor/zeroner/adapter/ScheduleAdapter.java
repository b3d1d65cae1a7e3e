package com.galnelor.zeroner.adapter;

/**
 * Holds the switch callback that the alarm rows (VoiceAlarmAdapter) report through.
 */
public class ScheduleAdapter {

    public interface OnToggleButtonClick {
        /**
         * isCheck is the switch's new state, pos the row's position in the list.
         */
        void onResult(boolean isCheck, int pos);
    }
}
