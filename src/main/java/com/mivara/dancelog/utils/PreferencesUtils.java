/*
 * Every read and write opens the same private preference file by name, so values written through
 * any context are visible through any other. Writers use commit, which saves synchronously and
 * returns whether the write reached storage, so callers on the main thread pay for a disk write.
 * putObject and getObject form a pair: the first Java-serializes and Base64-encodes a value into a
 * string entry, and the second reverses this and checks the class.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's one preference file. Getters without a default answer null for text,
 * -1 for numbers and false for flags while the key is unset. Objects are stored
 * serialized (they are Serializable) as Base64 text.
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "dancelog";

    /**
     * Looked up on every call; the platform caches SharedPreferences by name, so this does not
     * reread the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * A stored -1 cannot be told apart from an unset key here, so pass another default when -1 is
     * a real value.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return prefs(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, -1);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean putObject(Context context, String key, Object value) {
        if (value == null) {
            // A null value removes the key, so a later getObject answers null.
            return prefs(context).edit().remove(key).commit();
        }
        // Try-with-resources closes both streams. Any failure, such as a NotSerializableException
        // from a field, returns false without writing.
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
            out.flush();
            // NO_WRAP keeps the text on one line, and getObject decodes with the same flag.
            return putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    /** The stored object, or null when the key is unset or holds no object of that class. */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String text = getString(context, key);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            Object value = in.readObject();
            // An object of another class, such as a String stored where an Integer is expected,
            // gives null instead of a ClassCastException.
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (Exception e) {
            // Corrupt Base64, a class that no longer matches the stored form, or any other stream
            // error lands here and gives null.
            return null;
        }
    }
}
