/*
 * Static helpers that open each app screen from a calling Activity. Every named start method
 * passes its target class to the two-argument startActivity. That method delegates to the
 * three-argument form with a null payload. The three-argument form builds an explicit Intent for
 * the class and attaches a Parcelable under EXTRA_OBJ only when one is given. The caller's
 * Activity supplies the context and performs the launch, and no flags or request codes are set.
 */
package com.galnelor.zeroner.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.galnelor.zeroner.activity.BBSActivity;
import com.galnelor.zeroner.activity.Forgetpassword_activity;
import com.galnelor.zeroner.activity.GuideViwaActivity;
import com.galnelor.zeroner.activity.HardwareUpdateActivity;
import com.galnelor.zeroner.activity.HelpActivity;
import com.galnelor.zeroner.activity.Login_activity;
import com.galnelor.zeroner.activity.MainActivity;
import com.galnelor.zeroner.activity.MessagePushActivity;
import com.galnelor.zeroner.activity.PeronerCenter_activity;
import com.galnelor.zeroner.activity.Register_activity;
import com.galnelor.zeroner.activity.ResetPassword_Activity;
import com.galnelor.zeroner.activity.SearchConnectActivity;
import com.galnelor.zeroner.activity.SearchDeviceActivity;
import com.galnelor.zeroner.activity.SedentaryActivity;
import com.galnelor.zeroner.activity.ShareActivity;
import com.galnelor.zeroner.activity.WeekRepeat_activity;
import com.galnelor.zeroner.activity.Weight_activity;

public class UI {

	/**
	 * Key under which the optional Parcelable is stored. It is public and not final, so
	 * reassigning it changes the key for every later launch and for any screen reading it back.
	 */
	public static String EXTRA_OBJ = "extra_obj";

	public static void startSignup(Activity activity) {
		startActivity(activity, Register_activity.class);
	}

	public static void startSignin (Activity activity) {
		startActivity(activity, Login_activity.class);
	}

	/**
	 * Opens GuideViwaActivity, the same way as the other start methods.
	 */
	public static void startSplsh (Activity activity) {
		startActivity(activity, GuideViwaActivity.class);
	}

	public static void startForgetPassword (Activity activity) {
		startActivity(activity, Forgetpassword_activity.class);
	}

	public static void startMain(Activity activity){
		startActivity(activity,MainActivity.class);
	}

	public static void startPersonCenter(Activity activity){
		startActivity(activity,PeronerCenter_activity.class);
	}

	public static void startRepeatSetting(Activity activity){
		startActivity(activity,WeekRepeat_activity.class);
	}

	public static void startHelp(Activity activity){
		startActivity(activity,HelpActivity.class);
	}

	public static void startSedentary(Activity activity){
		startActivity(activity,SedentaryActivity.class);
	}

	public static void startBBS(Activity activity){
		startActivity(activity,BBSActivity.class);
	}

	public static void startShare(Activity activity){
		startActivity(activity,ShareActivity.class);
	}

	public static void startMessagePushActivity(Activity activity){
		startActivity(activity,MessagePushActivity.class);
	}

	public static void startHardwareActivity(Activity activity){
		startActivity(activity,HardwareUpdateActivity.class);
	}

	public static void startWeightActivity(Activity activity){
		startActivity(activity,Weight_activity.class);
	}

	public static void startSearchDevice(Activity activity){
		startActivity(activity,SearchDeviceActivity.class);
	}

	public static void startSearchConnectActivity(Activity activity){
		startActivity(activity,SearchConnectActivity.class);
	}

	public static void startChangePassWordActivity(Activity activity){
		startActivity(activity,ResetPassword_Activity.class);
	}



	/**
	 * The type parameter only ties the class literal to the call. Passing no payload means the
	 * launched Intent carries no extras.
	 */
	public static <T> void startActivity(Activity activity, Class<T> cls) {
		startActivity(activity, cls, null);
	}

	public static <T> void startActivity(Activity activity, Class<T> cls, Parcelable obj) {
		Intent i = new Intent(activity, cls);
		// Skipping a null payload means the Intent has no EXTRA_OBJ key at all, rather than a key
		// mapped to null.
		if (obj != null)
			i.putExtra(EXTRA_OBJ, obj);
		// The calling activity is not finished here, so it stays beneath the new screen on the
		// back stack.
		activity.startActivity(i);
	}
}
