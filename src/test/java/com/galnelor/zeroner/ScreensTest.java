/*
 * Opens every activity listed in the app manifest, one after another in a single test, on a phone
 * set up as signed in with Bluetooth LE on. Each screen gets the extras its callers pass and is
 * driven to resumed, drawn and idled. Then every id in its own layout, taken from LAYOUTS, must be
 * findable in it. Failures are gathered rather than thrown, each with the app frame it came from,
 * and reported together at the end. The server from Phone.server() answers any screen that calls
 * the backend.
 */
package com.galnelor.zeroner;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.jobs.Phone;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every activity of the manifest opens, with the extras its callers pass, and shows its own layout's views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    // each screen's own layout; WXEntryActivity, FriendsFindActivity and MapActivity have none
    private static final String LAYOUTS = "LoadingActivity:activity_app_start AboutUsActivity:activity_about_us"
            + " BBSActivity:activity_web_page BindingEmailActivity:bindingemail CameraActivity:activity_camera_selfie"
            + " CaptureActivity:activity_capture_qr DevActivity:activity_dev EditScheduleActivity:activity_edit_schedule"
            + " EditScheduleRepetitionActivity:activity_edit_schedule_repetition FAQActivity:activity_web_page"
            + " FeedbackActivity:activity_feedback_main FindPasswordPhoneActivity:activity_phone_pas"
            + " FindPasswordTwoLineActivity:find_password_twoline FindTestActivity:activity_find_test"
            + " Forgetpassword_activity:activity_forgetpassword GenderSelectActivity:activity_gender_select"
            + " GuideViwaActivity:activity_guide_viwa HardwareUpdateActivity:activity_hardware"
            + " HeartrateActivity:activity_heartrate HeartrateUpdateActivity:activity_hardware HelpActivity:activity_help"
            + " HelpWebActivity:activity_web_page InitialHeadNickName:initial_setup_head_nickname Login_activity:activity_login"
            + " MainActivity:layout_main MessagePushActivity:activity_message_push NewDeviceStateActivity:activity_new_device_state"
            + " NewHeartrateActivity:activity_newheartrate NewSleepActivity:new_sleep_activity"
            + " NewSleepHistoryActivity:new_sleep_history_activity NewSleepShareActivity:activity_share"
            + " NewSportActivity:new_sport_activity NewSportHistoryActivity:new_sport_history_activity"
            + " NewSportPageActivity:activity_new_sport_page NewTargetSettingActivity:activity_new_target_setting"
            + " NewTargetSettingTwoActivity:new_target_weight_view NutritionActivity:activity_nutrition"
            + " OtherSoftwareMessagePushActivity:activity_othermessagepush PackageAllpushActivity:activity_package_allpush"
            + " PeronerCenter_activity:activity_peroner_center PersonalAchievementActivity:activity_personal_achievement"
            + " PersonalPrivacyActivity:activity_personal_privacy PhoneLineFindPasswordActivity:activity_phone_find"
            + " Register_activity:activity_register ResetPassword_Activity:activity_resetpassword ScheduleActivity:activity_schedule"
            + " SearchConnectActivity:activity_search_connect SearchDeviceActivity:activity_search_device"
            + " SedentaryActivity:activity_sedentary SelectSuportActivity:activity_select_suport ShareActivity:activity_share_sleep"
            + " VibrationSettingActivity:activity_vibration_setting VoiceAlarmActivity:activity_voice_alarm"
            + " WeekRepeat_activity:activity_week_repeat Weight_activity:activity_weight";

    @Test
    public void everyScreenOpensWithItsOwnViews() throws Exception {
        // Started first so that screens reaching the backend during create or resume get answers.
        // It is stopped after the loop, before the asserts.
        BackendServer server = Phone.server();
        Context app = RuntimeEnvironment.getApplication();
        // a phone with Bluetooth LE
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Together with the LE feature, an enabled default adapter means any screen that checks
        // for Bluetooth finds it available.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // signed in, as a login leaves it
        UserConfig config = UserConfig.getInstance(app);
        config.setUserName("ann@example.com");
        config.setPassword("secret1");
        config.setNewUID(100001);
        config.setUserInfo(new Gson().toJson(new PersonInfo("ann@example.com", "", "165", "55", "100001", null, "1990-05-20", 2, "Ann")));
        // Saved, so the signed-in state is stored as well as held in this instance.
        config.save(app);
        Map<String, String> layouts = new HashMap<>();
        // Each entry is split on spaces, then on the colon, so neither an activity name nor a
        // layout name may contain either. For "MainActivity:layout_main" the map gets MainActivity
        // -> layout_main. Several screens share activity_web_page.
        for (String pair : LAYOUTS.split(" ")) {
            layouts.put(pair.split(":")[0], pair.split(":")[1]);
        }
        List<String> failed = new ArrayList<>();
        // Screens come from the manifest, so a newly declared activity is tested without touching
        // this class. Only its simple name, after the last dot, keys LAYOUTS and extras().
        ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : screens) {
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            try {
                // The extras go on an intent aimed at the manifest class name. Class.forName fails
                // for an entry that has no class, and that failure lands in the catch.
                Intent intent = extras(app, name).setClassName(app, info.name);
                // Create, start, postCreate and resume run in the order the system would use. An
                // exception from any of them is recorded for this screen only.
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).create().start().postCreate(null).resume();
                Activity activity = controller.get();
                // A screen that finished itself while starting, or never reached RESUMED, counts
                // as not showing. This check must come before the looper runs, because running it
                // lets LoadingActivity move on.
                if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity) != Stage.RESUMED || activity.isFinishing()) {
                    failed.add(name + ": not showing");
                }
                // drawn, and what it posted run (LoadingActivity's animations end here, and it moves on)
                controller.visible();
                shadowOf(Looper.getMainLooper()).idle();
                // Screens without an entry, such as those with no layout of their own, skip the
                // view check.
                if (layouts.containsKey(name)) {
                    // The layout is inflated on its own into a throwaway parent and never
                    // attached, only to collect its ids. The screen is then searched for each one.
                    ViewGroup parent = new FrameLayout(activity);
                    // getIdentifier returns 0 for an unknown layout name, and inflating 0 throws,
                    // which the catch records.
                    int layout = app.getResources().getIdentifier(layouts.get(name), "layout", app.getPackageName());
                    for (int id : ids(LayoutInflater.from(activity).inflate(layout, parent, false), new ArrayList<Integer>())) {
                        // Each missing id is reported by its resource entry name, so one screen
                        // can add several lines.
                        if (activity.findViewById(id) == null) failed.add(name + ": no " + app.getResources().getResourceEntryName(id));
                    }
                }
                // Each screen is torn down before the next is built, so one activity's lifecycle
                // does not run into the next.
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                // The catch takes Throwable, not just Exception, so errors from one screen are
                // recorded too, such as a failed class load or an AssertionError, and the loop
                // goes on.
                failed.add(name + ": " + e + where(e));
            }
        }
        server.stop();
        // Guards against the manifest lookup returning few or no activities, which would leave
        // failed empty and pass.
        assertTrue(screens.length > 50);
        // All failures are joined, one per line, into the assertion message.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** The extras the screen's callers pass, where it reads them. */
    private static Intent extras(Context app, String name) {
        Intent intent = new Intent();
        // Only screens that read extras have a case here; every other name falls through to the
        // empty intent.
        switch (name) {
            case "BindingEmailActivity":
                // Type 1 comes with the no_binding text. AccountJobsTest opens the same screen
                // with Type 2 and the phone field.
                return intent.putExtra("Type", 1).putExtra("content", app.getString(R.string.no_binding));
            case "EditScheduleRepetitionActivity":
                // A single byte; 0x1f has its low five bits set.
                return intent.putExtra("week", (byte) 0x1f);
            case "FindPasswordPhoneActivity":
            case "FindPasswordTwoLineActivity":
                return intent.putExtra("email", "ann@example.com");
            case "GenderSelectActivity":
                return intent.putExtra("enterType", 1);
            case "HelpWebActivity":
                return intent.putExtra("model", 1);
            case "InitialHeadNickName":
                return intent.putExtra("genderselect", "female").putExtra("enterType", 1);
            case "NewSleepShareActivity":
                return intent.putExtra("step", "86").putExtra("cal", "0").putExtra("text", "Slept well");
            case "NewSportPageActivity":
                // The sport record is passed whole as the "list" extra. Its 480 to 540 span is 60,
                // the same figure as the activity value in its detail JSON.
                TB_v3_sport_data sport = new TB_v3_sport_data();
                sport.setSport_type(1);
                sport.setStart_time(480);
                sport.setEnd_time(540);
                sport.setCalorie(120.5);
                sport.setComplete_progress(60);
                sport.setDetail_data("{\"activity\":60,\"count\":0,\"distance\":4.2,\"step\":5600}");
                return intent.putExtra("list", sport);
            case "NewTargetSettingTwoActivity":
                return intent.putExtra("source", 1);
            case "ShareActivity":
                return intent.putExtra("start", 1380).putExtra("end", 420).putExtra("score", "86")
                        .putExtra("sleepComments", "Good").putExtra("sleepScoreExplain", "Deep sleep was long").putExtra("text", "Slept well");
        }
        return intent;
    }

    /** The app's own frame the failure came from. */
    private static String where(Throwable e) {
        // Walks the stack from the throw point outward and returns the first app frame.
        // ScreensTest's own name also starts with the app package, so its frames are skipped,
        // inner and lambda classes included. With no app frame, the suffix is empty.
        for (StackTraceElement f : e.getStackTrace()) {
            if (f.getClassName().startsWith("com.galnelor.zeroner.") && !f.getClassName().startsWith(ScreensTest.class.getName())) return " at " + f;
        }
        return "";
    }

    private static List<Integer> ids(View view, List<Integer> into) {
        // ids from the layout's resources, not ones a view gives its children in code
        if (view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0) into.add(view.getId());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The recursion is depth-first into one shared list, so an id that appears twice
                // in a layout is checked twice.
                ids(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
