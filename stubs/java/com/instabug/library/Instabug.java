// Stand-in for the Instabug bug-report service: keeps the settings, user data and tags it is given; invoke opens no report screen here, it only records that a report was asked for.
package com.instabug.library;

import android.app.Application;
import android.util.Log;

import com.instabug.library.invocation.InstabugInvocationEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Instabug {

    private static final String TAG = "Instabug";

    private static Instabug sInstance;
    /**
     * This stays false until enable() is called, so invoke and showIntroMessage do nothing right
     * after build, while the Instabug SDK is already enabled once it is built.
     */
    private static boolean sEnabled;
    private static boolean sShowing;
    private static String sUserEmail;
    private static final Map<String, String> sUserAttributes = new HashMap<>();
    private static final List<String> sTags = new ArrayList<>();

    /** The settings it was built with; the invocation event changes later. */
    private final Builder settings;

    private Instabug(Builder settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Application application;
        private final String token;
        private boolean emailFieldRequired;
        private int floatingButtonOffsetFromTop;
        private InstabugColorTheme theme;
        private boolean introMessageEnabled;
        private InstabugInvocationEvent invocationEvent = InstabugInvocationEvent.NONE;
        private boolean[] attachmentTypes;
        private Locale locale;

        public Builder(Application application, String token) {
            this.application = application;
            this.token = token;
        }

        public Builder setEmailFieldRequired(boolean required) {
            emailFieldRequired = required;
            return this;
        }

        public Builder setFloatingButtonOffsetFromTop(int offset) {
            floatingButtonOffsetFromTop = offset;
            return this;
        }

        public Builder setTheme(InstabugColorTheme theme) {
            this.theme = theme;
            return this;
        }

        public Builder setIntroMessageEnabled(boolean enabled) {
            introMessageEnabled = enabled;
            return this;
        }

        public Builder setInvocationEvent(InstabugInvocationEvent event) {
            invocationEvent = event;
            return this;
        }

        public Builder setAttachmentTypesEnabled(boolean initialScreenshot, boolean extraScreenshot,
                                                 boolean galleryImage, boolean voiceNote, boolean screenRecording) {
            attachmentTypes = new boolean[]{initialScreenshot, extraScreenshot, galleryImage, voiceNote, screenRecording};
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        /**
         * This only stores the settings and replaces any earlier instance, while the SDK starts
         * itself here with the token, and the theme, locale, attachment types and invocation event
         * take effect. None of those changes anything in this stub.
         */
        public Instabug build() {
            sInstance = new Instabug(this);
            return sInstance;
        }
    }

    public static void enable() {
        sEnabled = true;
    }

    public static void changeInvocationEvent(InstabugInvocationEvent event) {
        if (sInstance != null) {
            sInstance.settings.invocationEvent = event;
        }
    }

    /**
     * This only logs, while the SDK shows its intro popup to the user.
     */
    public static void showIntroMessage() {
        if (sEnabled) {
            sShowing = true;
            Log.i(TAG, "intro message shown");
        }
    }

    public static void invoke() {
        if (sEnabled) {
            sShowing = true;
            Log.i(TAG, "bug report asked for, user " + sUserEmail + ", tags " + sTags);
        }
    }

    public static void dismiss() {
        sShowing = false;
    }

    public static void setUserAttribute(String key, String value) {
        sUserAttributes.put(key, value);
    }

    public static void setUserEmail(String email) {
        sUserEmail = email;
    }

    public static void resetTags() {
        sTags.clear();
    }

    public static void addTags(String... tags) {
        for (String t : tags) {
            sTags.add(t);
        }
    }
}
