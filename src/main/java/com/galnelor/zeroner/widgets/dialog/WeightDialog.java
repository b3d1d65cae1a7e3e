/*
 * Bottom sheet with a weight picker. The constructor chooses the picker's TypeHeight mode,
 * defaulting to WEIGHT, and initView applies it. OK hands getResultWeight to the listener and then
 * dismisses; cancel only dismisses. Buttons are found in initView and wired in initListener, so
 * that order is required.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.view.WeightviewView;

/**体重选择dialog----->显示底部的dialog
 * 
 *
 */
public class WeightDialog extends AbsCustomDialog implements View.OnClickListener {

	private OnWeightConfirmListener onConfirmListener;
	
	
	private WeightviewView picker;
	private Button okBtn;
	private Button cancel_btn;
	/**
	 * Replaced by the constructor argument and read only in initView, where it is pushed into the
	 * picker.
	 */
	private WeightviewView.TypeHeight type = WeightviewView.TypeHeight.WEIGHT;

	public WeightDialog(Context context, WeightviewView.TypeHeight type) {
		super(context);
		this.type = type;
	}
	public WeightDialog(Context context) {
		this(context,WeightviewView.TypeHeight.WEIGHT);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ok_btn:
				if(onConfirmListener != null){
					// The result is read while the picker is still on screen, before dismiss.
					onConfirmListener.OnWeightConfirm(picker.getResultWeight());
				}
				dismiss();
				break;
			case R.id.cancel_btn:
				dismiss();
				break;
             default:
			    break;
		}
	}

	@Override
	public void initView() {
		// The layout from getLayoutResID must hold a WeightviewView under anything_pecker, or the
		// cast fails.
		picker = (WeightviewView)findViewById(R.id.anything_pecker);
		picker.setType(type);
		okBtn = (Button)findViewById(R.id.ok_btn);
		cancel_btn = (Button)findViewById(R.id.cancel_btn);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		okBtn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	@Override
	public int getWindowAnimationsResId() {
		return R.style.BottomDialogAnim;
	}

	@Override
	public int getLayoutResID() {
		return R.layout.view_weight_dialog;
	}

	@Override
	public int getWidth() {
		return LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public int getBackgroundDrawableResourceId() {
		return super.getBackgroundDrawableResourceId();
	}

	@Override
	public boolean getCancelable() {
		return true;
	}

	@Override
	public boolean getCanceledOnTouchOutside() {
		return true;
	}

	public void setOnWeightConfirmListener(OnWeightConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	public interface OnWeightConfirmListener {
		/**
		 * Receives the string from getResultWeight, in whatever form the picker produces for its
		 * current type.
		 */
		void OnWeightConfirm(String value);
	}

}
