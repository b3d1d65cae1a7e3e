package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galnelor.zeroner.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSportJobsTest {
    private void start(Class<? extends Activity> c, Intent i) {
        try {
            Robolectric.buildActivity(c, i).setup();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("SMOKE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void smoke() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        start(NewSportActivity.class, null);
        start(NewSportHistoryActivity.class, null);
        start(NewTargetSettingTwoActivity.class, new Intent().putExtra("source", 0));
        start(NewTargetSettingActivity.class, null);
        start(SelectSuportActivity.class, null);
    }
}
