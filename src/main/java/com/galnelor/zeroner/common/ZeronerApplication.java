/*
 * Sets up process-wide services and shared state when the app process starts, and exposes them
 * through static fields and accessors. onCreate first stores the instance, application context and
 * resources in statics. It then starts Stetho, a crash handler, the screen manager, the Bluetooth
 * parsing singleton, LitePal, four asset typefaces, a media player, the audio manager, Universal
 * Image Loader and Bugly. Last, it creates a "Zeroner" directory when storage is available.
 * getInstance, context and resources return null until onCreate has run. attachBaseContext
 * installs MultiDex before any of this. The public static flags are plain mutable globals that
 * other classes read and write directly.
 */
package com.galnelor.zeroner.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.galnelor.zeroner.R;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.instabug.library.Instabug;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import org.litepal.LitePalApplication;

public class ZeronerApplication extends LitePalApplication {
    public static boolean flag = true;
    public static boolean phoneAlert = true;
    private static ZeronerApplication appContext;

    // unifont to show chinese
    public static Typeface unifont;
    public static Typeface newfont;
    public static Typeface weightFont;
    public static Typeface newWeightFont;
    public static MediaPlayer mPlayer;
    public static boolean newAPI = true;
    public static int BLUETOOTH_VERSION = 10;

    // the flag of first customer open application
    public static boolean firstFlat = true;
    /**
     * Set from ScreenManager.getScreenManager in onCreate; setScreenManager can later replace it.
     */
    private ScreenManager screenManager;
    static Context _context;
    static Resources _resource;

    public static int smsFlag = 0;

    public static boolean pelmenexLib = false;

    public static AudioManager aManager;

    public static int iwownlibindex = 2;
    public static int sportType = 1;


    private WeakReference<Context> mApp;

    public static boolean exitFlag = false;

    public static Instabug instabug;

    public static int SENDARY_FLAG;

    public static int ALERT_FLAG;

    public static int ALERT_FLAG_FIRST;

    public static boolean isRunVoiceServer = true;

    public static String deviceMode = "";
    /**
     * deviceAddr starts equal to this value, the four-character string "null" rather than a null
     * reference, so comparisons against it must use the string.
     */
    public static String deviceAddrDefault = "null";
    public static String deviceAddr = deviceAddrDefault;

    public static boolean isRunScheduleActivity = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because appContext is passed to BluetoothDataParseBiz a few lines below;
        // without this, that call would receive null.
        appContext = this;
        _context = getApplicationContext();
        // Cached once so resources() can return it without a context.
        _resource = _context.getResources();
        Stetho.initializeWithDefaults(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        screenManager = ScreenManager.getScreenManager();

        BluetoothDataParseBiz.getInstance(appContext);
        LitePalApplication.initialize(this);
        // createFromAsset throws a RuntimeException when the named font asset cannot be found,
        // which would stop onCreate here.
        unifont  =  Typeface.createFromAsset(getApplicationContext().getAssets(),"chinese.TTF");
        newfont = Typeface.createFromAsset(getApplicationContext().getAssets(),"tt0246m_2.ttf");
        weightFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"AGENCYR.ttf");
        newWeightFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"digital_7mono.ttf");
        // MediaPlayer.create returns a prepared player, or null when creation fails, so readers of
        // mPlayer may get null.
        mPlayer = MediaPlayer.create(this,R.raw.song);

        mApp = new WeakReference<Context>(appContext);
        // get() cannot be null here, because the static appContext still holds a strong reference
        // to this object.
        aManager = (AudioManager) mApp.get().getSystemService(Context.AUDIO_SERVICE);

        // image loader config
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(1080, 1920)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();


        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // The third argument, false, turns off Bugly's debug mode.
        CrashReport.initCrashReport(appContext,"YOUR_BUGLY_APP_ID",false);

        // The directory is created only when the save location exists and "Zeroner" is not already
        // there, so restarts do not recreate it.
        if(FileUtils.checkSaveLocationExists() && !FileUtils.checkFileExists("Zeroner")){
            FileUtils.createDirectory("Zeroner");
        }

    }

    /**
     * Returns null if called before onCreate has assigned appContext.
     */
    public static ZeronerApplication getInstance(){
        return appContext;
    }

    public void setScreenManager(ScreenManager screenManager){
        this.screenManager = screenManager;
    }

    public ScreenManager getScreenManager(){
        return screenManager;
    }

    /**
     * Returns true while a connection is still being set up, not only once it is up. It returns
     * false when there is no active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Reports true only when the device declares the BLE feature and has an adapter. Unlike
     * isEnabledBluetooth, it does not check whether Bluetooth is switched on.
     */
    public boolean isSupportedBluetooth(Context context) {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm.getAdapter();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;
        else if (adapter == null)
            return false;
        return true;
    }

    /**
     * Runs the same feature and adapter checks as isSupportedBluetooth, then returns the adapter's
     * current enabled state.
     */
    public boolean isEnabledBluetooth(Context context) {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm.getAdapter();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return false;
        if (adapter == null)
            return false;
        return adapter.isEnabled();
    }

    /**
     * The cast relies on getApplicationContext returning this application object. The synchronized
     * modifier guards only this single read.
     */
    public synchronized static ZeronerApplication context() {
        return (ZeronerApplication) _context;
    }

    public  static Resources resources() {
        return _resource;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded during
        // startup.
        MultiDex.install(this);
    }
}
