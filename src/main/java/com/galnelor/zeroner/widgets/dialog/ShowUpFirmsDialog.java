package com.galnelor.zeroner.widgets.dialog;

import android.app.Activity;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.UI;

/**
 * Tells the user that the band's firmware has an update; choosing update opens the firmware
 * update screen. isGone as in UpdateFirmsDialog: true leaves only the message and cancel.
 */
public class ShowUpFirmsDialog extends UpdateFirmsDialog {

    public ShowUpFirmsDialog(final Activity activity, boolean isGone) {
        super(activity, activity.getString(R.string.update_popup_message), isGone,
                activity.getString(R.string.firmwareupdate_version_update));
        setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void OnConfirm(boolean status) {
                if (status) {
                    UI.startHardwareActivity(activity);
                }
            }
        });
    }
}
