package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.activity.*;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.BackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    private static final String NAME = "I7PL-3341", ADDRESS = "C1:22:33:44:55:66";
    private Context context;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{WristBandDevice.class, BluetoothDataParseBiz.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        UserConfig.setInstance(null);
        NewAgreementBackgroundThreadManager.getInstance().clearQueue();
        BackgroundThreadManager.getInstance().clearQueue();
        band = new BandStandIn(context, NAME, ADDRESS);
    }

    private void connect() throws Exception {
        new BluetoothDataParseBiz(context);
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).setDerviceAddress(ADDRESS);
        WristBandDevice device = WristBandDevice.getInstance(context);
        device.setLeDevice(new WristBand(NAME, ADDRESS));
        assertTrue(device.connect());
        await(() -> WristBandDevice.getInstance(context).isConnected() && band.written.size() >= 3);
        band.written.clear();
    }

    @Test
    public void sedentary() throws Exception {
        connect();
        SedentaryActivity act = Robolectric.buildActivity(SedentaryActivity.class).setup().get();
        act.findViewById(R.id.setting_time_start).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + d);
        d.findViewById(R.id.ok_btn).performClick();
        act.findViewById(R.id.sedentary_week_repeat_setting).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        WeekRepeat_activity week = Robolectric.buildActivity(WeekRepeat_activity.class, next).setup().get();
        ((CheckBox) week.findViewById(R.id.repeat_mon)).performClick();
        ((CheckBox) week.findViewById(R.id.repeat_wes)).performClick();
        week.findViewById(R.id.ok_btn).performClick();
        System.out.println("week result " + shadowOf(week).getResultCode() + " " + shadowOf(week).getResultIntent().getExtras());
        shadowOf(act).receiveResult(next, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        act.findViewById(R.id.sedentary_save).performClick();
        await(() -> !band.written.isEmpty());
        for (byte[] f : band.written) System.out.println("frame " + Arrays.toString(f));
        System.out.println("result " + shadowOf(act).getResultCode() + " " + shadowOf(act).getResultIntent().getExtras());
        UserConfig c = UserConfig.getInstance(context);
        System.out.println(c.isSendaryOpenorclose() + " " + c.getSedentaryTime() + " " + c.getStrWeekrepeat() + " " + c.getRepeatWeek());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
