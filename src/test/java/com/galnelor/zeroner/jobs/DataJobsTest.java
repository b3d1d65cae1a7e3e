/*
 * Drives the main screen and the find screen under Robolectric against a local backend server that
 * is shared by every test in the class. setUp signs in a new user id for each test, and mine and
 * record count only records with that id, so records left by earlier tests do not match. The
 * find-page test follows control from the tab click to the back-key event, then to the launched
 * web screen, then through JSON messages sent over the page bridge. The upload tests seed one
 * pending row per table with store, start MainActivity, then poll the server records and the
 * _uploaded flags.
 */
package com.galnelor.zeroner.jobs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner.SQLiteTable.TB_v2_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.activity.FindTestActivity;
import com.galnelor.zeroner.activity.MainActivity;
import com.galnelor.zeroner.fragment.FoundFragment;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.eventbus.Onkeydown;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.util.Constants;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static com.galnelor.zeroner.jobs.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find page (FoundFragment, FindTestActivity and its bridge) and the daily upload of all data, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    private static BackendServer server;
    /**
     * Static and incremented in setUp, so each test signs in with a different uid, and earlier
     * rows and server records never match the current one.
     */
    private static long nextUid = 700001;
    private Context context;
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
        // the settings singletons outlive a test's application
        UserConfig.setInstance(null);
        Phone.forget(V3_userConfig.class);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // signed in, as a login leaves it
        uid = nextUid++;
        UserConfig config = UserConfig.getInstance(context);
        config.setUserName("ann@example.com");
        config.setPassword("secret1");
        config.setNewUID(uid);
        config.setPhotoURL(server.url() + "photo/ann.jpg");
        config.setUserInfo("{\"height\":\"165\",\"weight\":\"55\",\"birthday\":\"1990-05-20\",\"nickName\":\"Ann\"}");
        config.save(context);
    }

    @Test
    public void findPageOpensFromTheFoundTabAndAnswersThroughTheBridge() throws Exception {
        // setup() takes the activity through its full lifecycle, so the tab buttons and fragments
        // exist before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttom_voicechat).performClick();
        // Running the main looper's pending work here lets the tab switch finish before the
        // fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View found = null;
        // More than one fragment may be attached. Only the visible FoundFragment's view is kept,
        // and found stays null if there is none, which would fail at the click further down.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoundFragment && f.isVisible()) found = f.getView();
        }
        // on the find tab the back key goes to the page: it is posted, and the app stays
        BackKeys keys = new BackKeys();
        EventBus.getDefault().register(keys);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        EventBus.getDefault().unregister(keys);
        // The subscriber only records what arrives, so this checks that the main screen posted
        // index 2 while the find tab was showing.
        assertEquals(2, keys.index);
        assertFalse(main.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        found.findViewById(R.id.found_test).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FindTestActivity.class.getName(), next.getComponent().getClassName());
        FindTestActivity find = Robolectric.buildActivity(FindTestActivity.class, next).setup().get();
        WebView web = (WebView) find.findViewById(R.id.webViewFindTest);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.url() + "app/page/find/find.html", url);
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body, which must mention the command the page sends later.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("preload_param_setting"));
        }

        // the page has loaded: the bridge goes in, then the page asks for its parameters
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("WebViewJavascriptBridgeReady"));
        fromPage(web, "{\"data\":{\"cmdname\":\"preload_param_setting\"},\"callbackId\":\"cb_1\"}");
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The last script is a call such as f("cb_1","{...}"). The text between the first '(' and
        // the last ')' is wrapped in brackets, giving the JSON array ["cb_1","{...}"] of the
        // call's arguments.
        JSONArray args = new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]");
        assertEquals("cb_1", args.getString(0));
        // The second argument is itself a JSON string. The first object of its data array carries
        // the parameters given to the page.
        JSONObject params = new JSONObject(args.getString(1)).getJSONArray("data").getJSONObject(0);
        assertEquals(server.url() + "web/test.do", params.getString("url"));
        assertEquals(uid, params.getLong("uid"));
        assertEquals(server.url() + "photo/ann.jpg", params.getString("portrait_url"));

        // on the test page (page 2) back goes back in the page; on the find page (1) it closes the screen
        fromPage(web, "{\"data\":{\"cmdname\":\"pagetitle\",\"data\":[{\"title\":\"%E5%81%A5%E5%BA%B7%E6%B5%8B%E8%AF%84\",\"pageid\":2}]}}");
        assertEquals("健康测评", ((TextView) find.findViewById(R.id.base_titlebar_text)).getText().toString());
        // The shadow reports page history to go back to, which is the precondition for the page-2
        // click to call goBack.
        shadowOf(web).setCanGoBack(true);
        find.findViewById(R.id.button_back_menu).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(find.isFinishing());
        fromPage(web, "{\"data\":{\"cmdname\":\"pagetitle\",\"data\":[{\"title\":\"%E6%B5%8B%E8%AF%84\",\"pageid\":1}]}}");
        find.findViewById(R.id.button_back_menu).performClick();
        // The count stays at 1, because on page 1 the click closes the screen instead of calling
        // goBack again.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(find.isFinishing());
    }

    /** Takes the back key that the main screen posts. */
    public static class BackKeys {
        /**
         * Stays -1 until an event arrives, so a missing post fails the check against 2.
         */
        int index = -1;

        /**
         * The EventBus library used here finds public methods named onEvent by their parameter
         * type, which is what register relies on.
         */
        public void onEvent(Onkeydown event) {
            index = event.getIndex();
        }
    }

    @Test
    public void aNewDayUploadsAllPendingDataToTheServer() throws Exception {
        // Time in Unix seconds. All seeded times are offsets from it, so the heart row's expected
        // start_time is now - 3600.
        long now = System.currentTimeMillis() / 1000;
        store(now);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Walking is awaited first because it is the last upload step. Once it is present, the
        // other kinds are checked directly without polling.
        await(() -> mine("walking") == 1); // the last step
        assertEquals(1, mine("sleep"));
        assertEquals(1, mine("heartrate"));
        assertEquals(1, mine("heartrateHours"));
        assertEquals(1, mine("sports"));
        assertEquals(1, mine("weight"));
        JsonObject sleep = record("sleep"), heart = record("heartrate"), hour = record("heartrateHours");
        JsonObject sport = record("sports"), weight = record("weight"), walk = record("walking");
        assertEquals(120, sleep.get("deep_time").getAsInt());
        assertEquals(300, sleep.get("light_time").getAsInt());
        assertEquals(2, sleep.getAsJsonArray("sleep_segment").size());
        assertEquals(now - 3600, heart.get("start_time").getAsLong());
        assertEquals(96, heart.getAsJsonObject("detail").get("r1Hr").getAsInt());
        assertEquals(3, hour.getAsJsonArray("detail").size());
        assertEquals(5600, sport.get("steps").getAsInt());
        // The row stored 120.7, and getAsInt keeps only the whole part, so the check is against
        // 120.
        assertEquals(120, sport.get("calorie").getAsInt());
        assertEquals(55.5, weight.get("weight").getAsDouble(), 0.01);
        assertEquals(8200, walk.get("step").getAsInt());
        // The walk record can reach the server before its row is marked sent, so the flag is
        // polled before the other tables are checked.
        await(() -> DataSupport.where("uid=? and _uploaded=0", "" + uid).count(TB_v3_walk.class) == 0);
        for (Class<?> table : new Class<?>[]{TB_v2_sleep_data.class, TB_heartrate_data.class, TB_v3_heartRate_data_hours.class,
                TB_v3_sport_data.class, TB_weight.class}) {
            assertEquals(table.getSimpleName(), 0, DataSupport.where("uid=? and _uploaded=0", "" + uid).count(table));
        }
    }

    @Test
    public void uploadRunsOncePerDayAndKeepsWhatTheServerDidNotTake() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // the server is away at the day's first start: nothing is marked sent
        server.stop();
        store(now);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper 3000 ms in small steps, so the upload attempt fails while no
        // server is listening.
        idle(3000);
        // A fresh server on the port the app is configured for. It starts with no records, so the
        // zero count below covers every user.
        server = BackendServer.start(URI.create(Constants.SERVER).getPort(), null);
        assertEquals(1, DataSupport.where("uid=? and _uploaded=0", "" + uid).count(TB_v3_walk.class));
        assertEquals(1, DataSupport.where("uid=? and _uploaded=0", "" + uid).count(TB_v2_sleep_data.class));

        // another start the same day sends nothing
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(3000);
        // Nothing was sent on the second start, even though rows were still pending from the
        // failed attempt.
        assertEquals(0, server.records("walking").size());

        // the next day everything pending goes, and only this user's rows
        TB_v3_walk other = walk(now, 1234);
        other.setUid(uid + 1000);
        other.save();
        // An old stored date makes the next start count as a new day, so the daily upload runs
        // again.
        V3_userConfig.getInstance(context).setDate("20000101");
        V3_userConfig.getInstance(context).save(context);
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> mine("walking") == 1);
        await(() -> mine("sleep") == 1 && mine("weight") == 1);
        // Exactly one walk record arrives: this user's 8200-step row. The other user's 1234-step
        // row is not sent and stays unmarked.
        assertEquals(1, server.records("walking").size());
        assertEquals(1, DataSupport.where("uid=? and _uploaded=0", "" + (uid + 1000)).count(TB_v3_walk.class));
    }

    /** One pending row of each uploaded table, as the band, the scale and the sleep screen store them. */
    private void store(long now) {
        TB_v2_sleep_data sleep = new TB_v2_sleep_data();
        sleep.setUid(uid);
        // Sleep runs from eight hours before now to one hour before now. The expected deep and
        // light times, 120 and 300, come directly from the two setters below.
        sleep.setStart_time(now - 8 * 3600);
        sleep.setEnd_time(now - 3600);
        sleep.setDeepSleepTime(120);
        sleep.setLightSleepTime(300);
        // Two segments, so the uploaded sleep_segment array must have two entries.
        sleep.setSleep_segment("[{\"st\":0,\"et\":120,\"type\":3},{\"st\":120,\"et\":420,\"type\":4}]");
        sleep.setData_from("I7PL-3341");
        sleep.set_uploaded(0);
        sleep.save();
        TB_heartrate_data heart = new TB_heartrate_data();
        heart.setUid(uid);
        heart.setStart_time(now - 3600);
        heart.setEnd_time(now - 1800);
        // The upload is expected to pass this detail on as the heart record's detail object, with
        // r1Hr 96.
        heart.setDetail_data("{\"r1Time\":30,\"r1Hr\":96}");
        heart.setData_from("I7PL-3341");
        heart.set_uploaded(0);
        heart.save();
        TB_v3_heartRate_data_hours hour = new TB_v3_heartRate_data_hours();
        hour.setUid(uid);
        hour.setRecord_date(now - 7200);
        // Three hourly values, matched by the three-element detail array in the uploaded record.
        hour.setDetail_data("[70,72,75]");
        hour.setData_from("I7PL-3341");
        hour.set_uploaded(0);
        hour.save();
        TB_v3_sport_data sport = new TB_v3_sport_data();
        sport.setUid(uid);
        sport.setSport_type(1);
        sport.setStart_uxtime(now - 5400);
        sport.setEnd_uxtime(now - 1800);
        sport.setCalorie(120.7);
        // The 5600 in this detail is expected to arrive as the sport record's steps field.
        sport.setDetail_data("{\"activity\":60,\"count\":0,\"distance\":4.2,\"step\":5600}");
        sport.setData_from("I7PL-3341");
        sport.set_uploaded(0);
        sport.save();
        TB_weight weight = new TB_weight();
        weight.setUid(uid);
        weight.setTime_stamp(now - 600);
        weight.setWeight(55.5f);
        weight.setBmi(20.4f);
        weight.setData_from("scale");
        weight.set_uploaded(0);
        weight.save();
        // The walk row is built by walk() so that the third test can reuse the same shape with
        // another uid.
        walk(now, 8200).save();
    }

    /**
     * Returns the row unsaved so callers can change it, as the third test does with the uid,
     * before calling save. record_date is one minute before now.
     */
    private TB_v3_walk walk(long now, int steps) {
        TB_v3_walk walk = new TB_v3_walk();
        walk.setUid(uid);
        walk.setRecord_date(now - 60);
        walk.setStep(steps);
        walk.setDistance(5.6f);
        walk.setCalorie(210);
        walk.setData_from("I7PL-3341");
        walk.set_uploaded(0);
        return walk;
    }

    /**
     * Counts only this test's records among everything the shared server holds for the given kind.
     */
    private int mine(String kind) {
        int n = 0;
        for (JsonObject r : server.records(kind)) {
            if (r.get("uid").getAsLong() == uid) n++;
        }
        return n;
    }

    /**
     * Returns the first record with this uid, or null when none exists, which makes the caller's
     * later get calls throw.
     */
    private JsonObject record(String kind) {
        for (JsonObject r : server.records(kind)) {
            if (r.get("uid").getAsLong() == uid) return r;
        }
        return null;
    }

    /** What the page sends through window.WebViewJavascriptBridge.send. */
    private static void fromPage(WebView web, String message) throws Exception {
        // The bridge object the web screen registered on the WebView under the name WVJBInterface.
        // It is called the same way page script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        Method send = bridge.getClass().getMethod("send", String.class);
        // Reflection needs this when the bridge's class is not public, even though the method
        // itself is.
        send.setAccessible(true);
        send.invoke(bridge, message);
        // Handling the message may post work to the main thread, so the looper is drained before
        // the caller reads the title or the last script.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) throws InterruptedException {
        // Runs 30 rounds for 3000 ms, each moving the looper clock 100 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real 20 ms pause gives background threads time to make progress between looper
            // advances, since idleFor moves only the simulated clock.
            Thread.sleep(20);
        }
    }
}
