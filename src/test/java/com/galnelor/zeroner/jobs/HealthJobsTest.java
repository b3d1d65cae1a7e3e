package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_download_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.activity.HeartrateActivity;
import com.galnelor.zeroner.activity.HeartrateUpdateActivity;
import com.galnelor.zeroner.activity.NewDeviceStateActivity;
import com.galnelor.zeroner.activity.NewHeartrateActivity;
import com.galnelor.zeroner.activity.NewSleepActivity;
import com.galnelor.zeroner.activity.NewSleepHistoryActivity;
import com.galnelor.zeroner.activity.NewSleepShareActivity;
import com.galnelor.zeroner.activity.ShareActivity;
import com.galnelor.zeroner.activity.Weight_activity;
import com.galnelor.zeroner.adapter.HeartRateAdapter;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.bluebooth.ElectronicScaleDevice;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner.moldel.version_3.HeartRateData;
import com.galnelor.zeroner.moldel.version_3.HeartrateColorFlag;
import com.galnelor.zeroner.network.DataUtil;
import com.galnelor.zeroner.network.RetrofitSportUtil;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.stub.band.ScaleStandIn;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.view.v3.HeartRateView;
import com.galnelor.zeroner.view.v3.HeartrateDataView;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sleep, heart rate and weight screens, against the band and scale stand-ins and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
    private static final String NAME = "I7PL-3341", ADDRESS = "C1:22:33:44:55:66";
    private static BackendServer server;
    private static long nextUid = 400001;
    private Context context;
    private BandStandIn band;
    private long uid;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the singletons outlive a test's application
        Phone.reset(ElectronicScaleDevice.class);
        NewAgreementBackgroundThreadManager.getInstance().clearQueue();
        BluetoothDataParseBiz.getInstance(context); // as ZeronerApplication does at start
        band = new BandStandIn(context, NAME, ADDRESS);
        uid = nextUid++;
        UserConfig.getInstance(context).setNewUID(uid);
        UserConfig.getInstance(context).setUserInfo("{\"height\":\"170\",\"birthday\":\"1990-05-01\",\"nickName\":\"Ann\"}");
        UserConfig.getInstance(context).save(context);
    }

    /** Last night as the band keeps it: 23:00 to 07:00, two hours deep, six light. */
    private void lastNight() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        band.addSleep(yesterday, 1380, 0, 60, 4, 1380, 420);
        band.addSleep(Calendar.getInstance(), 0, 120, 120, 3, 1380, 420);
        band.addSleep(Calendar.getInstance(), 120, 420, 300, 4, 1380, 420);
    }

    @Test
    public void sleepFromTheBandIsScoredUploadedAndKeepsItsNote() throws Exception {
        lastNight();
        ActivityController<NewSleepActivity> c = Robolectric.buildActivity(NewSleepActivity.class).setup();
        NewSleepActivity a = c.get();
        idle(500);
        assertEquals("0.00H", text(a, R.id.deep_sleep_time));
        connect(); // the screen is open while the band syncs, and redraws when the sleep history ends
        await(() -> "2.00H".equals(text(a, R.id.deep_sleep_time)));
        assertEquals("6.00H", text(a, R.id.light_sleep_time));
        assertEquals("100", text(a, R.id.sleep_score));
        assertEquals(a.getString(R.string.sleep_score_100), text(a, R.id.sleep_comments));
        await(() -> DataSupport.where("uid=? and _uploaded=1", "" + uid).count(TB_v2_sleep_data.class) == 1);

        a.findViewById(R.id.button2).performClick();
        ((RatingBar) a.findViewById(R.id.sleep_ratingbar)).setRating(4);
        String note = text(a, R.id.write_et);
        c.pause().stop().destroy();
        UserConfig.setInstance(null); // the app starts again
        NewSleepActivity restarted = Robolectric.buildActivity(NewSleepActivity.class).setup().get();
        idle(300);
        assertEquals(note, text(restarted, R.id.write_et));
        assertEquals(4f, ((RatingBar) restarted.findViewById(R.id.sleep_ratingbar)).getRating(), 0);

        // a note of another day is not brought back
        UserConfig.getInstance(context).setSleepDate("2000-01-01");
        NewSleepActivity otherDay = Robolectric.buildActivity(NewSleepActivity.class).setup().get();
        idle(300);
        assertEquals("", text(otherDay, R.id.write_et));
    }

    @Test
    public void sleepTrendShowsTheNightOnItsDayAndFetchesAnotherMonth() throws Exception {
        lastNight();
        connect();
        await(() -> DataSupport.findAll(TB_v3_sleep_data.class).size() == 3);
        NewSleepActivity a = Robolectric.buildActivity(NewSleepActivity.class).setup().get();
        await(() -> !DataSupport.findAll(TB_SLEEP_DOWNLOAD_DATA.class).isEmpty());
        a.findViewById(R.id.sleep_button_right).performClick();
        Activity h = Robolectric.buildActivity(NewSleepHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle(300);
        ViewGroup chart = (ViewGroup) ((ViewGroup) h.findViewById(R.id.histogram_week_layout)).getChildAt(0);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // tap along the week until a bar answers: only last night's day has one
        for (int i = 0; chart.getChildCount() == 0 && i < 56; i++) {
            float x = chart.getWidth() * (i + 0.5f) / 56, y = chart.getHeight() * 0.7f;
            long t = SystemClock.uptimeMillis();
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle(100);
        }
        assertEquals("6.0|2.0", ((TextView) chart.getChildAt(0)).getText().toString()); // light | deep hours

        // a night stored on the server last month comes down when that month is shown
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        lastMonth.set(Calendar.HOUR_OF_DAY, 7);
        uploadNight(lastMonth.getTimeInMillis() / 1000, 90, 300);
        h.findViewById(R.id.month_date_prev).performClick();
        await(() -> ((ViewGroup) h.findViewById(R.id.histogram_month_layout)).getChildCount() == 1);
        assertEquals(h.getString(R.string.month_number, "" + (lastMonth.get(Calendar.MONTH) + 1)), text(h, R.id.month_date));
        List<TB_SLEEP_DOWNLOAD_DATA> rows = DataSupport.where("uid=? and month=?", "" + uid, "" + (lastMonth.get(Calendar.MONTH) + 1)).find(TB_SLEEP_DOWNLOAD_DATA.class);
        assertEquals(1, rows.size());
        assertEquals(90, rows.get(0).getDeepSleepTime());
    }

    @Test
    public void sleepTrendRedrawsAfterItsViewIsRebuiltAndWhenAMonthCannotBeFetched() throws Exception {
        FragmentActivity h = Robolectric.buildActivity(NewSleepHistoryActivity.class).setup().get();
        FragmentManager fm = h.getSupportFragmentManager();
        Fragment trend = fm.getFragments().get(0);
        fm.beginTransaction().detach(trend).commitNow(); // its view is destroyed and made again
        fm.beginTransaction().attach(trend).commitNow();
        server.stop(); // no network
        try {
            h.findViewById(R.id.month_date_prev).performClick();
            await(() -> ((ViewGroup) h.findViewById(R.id.histogram_month_layout)).getChildCount() == 1);
        } finally {
            server = Phone.server();
        }
    }

    @Test
    public void sleepShareCarriesTheNightToTheShareCard() throws Exception {
        lastNight();
        connect();
        await(() -> DataSupport.findAll(TB_v3_sleep_data.class).size() == 3);
        NewSleepActivity a = Robolectric.buildActivity(NewSleepActivity.class).setup().get();
        idle(300);
        a.findViewById(R.id.button1).performClick();
        a.findViewById(R.id.sleep_button_middle).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(1380, share.getIntExtra("start", -1));
        assertEquals(420, share.getIntExtra("end", -1));
        Activity s = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        s.findViewById(R.id.button_right_text).performClick();
        Activity card = Robolectric.buildActivity(NewSleepShareActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals(text(a, R.id.write_et), text(card, R.id.sport_share_text));
        assertEquals("100", text(card, R.id.share_score));
        assertEquals("Ann", text(card, R.id.username));
        card.findViewById(R.id.talk_toshare_sport).performClick();
        Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);
    }

    @Test
    public void heartRateTodayListsTheSyncedSession() throws Exception {
        Calendar today = Calendar.getInstance();
        band.addHeartRate(today, 600, 640, 118);
        band.addHeartRateHour(today, 10, 70, 72, 75);
        connect();
        await(() -> !DataSupport.findAll(TB_heartrate_data.class).isEmpty());
        NewHeartrateActivity a = Robolectric.buildActivity(NewHeartrateActivity.class).setup().get();
        idle(300);
        ListView list = a.findViewById(R.id.heart_rate_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10:00~10:40", text(row, R.id.day_total_time));
        assertEquals(a.getString(R.string.heart_rate_avg, 118), text(row, R.id.avg_heart_rate));
        a.findViewById(R.id.button_right_text).performClick();
        assertEquals(HeartrateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heartRateRowsShowOnlyTheirOwnZones() {
        HeartRateAdapter adapter = new HeartRateAdapter(context, Arrays.asList(zones(5), zones(2)));
        ListView parent = new ListView(context);
        View row = adapter.getView(0, null, parent);
        assertEquals("5 min", text(row.findViewById(R.id.heart_xinglv), R.id.heart_min));
        adapter.getView(1, row, parent); // the row recycled for a day of two zones
        assertEquals("", text(row.findViewById(R.id.heart_xinglv), R.id.heart_min));
        HeartrateDataView slot = new HeartrateDataView(context); // a zone made in code
        slot.setTotalMin("12 min");
        assertEquals("12 min", text(slot, R.id.heart_min));
    }

    private static HeartRateData zones(int n) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            list.add(Collections.singletonMap("min", i + " min"));
        }
        HeartRateData day = new HeartRateData();
        day.setList(list);
        return day;
    }

    @Test
    @Config(qualifiers = "w411dp")
    public void heartRateWeekChartDrawsAWeekWithoutAScaleAndAnswersATapOnABar() throws Exception {
        HeartrateActivity a = Robolectric.buildActivity(HeartrateActivity.class).setup().get();
        HeartRateView chart = a.findViewById(R.id.heart_rate_data);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        ArrayList<Integer> minutes = new ArrayList<>(Collections.nCopies(7, 0));
        ArrayList<HeartrateColorFlag> flags = new ArrayList<>(Collections.nCopies(7, new HeartrateColorFlag(0, 0, 0, 0, 0, 0)));
        chart.setDataList(minutes, flags, 0);
        idle(100);
        chart.draw(canvas);
        minutes.set(6, 180); // today: 180 of 360 minutes, all aerobic
        flags.set(6, new HeartrateColorFlag(180, 180, 0, 0, 0, 0));
        chart.setDataList(minutes, flags, 360);
        idle(1000);
        chart.draw(canvas);
        List<Float> tapped = new ArrayList<>();
        chart.setOnBarClickListener(tapped::add);
        for (int x = 0; tapped.isEmpty() && x < chart.getWidth(); x += 3) {
            long t = SystemClock.uptimeMillis();
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, chart.getHeight() * 0.7f, 0));
        }
        assertEquals(Arrays.asList(180f), tapped);
    }

    @Test
    public void heartRateHistoryIsUploadedAndComesBackOnANewPhone() throws Exception {
        band.addHeartRate(Calendar.getInstance(), 600, 640, 118);
        connect();
        await(() -> !DataSupport.findAll(TB_heartrate_data.class).isEmpty());
        Robolectric.buildActivity(NewHeartrateActivity.class).setup(); // fetches first, so history uploads
        await(() -> !DataUtil.isDownData(uid, 14));
        Robolectric.buildActivity(HeartrateActivity.class).setup();
        await(() -> {
            DataSupport.deleteAll(TB_heartrate_data.class);
            List<Integer> got = new ArrayList<>();
            new RetrofitSportUtil(got::add).postDownWork(14, uid);
            await(() -> !got.isEmpty());
            return !DataSupport.findAll(TB_heartrate_data.class).isEmpty();
        });
        // another phone: nothing stored, nothing fetched yet
        DataSupport.deleteAll(TB_heartrate_data.class);
        DataSupport.deleteAll(TB_v3_download_data.class);
        HeartrateActivity h = Robolectric.buildActivity(HeartrateActivity.class).setup().get();
        ListView list = h.findViewById(R.id.heart_rate_list);
        await(() -> "0h40min".equals(text(list.getAdapter().getView(0, null, list), R.id.day_total_time)));
        h.findViewById(R.id.day_date_prev).performClick();
        assertEquals("0h0min", text(list.getAdapter().getView(0, null, list), R.id.day_total_time));
        assertEquals(View.VISIBLE, h.findViewById(R.id.day_date_next).getVisibility());
    }

    @Test
    public void heartRateModuleUpdateSendsTheFileLineByLine() throws Exception {
        assertFalse(Robolectric.buildActivity(HeartrateUpdateActivity.class).setup().get().findViewById(R.id.tasks_view).isClickable()); // no band, no stored info
        connect();
        await(() -> UserConfig.getInstance(context).getDevicesInfo() != null);
        HeartrateUpdateActivity none = Robolectric.buildActivity(HeartrateUpdateActivity.class).setup().get();
        assertFalse(none.findViewById(R.id.tasks_view).isClickable()); // no file for this model

        File file = new File(Environment.getExternalStorageDirectory(), "Zeroner/I7PLhr.hex");
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(":100000000102\n:100010000304\n:00000001FF\n");
        }
        // opened from its row on the device screen
        NewDeviceStateActivity device = Robolectric.buildActivity(NewDeviceStateActivity.class).setup().get();
        device.findViewById(R.id.update_heart_rate).performClick();
        Intent next = shadowOf(device).getNextStartedActivity();
        assertEquals(HeartrateUpdateActivity.class.getName(), next.getComponent().getClassName());
        HeartrateUpdateActivity a = Robolectric.buildActivity(HeartrateUpdateActivity.class, next).setup().get();
        View progress = a.findViewById(R.id.tasks_view);
        assertTrue(progress.isClickable());
        band.written.clear();
        progress.performClick();
        for (String line : new String[]{":100000000102", ":100010000304", ":00000001FF"}) {
            await(() -> lastHeartRateFrame().equals("\u0001" + line));
            band.push(0x52, new byte[]{1}); // the band took the line
        }
        await(() -> lastHeartRateFrame().equals("\u0002")); // after the last line, heart rate on again
    }

    @Test
    public void heartRateModuleUpdateWithoutItsFileTurnsHeartRateBackOn() throws Exception {
        connect();
        await(() -> UserConfig.getInstance(context).getDevicesInfo() != null);
        WristBandDevice device = WristBandDevice.getInstance(context);
        device.startHeartrateUpdate("/Zeroner/NONEhr.hex");
        await(() -> lastHeartRateFrame().equals("\u0002"));
        band.written.clear();
        NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(context, device.getPower()));
        await(() -> band.written.stream().anyMatch(f -> f[2] == 0x01)); // other frames go out again
    }

    @Test
    public void weightByHandIsSavedWithItsBmiAndUploaded() throws Exception {
        Weight_activity a = Robolectric.buildActivity(Weight_activity.class).setup().get();
        a.findViewById(R.id.button_weight_record).performClick();
        View wheel = a.findViewById(R.id.weight_select_ruler);
        float step = 8 * context.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400 - 25 * step - 1, 10, 0)); // 2.5 kg up
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400 - 25 * step - 1, 10, 0));
        assertEquals("67.5", text(a, R.id.weight_kg));
        a.findViewById(R.id.button_weight_save).performClick();
        assertEquals("23.4", text(a, R.id.user_bmi)); // 67.5 / 1.70²
        await(() -> DataSupport.where("uid=? and _uploaded=1", "" + uid).count(TB_weight.class) == 1);
        assertEquals(67.5f, DataSupport.findAll(TB_weight.class).get(0).getWeight(), 0);
    }

    @Test
    public void weightFromTheScaleFillsTheScreenAndReplacesTheHalfDaysRecord() throws Exception {
        ScaleStandIn scale = new ScaleStandIn(context, "Scale-01", "D1:22:33:44:55:77");
        Weight_activity a = Robolectric.buildActivity(Weight_activity.class).setup().windowFocusChanged(true).get();
        a.findViewById(R.id.button_weight_save).performClick(); // 65.0 by hand first
        await(() -> !DataUtil.isDownData(uid, 18));
        scale.advertise(-60);
        await(scale::listening);
        scale.weigh(72.34f, 21.5f, 55.2f, 30.1f, 2.9f, 1650, 7);
        await(() -> "72.3".equals(text(a, R.id.weight_text)));
        assertEquals("21.5%", ((TextView) ((ViewGroup) a.findViewById(R.id.weight_fat)).getChildAt(0)).getText().toString());
        List<TB_weight> rows = DataSupport.where("uid=?", "" + uid).find(TB_weight.class);
        assertEquals(1, rows.size());
        assertEquals(72.3f, rows.get(0).getWeight(), 0.001);
        assertEquals(2.9f, rows.get(0).getBone(), 0.001);
        assertEquals(7, rows.get(0).getScale_viscera());
    }

    @Test
    public void scaleReadingWithNoStoredHeightThenAWeightByHand() throws Exception {
        UserConfig.getInstance(context).setUserInfo("{\"birthday\":\"1990-05-01\"}");
        ScaleStandIn scale = new ScaleStandIn(context, "Scale-01", "D1:22:33:44:55:77");
        Weight_activity a = Robolectric.buildActivity(Weight_activity.class).setup().windowFocusChanged(true).get();
        await(() -> !DataUtil.isDownData(uid, 18));
        scale.advertise(-60);
        await(scale::listening);
        scale.weigh(72.34f, 21.5f, 55.2f, 30.1f, 2.9f, 1650, 7);
        await(() -> "72.3".equals(text(a, R.id.weight_text)));
        a.findViewById(R.id.button_weight_save).performClick(); // the same weight, now by hand
        List<TB_weight> rows = DataSupport.where("uid=?", "" + uid).find(TB_weight.class);
        assertEquals(1, rows.size());
        assertEquals(0f, rows.get(0).getBone(), 0);
        assertEquals(0, rows.get(0).getScale_viscera());
    }

    @Test
    public void weightScreenShowsTheStoredWeightWhenTheDownloadFails() throws Exception {
        TB_weight stored = new TB_weight();
        stored.setUid(uid);
        stored.setWeight(61.5f);
        stored.setTime_stamp(System.currentTimeMillis() / 1000 - 86400);
        stored.save();
        server.stop(); // offline
        try {
            Weight_activity a = Robolectric.buildActivity(Weight_activity.class).setup().get();
            await(() -> "61.5".equals(text(a, R.id.weight_text)));
        } finally {
            server = Phone.server();
        }
    }

    /** The payload of the last 0x52 frame (heart rate module) the app wrote to the band. */
    private String lastHeartRateFrame() {
        String last = "";
        for (byte[] f : band.written) {
            if ((f[2] & 0xff) == 0x52) last = new String(Arrays.copyOfRange(f, 4, f.length));
        }
        return last;
    }

    private void uploadNight(long end, int deep, int light) throws Exception {
        SleepUpSend night = new SleepUpSend();
        night.setUid(uid);
        night.setStart_time(end - (deep + light) * 60);
        night.setEnd_time(end);
        night.setDeep_time(deep);
        night.setLight_time(light);
        night.setData_from(NAME);
        night.setSleep_segment(Collections.singletonList(new SleepDownData2(deep, 0, 3)));
        SleepUpNewSend send = new SleepUpNewSend();
        send.setUid(uid);
        send.setContent(Collections.singletonList(night));
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", send);
        List<Integer> got = new ArrayList<>();
        new RetrofitSportUtil(got::add).postNetWork(11, map);
        await(() -> !got.isEmpty());
        assertEquals(0, (int) got.get(0));
    }

    // as SearchConnectActivity does when the band is picked
    private void connect() throws Exception {
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).setDerviceAddress(ADDRESS);
        WristBandDevice device = WristBandDevice.getInstance(context);
        device.setLeDevice(new WristBand(NAME, ADDRESS));
        assertTrue(device.connect());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    // Runs the main looper (and its clock) while the band, the scale and the server answer, until the condition holds.
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
