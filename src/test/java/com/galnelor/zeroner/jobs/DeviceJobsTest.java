/*
 * These tests drive the band-related screens under Robolectric against a `BandStandIn`, which
 * records every frame the app writes, and a `BackendServer` that serves a firmware directory built
 * once for the class. Each test gets fresh singletons in `setUp`. Most tests then call `connect()`
 * to link the band and wait for its replies, act on an activity, and check `UserConfig`,
 * `V3_userConfig`, LitePal tables or the frames in `band.written`. Services the app starts are not
 * run by Robolectric, so `started()` finds their intents and the test runs them. `idle()` moves
 * the main looper's clock forward, and `last()` finds the newest frame with a given header.
 */
package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.zeroner.SQLiteTable.TB_FM_download;
import com.galnelor.zeroner.activity.CameraActivity;
import com.galnelor.zeroner.activity.CaptureActivity;
import com.galnelor.zeroner.activity.DevActivity;
import com.galnelor.zeroner.activity.HardwareUpdateActivity;
import com.galnelor.zeroner.activity.MainActivity;
import com.galnelor.zeroner.activity.NewDeviceStateActivity;
import com.galnelor.zeroner.activity.SearchConnectActivity;
import com.galnelor.zeroner.activity.SearchDeviceActivity;
import com.galnelor.zeroner.activity.VibrationSettingActivity;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.biz.dwonloadBiz.DownloadService;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.firmwareDFU.DfuService;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.v3_task.DownloadWeatherDataTask;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.TasksCompletedView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import static com.galnelor.zeroner.jobs.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Band search, QR bind, sync, device settings, language, vibration, unbind, firmware update, developer switches, find phone and remote camera, from their screens, against the band and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * `NAME` starts with the model that the search test expects back from `getDeviceModel()`
     * ("I7PL"), and `ADDRESS` is the MAC the tests read back from both config objects.
     */
    private static final String NAME = "I7PL-3341", ADDRESS = "C1:22:33:44:55:66";
    /**
     * Shared by every test in the class; it is started once before them and stopped once after
     * them.
     */
    private static BackendServer server;
    /**
     * Kept so the firmware test can compare its bytes with what the band received.
     */
    private static File firmware;
    private Context context;
    /**
     * Made new in each `setUp`, so the recorded frames, `settings`, `model` and `firmware` start
     * fresh; tests that change those fields do so before `connect()`.
     */
    private BandStandIn band;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is given this directory, which is why the firmware test expects a URL ending
        // in `/firmware/` plus this file's name.
        File dir = Files.createTempDirectory("firmware").toFile();
        firmware = new File(dir, "11_1.0.3.2.zip"); // I7 (model type 11), newer than the band's 1.0.2.5
        // The image is 1000 bytes with a wrapping pattern, so a truncated or shifted copy fails
        // `assertArrayEquals`; for example, i = 37 gives 259, stored as byte 3.
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        Files.write(firmware.toPath(), image);
        server = Phone.server(dir);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the singletons outlive a test's application
        Phone.reset(V3_userConfig.class);
        BluetoothDataParseBiz.getInstance(context); // as ZeronerApplication does at start
        // Tasks queued in an earlier test would otherwise be written to this test's band and
        // appear in `band.written`.
        NewAgreementBackgroundThreadManager.getInstance().clearQueue();
        band = new BandStandIn(context, NAME, ADDRESS);
        // 100888 is also the uid of the goal rows saved in the calorie goal test, so those goals
        // belong to this user.
        UserConfig.getInstance(context).setNewUID(100888);
        UserConfig.getInstance(context).setConnectOk(""); // as MainActivity leaves it with no band yet
    }

    @Test
    public void searchListsBandsStrongestFirstAndConnectsTheTappedOne() throws Exception {
        // The screen is set up before any band advertises, so both finds arrive while it is
        // scanning.
        SearchConnectActivity a = Robolectric.buildActivity(SearchConnectActivity.class).setup().get();
        band.advertise(-70);
        // At -40 this second band is stronger than `NAME` at -70, so it must be row 0 and `NAME`
        // row 1.
        new BandStandIn(context, "I7PL-9999", "C1:22:33:44:55:99").advertise(-40);
        idle(3500); // the list shows 3 s after the first find
        assertEquals(View.VISIBLE, a.findViewById(R.id.dervice_list).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.dervice_manager_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("I7PL-9999", text(list.getAdapter().getView(0, null, list), R.id.device_search_name));
        assertEquals(NAME, text(list.getAdapter().getView(1, null, list), R.id.device_search_name));

        // Position 1 is the weaker band, so the saved address and model below must be `NAME`'s.
        list.performItemClick(null, 1, 1);
        // The power reading arrives only after the band has answered on the new link, so the
        // checks below run once the connection is made.
        await(() -> UserConfig.getInstance(context).getPower() != null);
        assertEquals(NewDeviceStateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(ADDRESS, UserConfig.getInstance(context).getDerviceAddress());
        assertEquals(ADDRESS, V3_userConfig.getInstance(context).getFm_mac());
        assertEquals("I7PL", UserConfig.getInstance(context).getDeviceModel());
        assertEquals(0x10, band.written.get(0)[2]); // the band's clock is set first
    }

    @Test
    public void qrCodeBindsTheBandItNames() throws Exception {
        SearchDeviceActivity a = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        a.findViewById(R.id.button_right_text).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned text is lowercase and joined by dashes, yet the stored address is `ADDRESS`,
        // so the screen accepts this form and turns it into the colon form.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "band:c1-22-33-44-55-66"));
        // Lets the scan start before the band shows up.
        idle(100);
        band.advertise(-50);
        await(a::isFinishing);
        assertEquals(NewDeviceStateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ADDRESS, UserConfig.getInstance(context).getDerviceAddress());
        assertTrue(WristBandDevice.getInstance(context).isConnected());
    }

    @Test
    public void qrCodeWithoutMacOrWithAnAbsentBandFails() throws Exception {
        SearchDeviceActivity a = Robolectric.buildActivity(SearchDeviceActivity.class).setup().get();
        a.findViewById(R.id.button_right_text).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The text holds no MAC, so the failure toast appears at once, without any scan.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        assertEquals(a.getString(R.string.qrcode_scane_faile), ShadowToast.getTextOfLatestToast());
        // A well-formed MAC that no band advertises; this test's band never advertises at all.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "C1:22:33:44:55:00"));
        idle(40000); // three scans of 10 s without that band
        assertEquals(a.getString(R.string.qrcode_bind_faile), ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open and no address is written to `UserConfig`.
        assertTrue(!a.isFinishing() && UserConfig.getInstance(context).getDerviceAddress() == null);
    }

    @Test
    public void syncFillsTheTablesAndSettingsFromTheBand() throws Exception {
        Calendar today = Calendar.getInstance();
        // Index 4 is the auto-sleep switch (see the settings test), index 9 the language, and
        // indexes 6 and 7 come back as the backlight start and end hours asserted below.
        band.settings = new int[]{0, 1, 0, 1, 1, 0, 9, 21, 1, 0, 1};
        band.addHeartRate(today, 600, 630, 88);
        band.addHeartRateHour(today, 10, 70, 72, 75);
        band.addSport(today, 7, 480, 510, 120, 3000, 2100);
        connect();
        // The hourly rows and the inverse-colour flag come from different replies, so both are
        // awaited; the 2 s that follow let the remaining writes land before the counts are
        // checked.
        await(() -> DataSupport.findAll(TB_v3_heartRate_data_hours.class).size() > 0 && UserConfig.getInstance(context).isInverseColor());
        idle(2000);
        assertEquals(1, DataSupport.findAll(TB_heartrate_data.class).size());
        // 88 is the average heart rate given to `addHeartRate`.
        assertTrue(DataSupport.findAll(TB_heartrate_data.class).get(0).getDetail_data().contains("\"r1Hr\":88"));
        // The hour-10 values 70, 72 and 75 open the stored hourly array.
        assertTrue(DataSupport.findAll(TB_v3_heartRate_data_hours.class).get(0).getDetail_data().startsWith("[70,72,75,"));
        TB_v3_sport_data sport = DataSupport.findAll(TB_v3_sport_data.class).get(0);
        assertEquals(7, sport.getSport_type());
        assertEquals(120, sport.getCalorie(), 0);
        assertEquals(3000, DataSupport.findAll(TB_v3_sport_total_data.class).get(0).getTotal_steps());
        UserConfig config = UserConfig.getInstance(context);
        assertTrue(!config.isLight() && config.isGesture() && !config.isIs24Hours() && config.isAutoSleep() && config.isDisconnectTip());
        assertEquals(9, config.getBackLightStartTime());
        assertEquals(21, config.getBackLightEndTime());
        assertTrue(config.getTypes().contains("[1,7]"));
    }

    @Test
    public void dayCalorieGoalSpreadsEachGoalOverItsOwnRepeatDays() throws Exception {
        int[][] goals = {{2, 0x80, 500}, {3, 0xC1, 600}, {4, 0xFF, 700}}; // type, repeat days, calories
        for (int[] g : goals) {
            TB_v3_goal_sport_group goal = new TB_v3_goal_sport_group();
            goal.setUid(100888);
            goal.setSport_type(g[0]);
            goal.setWeek_repeat(g[1]);
            goal.setGoal_calorie(g[2]);
            goal.save();
        }
        Calendar today = Calendar.getInstance();
        band.addSport(today, 1, 480, 510, 120, 3000, 2100);
        band.addSport(today, 1, 600, 630, 80, 2000, 1400); // the second of the day sets the day's goal
        connect();
        // Both sessions fall on the same day, so they share one total row, and its goal is set
        // only once the second session has been handled.
        await(() -> DataSupport.findAll(TB_v3_sport_total_data.class).size() == 1
                && DataSupport.findAll(TB_v3_sport_total_data.class).get(0).getDay_goal_calo() > 0);
        // no repeat day: nothing; Monday and Sunday: 300 each; every day: 100; and 10000 for each of
        // the 17 other sport types, which have no goal
        int day = today.get(Calendar.DAY_OF_WEEK);
        // On a Tuesday this gives 170000 + 0 + 100 = 170100; on a Sunday, 170000 + 300 + 100 =
        // 170400.
        int expected = 170000 + (day == Calendar.MONDAY || day == Calendar.SUNDAY ? 300 : 0) + 100;
        assertEquals(expected, DataSupport.findAll(TB_v3_sport_total_data.class).get(0).getDay_goal_calo());
    }

    @Test
    public void weatherTaskWithNoKnownLocationLetsTheNextOneRun() {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A provider is enabled, but no last-known location is set, so the task finds no position.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        new DownloadWeatherDataTask(context).task();
        // The client-weather flag is left false, so a later weather task is not held back by this
        // failed run.
        assertTrue(!UserConfig.getInstance(context).isClientWeather());
    }

    @Test
    public void deviceSettingSwitchIsStoredAndSentToTheBand() throws Exception {
        connect();
        NewDeviceStateActivity a = Robolectric.buildActivity(NewDeviceStateActivity.class).setup().get();
        assertEquals(a.getString(R.string.device_code, "1.0.2.5"), text(a.getWindow().getDecorView(), R.id.device_code));
        assertEquals(View.GONE, a.findViewById(R.id.device_statue_light).getVisibility()); // an I7 has no light switch
        // Auto-sleep starts on, so after the click the band must receive 0.
        assertEquals(1, band.settings[4]);
        a.findViewById(R.id.device_statue_sleep).findViewById(R.id.check_switch_view).performClick();
        assertTrue(!UserConfig.getInstance(context).isAutoSleep());
        // The switch writes the config at once, but the frame reaches the band later, so the
        // band's copy is awaited.
        await(() -> band.settings[4] == 0);
        assertEquals(1, band.settings[1]); // the other settings go along unchanged
    }

    @Test
    public void languageChosenInTheDialogIsSentToTheBand() throws Exception {
        connect();
        NewDeviceStateActivity a = Robolectric.buildActivity(NewDeviceStateActivity.class).setup().get();
        a.findViewById(R.id.settings_i6hr_language).performClick();
        // The dialog's option views carry the language code plus one as their id.
        ShadowDialog.getLatestDialog().findViewById(3 + 1).performClick(); // Japanese, code 3
        assertEquals(3, UserConfig.getInstance(context).getLanguageType());
        assertEquals(a.getString(R.string.language_japan), ((SelectinfoView) a.findViewById(R.id.settings_i6hr_language)).getMessageText());
        // Index 9 of the band's settings holds the language code.
        await(() -> band.settings[9] == 3);
    }

    @Test
    public void vibrationOfAnAlertIsStoredAndSentToTheBand() throws Exception {
        band.model = "I6PB"; // the I6 bands have the vibration setting
        connect();
        NewDeviceStateActivity a = Robolectric.buildActivity(NewDeviceStateActivity.class).setup().get();
        a.findViewById(R.id.settings_shock).performClick();
        Activity v = Robolectric.buildActivity(VibrationSettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        v.findViewById(R.id.vibration_phone).performClick();
        // Row index plus one is the value stored: row 2 gives mode 3, and row 1 below gives count
        // 2.
        pick(2); // mode 3
        pick(1); // twice
        assertEquals(3, UserConfig.getInstance(context).getPhoneShakeMode());
        assertEquals(2, UserConfig.getInstance(context).getPhoneShakeNum());
        // The vibration frame is written after the picks, so it is awaited before it is read.
        await(() -> last(0x41) != null);
        byte[] frame = last(0x41);
        assertEquals(3, frame[4]); // code 3: index, count, mode of each alert
        assertEquals(0, frame[5]);
        assertEquals(2, frame[6]);
        assertEquals(3, frame[7]);
        // 4 header bytes, 1 code byte, then 3 bytes for each of 5 alerts: 4 + 1 + 15 = 20.
        assertEquals(4 + 1 + 5 * 3, frame.length);
    }

    @Test
    public void unbindDropsTheLinkAndForgetsTheBand() throws Exception {
        connect();
        NewDeviceStateActivity a = Robolectric.buildActivity(NewDeviceStateActivity.class).setup().get();
        a.findViewById(R.id.to_peroner_center).performClick();
        shadowOf(a).getNextStartedActivity(); // the main screen, which this screen's finish() always opens
        assertEquals(SearchConnectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(!WristBandDevice.getInstance(context).isConnected());
        // Both fields are cleared to empty strings, not null.
        assertEquals("", UserConfig.getInstance(context).getDerviceAddress());
        assertEquals("", UserConfig.getInstance(context).getDevicesInfo());
    }

    @Test
    public void firmwareUpdateTakesTheNewerFirmwareFromTheServerToTheBandsBootloader() throws Exception {
        connect();
        HardwareUpdateActivity a = Robolectric.buildActivity(HardwareUpdateActivity.class).setup().get();
        // The app starts `DownloadService`, but Robolectric only records that start, so the test
        // runs the service from the recorded intent.
        Robolectric.buildService(DownloadService.class, started(DownloadService.class)).create().startCommand(0, 1);
        // This progress text appears once the download has finished and the update can be tapped.
        await(() -> progress(a).equals(a.getString(R.string.activity_update_text)));
        a.findViewById(R.id.tasks_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_pop_ok).performClick();
        await(() -> band.dfu); // the band restarts into its bootloader
        idle(5000); // and the screen scans for it
        // The band advertises only after the screen has started scanning for the bootloader.
        band.advertise(-50);
        Robolectric.buildIntentService(DfuService.class, started(DfuService.class)).create().startCommand(0, 1);
        idle(100);
        // Every byte written to the bootloader must match the file on the server, in order.
        assertArrayEquals(Files.readAllBytes(firmware.toPath()), band.image.toByteArray());
        assertTrue(!band.dfu);
        assertEquals(a.getString(R.string.activity_update_over), progress(a));
        assertEquals("", UserConfig.getInstance(context).getDevicesInfo()); // to be asked again from the new firmware
        TB_FM_download fm = DataSupport.findAll(TB_FM_download.class).get(0);
        // The bootloader's address is `ADDRESS` with its last byte plus one: 66 becomes 67.
        assertEquals("C1:22:33:44:55:67", fm.getMac()); // the bootloader's address
        assertTrue(fm.getUrl().endsWith("/firmware/11_1.0.3.2.zip"));
    }

    @Test
    public void firmwareUpdateOfferedForOldI6FirmwareAndNotWhenNoneIsNewer() throws Exception {
        band.model = "I6HR";
        // This old I6 firmware makes the device screen offer the update dialog as soon as it
        // opens.
        band.firmware = new int[]{1, 0, 2, 14};
        connect();
        NewDeviceStateActivity deviceScreen = Robolectric.buildActivity(NewDeviceStateActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.update_pop_ok).performClick();
        assertEquals(HardwareUpdateActivity.class.getName(), shadowOf(deviceScreen).getNextStartedActivity().getComponent().getClassName());

        HardwareUpdateActivity a = Robolectric.buildActivity(HardwareUpdateActivity.class).setup().get();
        // The server holds only the model 11 file, so nothing newer exists for an I6HR, and no
        // download service is started.
        await(() -> progress(a).equals(a.getString(R.string.dfu_version_more)));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void bleLogSwitchWritesTheBandTrafficToTheLogAndIsKept() throws Exception {
        DevActivity a = Robolectric.buildActivity(DevActivity.class).setup().get();
        // Child 1 of the log row is the switch that gets clicked.
        View bleLog = ((ViewGroup) a.findViewById(R.id.ble_log)).getChildAt(1);
        bleLog.performClick();
        // The `finally` switches the log off again even if an assertion fails, since the debug
        // flag is static and would carry into later tests.
        try {
            assertTrue(V3_userConfig.getInstance(context).isBleFlag() && com.pelmenex.android_pelmenex_ble.common.Constants.Debug.DEBUG);
            connect();
            // The log name is today's date followed by `write_z.txt`, under `Zeroner/zero_health`.
            File log = new File(Environment.getExternalStorageDirectory(), "Zeroner/zero_health/" + new DateUtil().getYyyyMMddDate() + "write_z.txt");
            String written = new String(Files.readAllBytes(log.toPath()));
            assertTrue(written.contains("21FF1006")); // the clock the band was given
        } finally {
            bleLog.performClick();
        }
        assertTrue(!V3_userConfig.getInstance(context).isBleFlag() && !com.pelmenex.android_pelmenex_ble.common.Constants.Debug.flag);
    }

    @Test
    public void bandAsksThePhoneToRing() throws Exception {
        // the phone can play the app's ring, which the application loads at start
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ZeronerApplication.mPlayer = MediaPlayer.create(context, R.raw.song);
        // Starting from silent shows that the band's request raises the ringer to normal before
        // playing.
        ZeronerApplication.aManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        connect();
        band.push(0x40, new byte[]{2});
        idle(100);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ZeronerApplication.aManager.getRingerMode());
        assertTrue(ZeronerApplication.mPlayer.isPlaying());
    }

    @Test
    public void bandButtonTakesAPictureInTheRemoteCamera() throws Exception {
        connect();
        UserConfig.getInstance(context).setUserName("ann@example.com");
        UserConfig.getInstance(context).setPassword("secret1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup title = (ViewGroup) main.findViewById(R.id.title_bar);
        // The camera menu is opened by clicking every `Button` in the title bar, since no id for
        // that button is used here.
        for (int i = 0; i < title.getChildCount(); i++) {
            if (title.getChildAt(i) instanceof Button) {
                title.getChildAt(i).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        await(() -> last(0x40) != null);
        assertEquals(1, last(0x40)[4]); // the band's button now takes pictures
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // A press of the band's button, which in camera mode takes a picture.
        band.push(0x40, new byte[]{1});
        idle(100);
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "Zeroner").listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, pictures.length);
        c.finish(); // back home, the band's button is given back
        // Robolectric does not pass a finished activity's result back by itself, so the camera's
        // result code and intent are handed to the main screen here.
        shadowOf(main).receiveResult(camera, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // A newer 0x40 frame with 0 at byte 4 shows that the button's picture mode was turned off.
        await(() -> last(0x40)[4] == 0);
    }

    @Test
    public void backWhileTheFirmwareIsFlashedOnlyWarns() throws Exception {
        HardwareUpdateActivity a = Robolectric.buildActivity(HardwareUpdateActivity.class).setup().get();
        // Progress must be reported before the back press, so the screen knows flashing is under
        // way.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")
                .putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 40)); // the DFU service at 40 %
        // Both the key down and the key up are sent, as a real back press would be.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!a.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firmwareDownloadRetryWithNoSavedAddressSaysSo() throws Exception {
        // Setting only `fm_mac` leaves no `TB_FM_download` row for that address, so a retry has no
        // URL to use.
        V3_userConfig.getInstance(context).setFm_mac(ADDRESS); // no firmware was ever looked up for it
        HardwareUpdateActivity a = Robolectric.buildActivity(HardwareUpdateActivity.class).setup().get();
        a.findViewById(R.id.click_download_error).performClick();
        assertEquals("The url is Empty", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    // the progress bar's text
    private static String progress(HardwareUpdateActivity a) throws Exception {
        // Reads the view's private `progressText` field by reflection; this throws if the field is
        // renamed.
        Field f = TasksCompletedView.class.getDeclaredField("progressText");
        f.setAccessible(true);
        return (String) f.get(a.findViewById(R.id.tasks_view));
    }

    // the intent the app started this service with (the phone then runs it)
    private static Intent started(Class<?> service) throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            // Started intents are taken one by one, and those of other services are dropped; the
            // loop stops at the first match or when none are left, and `await` retries until the
            // service has been started.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                found[0] = i.getComponent().getClassName().equals(service.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // taps row i of the list dialog on screen
    private static void pick(int i) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.work_type_list);
        // The row's view is built and passed with the position and id both set to the row index.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    // the last whole frame the band took with this header
    private byte[] last(int header) {
        // Keeps overwriting `found`, so the result is the newest matching frame, or null if there
        // is none; callers therefore await non-null before indexing.
        byte[] found = null;
        for (byte[] f : band.written) {
            // Byte 2 holds the header, masked with 0xff so that headers above 0x7f compare as
            // unsigned.
            if ((f[2] & 0xff) == header) {
                found = f;
            }
        }
        return found;
    }

    private void connect() throws Exception {
        // The same name, address and `fm_mac` a real pick would leave, which the screens and
        // update code read later.
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).setDerviceAddress(ADDRESS);
        V3_userConfig.getInstance(context).setFm_mac(ADDRESS);
        WristBandDevice device = WristBandDevice.getInstance(context);
        device.setLeDevice(new WristBand(NAME, ADDRESS));
        // `connect()` returning false fails the test at once, rather than leaving a timeout to
        // fail it later.
        assertTrue(device.connect());
        // Power and a non-empty device info both come from the band's replies, so a test that sets
        // `band.model`, `band.firmware` or `band.settings` must do it before this call.
        await(() -> UserConfig.getInstance(context).getPower() != null
                && UserConfig.getInstance(context).getDevicesInfo() != null && !UserConfig.getInstance(context).getDevicesInfo().isEmpty());
    }

    private static String text(View parent, int id) {
        // The view must be a `TextView`; any other view throws `ClassCastException`.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by `ms` and runs what falls due; no wall time
        // passes, so the 40 s in the QR test costs nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
