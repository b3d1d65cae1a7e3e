package com.galnelor.zeroner.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.galnelor.zeroner.task.WriteOneDataTask;
import com.galnelor.zeroner.task.v3_task.BackgroundThreadManager_upOrdown;
import com.galnelor.zeroner.task.v3_task.DownloadWeatherDataTask;
import com.google.gson.Gson;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class Util {

    private static final int DEFAULT_AGE = 24;
    // days a klog file is kept
    private static final int KLOG_DAYS = 7;

    /**
     * Firmware model numbers asked of the server. Checked in order with contains, so the longer
     * names come before their prefixes ("I6HR" before "I6").
     */
    private static final String[] MODELS = {"I3MI", "I5+", "I5PR", "I5PK", "V6", "I6HR", "I6NH", "I6PB",
            "I6JA", "I6", "I7", "L03", "L04", "L05", "L13", "L15"};
    private static final int[] MODEL_TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 17};

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * ASCII bytes as text, with the zero padding at the ends removed.
     */
    public static String ascii2String(byte[] bytes) {
        return new String(bytes, Charset.forName("US-ASCII")).trim();
    }

    /**
     * "23FF28" gives {0x23, 0xFF, 0x28}.
     */
    public static byte[] HexStr2Byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static InputStream StringTOInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Appends the stream to fileName in dir, both relative to external storage. The directory is
     * created when missing.
     */
    public static File write2SDFromInput(String dir, String fileName, InputStream input) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        OutputStream out = new FileOutputStream(file, true);
        try {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            input.close();
        }
        return file;
    }

    /**
     * Deletes the klog files older than KLOG_DAYS days.
     */
    public static void deleteKlogFile() {
        File[] files = new File(Environment.getExternalStorageDirectory(), LogUtil.KLOG_DIR).listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - KLOG_DAYS * 24L * 3600 * 1000;
        for (File file : files) {
            if (file.getName().endsWith(LogUtil.KLOG_NAME) && file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    /**
     * Seconds since 1970 of the given local time; month is 1 to 12.
     */
    public static long date2TimeStamp(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * The user info JSON that UserConfig keeps.
     */
    public static PersonInfo getInfo(String json) {
        return new Gson().fromJson(json, PersonInfo.class);
    }

    /**
     * Age in whole years from a yyyy-MM-dd birthday. Text without '-' is taken as the age itself,
     * and null as the default age 24.
     */
    public static int getAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return DEFAULT_AGE;
        }
        String[] parts = birthday.split("-");
        if (parts.length == 1) {
            return Integer.parseInt(parts[0].trim());
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(parts[0]);
        if (parts.length >= 3) {
            int month = now.get(Calendar.MONTH) + 1;
            int birthMonth = Integer.parseInt(parts[1]);
            if (month < birthMonth || (month == birthMonth && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(parts[2]))) {
                age--;
            }
        }
        return age;
    }

    public static int getClientVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * PNG bytes of the bitmap in Base64, the form in which UserConfig keeps the photo.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
    }

    public static Bitmap stringtoBitmap(String text) {
        byte[] bytes = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && Pattern.matches("^\\+?[0-9]{7,15}$", text);
    }

    public static boolean hasChinese(String text) {
        return text != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
    }

    /**
     * True when none of the app's processes is in the foreground.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.startsWith(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the internet can be reached: opens a connection to www.google.com within 3 seconds.
     */
    public static boolean connectGoogle() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("www.google.com", 80), 3000);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The model number that the firmware server knows the band by, 0 for an unknown model.
     */
    public static int getModelType(String model) {
        String name = model == null ? "" : model.toUpperCase();
        for (int i = 0; i < MODELS.length; i++) {
            if (name.contains(MODELS[i])) {
                return MODEL_TYPES[i];
            }
        }
        return 0;
    }

    public static int getLanguageType(String model) {
        return Utils.getLanguageType(model);
    }

    /**
     * Sends the stored weather to the band: temperature in the unit the user chose, and the
     * condition code. Nothing is sent without a connection or without stored weather.
     */
    public static void setWeatherToWristband(Context context) {
        UserConfig config = UserConfig.getInstance(context);
        if (!WristBandDevice.getInstance(context).isConnected()
                || TextUtils.isEmpty(config.getTemperature()) || TextUtils.isEmpty(config.getCondition())) {
            return;
        }
        float celsius = Float.parseFloat(config.getTemperature());
        int unit = config.getCentigrade() ? 0 : 1;
        int temp = Math.round(unit == 0 ? celsius : celsius * 9 / 5 + 32);
        byte[] data = WristBandDevice.getInstance(context).writeWeather(unit, temp,
                Integer.parseInt(config.getCondition().trim()), 0);
        LogUtil.d("Util", "weather to band: " + temp + (unit == 0 ? "C " : "F ") + config.getCondition());
        NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(context, data));
    }

    /**
     * Bands with a weather screen (the I6 family) get the weather fetched and sent.
     */
    public static void wristWeatherDevice(Context context, String model) {
        if (model != null && model.toUpperCase().contains("I6")) {
            BackgroundThreadManager_upOrdown.getInstance().addTask(new DownloadWeatherDataTask(context));
        }
    }

    /**
     * Sends the stored switches, backlight hours, language and date format to the band. isFormat
     * tells that the band supports the date format setting.
     */
    public static void wristDataToDevice(Context context, String model, String swversion, boolean isFormat) {
        UserConfig config = UserConfig.getInstance(context);
        SparseBooleanArray array = new SparseBooleanArray();
        array.put(0, config.isLight());
        array.put(1, config.isGesture());
        array.put(2, config.isEnglishUnit());
        array.put(3, config.isIs24Hours());
        array.put(4, config.isAutoSleep());
        array.put(5, config.isInverseColor());
        array.put(6, config.isEnglish());
        array.put(7, config.isDisconnectTip());
        if (isFormat) {
            array.put(8, true);
        }
        LogUtil.d("Util", "settings to band " + model + " " + swversion);
        byte[] data = WristBandDevice.getInstance(context).setWristBandGestureAndLight(array,
                config.getBackLightStartTime(), config.getBackLightEndTime(),
                Utils.getLanguageType(model), config.getDateFormat());
        NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(context, data));
    }

    /**
     * Asks the band for its device information again.
     */
    public static void setBasicDeicer(Context context) {
        byte[] data = WristBandDevice.getInstance(context).getFmVersionInfo();
        NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(context, data));
    }
}
