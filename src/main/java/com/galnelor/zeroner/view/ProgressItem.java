package com.galnelor.zeroner.view;

/**
 * One coloured band of a CustomSeekBar: its share of the bar in percent and its colour resource.
 */
public class ProgressItem {
	public int color;
	public float progressItemPercentage;
}
