/*
 * Activity with no members of its own; it relies entirely on BaseActivity.
 */
package com.galnelor.zeroner.activity;

public class MapActivity extends BaseActivity {
}
