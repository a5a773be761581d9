/*
 * Reads and writes typed values in the private "user_login_data" preferences file through the
 * application context. The runtime type of the value passed in decides which SharedPreferences
 * getter or setter runs. Every write goes through ApplyCompat.commit, which commits synchronously.
 */
package com.evvatec.comforthome.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvatec.comforthome.base.Application;

import java.lang.reflect.Method;

public class LoginPrefs {

    /**
     * Reads a login preference; the type of the default value selects the getter.
     */
    public static Object getLoginPref(String what, Object def) {
        SharedPreferences settings =
                Application.getAppContext().
                        getSharedPreferences("user_login_data", Context.MODE_PRIVATE);

        // A default of an unlisted type, such as a Double or null, skips the store and is returned
        // as-is. A default whose type differs from the stored one, such as an Integer default for
        // a key written as a String, makes the getter throw ClassCastException.
        if (def instanceof String) {
            return settings.getString(what, (String) def);
        } else if (def instanceof Integer) {
            return settings.getInt(what, (Integer) def);
        } else if (def instanceof Boolean) {
            return settings.getBoolean(what, (Boolean) def);
        } else if (def instanceof Float) {
            return settings.getFloat(what, (Float) def);
        } else if (def instanceof Long) {
            return settings.getLong(what, (Long) def);
        } else
            return def;

    }

    /**
     * Writes a login preference; unknown types are stored as their string form.
     */
    public static void putLoginPref(String what, Object writeValue) {
        SharedPreferences settings =
                Application.getAppContext().
                        getSharedPreferences("user_login_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (writeValue instanceof String)
            editor.putString(what, (String) writeValue);
        else if (writeValue instanceof Integer)
            editor.putInt(what, (Integer) writeValue);
        else if (writeValue instanceof Boolean)
            editor.putBoolean(what, (Boolean) writeValue);
        else if (writeValue instanceof Float)
            editor.putFloat(what, (Float) writeValue);
        else if (writeValue instanceof Long)
            editor.putLong(what, (Long) writeValue);
        else
            editor.putString(what, writeValue.toString());

        // commit() blocks until the write finishes, so the value is stored when this method
        // returns; its boolean result is dropped.
        ApplyCompat.commit(editor);
    }

    private static class ApplyCompat {
        // Looks up Editor.apply(); the result is not used, commit() is always called.
        static {
            findApplyMethod();
        }

        private static Method findApplyMethod() {
            Method mApplyMethod;
            try {
                mApplyMethod = SharedPreferences.Editor.class.getMethod(
                        "apply");
            } catch (NoSuchMethodException unused) {
                mApplyMethod = null;
            }
            return mApplyMethod;
        }

        public static void commit(SharedPreferences.Editor editor) {
            editor.commit();
        }
    }

}
