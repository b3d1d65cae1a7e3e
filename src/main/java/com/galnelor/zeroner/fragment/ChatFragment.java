package com.galnelor.zeroner.fragment;

/**
 * The chat tab of MainActivity. MainActivity only hides it when switching tabs and never adds it,
 * so it has no view of its own.
 */
public class ChatFragment extends BaseFragment {
}
