/*
 * Runs the account features the way a user would, under Robolectric, against the BackendServer
 * started once for the whole class. Each screen is built by hand, text is put into its EditTexts
 * and its buttons are clicked. next() reads the intent a screen starts from its shadow, and that
 * intent builds the following screen, so each flow is a chain of these steps. Server answers
 * arrive on the main looper, so waits go through the class's own await, which keeps idling it.
 * Phone.user calls the backend directly, both to make accounts and to check what the server kept.
 * setUp drops the cached UserConfig and calls Phone.forget before every test.
 */
package com.galnelor.zeroner.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.activity.*;
import com.galnelor.zeroner.fragment.MyFragment;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.moldel.version_3.CurrData_0x29;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.util.PrefUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.view.HeightviewView;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.view.TosGallery;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared by all tests and never reset between them, so each test that makes an account uses
     * its own email and phone number. A repeated one would hit the taken-account refusal.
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
        context = RuntimeEnvironment.getApplication();
        // the singletons outlive a test's application
        UserConfig.setInstance(null);
        Phone.forget(V3_userConfig.class, Login_activity.class);
    }

    @Test
    public void firstRunShowsTheGuide() {
        // setup() runs the screen through create, start, resume and visible.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Moves the main looper's clock on two seconds, so LoadingActivity's delayed posts run and
        // it starts its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(GuideViwaActivity.class.getName(), next(loading).getComponent().getClassName());
        // With nothing stored from an earlier run, the guide is chosen and isFirstLogin stays
        // true.
        assertTrue(UserConfig.getInstance(context).isFirstLogin());
    }

    @Test
    public void registerWithGenderProfileAndPhoto() throws Exception {
        Register_activity register = Robolectric.buildActivity(Register_activity.class).setup().get();
        type(register, R.id.register_name, "reg@example.com");
        type(register, R.id.phone_number, "13900000001");
        type(register, R.id.password_number, "secret1");
        // Registration waits on the server, so awaitNext polls until the gender screen is started.
        // By then the server's uid is in UserConfig.
        register.findViewById(R.id.to_register).performClick();
        Intent gender = awaitNext(register);
        assertEquals(GenderSelectActivity.class.getName(), gender.getComponent().getClassName());
        long uid = UserConfig.getInstance(context).getNewUID();
        assertTrue(uid > 0);

        // The gender screen is built from the intent the register screen started, so it gets
        // whatever extras register put there.
        GenderSelectActivity select = Robolectric.buildActivity(GenderSelectActivity.class, gender).setup().get();
        // Picking female here is what makes gender 2 below; loginRefusalsAndAProfileStillToMake
        // picks male and gets 1.
        select.findViewById(R.id.btnFrogFemale).performClick();
        InitialHeadNickName profile = Robolectric.buildActivity(InitialHeadNickName.class, next(select)).setup().get();

        // photo from the album, cropped, then uploaded
        profile.findViewById(R.id.initial_setup_head).performClick();
        // The photo dialog is the latest one shown, and its album button starts an ACTION_PICK.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_dialog_album).performClick();
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric delivers no results by itself, so the picked image URI is handed back by
        // hand. The screen answers with a crop request, which is read next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = next(profile);
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The crop result carries a 150 by 150 bitmap in the "data" extra, painted red so its
        // colour can be checked after the server round trip.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The upload is asynchronous. Once the stored bitmap is set, the photo URL points under
        // the server's photo/ path.
        await(() -> UserConfig.getInstance(context).getBitmap() != null);
        String url = UserConfig.getInstance(context).getPhotoURL();
        assertTrue(url, url.startsWith(server.url() + "photo/"));

        type(profile, R.id.nickname, "Ann");
        // After registering, the finished profile leads to the login screen, not to the main one
        // as it does after a login.
        profile.findViewById(R.id.initial_steup_ok).performClick();
        assertEquals(Login_activity.class.getName(), awaitNext(profile).getComponent().getClassName());

        // what the server keeps, the photo too
        UserConfig.getInstance(context).setBitmap(null);
        // Phone.user with code 6 and the uid answers 0 and refills UserConfig, its bitmap and
        // profile included, from the server.
        assertEquals(0, Phone.user(context, 6, uid));
        await(() -> UserConfig.getInstance(context).getBitmap() != null);
        // The centre pixel of the 150 by 150 image is checked with tolerances rather than for
        // exact red: red above 240 and green below 16. A stored copy that isn't bit-identical
        // still passes.
        int pixel = Util.stringtoBitmap(UserConfig.getInstance(context).getBitmap()).getPixel(75, 75);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
        PersonInfo info = Util.getInfo(UserConfig.getInstance(context).getUserInfo());
        assertEquals("Ann", info.getNickName());
        assertEquals(2, info.getGender());
        // Weight was never typed, yet the server holds 60; the same 60 appears after the login
        // flow further down.
        assertEquals("60", info.getWeight());
        // The profile's icon is the URL the upload returned.
        assertEquals(url, info.getIcon());
    }

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        // The account is made through the backend directly, then given a profile with code 5, so
        // the login screen finds a complete account.
        long uid = account("log@example.com", "secret2", "13900000002");
        UserInfoUpdateSend profile = new UserInfoUpdateSend();
        profile.setUid(uid);
        profile.setNickname("Bo");
        profile.setGender(1);
        profile.setHeight(180);
        profile.setWeight(75);
        assertEquals(0, Phone.user(context, 5, profile));
        // Clearing the uid means the check after login proves that the login wrote it again.
        UserConfig.getInstance(context).setNewUID(0);

        Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        type(login, R.id.edit_login_email, "log@example.com");
        type(login, R.id.edit_login_password, "secret2");
        login.findViewById(R.id.login_login).performClick();
        // With a profile on the server, login goes straight to the main screen, and the stored
        // profile is the server's.
        assertEquals(MainActivity.class.getName(), awaitNext(login).getComponent().getClassName());
        assertEquals(uid, UserConfig.getInstance(context).getNewUID());
        assertTrue(UserConfig.getInstance(context).isFirst());
        assertEquals("Bo", Util.getInfo(UserConfig.getInstance(context).getUserInfo()).getNickName());
    }

    @Test
    public void forgottenPasswordByEmail() throws Exception {
        account("mail@example.com", "secret3", "13900000003");
        Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        // Typed here so the login screen has an email to pass on when the forgotten-password link
        // is clicked. The chooser is built from the intent it starts.
        type(login, R.id.edit_login_email, "mail@example.com");
        login.findViewById(R.id.login_to_forgetpassword).performClick();
        Activity chooser = Robolectric.buildActivity(FindPasswordTwoLineActivity.class, next(login)).setup().get();
        chooser.findViewById(R.id.email_find).performClick();
        Activity forget = Robolectric.buildActivity(Forgetpassword_activity.class, next(chooser)).setup().get();
        type(forget, R.id.user_name, "mail@example.com");
        forget.findViewById(R.id.send_password).performClick();
        // The forget screen finishes once the server has answered. After that, the old password no
        // longer logs in with 0 but gets 50003.
        await(forget::isFinishing);
        // the server made a temporary password
        assertEquals(50003, Phone.user(context, 1, login("mail@example.com", "secret3")));
    }

    @Test
    public void forgottenPasswordByPhone() throws Exception {
        account("tel@example.com", "secret4", "13900000004");
        // Opened straight with the email extra, as the login screen would pass it, so the login
        // screen is skipped.
        Activity chooser = Robolectric.buildActivity(FindPasswordTwoLineActivity.class, new Intent().putExtra("email", "tel@example.com")).setup().get();
        chooser.findViewById(R.id.phone_find).performClick();
        Activity phone = Robolectric.buildActivity(FindPasswordPhoneActivity.class, next(chooser)).setup().get();
        // The phone number must match the one given when the account was made; passwordRefusals
        // uses one that doesn't.
        type(phone, R.id.phone_number, "13900000004");
        type(phone, R.id.password_number, "newpass4");
        phone.findViewById(R.id.to_register).performClick();
        assertEquals(Login_activity.class.getName(), awaitNext(phone).getComponent().getClassName());
        // The server now accepts the new password for the email account.
        assertEquals(0, Phone.user(context, 1, login("tel@example.com", "newpass4")));
    }

    @Test
    public void changePassword() throws Exception {
        account("chg@example.com", "secret5", "13900000005");
        // Built without extras, after account() left this account's uid in UserConfig.
        Activity reset = Robolectric.buildActivity(ResetPassword_Activity.class).setup().get();
        type(reset, R.id.old_pass, "secret5");
        type(reset, R.id.new_password, "newpass5");
        type(reset, R.id.new_password_again, "newpass5");
        reset.findViewById(R.id.to_resetpassword).performClick();
        await(reset::isFinishing);
        // Both the local copy and the server's copy change.
        assertEquals("newpass5", UserConfig.getInstance(context).getPassword());
        assertEquals(0, Phone.user(context, 1, login("chg@example.com", "newpass5")));
    }

    @Test
    public void guidePagesLeadToRegister() {
        GuideViwaActivity guide = Robolectric.buildActivity(GuideViwaActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpagerGuide);
        // The skip button on the first page jumps the pager to its last page once the looper has
        // run.
        guide.findViewById(R.id.guide_first_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        guide.findViewById(R.id.guide_three_register).performClick();
        // The last page's register button starts the register screen and finishes the guide.
        assertEquals(Register_activity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void unitSwitchShowsAndStoresEnglishUnits() {
        // Stored in metric: 180 cm and 75 kg.
        profile("Cy", 1, "180", "75");
        View my = myTab();
        TextView height = (TextView) my.findViewById(R.id.my_height_tv);
        assertEquals("180cm", height.getText().toString());
        my.findViewById(R.id.switch_unit).performClick();
        // After the switch, the expected texts match 180 / 30.48 ≈ 5.91 ft and 75 × 2.2046 ≈ 165.3
        // lb, shown to one decimal and to a whole number.
        assertEquals("5.9Ft", height.getText().toString());
        assertEquals("165Ibs", ((TextView) my.findViewById(R.id.my_weight_tv)).getText().toString());
        // A fresh instance still reports English units, so the choice outlives the cached object.
        UserConfig.setInstance(null);
        assertTrue(UserConfig.getInstance(context).isEnglishUnit());
    }

    @Test
    public void googleFitGetsTheLiveSteps() throws Exception {
        View my = myTab();
        MainActivity main = (MainActivity) my.getContext();
        // The clickable part is the check view inside the switch layout, not the switch itself.
        View fit = my.findViewById(R.id.switch_google_fit).findViewById(R.id.check_switch_view);
        fit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefUtil.getBoolean(context, "isOpenFit"));
        // Turning Fit on connects the client that getmClient returns.
        assertTrue(main.getmClient().isConnected());

        // Only the band's payload builder is used here; nothing is connected.
        BandStandIn band = new BandStandIn(context, "I7PL-3341", "C1:22:33:44:55:66");
        band.steps = 4321;
        band.calories = 210;
        byte[] payload = band.currentData(true);
        // The payload starts four bytes into the frame handed to CurrData_0x29.parse, and the
        // first four bytes stay zero.
        byte[] frame = new byte[4 + payload.length];
        System.arraycopy(payload, 0, frame, 4, payload.length);
        // Points written before this post are counted, so only the two new ones are read: steps
        // first, then calories.
        int before = Fitness.HistoryApi.getDataPoints().size();
        // The parsed current data is posted on the default EventBus, where the main screen's Fit
        // code picks it up.
        EventBus.getDefault().post(CurrData_0x29.parse(frame, context));
        await(() -> Fitness.HistoryApi.getDataPoints().size() == before + 2);
        List<DataPoint> points = Fitness.HistoryApi.getDataPoints();
        assertEquals(4321, points.get(before).getValue(com.google.android.gms.fitness.data.Field.FIELD_STEPS).asInt());
        assertEquals(210f, points.get(before + 1).getValue(com.google.android.gms.fitness.data.Field.FIELD_CALORIES).asFloat(), 0);

        // A second click turns Fit off: the preference is cleared and the client disconnects.
        fit.performClick();
        assertFalse(PrefUtil.getBoolean(context, "isOpenFit"));
        assertFalse(main.getmClient().isConnected());
    }

    @Test
    public void logoutClearsTheAccountAndOpensLogin() {
        profile("Di", 2, "165", "55");
        UserConfig.getInstance(context).setPassword("secret6");
        UserConfig.getInstance(context).save(context);
        // Fit is switched on first, so the logout can be seen clearing it.
        PrefUtil.save(context, "isOpenFit", true);
        View my = myTab();
        Activity main = (Activity) my.getContext();
        my.findViewById(R.id.my_exit_btn).performClick();
        // Logout starts the login screen and finishes the main one.
        assertEquals(Login_activity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A fresh instance shows the profile and password were cleared in storage, not only in the
        // cached object.
        UserConfig.setInstance(null);
        assertEquals("", UserConfig.getInstance(context).getUserInfo());
        assertEquals("", UserConfig.getInstance(context).getPassword());
        assertFalse(PrefUtil.getBoolean(context, "isOpenFit"));
    }

    @Test
    public void personalCentreSavesTheProfileAndBindsAnEmail() throws Exception {
        long uid = account("pc@example.com", "secret7", "13900000007");
        // The email is cleared so that binding one below has an effect to check.
        UserConfig.getInstance(context).setEmail(null);
        profile("Ed", 1, "170", "60");
        View my = myTab();
        // The header of the my tab opens the personal centre, which is built from the intent the
        // main screen started.
        my.findViewById(R.id.toplayout).performClick();
        PeronerCenter_activity centre = Robolectric.buildActivity(PeronerCenter_activity.class, next((Activity) my.getContext())).setup().get();

        centre.findViewById(R.id.peroner_center_privacy).performClick();
        // The privacy screen only has to open.
        Robolectric.buildActivity(PersonalPrivacyActivity.class, next(centre)).setup();
        centre.findViewById(R.id.peroner_center_achievement).performClick();
        // English units are on only while the achievement screen is built. 170 cm is about 5.58
        // ft, shown after the height label as 5.6Ft. They are set back before the centre saves.
        UserConfig.getInstance(context).setEnglishUnit(true);
        Activity achievement = Robolectric.buildActivity(PersonalAchievementActivity.class, next(centre)).setup().get();
        assertEquals("Ed", ((TextView) achievement.findViewById(R.id.user_name)).getText().toString());
        assertEquals("身高5.6Ft", ((TextView) achievement.findViewById(R.id.achievement_height)).getText().toString());
        UserConfig.getInstance(context).setEnglishUnit(false);

        centre.findViewById(R.id.peroner_center_email).performClick();
        Intent bind = next(centre);
        Activity binding = Robolectric.buildActivity(BindingEmailActivity.class, bind).setup().get();
        type(binding, R.id.binding_email_edittext, "ed@example.com");
        binding.findViewById(R.id.binding_button).performClick();
        // Leaving by the back button finishes the binding screen with its result set.
        binding.findViewById(R.id.button_back_menu).performClick();
        assertTrue(binding.isFinishing());
        // Activities built one by one aren't linked, so the binding screen's result code and
        // intent are delivered to the centre by hand.
        shadowOf(centre).receiveResult(bind, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        assertEquals("ed@example.com", UserConfig.getInstance(context).getEmail());

        type(centre, R.id.peroner_center_nickname, "Eddie");
        // The right-hand title button saves, and the centre finishes once the server has answered.
        centre.findViewById(R.id.button_right_text).performClick();
        await(centre::isFinishing);
        // As in the register test, code 6 refills UserConfig from the server, so the nickname read
        // below is the one the server kept.
        assertEquals(0, Phone.user(context, 6, uid));
        assertEquals("Eddie", Util.getInfo(UserConfig.getInstance(context).getUserInfo()).getNickName());
    }

    @Test
    public void heightPickerInEnglishUnitsStartsOnTheDefaultHeightInFeet() {
        // English units set before the centre opens make the height picker show feet.
        UserConfig.getInstance(context).setEnglishUnit(true);
        PeronerCenter_activity centre = Robolectric.buildActivity(PeronerCenter_activity.class).setup().get();
        centre.findViewById(R.id.peroner_center_height).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        HeightviewView picker = dialog.findViewById(R.id.height_picker);
        // The picker's type is set to the height one before its wheel is read.
        picker.setType(HeightviewView.TypeHeight.HEGHT);
        TosGallery wheel = picker.findViewById(R.id.picker_one);
        // 99 rows from 3.28 to 8.18 fit a step of 0.05 ft: 3.28 + 98 × 0.05 = 8.18.
        assertEquals(99, wheel.getAdapter().getCount()); // 3.28 to 8.18 feet
        TextView row = (TextView) wheel.getAdapter().getView(wheel.getSelectedItemPosition(), null, wheel);
        // 170 / 30.48 ≈ 5.577, which is 5.58 to two decimals.
        assertEquals("5.58Ft", row.getText().toString()); // 170 cm
        dialog.findViewById(R.id.ok_btn).performClick();
        // OK writes the value back, without its unit, into the centre's height row.
        assertEquals("5.58", ((SelectinfoView) centre.findViewById(R.id.peroner_center_height)).getMessageText());
    }

    @Test
    public void feedbackSwitchStoresShakeToReport() {
        View my = myTab();
        my.findViewById(R.id.feedback).performClick();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, next((Activity) my.getContext())).setup().get();
        // As with the Fit switch, the click goes to the check view inside the switch layout.
        feedback.findViewById(R.id.switch_instabug).findViewById(R.id.check_switch_view).performClick();
        UserConfig.setInstance(null);
        assertTrue(UserConfig.getInstance(context).isShakeBug());
    }

    @Test
    public void faqHelpAboutAndForumPages() {
        View my = myTab();
        Activity main = (Activity) my.getContext();
        my.findViewById(R.id.about_zeroner_view).performClick();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, next(main)).setup().get();
        // The version text only has to contain 1.0.
        assertTrue(((TextView) about.findViewById(R.id.about_us_version)).getText().toString().contains("1.0"));
        my.findViewById(R.id.faq).performClick();
        Activity faq = Robolectric.buildActivity(FAQActivity.class, next(main)).setup().get();
        // The FAQ screen's right-hand title button opens help.
        faq.findViewById(R.id.button_right_text).performClick();
        Activity help = Robolectric.buildActivity(HelpActivity.class, next(faq)).setup().get();
        help.findViewById(R.id.problem_phone).performClick();
        Activity page = Robolectric.buildActivity(HelpWebActivity.class, next(help)).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_page_view)).getLastLoadedUrl();
        // The help page is loaded from the server's base URL with the help path appended.
        assertTrue(url, url.startsWith(server.url()) && url.endsWith("/app/page/help/problem.html"));
        // The forum is opened through UI.startBBS from the help screen, so its intent is read from
        // help.
        com.galnelor.zeroner.common.UI.startBBS(help);
        Activity bbs = Robolectric.buildActivity(BBSActivity.class, next(help)).setup().get();
        url = shadowOf((WebView) bbs.findViewById(R.id.web_page_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url()) && url.endsWith("/app/page/bbs/bbs.html"));
    }

    @Test
    public void returningUserSkipsTheGuide() {
        // With the first-run flag stored but no profile, loading goes to login with openIdFlag 3.
        UserConfig.getInstance(context).setFirst(true);
        UserConfig.getInstance(context).save(context);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent login = next(loading);
        assertEquals(Login_activity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("openIdFlag", 0));

        // Once a profile is stored, the same start goes to the main screen.
        profile("Fay", 2, "160", "50");
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), next(loading).getComponent().getClassName());
    }

    @Test
    public void registerRefusesBadInputAndATakenAccount() throws Exception {
        account("taken@example.com", "secret8", "13900000008");
        Register_activity register = Robolectric.buildActivity(Register_activity.class).setup().get();
        // The first try has no @ in the email and the second a five-letter password. Each toast is
        // checked at once, without waiting on the server.
        type(register, R.id.register_name, "taken.example.com");
        type(register, R.id.phone_number, "13900000009");
        type(register, R.id.password_number, "secret9");
        register.findViewById(R.id.to_register).performClick();
        assertEquals(register.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_name, "taken@example.com");
        type(register, R.id.password_number, "short");
        register.findViewById(R.id.to_register).performClick();
        assertEquals(register.getString(R.string.email_password_length), ShadowToast.getTextOfLatestToast());
        type(register, R.id.password_number, "secret9");
        register.findViewById(R.id.to_register).performClick();
        // Only the taken-account refusal needs the server, so only it is awaited.
        await(() -> register.getString(R.string.activity_user_exist).equals(ShadowToast.getTextOfLatestToast()));
        // None of the three tries started a screen.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void loginRefusalsAndAProfileStillToMake() throws Exception {
        long uid = account("new@example.com", "secret10", "13900000010");
        Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        type(login, R.id.edit_login_email, "new@example.com");
        // A wrong password, then an unknown email, are each refused by the server with their own
        // toast.
        type(login, R.id.edit_login_password, "wrong10");
        login.findViewById(R.id.login_login).performClick();
        await(() -> login.getString(R.string.message_login_error).equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edit_login_email, "nobody@example.com");
        login.findViewById(R.id.login_login).performClick();
        await(() -> login.getString(R.string.no_user_error).equals(ShadowToast.getTextOfLatestToast()));

        // no gender yet: the profile is made first, here in English units
        type(login, R.id.edit_login_email, "13900000010");
        // The account's phone number works as the login name here. With no gender on the server,
        // the flow goes to gender selection first.
        type(login, R.id.edit_login_password, "secret10");
        login.findViewById(R.id.login_login).performClick();
        Intent gender = awaitNext(login);
        assertEquals(GenderSelectActivity.class.getName(), gender.getComponent().getClassName());
        GenderSelectActivity select = Robolectric.buildActivity(GenderSelectActivity.class, gender).setup().get();
        select.findViewById(R.id.btnFrogMale).performClick();
        InitialHeadNickName profile = Robolectric.buildActivity(InitialHeadNickName.class, next(select)).setup().get();
        // The unit switch flips the profile screen to English units before saving. The height kept
        // is 171, and the weight is the same 60 as in the register test.
        profile.findViewById(R.id.switch_unit).performClick();
        type(profile, R.id.nickname, "Gus");
        profile.findViewById(R.id.initial_steup_ok).performClick();
        // After a login, the finished profile leads to the main screen.
        assertEquals(MainActivity.class.getName(), awaitNext(profile).getComponent().getClassName());
        assertEquals(171, (int) UserConfig.getInstance(context).getHeight());
        assertEquals(0, Phone.user(context, 6, uid));
        PersonInfo info = Util.getInfo(UserConfig.getInstance(context).getUserInfo());
        assertEquals(1, info.getGender());
        assertEquals("171", info.getHeight());
        assertEquals("60", info.getWeight());
    }

    @Test
    public void passwordRefusals() throws Exception {
        account("pw@example.com", "secret11", "13900000011");
        Activity forget = Robolectric.buildActivity(Forgetpassword_activity.class).setup().get();
        type(forget, R.id.user_name, "nobody@example.com");
        // An email with no account behind it is refused by the server.
        forget.findViewById(R.id.send_password).performClick();
        await(() -> forget.getString(R.string.activity_user_not_exist).equals(ShadowToast.getTextOfLatestToast()));

        Activity phone = Robolectric.buildActivity(FindPasswordPhoneActivity.class, new Intent().putExtra("email", "pw@example.com")).setup().get();
        // A phone number that isn't the account's is refused.
        type(phone, R.id.phone_number, "13900000000");
        type(phone, R.id.password_number, "newpass11");
        phone.findViewById(R.id.to_register).performClick();
        await(() -> phone.getString(R.string.user_phone_error).equals(ShadowToast.getTextOfLatestToast()));

        Activity reset = Robolectric.buildActivity(ResetPassword_Activity.class).setup().get();
        type(reset, R.id.old_pass, "secret11");
        type(reset, R.id.new_password, "newpass11");
        type(reset, R.id.new_password_again, "newpass12");
        // New passwords that differ are refused at once, without waiting.
        reset.findViewById(R.id.to_resetpassword).performClick();
        assertEquals(reset.getString(R.string.person_oldpassword_ng), ShadowToast.getTextOfLatestToast());
        // With matching new passwords but a wrong old one, the refusal comes back only after a
        // wait.
        type(reset, R.id.old_pass, "wrong11");
        type(reset, R.id.new_password_again, "newpass11");
        reset.findViewById(R.id.to_resetpassword).performClick();
        await(() -> reset.getString(R.string.person_oldpassword_error).equals(ShadowToast.getTextOfLatestToast()));
        // None of the refusals changed the password, so the original still logs in.
        assertEquals(0, Phone.user(context, 1, login("pw@example.com", "secret11")));
    }

    @Test
    public void bindingKeptWhenLeavingByTheBackKey() {
        // Type 2 binds a phone number rather than an email.
        Intent bind = new Intent().putExtra("Type", 2).putExtra("content", context.getString(R.string.no_binding));
        Activity binding = Robolectric.buildActivity(BindingEmailActivity.class, bind).setup().get();
        type(binding, R.id.binding_phone_edittext, "13900000012");
        binding.findViewById(R.id.binding_button).performClick();
        // Leaving by the back key still sets result code 120 and hands back the typed number as
        // bindingcontent.
        binding.onBackPressed();
        assertEquals(120, shadowOf(binding).getResultCode());
        assertEquals("13900000012", shadowOf(binding).getResultIntent().getStringExtra("bindingcontent"));
    }

    @Test
    public void myTabShowsWhenTheStoredProfileParsesToNothing() {
        // The JSON literal null parses to no profile. The tab still opens and falls back to 160
        // for the height.
        UserConfig.getInstance(context).setUserInfo("null");
        UserConfig.getInstance(context).save(context);
        assertEquals("160cm", ((TextView) myTab().findViewById(R.id.my_height_tv)).getText().toString());
    }

    @Test
    public void myTabViewMadeAgainShowsTheProfile() {
        profile("Hal", 1, "175", "70");
        android.support.v4.app.FragmentManager fm = ((MainActivity) myTab().getContext()).getSupportFragmentManager();
        Fragment my = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MyFragment) my = f;
        }
        // Detaching the fragment drops its view. The profile is changed while it is detached, and
        // attaching makes the view again.
        fm.beginTransaction().detach(my).commitNow();
        profile("Hal", 1, "181", "70");
        fm.beginTransaction().attach(my).commitNow();
        // The remade view shows the new 181, so the profile is read each time the view is made.
        assertEquals("181cm", ((TextView) my.getView().findViewById(R.id.my_height_tv)).getText().toString());
    }

    @Test
    public void profileSentWhilePhotoStillUploads() throws Exception {
        account("late@example.com", "secret12", "13900000012");
        // Opened with the gender extra only, as the gender screen would pass it.
        InitialHeadNickName profile = Robolectric.buildActivity(InitialHeadNickName.class, new Intent().putExtra(InitialHeadNickName.GENDER_SELECT, "male")).setup().get();
        // startPhotoZoom starts the crop request directly, skipping the album pick; next() below
        // reads that request.
        profile.startPhotoZoom(Uri.parse("content://media/external/images/media/8"));
        shadowOf(profile).receiveResult(next(profile), Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        type(profile, R.id.nickname, "Ivo");
        // OK is pressed straight after the crop, while the upload may still be running.
        profile.findViewById(R.id.initial_steup_ok).performClick();
        // Waits for both the upload to finish and a screen to start, in either order.
        await(() -> UserConfig.getInstance(context).getBitmap() != null && shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(Login_activity.class.getName(), next(profile).getComponent().getClassName());
        // Exactly one screen is started, the login one; a second start would show up here.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void femaleProfileWithoutAPhotoKeepsTheGirlAvatar() throws Exception {
        account("her@example.com", "secret13", "13900000013");
        InitialHeadNickName profile = Robolectric.buildActivity(InitialHeadNickName.class, new Intent().putExtra(InitialHeadNickName.GENDER_SELECT, "female")).setup().get();
        type(profile, R.id.nickname, "Ida");
        profile.findViewById(R.id.initial_steup_ok).performClick();
        // The started screen is taken only to know that the save finished.
        awaitNext(profile);
        // The expected icon is the girl_head drawable, turned into a bitmap and encoded with
        // Util.bitmaptoString, so it is compared in the same form as the stored icon.
        String girl = Util.bitmaptoString(com.galnelor.zeroner.gps.util.BitmapUtils.drawableToBitamp(profile.getDrawable(R.drawable.girl_head)));
        assertEquals(girl, Util.getInfo(UserConfig.getInstance(context).getUserInfo()).getIcon());
    }

    /** A stored profile, as login leaves it. */
    private void profile(String nick, int gender, String height, String weight) {
        // The birthday is fixed, while the nickname, gender, height and weight vary by test. The
        // JSON is stored and saved as login would leave it.
        PersonInfo info = new PersonInfo();
        info.setNickName(nick);
        info.setGender(gender);
        info.setHeight(height);
        info.setWeight(weight);
        info.setBirthday("1990-01-01");
        UserConfig.getInstance(context).setUserInfo(new Gson().toJson(info));
        UserConfig.getInstance(context).save(context);
    }

    /** The "my" tab of the main screen; its view. */
    private View myTab() {
        // Gives the main screen a signed-in user name when none is stored; a name set earlier in
        // the test is kept.
        if (UserConfig.getInstance(context).getUserName() == null) UserConfig.getInstance(context).setUserName("me@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the my tab and idling the looper lets the fragment transaction run, after which
        // MyFragment's view exists.
        main.findViewById(R.id.buttom_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView();
        }
        throw new AssertionError("no MyFragment");
    }

    private long account(String email, String password, String phone) throws Exception {
        // Code 0 registers through the backend directly and must answer 0. The new uid it leaves
        // in UserConfig is returned.
        assertEquals(0, Phone.user(context, 0, new RegisterSend(email, password, phone, 2)));
        return UserConfig.getInstance(context).getNewUID();
    }

    /**
     * Type 2, the same as RegisterSend's last argument in account().
     */
    private static LoginSend login(String account, String password) {
        LoginSend send = new LoginSend();
        send.setAccount(account);
        send.setPassword(password);
        send.setType(2);
        return send;
    }

    /**
     * Sets the text directly; no key events or input method are involved.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity takes the intent off the shadow's list, so each call returns the
        // next screen started. A second call after a single start returns null.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    private static Intent awaitNext(Activity a) {
        // peek leaves the intent in place until it appears, and next() then takes it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** Answers come on the main looper: run it until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        // Each round runs the main looper's ready tasks, then sleeps 10 ms so background threads
        // can post their answers.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more after the loop, so one met exactly at the deadline
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
