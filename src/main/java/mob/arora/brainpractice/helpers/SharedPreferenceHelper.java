/*
 * Static wrappers that read and write long, int and boolean values by string key in one private
 * preferences file. Every caller reaches the same store whichever Context it passes. Each getter
 * returns the caller's default when the key is absent. Each setter saves with apply(), so the new
 * value can be read at once while the disk write finishes in the background.
 */
package mob.arora.brainpractice.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's one SharedPreferences file, whichever Context calls.
 */
public class SharedPreferenceHelper {

    private static final String PREFERENCES_NAME = "brain_practice";

    private static SharedPreferences getPreferences(Context _context) {
        return _context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException in
     * SharedPreferences, so each key must keep one type.
     */
    public static long getSharedPreferenceLong(Context _context, String _key, long _defaultValue) {
        return getPreferences(_context).getLong(_key, _defaultValue);
    }

    public static void setSharedPreferenceLong(Context _context, String _key, long _value) {
        getPreferences(_context).edit().putLong(_key, _value).apply();
    }

    public static int getSharedPreferenceInt(Context _context, String _key, int _defaultValue) {
        return getPreferences(_context).getInt(_key, _defaultValue);
    }

    public static void setSharedPreferenceInt(Context _context, String _key, int _value) {
        getPreferences(_context).edit().putInt(_key, _value).apply();
    }

    public static boolean getSharedPreferenceBoolean(Context _context, String _key, boolean _defaultValue) {
        return getPreferences(_context).getBoolean(_key, _defaultValue);
    }

    public static void setSharedPreferenceBoolean(Context _context, String _key, boolean _value) {
        getPreferences(_context).edit().putBoolean(_key, _value).apply();
    }
}
