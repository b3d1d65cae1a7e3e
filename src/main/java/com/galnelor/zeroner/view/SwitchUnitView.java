package com.galnelor.zeroner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galnelor.zeroner.R;

/**
 * The unit row: shows the units in use, "lbs/ft" for English units and "kg/cm" otherwise. Callers
 * flip the unit in its click listener.
 */
public class SwitchUnitView extends SelectinfoView {

	public SwitchUnitView(Context context) {
		super(context);
	}

	public SwitchUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMessageText(boolean isEnglishUnit) {
		if (isEnglishUnit) {
			setMessageText(getContext().getString(R.string.util_weight_lbs) + "/"
					+ getContext().getString(R.string.util_height_ft));
		} else {
			setMessageText(getContext().getString(R.string.util_weight_kg) + "/"
					+ getContext().getString(R.string.util_height_cm));
		}
	}
}
