/*
 * Drives the reminder screens end to end under Robolectric: each test opens activities with start,
 * takes the intents they launch with next, and hands results back with returnTo, as the framework
 * would between screens. Tests that check the band call connect first, then read what reached it
 * with frame, which polls band.written because the write queues run on threads of their own. setUp
 * clears shared singletons and both write queues so each test begins with a fresh link and an
 * empty band log. Stored rows are checked through LitePal's DataSupport, and settings through a
 * newly built UserConfig.
 */
package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner.SQLiteTable.TB_PUSH_SOFT;
import com.galnelor.zeroner.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner.activity.EditScheduleActivity;
import com.galnelor.zeroner.activity.EditScheduleRepetitionActivity;
import com.galnelor.zeroner.activity.MainActivity;
import com.galnelor.zeroner.activity.MessagePushActivity;
import com.galnelor.zeroner.activity.NewDeviceStateActivity;
import com.galnelor.zeroner.activity.OtherSoftwareMessagePushActivity;
import com.galnelor.zeroner.activity.PackageAllpushActivity;
import com.galnelor.zeroner.activity.ScheduleActivity;
import com.galnelor.zeroner.activity.SedentaryActivity;
import com.galnelor.zeroner.activity.VoiceAlarmActivity;
import com.galnelor.zeroner.activity.WeekRepeat_activity;
import com.galnelor.zeroner.biz.V3_alarmData_biz.V3_alarmData_biz;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.task.BackgroundThreadManager;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.WheelView;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sedentary reminder, alarms, schedules and message push, each run from its screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    /**
     * Used both to build the band in setUp and to point the app's device at it in connect, so the
     * two ends name the same band.
     */
    private static final String NAME = "I7PL-3341", ADDRESS = "C1:22:33:44:55:66";
    private Context context;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Drops the band link singletons and the cached UserConfig that an earlier test in this
        // sandbox may have left behind.
        Phone.reset();
        // Both queues are emptied so writes left over from an earlier test cannot reach this band
        // and be returned by frame.
        NewAgreementBackgroundThreadManager.getInstance().clearQueue();
        BackgroundThreadManager.getInstance().clearQueue();
        // A new band per test, so band.written starts empty.
        band = new BandStandIn(context, NAME, ADDRESS);
    }

    @Test
    public void sedentaryReminderIsSavedAndWrittenToBand() throws Exception {
        // The link is up before any screen opens, so the save below has a connected device to
        // write to.
        connect();
        NewDeviceStateActivity settings = start(NewDeviceStateActivity.class, null);
        settings.findViewById(R.id.settings_sendtary).performClick();
        // Kept so the sedentary screen's result can be handed back to the settings screen later.
        Intent sedentary = next(settings);
        SedentaryActivity act = start(SedentaryActivity.class, sedentary);
        act.findViewById(R.id.setting_time_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup picker = dialog.findViewById(R.id.sedentary_picker);
        // Wheel children 0 and 1 are the start and end hours; positions 9 and 18 give the
        // 09:00-18:00 checked below.
        scroll((WheelView) picker.getChildAt(0), 9);
        scroll((WheelView) picker.getChildAt(1), 18);
        dialog.findViewById(R.id.ok_btn).performClick();
        act.findViewById(R.id.sedentary_week_repeat_setting).performClick();
        Intent repeat = next(act);
        WeekRepeat_activity week = start(WeekRepeat_activity.class, repeat);
        week.findViewById(R.id.repeat_mon).performClick();
        week.findViewById(R.id.repeat_wes).performClick();
        week.findViewById(R.id.ok_btn).performClick();
        // The week screen's result has to reach the sedentary screen before its time text and
        // checkbox are checked.
        returnTo(act, repeat, week);
        assertEquals("09:00-18:00", ((SelectinfoView) act.findViewById(R.id.setting_time_start)).getMessageText());
        assertTrue(((CheckBox) act.findViewById(R.id.settings_sedentary)).isChecked());
        act.findViewById(R.id.sedentary_save).performClick();

        // Monday and Wednesday under the leading bit: 1101 0000
        assertArrayEquals(bytes(0x21, 0xFF, 0x16, 7, 0, 0xD0, 9, 18, 6, 200, 0), frame(0x16));
        // Handing the result back is what lets the settings row show the open text.
        returnTo(settings, sedentary, act);
        assertEquals(settings.getString(R.string.activity_setting_open),
                ((SelectinfoView) settings.findViewById(R.id.settings_sendtary)).getMessageText());
        // Clearing the cached instance makes getInstance build a new UserConfig, so these checks
        // do not read the object the screens changed.
        UserConfig.setInstance(null);
        UserConfig config = UserConfig.getInstance(context);
        assertTrue(config.isSendaryOpenorclose());
        assertEquals("09:00-18:00", config.getSedentaryTime());
        assertEquals(18, config.getEndHour());
        // Both sides are cast to byte, so only the low eight bits are compared, whatever int
        // getRepeatWeek returns.
        assertEquals((byte) 0xD0, (byte) config.getRepeatWeek());
    }

    @Test
    public void sedentaryWithoutRepeatDaysIsSentAsOff() throws Exception {
        UserConfig config = UserConfig.getInstance(context);
        config.setSedentaryTime("10:00-16:00");
        config.setStartHour(10);
        config.setEndHour(16);
        config.setStrWeekrepeat("Mon ");
        // 0xC0 is the leading bit plus Monday, the same layout as the 0xD0 in the test above.
        config.setRepeatWeek(0xC0);
        config.setSendaryOpenorclose(true);
        connect();
        SedentaryActivity act = start(SedentaryActivity.class, null);
        assertTrue(((CheckBox) act.findViewById(R.id.settings_sedentary)).isChecked());
        act.findViewById(R.id.sedentary_week_repeat_setting).performClick();
        Intent repeat = next(act);
        WeekRepeat_activity week = start(WeekRepeat_activity.class, repeat);
        // Confirming the week screen with no change is what this test expects to leave the mask at
        // zero.
        week.findViewById(R.id.ok_btn).performClick();
        returnTo(act, repeat, week);
        CheckBox box = act.findViewById(R.id.settings_sedentary);
        // The box must be both unticked and disabled for this to pass.
        assertFalse(box.isChecked() || box.isEnabled());
        act.findViewById(R.id.sedentary_save).performClick();

        // The mask byte is 0, while the hours 10 and 16 are still sent.
        assertArrayEquals(bytes(0x21, 0xFF, 0x16, 7, 0, 0, 10, 16, 6, 200, 0), frame(0x16));
        // The default is true, so a missing extra fails the check as well.
        assertFalse(shadowOf(act).getResultIntent().getBooleanExtra("openOrClose", true));
        assertFalse(UserConfig.getInstance(context).isSendaryOpenorclose());
    }

    @Test
    public void alarmAddedFromScheduleScreenIsWrittenToBand() throws Exception {
        connect();
        ScheduleActivity schedule = start(ScheduleActivity.class, null);
        schedule.findViewById(R.id.button_right).performClick();
        // The add button opens a dialog, and its alarm choice starts VoiceAlarmActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.schedule_btn_alarm).performClick();
        VoiceAlarmActivity alarms = start(VoiceAlarmActivity.class, next(schedule));
        alarms.findViewById(R.id.btnVoiceAlarmAdd).performClick();
        Intent edit = next(alarms);
        EditScheduleActivity editor = start(EditScheduleActivity.class, edit);
        setTime(editor, 7, 30);
        ((EditText) editor.findViewById(R.id.edit_schedule_item)).setText("Wake up");
        editor.findViewById(R.id.edit_schedule_repeat).performClick();
        Intent days = next(editor);
        EditScheduleRepetitionActivity repetition = start(EditScheduleRepetitionActivity.class, days);
        repetition.findViewById(R.id.checkAlarmRepeat).performClick(); // leave "every day"
        repetition.findViewById(R.id.checkAlarmMon).performClick();
        repetition.findViewById(R.id.checkAlarmFri).performClick();
        repetition.findViewById(R.id.btnAlarmSave).performClick();
        returnTo(editor, days, repetition);
        // Saving in the editor queues the alarm write and sets its result, which returnTo then
        // gives to the alarm list.
        editor.findViewById(R.id.button_right).performClick();
        // In the frame below the length byte 13 is 6 plus the seven bytes of the label; later
        // tests follow the same sum, 21 = 6 + 15 and 18 = 6 + 12.
        returnTo(alarms, edit, editor);

        // slot 0, repeat 1100 0100 (Monday, Friday), 07:30, then the label
        assertArrayEquals(concat(bytes(0x21, 0xFF, 0x14, 13, 0, 0, 0xC4, 7, 30, 7), "Wake up".getBytes()), frame(0x14));
        // Masking with 0xFF keeps the low byte, so the stored value compares with 0xC4 whatever
        // its sign.
        TB_Alarmstatue alarm = DataSupport.findAll(TB_Alarmstatue.class).get(0);
        assertEquals(0xC4, alarm.getAc_Conf() & 0xFF);
        assertTrue(alarm.isOpen());
        // Row 0 is the only alarm, showing its time and its two day names.
        View row = row((ListView) alarms.findViewById(R.id.listVoiceAlarm), 0);
        assertEquals("07:30", text(row, R.id.voice_alarm_time));
        assertEquals("Mon Fri", text(row, R.id.voice_alarm_week));
    }

    @Test
    public void alarmSwitchEditDeleteAndSlots() throws Exception {
        connect();
        // Six stored alarms fill slots 0 to 5 at 06:00 to 06:05, each with the mask 0xFF.
        for (int i = 0; i < 6; i++) {
            stored(i, 6, i);
        }
        VoiceAlarmActivity alarms = start(VoiceAlarmActivity.class, null);
        alarms.findViewById(R.id.btnVoiceAlarmAdd).performClick();
        // With six alarms stored no editor starts, and the toast names the count.
        assertNull(shadowOf(alarms).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("6"));

        // switch off the third row: the band gets a close for slot 2
        row((ListView) alarms.findViewById(R.id.listVoiceAlarm), 2).findViewById(R.id.voice_alarm_toggle).performClick();
        // A close is the six-byte body for that slot with the rest zero.
        assertArrayEquals(bytes(0x21, 0xFF, 0x14, 6, 2, 0, 0, 0, 0, 0), frame(0x14));
        assertFalse(DataSupport.where("Ac_Idx=?", "2").find(TB_Alarmstatue.class).get(0).isOpen());
        ListView list = alarms.findViewById(R.id.listVoiceAlarm);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        assertFalse(((ToggleButton) row(list, 2).findViewById(R.id.voice_alarm_toggle)).isChecked());

        // edit slot 4: a label past 15 UTF-8 bytes is cut, and the 25-byte frame goes in two writes
        band.written.clear();
        shadowOf(list).performItemClick(4);
        Intent edit = next(alarms);
        EditScheduleActivity editor = start(EditScheduleActivity.class, edit);
        // Hour 6 is the stored alarm's, so the editor opened on slot 4's row.
        assertEquals(6, (int) ((TimePicker) editor.findViewById(R.id.edit_schedule_time)).getCurrentHour());
        ((EditText) editor.findViewById(R.id.edit_schedule_item)).setText("Take medicine now");
        editor.findViewById(R.id.button_right).performClick();
        returnTo(alarms, edit, editor);
        // The 17-byte "Take medicine now" keeps its first 15 bytes; mask 0xFF and 06:04 come from
        // the stored row.
        assertArrayEquals(concat(bytes(0x21, 0xFF, 0x14, 21, 4, 0, 0xFF, 6, 4, 15), "Take medicine n".getBytes()), frame(0x14));
        // Still six rows, so an edit replaces the row rather than adding one.
        assertEquals(6, DataSupport.findAll(TB_Alarmstatue.class).size());

        // delete slot 4: row gone, closed on the band, and the next alarm takes that slot
        band.written.clear();
        shadowOf(list).performItemClick(4);
        edit = next(alarms);
        editor = start(EditScheduleActivity.class, edit);
        editor.findViewById(R.id.edit_schedule_delete).performClick();
        returnTo(alarms, edit, editor);
        assertArrayEquals(bytes(0x21, 0xFF, 0x14, 6, 4, 0, 0, 0, 0, 0), frame(0x14));
        assertEquals(5, DataSupport.findAll(TB_Alarmstatue.class).size());
        alarms.findViewById(R.id.btnVoiceAlarmAdd).performClick();
        // Slot 4 is the only free one after the delete, and the new alarm's editor gets it as its
        // ID.
        assertEquals(4, next(alarms).getIntExtra("ID", -1));
    }

    @Test
    public void alarmLabelOfWholeCharactersFollowsTheSameBodyForEveryId() throws Exception {
        connect();
        String smile = "\uD83D\uDE00"; // 4 UTF-8 bytes: three fit in 15
        // Written straight through the biz class: four 4-byte characters make 16 bytes, cutting at
        // 15 would split the fourth, so 12 bytes are kept.
        new V3_alarmData_biz(context).writeAlarm(6, 0x81, 7, 30, smile + smile + smile + smile);
        // an id above 5: the id and four zero bytes, then the label's length and bytes
        assertArrayEquals(concat(bytes(0x21, 0xFF, 0x14, 18, 6, 0, 0, 0, 0, 12), (smile + smile + smile).getBytes("UTF-8")), frame(0x14));
    }

    @Test
    public void repeatDaysNeedOneDayAndSevenMakeEveryDay() {
        // 0xFF starts on every day; tapping the every-day box clears it and leaves no day ticked.
        EditScheduleRepetitionActivity none = start(EditScheduleRepetitionActivity.class, new Intent().putExtra("week", (byte) 0xFF));
        none.findViewById(R.id.checkAlarmRepeat).performClick();
        none.findViewById(R.id.btnAlarmSave).performClick();
        // Saving with no day ticked keeps the screen open and shows a toast.
        assertFalse(none.isFinishing());
        assertEquals(none.getString(R.string.schedule_no_choose), ShadowToast.getTextOfLatestToast());

        // 0x81 is the leading bit plus the lowest bit, Sunday under the layout where Monday sits
        // just under the leading bit; ticking Monday to Saturday makes all seven days.
        EditScheduleRepetitionActivity all = start(EditScheduleRepetitionActivity.class, new Intent().putExtra("week", (byte) 0x81));
        for (int id : new int[]{R.id.checkAlarmMon, R.id.checkAlarmTue, R.id.checkAlarmWes, R.id.checkAlarmThu, R.id.checkAlarmFri, R.id.checkAlarmSat}) {
            all.findViewById(id).performClick();
        }
        all.findViewById(R.id.btnAlarmSave).performClick();
        assertEquals(14, shadowOf(all).getResultCode());
        assertEquals((byte) 0xFF, shadowOf(all).getResultIntent().getByteExtra("weekrepeatbty", (byte) 0));
        // The every-day label comes back with a trailing space after it.
        assertEquals(all.getString(R.string.schedule_every_day) + " ", shadowOf(all).getResultIntent().getStringExtra("weekrepeatstr"));
    }

    @Test
    public void repeatDaysFromAnEmptyMaskTakeTheTickedDay() {
        // From a mask of 0, one ticked Monday gives 0xC0: the leading bit is set though the input
        // lacked it.
        EditScheduleRepetitionActivity a = start(EditScheduleRepetitionActivity.class, new Intent().putExtra("week", (byte) 0));
        a.findViewById(R.id.checkAlarmMon).performClick();
        a.findViewById(R.id.btnAlarmSave).performClick();
        assertEquals(14, shadowOf(a).getResultCode());
        assertEquals((byte) 0xC0, shadowOf(a).getResultIntent().getByteExtra("weekrepeatbty", (byte) 0));
    }

    @Test
    public void scheduleAddedFromHomeCardEditedAndDeleted() {
        UserConfig.getInstance(context).setUserName("ann");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work posted during setup before the card list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView cards = home.get().findViewById(R.id.health_listview);
        // cardOpening leaves the matching card's intent queued, so next(home) below receives it.
        int card = cardOpening(home.get(), cards, ScheduleActivity.class);
        ScheduleActivity schedule = start(ScheduleActivity.class, next(home.get()));
        schedule.findViewById(R.id.button_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.schedule_btn_schedule).performClick();
        Intent edit = next(schedule);
        EditScheduleActivity editor = start(EditScheduleActivity.class, edit);
        setTime(editor, 23, 59);
        ((EditText) editor.findViewById(R.id.edit_schedule_item)).setText("Dentist");
        editor.findViewById(R.id.button_right).performClick();
        returnTo(schedule, edit, editor);

        ListView list = schedule.findViewById(R.id.schedule_list);
        // The row text is the time, two spaces, then the label.
        assertEquals("23:59  Dentist", ((TextView) row(list, 0)).getText().toString());
        TB_schedulestatue saved = DataSupport.findAll(TB_schedulestatue.class).get(0);
        // The saved day is the calday the schedule screen put in the editor's intent.
        assertEquals(edit.getIntExtra("calday", 0), saved.getDay());
        // back home, the card shows the next schedule
        home.pause().stop().restart().resume();
        String shown = texts(row(cards, card));
        assertTrue(shown, shown.contains("23:59") && shown.contains("Dentist"));

        shadowOf(list).performItemClick(0);
        edit = next(schedule);
        editor = start(EditScheduleActivity.class, edit);
        assertEquals("Dentist", ((EditText) editor.findViewById(R.id.edit_schedule_item)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_schedule_item)).setText("Dentist, room 4");
        editor.findViewById(R.id.button_right).performClick();
        returnTo(schedule, edit, editor);
        assertEquals("23:59  Dentist, room 4", ((TextView) row(list, 0)).getText().toString());
        // Still one row after the edit, so it was updated in place.
        assertEquals(1, DataSupport.findAll(TB_schedulestatue.class).size());

        shadowOf(list).performItemClick(0);
        edit = next(schedule);
        editor = start(EditScheduleActivity.class, edit);
        editor.findViewById(R.id.edit_schedule_delete).performClick();
        returnTo(schedule, edit, editor);
        assertEquals(0, DataSupport.findAll(TB_schedulestatue.class).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void messagePushChoicesAndOtherApps() {
        NewDeviceStateActivity settings = start(NewDeviceStateActivity.class, null);
        settings.findViewById(R.id.to_message_push).performClick();
        MessagePushActivity push = start(MessagePushActivity.class, next(settings));
        // Read before the tap, so the check works whichever way QQ push started.
        boolean qq = UserConfig.getInstance(context).isQqOpen();
        ((ViewGroup) push.findViewById(R.id.message_push_list)).getChildAt(1).performClick();
        // Clearing the cached instance makes the next getInstance build a new UserConfig for the
        // check.
        UserConfig.setInstance(null);
        assertEquals(!qq, UserConfig.getInstance(context).isQqOpen());

        // One launcher activity is registered with the package manager, so the app picker has
        // exactly one entry to offer.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.Main";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
        push.findViewById(R.id.message_push_other).performClick();
        ActivityController<OtherSoftwareMessagePushActivity> controller =
                Robolectric.buildActivity(OtherSoftwareMessagePushActivity.class, next(push)).setup();
        OtherSoftwareMessagePushActivity other = controller.get();
        other.findViewById(R.id.add_ohter_message_push).performClick();
        // Kept so the picker can be opened a second time with the same intent below.
        Intent choose = next(other);
        PackageAllpushActivity all = start(PackageAllpushActivity.class, choose);
        ListView apps = all.findViewById(R.id.package_allpush_list);
        assertEquals(1, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(0);
        // Picking an app saves a TB_PUSH_SOFT row and finishes the picker.
        assertTrue(all.isFinishing());
        assertEquals("org.example.chat", DataSupport.findAll(TB_PUSH_SOFT.class).get(0).getPackageName());
        // an app already pushed is not offered again
        assertEquals(0, ((ListView) start(PackageAllpushActivity.class, choose).findViewById(R.id.package_allpush_list)).getAdapter().getCount());

        // Pausing and resuming makes the other-apps screen show the row saved by the picker.
        controller.pause().resume();
        ListView pushed = other.findViewById(R.id.listView_swipeMenu);
        ViewGroup swipeRow = (ViewGroup) row(pushed, 0);
        // The shown name is the ResolveInfo's nonLocalizedLabel.
        assertEquals("Chat", text(swipeRow, R.id.appinfo_name));
        // the swipe menu's delete item
        ((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(0, DataSupport.findAll(TB_PUSH_SOFT.class).size());
        assertEquals(0, pushed.getAdapter().getCount());
    }

    // as SearchConnectActivity does when the band is picked; the looper runs only until the link is up
    private void connect() throws Exception {
        // UserConfig gets the same name and address as the WristBand below.
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).setDerviceAddress(ADDRESS);
        WristBandDevice device = WristBandDevice.getInstance(context);
        device.setLeDevice(new WristBand(NAME, ADDRESS));
        // connect only has to accept the request; the link comes up later, while the looper's
        // clock advances.
        assertTrue(device.connect());
        // At most 100 steps of 100 ms, ten seconds of looper time, stopping as soon as the device
        // reports connected.
        for (int i = 0; i < 100 && !device.isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(device.isConnected());
    }

    // The first frame of that header the band got; the write queues run on their own threads.
    private byte[] frame(int header) throws Exception {
        // Up to 200 passes 50 ms apart, about ten seconds of real time; each pass scans the whole
        // list, so the earliest frame with that header wins.
        for (int i = 0; i < 200; i++) {
            for (byte[] f : band.written) {
                // Byte 2 holds the header in every expected frame, after 0x21 and 0xFF.
                if (f[2] == (byte) header) {
                    return f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no frame " + header);
    }

    private void stored(int slot, int hour, int minute) {
        TB_Alarmstatue alarm = new TB_Alarmstatue();
        // Each row gets a new UID from the config.
        alarm.setUid(String.valueOf(UserConfig.getInstance(context).getNewUID()));
        alarm.setAc_Idx(slot);
        // 0xFF is the every-day mask that the edit frame later carries.
        alarm.setAc_Conf(0xFF);
        alarm.setAc_Hour(hour);
        alarm.setAc_Minute(minute);
        alarm.setAc_String("");
        alarm.setOpen(true);
        alarm.save();
    }

    // A wheel turned to a row and let go.
    private static void scroll(WheelView wheel, int position) {
        wheel.setSelection(position);
        // Idling runs the work posted by setSelection before the scroll state is reported.
        shadowOf(Looper.getMainLooper()).idle();
        wheel.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void setTime(Activity editor, int hour, int minute) {
        TimePicker picker = editor.findViewById(R.id.edit_schedule_time);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup runs the activity through create, start and resume, so its views are ready to
        // click.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // The shadow hands out each started intent once and returns null when none is waiting.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void returnTo(Activity parent, Intent started, Activity child) {
        // The started intent tells the parent which request the child's code and intent answer.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static View row(ListView list, int position) {
        // Rows are laid out first; the adapter position then becomes a child index by subtracting
        // the first visible position.
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    // The position of the home card whose tap opens that screen; that tap is left to follow.
    private static int cardOpening(Activity home, ListView cards, Class<?> screen) {
        shadowOf(cards).populateItems();
        // Position 0 is never tried, and footer rows at the end are skipped.
        for (int i = 1; i < cards.getCount() - cards.getFooterViewsCount(); i++) {
            shadowOf(cards).performItemClick(i);
            // Taking each tapped card's intent here leaves nothing queued from cards that open
            // other screens.
            Intent started = next(home);
            // Cards whose tap starts nothing give null and are passed over.
            if (started != null && started.getComponent().getClassName().equals(screen.getName())) {
                shadowOf(cards).performItemClick(i); // again, for the caller to follow
                return i;
            }
        }
        throw new AssertionError("no card opens " + screen.getSimpleName());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // The trailing space keeps the texts of neighbouring views apart.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            // The cast keeps the low eight bits, so 0xFF becomes -1 and 200 fits in a byte.
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        // The second array goes straight after the first, so a header and a label join as one
        // frame.
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
