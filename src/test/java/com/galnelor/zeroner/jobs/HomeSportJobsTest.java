/*
 * Robolectric tests that drive the home, target, sport and sport-history screens through their
 * real views and synthetic touch events, then check the text shown, the local database, the frames
 * written to the band and the records held by a local backend. One BackendServer is shared by all
 * tests: it starts before the first test and stops after the last. Before each test, setUp resets
 * the app singletons and sets a fixed UID. Helpers open the home screen, connect the band through
 * WristBandDevice, store sport rows as a band sync would, and play drags, swipes and wheel turns
 * as MotionEvents. Background work is waited on with Phone.await, and idleLayout flushes the main
 * looper and lays views out again so list children match their adapters.
 */
package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_AddRecord;
import com.galnelor.zeroner.SQLiteTable.TB_v3_download_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.activity.Login_activity;
import com.galnelor.zeroner.activity.MainActivity;
import com.galnelor.zeroner.activity.NewSportActivity;
import com.galnelor.zeroner.activity.NewSportHistoryActivity;
import com.galnelor.zeroner.activity.NewSportPageActivity;
import com.galnelor.zeroner.activity.NewTargetSettingActivity;
import com.galnelor.zeroner.activity.NewTargetSettingTwoActivity;
import com.galnelor.zeroner.activity.SelectSuportActivity;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.moldel.DateUtil;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.moldel.version_3.Detail_data;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.TosGallery;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static com.galnelor.zeroner.jobs.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home cards and health score, the step target, today's sport and its history, run from their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeSportJobsTest {
    /**
     * Band name and MAC address, used both by each BandStandIn and by connect(), so the phone
     * looks for the same band the test created.
     */
    private static final String NAME = "I7PL-3341", ADDRESS = "C1:22:33:44:55:66";
    /**
     * Account id written into UserConfig in setUp and into every stored sport row; the database
     * queries below filter on it.
     */
    private static final long UID = 100777;
    /**
     * Static so one backend lives across all tests; a test that replaces it must leave a running
     * server in this field for the tests after it.
     */
    private static BackendServer server;
    private Context context;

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
        // A fresh application comes with each test, so the context is read again every time.
        context = RuntimeEnvironment.getApplication();
        // the singletons outlive a test's application
        Phone.reset(V3_userConfig.class);
        BluetoothDataParseBiz.getInstance(context); // as ZeronerApplication does at start
        // Clears work queued for the band by an earlier test, so frames and requests from that
        // test do not run in this one.
        NewAgreementBackgroundThreadManager.getInstance().clearQueue();
        // Without the BLE feature flag the app treats the device as having no Bluetooth LE and
        // would not scan or connect.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        UserConfig.getInstance(context).setNewUID(UID);
        // Saved so that screens reading the stored config see the UID, and not just the in-memory
        // singleton.
        UserConfig.getInstance(context).save(context);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void homeCardsAreAddedAndRemoved() throws Exception {
        Activity main = home();
        ListView list = (ListView) main.findViewById(R.id.health_listview);
        // Counts only the cards, without the list's header and footer views.
        assertEquals(5, cards(list)); // the target and the four first-run cards

        // the foot of the list opens the card panel; its choice comes back as result 70
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The panel is started for a result, so the test takes the intent, builds the panel
        // itself, and hands the panel's result code back to the main screen.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectSuportActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity panel = Robolectric.buildActivity(SelectSuportActivity.class, asked.intent).setup().get();
        ListView choices = (ListView) panel.findViewById(R.id.select_suport_list);
        // The first and second arguments give both the clicked row view and its position 2, which
        // is the weight entry.
        choices.performItemClick(choices.getChildAt(2), 2, 2); // weight
        panel.findViewById(R.id.button_right).performClick();
        shadowOf(main).receiveResult(asked.intent, shadowOf(panel).getResultCode(), null);
        // The list must be laid out again before row() can find the new sixth card.
        idleLayout(list);
        assertEquals(6, cards(list));
        assertEquals("0.0kg", text(row(list, 4), R.id.function_state));

        // the target card stays; swiping the weight card away hides its record only
        swipeDelete(list, 0);
        assertEquals(context.getString(R.string.target_no_del), ShadowToast.getTextOfLatestToast());
        assertEquals(6, cards(list));
        swipeDelete(list, 4);
        assertEquals(5, cards(list));
        // Deleting card 4 clears the flag of record 3 rather than removing the row; record 0 keeps
        // its flag, and four flagged records remain for this UID.
        assertFalse(record(3).isFlag());
        assertTrue(record(0).isFlag());
        assertEquals(4, DataSupport.where("uid=? and flag=?", "" + UID, "1").count(TB_AddRecord.class));
    }

    @Test
    public void healthScoreFollowsLastNightsSleepFromTheBand() throws Exception {
        UserConfig.getInstance(context).setUserInfo("{\"height\":\"170\",\"weight\":\"60\",\"gender\":1,\"birthday\":\"1990-05-01\"}");
        UserConfig.getInstance(context).setDailycalory("150");
        Activity main = home();
        TextView score = (TextView) main.findViewById(R.id.day_target_tv);
        // The score is rounded for display, so 22.6 shows as "23".
        await(() -> "23".equals(score.getText().toString())); // calories only: 22.6 of 50

        BandStandIn band = new BandStandIn(context, NAME, ADDRESS);
        Calendar today = Calendar.getInstance();
        // Arguments three and four are start and end minutes: 60 to 150 gives 90 minutes, and the
        // next call gives 150 to 480, which is 330 minutes, for a total of 420.
        band.addSleep(today, 60, 150, 12, 3, 60, 480);   // 90 min deep
        band.addSleep(today, 150, 480, 30, 4, 60, 480);  // 330 min light
        // Connecting starts the sync that pulls both sleep records; the score then rises from 23
        // to 71.
        connect();
        await(() -> "71".equals(score.getText().toString()));
        assertEquals(420, UserConfig.getInstance(context).getTotalSleepTime(), 0);
        assertEquals(90, UserConfig.getInstance(context).getDeepSleepTime(), 0);
        assertEquals(context.getString(R.string.health_score_79), text(main, R.id.you_health_condition));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void targetCardLeadsThroughPurposeToTheStepTargetOnTheBand() throws Exception {
        // a login of a 178 cm / 72 kg account: the profile comes from the server
        assertEquals(0, Phone.user(context, 0, new RegisterSend("tgt@example.com", "secret9", "13900000019", 2)));
        UserInfoUpdateSend profile = new UserInfoUpdateSend();
        profile.setUid(UserConfig.getInstance(context).getNewUID());
        profile.setGender(1);
        profile.setBirthday("1990-05-01");
        profile.setHeight(178);
        profile.setWeight(72);
        assertEquals(0, Phone.user(context, 5, profile));
        Activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_email)).setText("tgt@example.com");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("secret9");
        login.findViewById(R.id.login_login).performClick();
        // Login runs in the background; the next activity it starts shows that it has finished.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        BandStandIn band = new BandStandIn(context, NAME, ADDRESS);
        connect();
        // A power reading in UserConfig shows that the band link has completed its first exchange.
        await(() -> UserConfig.getInstance(context).getPower() != null);
        Activity main = home();
        ListView list = (ListView) main.findViewById(R.id.health_listview);
        // The position passes the header count because the adapter's positions include the header
        // rows.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);

        // first time: the purpose and weight page, then on to the step target
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewTargetSettingTwoActivity.class.getName(), next.getComponent().getClassName());
        Activity purpose = Robolectric.buildActivity(NewTargetSettingTwoActivity.class, next).setup().get();
        purpose.findViewById(R.id.lose_weight).performClick();
        purpose.findViewById(R.id.advice_weight).performClick();
        // A negative count moves the finger down five rows, so 60 kg turns into 55 kg.
        pick(-5); // 60 kg -> 55 kg
        assertEquals("55" + context.getString(R.string.kg), ((SelectinfoView) purpose.findViewById(R.id.advice_weight)).getMessageText());
        purpose.findViewById(R.id.new_target_next_btn).performClick();
        // Choosing to lose weight stores purpose 1, and leaving the page clears the first-weight
        // flag, so the page will not be the first stop next time.
        assertEquals(1, UserConfig.getInstance(context).getSportPurpose());
        assertEquals(55, UserConfig.getInstance(context).getTargerWeight());
        assertFalse(UserConfig.getInstance(context).isFirstWeight());

        next = shadowOf(purpose).getNextStartedActivity();
        assertEquals(NewTargetSettingActivity.class.getName(), next.getComponent().getClassName());
        Activity target = Robolectric.buildActivity(NewTargetSettingActivity.class, next).setup().get();
        target.findViewById(R.id.new_target_step).performClick();
        // Three rows up on the step wheel moves 10000 to 13000.
        pick(3); // 10000 -> 13000
        target.findViewById(R.id.button_right).performClick();
        assertEquals("13000", UserConfig.getInstance(context).getTaget_step());
        // Worked example: (10 × 72 + 6.25 × 178) / 5 = (720 + 1112.5) / 5 = 366.5.
        assertEquals((10 * 72 + 6.25f * 178) / 5, UserConfig.getInstance(context).getTotalCal(), 0.01f);
        // Frames reach the band on another thread, so the test polls the list of written frames
        // until a user frame shows up.
        await(() -> band.written.stream().anyMatch(f -> f[2] == 0x20)); // the user frame
        byte[] user = band.written.stream().filter(f -> f[2] == 0x20).findFirst().get();
        // The step target is two little-endian bytes: 13000 is 0x32C8, so byte 8 holds 0xC8 and
        // byte 9 holds 0x32.
        assertEquals(13000, (user[8] & 0xff) | (user[9] & 0xff) << 8);
    }

    @Test
    public void purposePageKeepsTheTargetWeightItShows() throws Exception {
        UserConfig.getInstance(context).setTargerWeight(65);
        UserConfig.getInstance(context).save(context);
        Activity purpose = Robolectric.buildActivity(NewTargetSettingTwoActivity.class,
                new Intent(context, NewTargetSettingTwoActivity.class).putExtra("source", 1)).setup().get();
        assertEquals("65kg", ((SelectinfoView) purpose.findViewById(R.id.advice_weight)).getMessageText());
        purpose.findViewById(R.id.lose_weight).performClick();
        purpose.findViewById(R.id.new_target_next_btn).performClick();
        assertEquals(65, UserConfig.getInstance(context).getTargerWeight());
        assertTrue(purpose.isFinishing());
        // No activity is started, so the page returns to whoever opened it.
        assertEquals(null, shadowOf(purpose).getNextStartedActivity()); // source 1 goes back
    }

    @Test
    public void pullingTodaysSportAsksTheBandAndShowsItsSteps() throws Exception {
        BandStandIn band = new BandStandIn(context, NAME, ADDRESS);
        Activity sport = Robolectric.buildActivity(NewSportActivity.class).setup().get();
        PullToRefreshScrollView pull = (PullToRefreshScrollView) sport.findViewById(R.id.pullfresh);
        // no link: the band is looked for and the spinner gives up after 10 s
        drag(pull, 10, 600);
        assertTrue(pull.isRefreshing());
        assertTrue(WristBandDevice.getInstance(context).isScanning());
        // Moving the clock 10 s forward runs the timeout that stops the spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(pull.isRefreshing());

        band.steps = 4000;
        connect();
        await(() -> "4000".equals(UserConfig.getInstance(context).getDailyStep()));
        band.steps = 6500;
        band.calories = 230;
        // Only frames written after this index come from the second pull, so the check below
        // cannot match a frame sent while connecting.
        int asked = band.written.size();
        drag(pull, 10, 600);
        assertTrue(pull.isRefreshing());
        await(() -> !pull.isRefreshing());

        assertTrue(band.written.subList(asked, band.written.size()).stream().anyMatch(f -> f[2] == 0x29));
        assertEquals("6500", ((TextView) sport.findViewById(R.id.sport_step_num)).getText().toString());
        assertEquals("230", ((TextView) sport.findViewById(R.id.sport_cal_num)).getText().toString());
    }

    @Test
    public void aSportOfTodayOpensItsDetailPage() throws Exception {
        // The device name matches the data_from that saveSport writes into the row.
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).save(context);
        saveSport(new DateUtil(), 480, 525, 1, 3500, 2600, 42.6);

        Activity sport = Robolectric.buildActivity(NewSportActivity.class).setup().get();
        ListView list = (ListView) sport.findViewById(R.id.listview);
        // The list is filled after setup, so queued main-thread work must run before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent next = shadowOf(sport).getNextStartedActivity();
        assertEquals(NewSportPageActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(NewSportPageActivity.class, next).setup().get();
        // The calorie is formatted to two decimals, so 42.6 becomes "42.60".
        assertEquals(context.getString(R.string.kcal, "42.60"), text(page, R.id.sport_page_cal));
        assertEquals(context.getString(R.string.step_number, "3500"), text(page, R.id.sport_page_step));
        // Minutes 480 and 525 after midnight give 08:00 and 08:45.
        assertEquals("08:00 - 08:45", text(page, R.id.sport_page_time));
    }

    @Test
    public void aSportRowShowsItsStartAndEndTimeInTheirOwnFields() {
        saveSport(new DateUtil(), 480, 525, 1, 3500, 2600, 42.6);
        Activity sport = Robolectric.buildActivity(NewSportActivity.class).setup().get();
        ListView list = (ListView) sport.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("08:00", text(row, R.id.sport_start_time));
        assertEquals("08:45", text(row, R.id.sport_end_time));
    }

    @Test
    public void historyUploadsTodaysSportsAndDownloadsThemBack() throws Exception {
        DateUtil today = new DateUtil();
        saveSport(today, 480, 525, 1, 3500, 2600, 42.6);
        saveSport(today, 1020, 1050, 7, 1200, 900, 20.2);

        // The window must gain focus before the history screen starts its upload and download.
        Activity history = Robolectric.buildActivity(NewSportHistoryActivity.class).setup().windowFocusChanged(true).get();
        await(() -> DataSupport.where("uid=? and _uploaded=?", "" + UID, "1").count(TB_v3_sport_data.class) == 2);
        assertEquals(2, server.records("sports").size());
        // The total is shown rounded: 42.6 + 20.2 = 62.8, shown as 63.
        await(() -> "63".equals(text(history, R.id.sport_history_cal)));
        history.finish();

        // a new phone: nothing stored, nothing downloaded yet
        DataSupport.deleteAll(TB_v3_sport_data.class);
        DataSupport.deleteAll(TB_v3_download_data.class);
        Activity again = Robolectric.buildActivity(NewSportHistoryActivity.class).setup().windowFocusChanged(true).get();
        await(() -> ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount() == 2);
        // The server stores 42 and 20, which add up to 62 where the local total gave 63; the steps
        // add up as 3500 + 1200 = 4700.
        assertEquals("62", text(again, R.id.sport_history_cal)); // the server keeps whole calories
        assertEquals("4700 " + context.getString(R.string.step_new), text(again, R.id.sport_history_step));
    }

    @Test
    public void healthTabShowsTheHealthCards() throws Exception {
        Activity main = home();
        main.findViewById(R.id.buttom_health).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.health_listview).isShown());
        // the Pelmenex tab shows again what the tab before the find page showed
        main.findViewById(R.id.buttom_voicechat).performClick();
        main.findViewById(R.id.buttom_pelmenex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.health_listview).isShown());
    }

    @Test
    public void mainScreenRestoredAfterItsAccountWasRemovedCloses() {
        Bundle saved = new Bundle();
        saved.putBoolean("account_removed", true);
        // Only create() is called, with the saved state, as when Android restores the screen, so
        // the check runs at once during onCreate.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create(saved);
        assertTrue(main.get().isFinishing());
        // Destroyed so the half-built activity does not leak into later tests.
        main.destroy();
    }

    @Test
    public void sportScreenFollowsTheDailySportBroadcast() throws Exception {
        Activity sport = Robolectric.buildActivity(NewSportActivity.class).setup().get();
        UserConfig.getInstance(context).setDailyStep("4321");
        // The screen reads the new step count from UserConfig when it receives this action.
        context.sendBroadcast(new Intent("com.kunekt.healthy.ACTION_DIALY_SPORT_DATA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4321", text(sport, R.id.sport_step_num));
    }

    @Test
    public void historyUploadsAndShowsTodayWhenItsLastRecordHasNoDetails() throws Exception {
        saveSport(new DateUtil(), 480, 525, 1, 3500, 2600, 42.6);
        // A second row for today with zero steps, whose details are then blanked.
        saveSport(new DateUtil(), 1020, 1050, 1, 0, 0, 20.2);
        TB_v3_sport_data bare = DataSupport.where("start_time=?", "1020").find(TB_v3_sport_data.class).get(0);
        bare.setDetail_data(""); // as a record the band sent without details
        bare.save();
        server.stop();
        // A new server holds no records from other tests, so the count of 2 covers only these two
        // rows.
        server = Phone.server(); // holds no other test's records
        try {
            Activity history = Robolectric.buildActivity(NewSportHistoryActivity.class).setup().windowFocusChanged(true).get();
            await(() -> server.records("sports").size() == 2);
            // Both rows are uploaded, yet the total and the list hold only the first row: 42.6
            // rounds to 43, and 62.8 would have shown 63.
            await(() -> "43".equals(text(history, R.id.sport_history_cal)));
            assertEquals(1, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
        } finally {
            server.stop();
            // The next test gets an empty server again, started in the shared field.
            server = Phone.server(); // nor leaves this one's to the next
        }
    }

    @Test
    @Config(qualifiers = "w200dp")
    public void historyWeekStripStopsAtTheColumnItIsLetGoAt() throws Exception {
        Activity history = Robolectric.buildActivity(NewSportHistoryActivity.class).setup().get();
        HorizontalScrollView strip = (HorizontalScrollView) history.findViewById(R.id.scroll_layout);
        idleLayout(strip);
        // At 70 px the strip sits inside column 3, which runs from 66 to 88 px.
        strip.scrollTo(70, 0);
        long t = SystemClock.uptimeMillis();
        // Letting go fires the snap, and the 100 ms that follow let it settle.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(66, strip.getScrollX()); // column 3 of 22 px
    }

    // as the band sync stores a 0x28 sport record
    private void saveSport(DateUtil day, int start, int end, int type, int steps, float distance, double calorie) {
        TB_v3_sport_data data = new TB_v3_sport_data();
        data.setUid(UID);
        data.setYear(day.getYear());
        data.setMonth(day.getMonth());
        data.setDay(day.getDay());
        data.setWeek(day.getWeekOfYear());
        data.setSport_type(type);
        data.setStart_time(start);
        data.setEnd_time(end);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        // Seconds at local midnight of the given day; Calendar months start at 0, hence the minus
        // one.
        long midnight = c.getTimeInMillis() / 1000;
        // Start and end are minutes after midnight, so 480 gives midnight plus 28800 s.
        data.setStart_uxtime(midnight + start * 60);
        data.setEnd_uxtime(midnight + end * 60);
        data.setCalorie(calorie);
        data.setComplete_progress(40);
        data.setData_from(NAME);
        Detail_data detail = new Detail_data();
        detail.setStep(steps);
        detail.setDistance(distance);
        // The active minutes are the row's length, 525 − 480 = 45 for the rows above.
        detail.setActivity(end - start);
        data.setDetail_data(detail.toJson());
        data.save();
    }

    /**
     * Stores login details first so that the main screen opens as signed in, then lays the health
     * list out so its rows can be read.
     */
    private Activity home() {
        UserConfig.getInstance(context).setUserName("ann@example.com");
        UserConfig.getInstance(context).setPassword("secret1");
        UserConfig.getInstance(context).save(context);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleLayout(main.findViewById(R.id.health_listview));
        return main;
    }

    /**
     * Runs pending main-thread work, then measures and lays the view out again at its present
     * size, so list children follow the adapter without waiting for a real frame.
     */
    private static void idleLayout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static int cards(ListView list) {
        // Header and footer views are part of the adapter's count, so both are taken off.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    // the shown row of card i (0 is the target card)
    private static View row(ListView list, int i) {
        // Turns a card index into a child index: with one header and the list at the top, card 4
        // is child 5.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    // a finger turning the open dialog's wheel by some rows (up for positive)
    private static void pick(int rows) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel lives in the last dialog shown, which the target and weight fields open on
        // click.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TosGallery wheel = (TosGallery) findWheel(root);
        int start = wheel.getSelectedItemPosition();
        // A positive count gives a negative dy, so the finger moves up by that many row heights.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -rows * wheel.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 200 ms apart, with the lift at 4.4 s, give a slow drag that ends where the
        // finger stops.
        for (int k = 1; k <= 20; k++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 200, MotionEvent.ACTION_MOVE, x, y + dy * k / 20, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4400, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The wheel settles over time, so the test waits until it stops on the expected row, then
        // confirms with the OK button.
        await(() -> wheel.getSelectedItemPosition() == start + rows);
        root.findViewById(R.id.ok_btn).performClick();
    }

    /**
     * Depth-first search for the first TosGallery under the view; it returns null when there is
     * none.
     */
    private static View findWheel(View v) {
        if (v instanceof TosGallery) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View w = findWheel(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private TB_AddRecord record(int recordId) {
        // The first record for this UID with that recordId; get(0) throws if there is none.
        return DataSupport.where("uid=? and recordId=?", "" + UID, "" + recordId).find(TB_AddRecord.class).get(0);
    }

    // a finger sliding card i to the left, then a tap on the delete button that shows
    private static void swipeDelete(ListView list, int i) {
        ViewGroup row = (ViewGroup) row(list, i);
        // The swipe starts 20 px in from the right edge at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f, x0 = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int k = 1; k <= 10; k++) {
            // Ten 30 px steps in 150 ms pull the row 300 px to the left.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 15, MotionEvent.ACTION_MOVE, x0 - k * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, x0 - 300, y, 0));
        // A row scrolled to the right means the hidden menu has slid into view.
        assertTrue("menu open", row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // Laid out again so that the counts and row positions after the delete are current.
        idleLayout(list);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // a finger pulling the view down from y0 to y1
    private static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // Five equal steps: from 10 to 600 each one moves 118 px.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    // as SearchConnectActivity does when the band is picked
    private void connect() throws Exception {
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).setDerviceAddress(ADDRESS);
        UserConfig.getInstance(context).save(context);
        WristBandDevice device = WristBandDevice.getInstance(context);
        // The device is given the band directly, so no scan is needed before connect() runs.
        device.setLeDevice(new WristBand(NAME, ADDRESS));
        assertTrue(device.connect());
    }
}
