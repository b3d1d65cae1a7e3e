/*
 * An activity with no behavior beyond the platform Activity.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;

public class FriendsFindActivity extends Activity {
}
