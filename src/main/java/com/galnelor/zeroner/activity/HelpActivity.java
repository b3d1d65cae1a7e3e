/*
 * Help menu screen. One entry opens the hardware screen through UI.startHardwareActivity, and two
 * entries open HelpWebActivity with a "model" extra of 1 or 2.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.view.SelectImageInfoView;
import com.galnelor.zeroner.view.SelectinfoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HelpActivity extends BaseActivity{
	@ViewInject(R.id.button_back_menu)  private Button backTomenu;
	@ViewInject(R.id.help_phonemodel) private SelectImageInfoView phoneModel;
	@ViewInject(R.id.problem_phone) private SelectImageInfoView problem;
	private Context mContext;
	private SelectinfoView updateHardwareView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mContext=this;
		// Injection runs after setContentView so the annotated views exist. It also binds the
		// @OnClick methods below.
		ViewUtils.inject(this);
		setTitleText(R.string.activity_help);
		intiView();
	}
	
	private void intiView(){
		// This view is looked up by hand rather than injected, and its listener is set here.
		updateHardwareView=(SelectinfoView) findViewById(R.id.update_hard_ware_gujian);
		updateHardwareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UI.startHardwareActivity(HelpActivity.this);
			}
		});
	}
	@OnClick(R.id.button_back_menu)
	public void backTomenu(View view){
		finish();
	}
	
	@OnClick(R.id.help_phonemodel)
	public void toWebModel(View view){
		Intent intent=new Intent(mContext,HelpWebActivity.class);
		// The phone-model entry passes 1; the problem entry below passes 2.
		intent.putExtra("model", 1);
		startActivity(intent);
	}
	
	@OnClick(R.id.problem_phone)
	public void toWebProblem(View view){
		Intent intent=new Intent(mContext,HelpWebActivity.class);
		intent.putExtra("model", 2);
		startActivity(intent);
	}
}
