/*
 * Wraps one SharedPreferences store in overloaded put and get methods for String, boolean, int,
 * long and float, and each subclass passes in the store it uses.
 */
package com.dratara.ski.sharedprefs;

import android.content.SharedPreferences;

abstract class SharedPrefsBase
{
    private SharedPreferences sharedPreferences;

    SharedPrefsBase(SharedPreferences sharedPreferences)
    {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Each put opens its own editor for one key and calls apply, which changes the in-memory value
     * at once and writes to disk in the background, so several puts make several separate edits.
     */
    public void put(String key, String value)
    {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value)
    {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value)
    {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value)
    {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void put(String key, float value)
    {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * The overload is chosen by the type of defaultValue, which is returned when the key is
     * absent, so it must match the type the key was put with.
     */
    public String get(String key, String defaultValue)
    {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue)
    {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue)
    {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue)
    {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public float get(String key, float defaultValue)
    {
        return sharedPreferences.getFloat(key, defaultValue);
    }
}
