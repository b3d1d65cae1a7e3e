package com.galnelor.zeroner.jobs;

import android.content.Context;
import android.os.Looper;

import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.network.RetrofitUserUtil;
import com.galnelor.zeroner.stub.server.BackendServer;
import com.galnelor.zeroner.util.Constants;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in at the app's address, the singletons reset, and the main looper run. */
public final class Phone {
    private Phone() {
    }

    /** Starts the backend stand-in where the app will call it. */
    public static BackendServer server() throws Exception {
        return server(null);
    }

    /** Starts the backend stand-in, serving the firmware in {@code firmwareDir}, where the app will call it. */
    public static BackendServer server(File firmwareDir) throws Exception {
        BackendServer server = BackendServer.start(0, firmwareDir);
        System.setProperty("zeroner.server", server.url());
        // Constants is loaded once per sandbox: if another test loaded it first, serve its address
        if (!Constants.SERVER.equals(server.url())) {
            server.stop();
            server = BackendServer.start(URI.create(Constants.SERVER).getPort(), firmwareDir);
        }
        return server;
    }

    /** Drops the given singletons' {@code instance}: they outlive a test's application. */
    public static void forget(Class<?>... singletons) throws Exception {
        for (Class<?> c : singletons) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Drops the band link's singletons (WristBandDevice, BluetoothDataParseBiz, then {@code more}) and the UserConfig. */
    public static void reset(Class<?>... more) throws Exception {
        Class<?>[] all = new Class<?>[2 + more.length];
        all[0] = WristBandDevice.class;
        all[1] = BluetoothDataParseBiz.class;
        System.arraycopy(more, 0, all, 2, more.length);
        forget(all);
        UserConfig.setInstance(null);
    }

    /** One RetrofitUserUtil request without a dialog; the code its listener gets. */
    public static int user(Context context, int mode, Object body) throws Exception {
        List<Integer> got = new ArrayList<>();
        RetrofitUserUtil util = new RetrofitUserUtil(context, false);
        util.setWorkEndListener(got::add);
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", body);
        util.postNetWork(mode, map);
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Runs the main looper (and its clock) while the write queue works, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
