/*
 * Shows the last guide page with a sign-in button and a register button, and passes each tap to
 * the one listener set through setGuideThreeFragmentBtnResponse. Both buttons share that listener,
 * so it must be set before either can be tapped. The fragment does no signing in itself.
 */
package com.galnelor.zeroner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.zeroner.R;

/**
 * Last guide page: sign in or register, handled by GuideViwaActivity.
 */
public class GuideViwaThreeFragment extends Fragment {

	private GuideThreeFragmentBtnResponse mGuideThreeFragmentBtnResponse;

	/**
	 * One callback per button: onBtnLogin for the sign-in button and onBtnRegister for the
	 * register button.
	 */
	public interface GuideThreeFragmentBtnResponse {
		void onBtnLogin();

		void onBtnRegister();
	}

	public void setGuideThreeFragmentBtnResponse(GuideThreeFragmentBtnResponse btnResponse) {
		mGuideThreeFragmentBtnResponse = btnResponse;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_guide_viwa_three, container, false);
		layout.findViewById(R.id.guide_three_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGuideThreeFragmentBtnResponse.onBtnLogin();
			}
		});
		layout.findViewById(R.id.guide_three_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGuideThreeFragmentBtnResponse.onBtnRegister();
			}
		});
		return layout;
	}
}
