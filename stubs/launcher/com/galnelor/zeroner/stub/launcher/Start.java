// The start: the phone's part under Robolectric. It starts the backend replacement and the band stand-in, launches the manifest's launcher activity in the application, lets its animations and timers run, follows each screen the app opens, prints its class and writes a PNG of it to target/. It does not click for the user.
// Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.galnelor.zeroner.stub.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.retrofit_send.LoginSend;
import com.galnelor.zeroner.moldel.retrofit_send.RegisterSend;
import com.galnelor.zeroner.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the application is made when first asked for, so the phone is set up before its onCreate
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {
    private Application app;
    private BandStandIn band;

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0, null);
        System.setProperty("zeroner.server", server.url());
        // Constants is read once per sandbox: if something loaded it first, serve its address
        if (!Constants.SERVER.equals(server.url())) {
            server.stop();
            server = BackendServer.start(URI.create(Constants.SERVER).getPort(), null);
        }
        System.out.println("backend replacement at " + server.url());
        // the phone: storage mounted, media that plays
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + ": fonts " + (ZeronerApplication.unifont != null)
                + ", song " + (ZeronerApplication.mPlayer != null) + ", image loader " + ImageLoader.getInstance().isInited()
                + ", folder " + new File(Environment.getExternalStorageDirectory(), "Zeroner").isDirectory());
        // a phone with Bluetooth LE, and the band near it
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        band = new BandStandIn(app, "I7PL-3341", "C1:22:33:44:55:66");

        run("first");
        signIn("ann@example.com", "secret1");
        // the next start reads the settings from storage again
        UserConfig.setInstance(null);
        run("second");
        server.stop();
    }

    /** Launches the manifest's launcher activity and follows the screens it opens. */
    private void run(String name) throws Exception {
        System.out.println(name + " run");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        for (int n = 1; next != null && n <= 10; n++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup();
            open.add(controller);
            System.out.println("  screen " + n + ": " + screen.getName());
            next = null;
            // up to 8 s of the app's clock, in steps that also give the network and the band time
            for (int i = 0; i < 80 && next == null; i++) {
                band.advertise(-60);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(app).getNextStartedActivity();
            }
            png(controller.get(), name + "-" + n + "-" + screen.getSimpleName());
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                open.remove(controller);
            } else if (next != null) {
                controller.pause().stop();
            }
        }
        // the user leaves the app: what is still open closes
        for (ActivityController<? extends Activity> controller : open) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account on the server with its profile, then the login, as Login_activity makes it. */
    private void signIn(String account, String password) throws Exception {
        System.out.println("sign in as " + account);
        user(0, new RegisterSend(account, password, "13800000001", 2));
        UserInfoUpdateSend profile = new UserInfoUpdateSend();
        profile.setUid(UserConfig.getInstance(app).getNewUID());
        profile.setNickname("Ann");
        profile.setGender(2);
        profile.setBirthday("1990-05-20");
        profile.setHeight(165);
        profile.setWeight(55);
        user(5, profile);
        UserConfig config = UserConfig.getInstance(app);
        config.setUserName(account);
        config.setPassword(password);
        config.setQqOtherlogin(2);
        config.setWechatLogin(2);
        config.save(app);
        V3_userConfig.getInstance(app).setLoginName(account);
        V3_userConfig.getInstance(app).save(app);
        LoginSend login = new LoginSend();
        login.setAccount(account);
        login.setPassword(password);
        login.setType(2);
        user(1, login);
        user(6, UserConfig.getInstance(app).getNewUID());
    }

    private void user(int mode, Object body) throws Exception {
        List<Integer> got = new ArrayList<>();
        RetrofitUserUtil util = new RetrofitUserUtil(app, false);
        util.setWorkEndListener(got::add);
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", body);
        util.postNetWork(mode, map);
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (got.isEmpty() || got.get(0) != 0) throw new IllegalStateException("user request " + mode + ": " + got);
    }

    private static void png(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    " + file);
    }
}
