package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.activity.HeartrateActivity;
import com.galnelor.zeroner.activity.NewHeartrateActivity;
import com.galnelor.zeroner.activity.Weight_activity;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.bluebooth.ElectronicScaleDevice;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.stub.band.ScaleStandIn;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.util.Constants;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
    private static final String NAME = "I7PL-3341", ADDRESS = "C1:22:33:44:55:66";
    private static BackendServer server;
    private Context context;
    private BandStandIn band;
    private long uid = 400001;

    @BeforeClass
    public static void startServer() throws Exception {
        // on the phone Retrofit answers on the main thread: let it see the phone's VM before it first loads
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        server = BackendServer.start(0, null);
        System.setProperty("zeroner.server", server.url());
        if (!Constants.SERVER.equals(server.url())) {
            server.stop();
            server = BackendServer.start(URI.create(Constants.SERVER).getPort(), null);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{WristBandDevice.class, BluetoothDataParseBiz.class, ElectronicScaleDevice.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        UserConfig.setInstance(null);
        BluetoothDataParseBiz.getInstance(context); // as ZeronerApplication does at start
        NewAgreementBackgroundThreadManager.getInstance().clearQueue();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        band = new BandStandIn(context, NAME, ADDRESS);
        UserConfig.getInstance(context).setNewUID(uid);
        UserConfig.getInstance(context).save(context);
    }

    @Test
    public void heartRateTodayAndHistory() throws Exception {
        Calendar today = Calendar.getInstance();
        band.addHeartRate(today, 600, 640, 118);
        band.addHeartRateHour(today, 10, 70, 72, 75);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        connect();
        try { await(() -> !DataSupport.findAll(TB_heartrate_data.class).isEmpty() && !DataSupport.findAll(TB_v3_heartRate_data_hours.class).isEmpty()); } finally {
        for (byte[] w : band.written) System.out.println("HEART written " + Integer.toHexString(w[2] & 0xff));
        System.out.println("HEART rows " + DataSupport.findAll(TB_heartrate_data.class).size() + " " + DataSupport.findAll(TB_v3_heartRate_data_hours.class).size()); }
        org.robolectric.shadows.ShadowLog.stream = null;
        NewHeartrateActivity a = Robolectric.buildActivity(NewHeartrateActivity.class).setup().get();
        idle(3000);
        ListView list = a.findViewById(R.id.heart_rate_list);
        System.out.println("HEART list count " + list.getAdapter().getCount() + " vis " + list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        System.out.println("HEART row " + ((TextView) row.findViewById(R.id.day_total_time)).getText() + " | " + ((TextView) row.findViewById(R.id.avg_heart_rate)).getText());
        a.findViewById(R.id.button_right_text).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("HEART next " + next);
        HeartrateActivity h = Robolectric.buildActivity(HeartrateActivity.class, next).setup().get();
        idle(3000);
        ListView hl = h.findViewById(R.id.heart_rate_list);
        View hrow = hl.getAdapter().getView(0, null, hl);
        System.out.println("HIST row " + ((TextView) hrow.findViewById(R.id.day_total_time)).getText() + " | " + ((TextView) hrow.findViewById(R.id.day_total_calories)).getText());
        h.findViewById(R.id.day_date_prev).performClick();
        idle(2000);
        System.out.println("HIST after prev " + ((TextView) h.findViewById(R.id.month_day)).getText());
    }

    @Test
    public void weightByHandAndScale() throws Exception {
        ScaleStandIn scale = new ScaleStandIn(context, "Scale-01", "D1:22:33:44:55:77");
        Weight_activity a = Robolectric.buildActivity(Weight_activity.class).setup().windowFocusChanged(true).get();
        idle(500);
        System.out.println("WEIGHT finishing " + a.isFinishing() + " scanning " + ElectronicScaleDevice.getInstance(context).isScanning());
        a.findViewById(R.id.button_weight_record).performClick();
        View wheel = a.findViewById(R.id.weight_select_ruler);
        long t = SystemClock.uptimeMillis();
        float d = context.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500 - 8 * d * 25 - 1, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500 - 8 * d * 25 - 1, 10, 0));
        System.out.println("WEIGHT kg " + ((TextView) a.findViewById(R.id.weight_kg)).getText());
        a.findViewById(R.id.button_weight_save).performClick();
        idle(2000);
        for (TB_weight w : DataSupport.findAll(TB_weight.class)) System.out.println("WEIGHT row " + w.getWeight() + " up " + w.get_uploaded() + " bmi " + w.getBmi());
        scale.advertise(-60);
        idle(4000);
        System.out.println("WEIGHT listening " + scale.listening());
        scale.weigh(72.34f, 21.5f, 55.2f, 30.1f, 2.9f, 1650, 7);
        idle(2000);
        System.out.println("WEIGHT text " + ((TextView) a.findViewById(R.id.weight_text)).getText());
        for (TB_weight w : DataSupport.findAll(TB_weight.class)) System.out.println("WEIGHT row " + w.getWeight() + " up " + w.get_uploaded() + " fat " + w.getFat());
    }


    @Test
    public void sleepExplore() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar today = Calendar.getInstance();
        band.addSleep(yesterday, 1380, 0, 60, 4, 1380, 420);
        band.addSleep(today, 0, 120, 120, 3, 1380, 420);
        band.addSleep(today, 120, 420, 300, 4, 1380, 420);
        org.robolectric.android.controller.ActivityController<com.galnelor.zeroner.activity.NewSleepActivity> c = Robolectric.buildActivity(com.galnelor.zeroner.activity.NewSleepActivity.class).setup();
        idle(1000);
        com.galnelor.zeroner.activity.NewSleepActivity a = c.get();
        System.out.println("SLEEP before " + txt(a, R.id.deep_sleep_time) + " " + txt(a, R.id.light_sleep_time) + " " + txt(a, R.id.sleep_score));
        connect();
        await(() -> DataSupport.findAll(com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data.class).size() == 3);
        idle(3000);
        System.out.println("SLEEP after " + txt(a, R.id.deep_sleep_time) + " " + txt(a, R.id.light_sleep_time) + " " + txt(a, R.id.no_sleep_time) + " score " + txt(a, R.id.sleep_score) + " | " + txt(a, R.id.sleep_comments) + " | " + txt(a, R.id.sleep_score_explain));
        for (com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data v : DataSupport.findAll(com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data.class)) System.out.println("SLEEP v2 " + v.getDeepSleepTime() + " " + v.getLightSleepTime() + " up " + v.get_uploaded());
        for (com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA v : DataSupport.findAll(com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA.class)) System.out.println("SLEEP down " + v.getDate() + " " + v.getDeepSleepTime() + " " + v.getLightSleepTime());
        a.findViewById(R.id.button2).performClick();
        ((android.widget.RatingBar) a.findViewById(R.id.sleep_ratingbar)).setRating(4);
        System.out.println("SLEEP note " + txt(a, R.id.write_et));
        a.findViewById(R.id.sleep_button_middle).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        System.out.println("SHARE intent " + share + " " + share.getExtras());
        a.findViewById(R.id.sleep_button_right).performClick();
        Intent hist = shadowOf(a).getNextStartedActivity();
        c.pause().stop().destroy();
        UserConfig.setInstance(null);
        com.galnelor.zeroner.activity.NewSleepActivity b = Robolectric.buildActivity(com.galnelor.zeroner.activity.NewSleepActivity.class).setup().get();
        idle(500);
        System.out.println("SLEEP reopened note " + txt(b, R.id.write_et) + " rating " + ((android.widget.RatingBar) b.findViewById(R.id.sleep_ratingbar)).getRating());
        Activity h = Robolectric.buildActivity(com.galnelor.zeroner.activity.NewSleepHistoryActivity.class, hist).setup().get();
        idle(1000);
        android.view.ViewGroup week = h.findViewById(R.id.histogram_week_layout);
        View chart = week.getChildAt(0);
        System.out.println("SLEEP trend " + txt(h, R.id.week_date) + " chart " + chart + " " + chart.getWidth() + "x" + chart.getHeight());
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        chart.draw(new android.graphics.Canvas(bm));
        int idx = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < 7; i++) {
            float x = chart.getWidth() * (i + 0.5f) / 7, y = chart.getHeight() - 60;
            long t = SystemClock.uptimeMillis();
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            idle(300);
            View tip = ((android.view.ViewGroup) chart).getChildCount() > 0 ? ((android.view.ViewGroup) chart).getChildAt(0) : null;
            System.out.println("SLEEP tap " + i + " today " + idx + " tip " + (tip == null ? null : ((TextView) tip).getText()));
        }
        Activity s = Robolectric.buildActivity(com.galnelor.zeroner.activity.ShareActivity.class, share).setup().get();
        s.findViewById(R.id.button_right_text).performClick();
        Intent card = shadowOf(s).getNextStartedActivity();
        System.out.println("SHARE card " + card + " " + card.getExtras());
        Activity n = Robolectric.buildActivity(com.galnelor.zeroner.activity.NewSleepShareActivity.class, card).setup().get();
        System.out.println("SHARE shows " + txt(n, R.id.sport_share_text) + " " + txt(n, R.id.share_score) + " " + txt(n, R.id.share_cal));
        n.findViewById(R.id.talk_toshare_sport).performClick();
        Intent chooser = shadowOf(n).getNextStartedActivity();
        System.out.println("SHARE chooser " + chooser + " " + chooser.getExtras());
    }

    private static String txt(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void connect() throws Exception {
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).setDerviceAddress(ADDRESS);
        WristBandDevice device = WristBandDevice.getInstance(context);
        device.setLeDevice(new WristBand(NAME, ADDRESS));
        assertTrue(device.connect());
    }

    private static void idle(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
