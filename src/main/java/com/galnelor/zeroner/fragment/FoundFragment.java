/*
 * Inflates the found tab's layout and wires its test entry so that a tap starts FindTestActivity
 * from the hosting activity.
 */
package com.galnelor.zeroner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.activity.FindTestActivity;

/**
 * The "found" tab of MainActivity (tab 2): its entry opens the fitness test page.
 */
public class FoundFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to container to the FragmentManager, which adds
		// the returned view itself.
		View layout = inflater.inflate(R.layout.fragment_found, container, false);
		layout.findViewById(R.id.found_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FindTestActivity.class));
			}
		});
		return layout;
	}
}
