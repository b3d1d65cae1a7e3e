/*
 * Shows a full-width bottom dialog with alarm, schedule and cancel buttons. The base class takes
 * the layout, size, gravity and animation from these getters. initListener routes the three
 * buttons to onClick, which passes the tapped view id for alarm or schedule to the optional
 * listener and closes the dialog on every click.
 */
package com.galnelor.zeroner.view.v3;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.widgets.dialog.AbsCustomDialog;

public class ScheduleRecordDialog extends AbsCustomDialog implements View.OnClickListener{
	
	/**
	 * This may stay null, in which case the choices only close the dialog.
	 */
	private OnScheduleRecordClickListener onClickListener;
	public interface OnScheduleRecordClickListener{
		/**
		 * It receives the view id itself, either R.id.schedule_btn_alarm or
		 * R.id.schedule_btn_schedule.
		 */
		public void onClick(int id);
	}
	
	public void setOnScheduleRecordClickListener(OnScheduleRecordClickListener listener){
		this.onClickListener = listener;
	}

	public ScheduleRecordDialog(Context context) {
		super(context);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public int getLayoutResID() {
		return R.layout.layout_schedule_record_selectdlg;
	}

	@Override
	public int getWidth() {
		return WindowManager.LayoutParams.MATCH_PARENT;

	}

	@Override
	public int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}
	@Override
	public int getGravity() {
		return Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {

	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// Both choices share one branch, and the listener tells them apart by id.
		case R.id.schedule_btn_alarm:
		case R.id.schedule_btn_schedule:
			if(onClickListener!=null){
				onClickListener.onClick(viewId);
			}
			dismiss();
			break;
		case R.id.schedule_btn_cancel:
			dismiss();
			break;
		default:
			dismiss();
			break;
		}
	}

	@Override
	public void initListener() {
		// The views are looked up here rather than stored in fields, because initView is empty.
		findViewById(R.id.schedule_btn_alarm).setOnClickListener(this);
		findViewById(R.id.schedule_btn_schedule).setOnClickListener(this);
		findViewById(R.id.schedule_btn_cancel).setOnClickListener(this);
	}

}
