/*
 * Shows the first guide page and passes taps on its skip button to the listener the host
 * registered, so the fragment holds no navigation logic itself. The host must call
 * setGuideFirstFragmentBtnSkip before the button can be tapped.
 */
package com.galnelor.zeroner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.zeroner.R;

/**
 * First guide page. Its skip button asks GuideViwaActivity to jump to the last page.
 */
public class GuideViwaFirstFragment extends Fragment {

	/**
	 * The only receiver of skip taps. Setting it again replaces the previous listener.
	 */
	private GuideFirstFragmentBtnSkip mGuideFirstFragmentBtnSkip;

	public interface GuideFirstFragmentBtnSkip {
		void onBtnSkip();
	}

	public void setGuideFirstFragmentBtnSkip(GuideFirstFragmentBtnSkip btnSkip) {
		mGuideFirstFragmentBtnSkip = btnSkip;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_guide_viwa_first, container, false);
		layout.findViewById(R.id.guide_first_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGuideFirstFragmentBtnSkip.onBtnSkip();
			}
		});
		return layout;
	}
}
