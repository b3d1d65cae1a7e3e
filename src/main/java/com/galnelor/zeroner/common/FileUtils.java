package com.galnelor.zeroner.common;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.IOException;

/**
 * Paths without a leading storage root ("Zeroner", "/Zeroner/a.zip") are relative to external
 * storage; checkFilePathExists and mkdirFile take full paths.
 */
public class FileUtils {

    public static boolean checkSaveLocationExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkFileExists(String name) {
        return new File(Environment.getExternalStorageDirectory(), name).exists();
    }

    public static boolean checkFilePathExists(String path) {
        return new File(path).exists();
    }

    public static boolean createDirectory(String name) {
        return new File(Environment.getExternalStorageDirectory(), name).mkdirs();
    }

    public static boolean deleteFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), name).delete();
    }

    /**
     * Creates the file at path and its missing directories.
     */
    public static File mkdirFile(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * The root of each storage volume; null for a volume that is not mounted.
     */
    public static String[] getVolumePaths(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        String[] paths = new String[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            paths[i] = dirs[i] == null ? null : dirs[i].getPath().split("/Android/data/")[0];
        }
        return paths;
    }
}
