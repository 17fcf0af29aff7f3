/*
 * Stores simple typed values in the private SharedPreferences file named "info". getInstance
 * lazily creates one shared object from Applications.CURRENT using double-checked locking. The
 * public constructor can still build more objects over the same file. saveData chooses the typed
 * put method from the value's runtime class and writes with commit. getData returns the stored
 * value for a key, or null.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivan.adt.base.Applications;

import java.util.Map;
import java.util.Set;

/**
 * 功能：获取一些公共配置信息
 */
public class SharedPref {

    private SharedPreferences mySharedPreferences;
    private Context mContext;
    /**
     * Stays null until the first getInstance call.
     */
    private static SharedPref sharedPref = null;



    public SharedPref(Context context) {
        this.mContext = context;
        mySharedPreferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    /**
     * 描述：获取管理对象
     */
    public static SharedPref getInstance() {
        if (sharedPref == null) {
            synchronized (SharedPref.class) {
                if (sharedPref == null) {
                    // Applications.CURRENT must already hold a Context, because the constructor
                    // calls getSharedPreferences on it at once.
                    sharedPref = new SharedPref(Applications.CURRENT);
                }
            }
        }
        return sharedPref;
    }

    /**
     * 描述：保存内容
     */
    public void saveData(String key, Object data) {
        SharedPreferences.Editor sharedPreferences = mySharedPreferences.edit();

        // Values of any other type, including null and Double, match no branch, yet commit still
        // runs with an empty edit.
        if (data instanceof Boolean) {
            sharedPreferences.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            sharedPreferences.putFloat(key, (Float) data);
        } else if (data instanceof Integer) {
            sharedPreferences.putInt(key, (Integer) data);
        } else if (data instanceof Long) {
            sharedPreferences.putLong(key, (Long) data);
        } else if (data instanceof Set<?>) {
            sharedPreferences.putStringSet(key, (Set<String>) data);
        } else if (data instanceof String) {
            sharedPreferences.putString(key, (String) data);
        }
        // commit writes synchronously and returns a success flag, which is not checked here.
        sharedPreferences.commit();
    }

    /**
     * 描述：获取内容
     */
    public Object getData(String key) {
        // The value keeps the type it was stored with, so callers must cast it themselves.
        Map<String, ?> data = mySharedPreferences.getAll();
        if (data != null && data.containsKey(key)) {
            return data.get(key);
        }
        return null;
    }

    public String getString(String key, String defaultValue) {
        return mySharedPreferences.getString(key, defaultValue);
    }
}
