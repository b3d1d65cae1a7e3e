/*
 * Centered prompt that shows a message and a firmware line and lets the user accept or decline an
 * update. The four-argument constructor stores the texts and the isGone flag, initView fills the
 * views and shows or hides them from these values, and initListener attaches click handling. Each
 * button dismisses first and then reports true for update or false for cancel to the registered
 * listener.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galnelor.zeroner.R;

/**
 * 固件版本号更新提示
 *
 */
public class UpdateFirmsDialog extends AbsCustomDialog implements View.OnClickListener {
	private TextView textView;
	private TextView textData;
	private TextView update;
	private TextView cancel;
	private String message = "";
	private String newFirmware = "";
	/**
	 * When true, the firmware line and the update button are hidden, so cancel is the only button
	 * left and the listener can only receive false.
	 */
	private boolean isGone;
	public UpdateFirmsDialog(Context context) {
		super(context);
	}

	public UpdateFirmsDialog(Context context, String message, boolean isGone, String newFirmware) {
		super(context, false);
		this.message = message;
		this.isGone = isGone;
		this.newFirmware = newFirmware;
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.popwin_anim_style; // 定义动画，覆盖基类动画
	}

	@Override
	public int getLayoutResID() {
		return R.layout.hardware_update_pop;
	}

	@Override
	public void initView() {
		textView = (TextView) findViewById(R.id.update_pop_message);
		textData = (TextView) findViewById(R.id.update_pop_data);
		update = (TextView) findViewById(R.id.update_pop_ok);
		cancel = (TextView) findViewById(R.id.update_pop_cancel);
		textData.setText(message);
		if (isGone) {
			textView.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			update.setVisibility(View.VISIBLE);
			// Concatenating with "" turns a null newFirmware into the text "null" instead of
			// passing null to setText.
			textView.setText("" + newFirmware);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		update.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	@Override
	public int getWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_pop_ok) {
			// Dismisses before notifying, so whatever the listener starts happens after this
			// dialog is already closing.
			this.dismiss();
			if (onConfirmListener != null) {
				onConfirmListener.OnConfirm(true);
			}
		} else if (v.getId() == R.id.update_pop_cancel) {
			this.dismiss();
			if (onConfirmListener != null) {
				onConfirmListener.OnConfirm(false);
			}
		}
	}

	/**
	 * Stays null until setOnConfirmListener is called; the null checks in onClick then make both
	 * buttons only close the dialog.
	 */
	private OnConfirmListener onConfirmListener;

	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	public interface OnConfirmListener {

		void OnConfirm(boolean status);

	}

}
