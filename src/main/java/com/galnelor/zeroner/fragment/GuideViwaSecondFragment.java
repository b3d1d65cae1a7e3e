package com.galnelor.zeroner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.zeroner.R;

/**
 * Second guide page. Its skip button asks the host to jump to the last page; GuideViwaActivity
 * does not put this page in its pager at present, so the listener may be unset.
 */
public class GuideViwaSecondFragment extends Fragment {

	private GuideSecondFragmentBtnSkip mGuideSecondFragmentBtnSkip;

	public interface GuideSecondFragmentBtnSkip {
		void onBtnSkip();
	}

	public void setGuideSecondFragmentBtnSkip(GuideSecondFragmentBtnSkip btnSkip) {
		mGuideSecondFragmentBtnSkip = btnSkip;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_guide_viwa_second, container, false);
		layout.findViewById(R.id.guide_second_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGuideSecondFragmentBtnSkip != null) {
					mGuideSecondFragmentBtnSkip.onBtnSkip();
				}
			}
		});
		return layout;
	}
}
