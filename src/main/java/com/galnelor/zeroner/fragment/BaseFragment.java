package com.galnelor.zeroner.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tab fragments, which MainActivity adds through the support
 * FragmentManager. Each subclass keeps its own context and views.
 */
public class BaseFragment extends Fragment {
}
