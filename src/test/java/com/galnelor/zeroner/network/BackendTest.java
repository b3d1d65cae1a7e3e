/*
 * Drives RetrofitUserUtil, RetrofitSportUtil and DataUtil against a local BackendServer started
 * once for the whole class. Each network test passes a request mode and a body map, then reads the
 * result code its work-end listener receives; await pumps the main looper until that code arrives.
 * Sleep tests then check the rows written to the LitePal tables. The network tests register a
 * different email each, because they share one server.
 */
package com.galnelor.zeroner.network;

import android.content.Context;
import android.os.Looper;

import com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.jobs.Phone;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownCode;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.retrofit_send.PhotoSend;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and sync calls through RetrofitUserUtil, RetrofitSportUtil and DataUtil, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Set in startServer before any test runs and stopped in stopServer after the last one.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Phone.server();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void registerThenLoginGivesTheUid() throws Exception {
        // Mode 0 is register. Code 0 means success, and the new uid is left in UserConfig.
        assertEquals(0, user(0, new RegisterSend("ann@example.com", "secret1", "13800000001", 2)));
        long uid = UserConfig.getInstance(context()).getNewUID();
        assertTrue(uid > 0);
        // Registering the same email again, with another password and phone, is answered with
        // 50004.
        assertEquals(50004, user(0, new RegisterSend("ann@example.com", "other12", "13800000002", 2)));

        // Zeroing the uid lets the next assert prove that login wrote it back, and that it is not
        // left over from register.
        UserConfig.getInstance(context()).setNewUID(0);
        assertEquals(0, user(1, login("ann@example.com", "secret1")));
        assertEquals(uid, UserConfig.getInstance(context()).getNewUID());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertEquals(0, user(0, new RegisterSend("bob@example.com", "secret2", "13800000003", 2)));
        // A known account with the wrong password gets 50003. An account that was never registered
        // gets 50012.
        assertEquals(50003, user(1, login("bob@example.com", "secret3")));
        assertEquals(50012, user(1, login("nobody@example.com", "secret2")));
    }

    @Test
    public void uploadedSleepComesBackIntoTheLocalTable() throws Exception {
        assertEquals(0, user(0, new RegisterSend("cy@example.com", "secret4", "13800000004", 2)));
        long uid = UserConfig.getInstance(context()).getNewUID();
        // Times are in epoch seconds. The night ends an hour ago and starts 8 hours before that.
        long end = System.currentTimeMillis() / 1000 - 3600, start = end - 8 * 3600;
        SleepUpSend night = new SleepUpSend();
        night.setUid(uid);
        night.setStart_time(start);
        night.setEnd_time(end);
        // 150 deep plus 330 light minutes make 480, which is the 8 hours from start to end.
        night.setDeep_time(150);
        night.setLight_time(330);
        night.setData_from("I7PL-3341");
        night.setSleep_segment(Arrays.asList(new SleepDownData2(150, 0, 3), new SleepDownData2(480, 150, 4)));
        SleepUpNewSend send = new SleepUpNewSend();
        send.setUid(uid);
        send.setContent(Collections.singletonList(night));
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", send);
        List<Integer> got = new ArrayList<>();
        // Mode 11 uploads the map's body. The download that follows uses mode 12 and asks by uid.
        new RetrofitSportUtil(got::add).postNetWork(11, map);
        assertEquals(0, await(got));

        got.clear();
        new RetrofitSportUtil(got::add).postDownWork(12, uid);
        assertEquals(0, await(got));
        // The download must leave exactly one row for this uid, holding the uploaded times and
        // minutes unchanged.
        List<TB_SLEEP_DOWNLOAD_DATA> rows = DataSupport.where("uid=?", "" + uid).find(TB_SLEEP_DOWNLOAD_DATA.class);
        assertEquals(1, rows.size());
        assertEquals(start, rows.get(0).getStart_time());
        assertEquals(end, rows.get(0).getEnd_time());
        assertEquals(150, rows.get(0).getDeepSleepTime());
        assertEquals(330, rows.get(0).getLightSleepTime());
    }

    @Test
    public void requestWithoutAScreenShowsNoDialog() throws Exception {
        List<Integer> got = new ArrayList<>();
        // This constructor gets no context, so no dialog can be shown. The unknown account still
        // yields 50012 once the answer arrives.
        RetrofitUserUtil util = new RetrofitUserUtil();
        util.setWorkEndListener(got::add);
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", login("nobody@example.com", "secret5"));
        util.postNetWork(1, map);
        // This is checked before await, so it catches a dialog opened when the request is posted.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(50012, await(got));
    }

    @Test
    public void photoOfAMissingFileIsReportedAsFailed() throws Exception {
        PhotoSend photo = new PhotoSend();
        // The path is in the cache dir but the file is never created. Mode 8 reports this as
        // 90001.
        photo.setFilePath(new File(context().getCacheDir(), "none.jpg").getPath());
        photo.setUid(1);
        assertEquals(90001, user(8, photo));
    }

    @Test
    public void downloadedNightOfTodayKeepsEarlierYearsAndSavesItsSegments() {
        long uid = 610001;
        Calendar end = Calendar.getInstance();
        // t below is today at 7 o'clock in seconds, so the downloaded night runs from 23:00
        // yesterday to 07:00 today.
        end.set(Calendar.HOUR_OF_DAY, 7);
        int year = end.get(Calendar.YEAR), month = end.get(Calendar.MONTH) + 1, day = end.get(Calendar.DAY_OF_MONTH);
        // a year ago on the same day number, a segment at the same minute and of the same kind
        TB_v3_sleep_data old = new TB_v3_sleep_data();
        old.setUid(uid);
        old.setYear(year - 1);
        old.setMonth(month);
        old.setDay(day);
        old.setStart_time(120);
        old.setEnd_time(240);
        old.setSleep_type(3);
        old.setData_from("I7PL-3341");
        old.save();
        long t = end.getTimeInMillis() / 1000;
        // Builds the server's answer in memory. It holds one night with one segment, st 120, et
        // 240, type 3, matching the old row except for the year.
        DataUtil.downloadSleepData(new Gson().fromJson("{\"retCode\":0,\"content\":[{\"uid\":" + uid + ",\"start_time\":" + (t - 8 * 3600)
                + ",\"end_time\":" + t + ",\"deep_time\":120,\"light_time\":360,\"data_from\":\"I7PL-3341\","
                + "\"sleep_segment\":[{\"st\":120,\"et\":240,\"type\":3}]}]}", SleepDownCode.class));
        // The year-old row with the same minute and type must still exist after the download.
        assertEquals(1, DataSupport.where("uid=? and year=?", "" + uid, "" + (year - 1)).count(TB_v3_sleep_data.class));
        // Today's segment must be saved exactly once, with start_time 120.
        assertEquals(1, DataSupport.where("uid=? and year=? and month=? and day=? and start_time=120", "" + uid, "" + year, "" + month, "" + day).count(TB_v3_sleep_data.class));
    }

    @Test
    public void sleepHistoryUpdatesOnlyTheRowOfItsOwnSource() {
        long uid = 610002;
        UserConfig.getInstance(context()).setNewUID(uid);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1, day = today.get(Calendar.DAY_OF_MONTH);
        // Today gets one v2 row per source. Both have 60 deep minutes; light is 300 for phone and
        // 10 for the band.
        for (String from : new String[]{"phone", "I7PL-3341"}) {
            TB_v2_sleep_data night = new TB_v2_sleep_data();
            night.setUid(uid);
            night.setYear(year);
            night.setMonth(month);
            night.setDay(day);
            night.setDeepSleepTime(60);
            night.setLightSleepTime(from.equals("phone") ? 300 : 10);
            night.setData_from(from);
            night.save();
        }
        // the band's night, longer than what is stored for it
        for (int[] part : new int[][]{{0, 120, 120, 3}, {120, 420, 300, 4}}) {
            TB_v3_sleep_data segment = new TB_v3_sleep_data();
            segment.setUid(uid);
            segment.setYear(year);
            segment.setMonth(month);
            segment.setDay(day);
            segment.setStart_time(part[0]);
            segment.setEnd_time(part[1]);
            segment.setActivity(part[2]);
            segment.setSleep_type(part[3]);
            // In minutes of the day, 1380 is 23:00 and 420 is 07:00, so the night spans midnight.
            segment.setAll_start(1380);
            segment.setAll_end(420);
            segment.setData_from("I7PL-3341");
            segment.save();
        }
        DataUtil.saveSleepHistory(uid, context());
        TB_v2_sleep_data phone = DataSupport.where("uid=? and data_from=?", "" + uid, "phone").find(TB_v2_sleep_data.class).get(0);
        // The phone row keeps its light time of 300, since the band's segments do not touch it.
        assertEquals(300, phone.getLightSleepTime());
        // The band's row goes from 60 to 120 deep minutes, which is the length of the 0–120 type-3
        // segment.
        assertEquals(120, DataSupport.where("uid=? and data_from=?", "" + uid, "I7PL-3341").find(TB_v2_sleep_data.class).get(0).getDeepSleepTime());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static LoginSend login(String account, String password) {
        LoginSend send = new LoginSend();
        send.setAccount(account);
        send.setPassword(password);
        // Type 2, the same value the RegisterSend calls pass as their last argument.
        send.setType(2);
        return send;
    }

    /** Posts one RetrofitUserUtil request (no loading dialog) and returns the code its listener gets. */
    private static int user(int mode, Object body) throws InterruptedException {
        List<Integer> got = new ArrayList<>();
        RetrofitUserUtil util = new RetrofitUserUtil(context(), false);
        util.setWorkEndListener(got::add);
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", body);
        util.postNetWork(mode, map);
        return await(got);
    }

    /** Retrofit answers on the main looper: run it until the listener is told, for at most 10 s. */
    private static int await(List<Integer> got) throws InterruptedException {
        // The deadline is 10 000 ms from now.
        long deadline = System.currentTimeMillis() + 10000;
        while (got.isEmpty() && System.currentTimeMillis() < deadline) {
            // Runs the tasks posted to the main looper, where the listener is called.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the request's own thread time to post its answer before the next idle.
            Thread.sleep(10);
        }
        // An empty list here means the deadline passed, and the test fails with this message.
        assertFalse("no answer from the server", got.isEmpty());
        // Only the first code is returned; any later ones are ignored.
        return got.get(0);
    }
}
