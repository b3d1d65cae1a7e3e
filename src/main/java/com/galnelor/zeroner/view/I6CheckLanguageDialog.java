/*
 * Builds the language picker in code as a radio group inside a plain dialog, with one button per
 * entry of the paired CODES and NAMES arrays. The two arrays must keep the same order and length.
 */
package com.galnelor.zeroner.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnelor.zeroner.R;

/**
 * Picks the band's display language. The one in use is ticked; a tap reports the band's language
 * code (0 English, 1 Chinese, 2 Italian, 3 Japanese, 255 simple) and closes the dialog.
 */
public class I6CheckLanguageDialog extends Dialog {

	public interface OnCheckListener {
		void OnCheck(int chose);
	}

	private static final int[] CODES = { 0, 1, 2, 3, 255 };
	private static final int[] NAMES = { R.string.language_english, R.string.language_chinese,
			R.string.language_italian, R.string.language_japan, R.string.language_simple };

	private OnCheckListener onCheckListener;

	public I6CheckLanguageDialog(Context context, int languageType) {
		super(context);
		RadioGroup group = new RadioGroup(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		group.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < CODES.length; i++) {
			RadioButton button = new RadioButton(context);
			// Each button's id is its code plus one, so English (0) gets id 1 and simple (255)
			// gets 256, and the change callback subtracts one to recover the code.
			button.setId(CODES[i] + 1);
			button.setText(NAMES[i]);
			group.addView(button);
		}
		// The preset tick is checked before the change listener is attached, so it neither reports
		// a choice nor closes the dialog.
		group.check(languageType + 1);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (onCheckListener != null) {
					onCheckListener.OnCheck(checkedId - 1);
				}
				dismiss();
			}
		});
		setContentView(group);
	}

	public void setOnCheckListener(OnCheckListener onCheckListener) {
		this.onCheckListener = onCheckListener;
	}
}
