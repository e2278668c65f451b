// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served on Maven
// Central, and there is no config server here). It keeps the defaults the app sets from an XML resource
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>, as the real SDK reads them), and a fetch reads
// the values from a local settings file instead of the server and activates them over the defaults. The
// file is a Java properties file (key=value); its path is the system property "firebase.remoteconfig.file",
// else firebase_remote_config.properties in the app's files directory. A missing file fetches nothing. As
// with the real SDK, a fetch within the minimum fetch interval of the last one is skipped, and a value that
// doesn't parse as the type asked for falls back to the default.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    static final String SETTINGS_FILE_PROPERTY = "firebase.remoteconfig.file";
    static final String SETTINGS_FILE_NAME = "firebase_remote_config.properties";

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis = -1;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public synchronized void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        values.put(key, value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults resource " + resourceId, e);
            return;
        }
        defaults.clear();
        defaults.putAll(values);
    }

    /** Reads the settings file and activates its values; true when values were activated. */
    public synchronized boolean fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (lastFetchMillis >= 0 && now - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            return false;
        }
        lastFetchMillis = now;
        File file = settingsFile();
        if (!file.isFile()) {
            return false;
        }
        Properties properties = new Properties();
        try (InputStream input = new FileInputStream(file)) {
            properties.load(input);
        } catch (Exception e) {
            Log.e(TAG, "Could not read " + file, e);
            return false;
        }
        activated.clear();
        for (String name : properties.stringPropertyNames()) {
            activated.put(name, properties.getProperty(name).trim());
        }
        return true;
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    public synchronized long getLong(String key) {
        Long value = asLong(key, activated.get(key));
        if (value == null) {
            value = asLong(key, defaults.get(key));
        }
        return value == null ? DEFAULT_VALUE_FOR_LONG : value;
    }

    public synchronized boolean getBoolean(String key) {
        Boolean value = asBoolean(activated.get(key));
        if (value == null) {
            value = asBoolean(defaults.get(key));
        }
        return value == null ? DEFAULT_VALUE_FOR_BOOLEAN : value;
    }

    /** A value that doesn't parse as the type asked for gives way to the default, as with the real SDK. */
    private static Long asLong(String key, String value) {
        if (value == null) return null;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "Value of " + key + " is not a long: " + value);
            return null;
        }
    }

    private static Boolean asBoolean(String value) {
        if (value == null) return null;
        if (TRUE_REGEX.matcher(value.trim()).matches()) return true;
        return FALSE_REGEX.matcher(value.trim()).matches() ? false : null;
    }

    private String value(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    private File settingsFile() {
        String path = System.getProperty(SETTINGS_FILE_PROPERTY);
        return path != null && !path.isEmpty() ? new File(path) : new File(context.getFilesDir(), SETTINGS_FILE_NAME);
    }
}
