/*
 * Persists Serializable objects in a private SharedPreferences file, each under its own key as
 * Base64 text of its Java serialization, so they can be read back after a restart. One shared
 * instance is kept for the application context. saveData and getObjectData are the write and read
 * halves; both log failures and swallow them instead of throwing.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象缓存：把可序列化对象按key存入本地（SharedPreferences，Base64编码），关闭页面或重启后仍可读出。
 */
public class SaveObjectTools {

    /** File of the SharedPreferences that holds the objects; CleanUtils empties it. */
    static final String PREFS_NAME = "objects";

    private static SaveObjectTools instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private SaveObjectTools(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per Application */
    public static synchronized SaveObjectTools getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing application contexts builds a new instance if a different one is passed;
        // holding only the application context keeps no Activity alive.
        if (instance == null || instance.appContext != appContext) {
            instance = new SaveObjectTools(appContext);
        }
        return instance;
    }

    /**
     * Stores a Serializable object under the key; null removes the key.
     */
    public void saveData(Object object, String key) {
        if (object == null) {
            // commit blocks until the write finishes, so the removal is on disk when this returns.
            preferences.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line, and getObjectData decodes with the same flag.
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            Loggers.e("saveData " + key + ": " + e);
        }
    }

    /**
     * Returns the object stored under the key, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObjectData(String key) {
        String data = preferences.getString(key, null);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            // The cast is unchecked: a stored object of another type fails with ClassCastException
            // at the caller's assignment, not here.
            T object = (T) in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            // Unreadable data, such as a stored class that no longer matches, gives null just as a
            // missing key does.
            Loggers.e("getObjectData " + key + ": " + e);
            return null;
        }
    }
}
