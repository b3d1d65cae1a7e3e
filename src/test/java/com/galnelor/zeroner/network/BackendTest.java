package com.galnelor.zeroner.network;

import android.content.Context;
import android.os.Looper;

import com.galnelor.zeroner.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner.jobs.Phone;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_gain.SleepDownData2;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner.moldel.retrofit_send.SleepUpSend;
import com.galnelor.zeroner.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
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
        assertEquals(0, user(0, new RegisterSend("ann@example.com", "secret1", "13800000001", 2)));
        long uid = UserConfig.getInstance(context()).getNewUID();
        assertTrue(uid > 0);
        assertEquals(50004, user(0, new RegisterSend("ann@example.com", "other12", "13800000002", 2)));

        UserConfig.getInstance(context()).setNewUID(0);
        assertEquals(0, user(1, login("ann@example.com", "secret1")));
        assertEquals(uid, UserConfig.getInstance(context()).getNewUID());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertEquals(0, user(0, new RegisterSend("bob@example.com", "secret2", "13800000003", 2)));
        assertEquals(50003, user(1, login("bob@example.com", "secret3")));
        assertEquals(50012, user(1, login("nobody@example.com", "secret2")));
    }

    @Test
    public void uploadedSleepComesBackIntoTheLocalTable() throws Exception {
        assertEquals(0, user(0, new RegisterSend("cy@example.com", "secret4", "13800000004", 2)));
        long uid = UserConfig.getInstance(context()).getNewUID();
        long end = System.currentTimeMillis() / 1000 - 3600, start = end - 8 * 3600;
        SleepUpSend night = new SleepUpSend();
        night.setUid(uid);
        night.setStart_time(start);
        night.setEnd_time(end);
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
        new RetrofitSportUtil(got::add).postNetWork(11, map);
        assertEquals(0, await(got));

        got.clear();
        new RetrofitSportUtil(got::add).postDownWork(12, uid);
        assertEquals(0, await(got));
        List<TB_SLEEP_DOWNLOAD_DATA> rows = DataSupport.where("uid=?", "" + uid).find(TB_SLEEP_DOWNLOAD_DATA.class);
        assertEquals(1, rows.size());
        assertEquals(start, rows.get(0).getStart_time());
        assertEquals(end, rows.get(0).getEnd_time());
        assertEquals(150, rows.get(0).getDeepSleepTime());
        assertEquals(330, rows.get(0).getLightSleepTime());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static LoginSend login(String account, String password) {
        LoginSend send = new LoginSend();
        send.setAccount(account);
        send.setPassword(password);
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
        long deadline = System.currentTimeMillis() + 10000;
        while (got.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse("no answer from the server", got.isEmpty());
        return got.get(0);
    }
}
