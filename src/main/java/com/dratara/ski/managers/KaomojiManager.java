/*
 * Caches Kaomoji objects by their text in one process-wide instance. It holds them through weak
 * references, so an entry lasts only while something else keeps the object alive. A lookup returns
 * the cached object when its reference still holds one. Otherwise it builds a new object from the
 * given cursor and caches that.
 */
package com.dratara.ski.managers;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dratara.ski.database.KaomojiContract;
import com.dratara.ski.elements.Kaomoji;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KaomojiManager {
    private static final String TAG = "KaomojiManager";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile KaomojiManager instance;

    /**
     * Each single call locks the map, but a containsKey followed by get can still interleave with
     * another thread.
     */
    private final Map<String, Reference<Kaomoji>> items;

    private KaomojiManager() {
        items = Collections.synchronizedMap(new HashMap<>());
    }

    public static KaomojiManager getInstance() {
        if (instance == null) {
            synchronized (KaomojiManager.class) {
                if (instance == null) {
                    instance = new KaomojiManager();
                }
            }
        }
        return instance;
    }

    public Kaomoji getKaomoji(Context context, String text) {
        // The cursor is closed when this returns, so the Kaomoji is built from it before then.
        try (Cursor cursor = KaomojiContract.fetchKaomoji(context, text)) {
            return getKaomoji(context, text, cursor);
        }
    }

    public Kaomoji getKaomoji(Context context, Cursor cursor) {
        return getKaomoji(context,
                cursor.getString(cursor.getColumnIndex("kaomoji")),
                cursor);
    }

    /**
     * The cursor is only read on a cache miss, and at that point it must point at the row for
     * text.
     */
    public Kaomoji getKaomoji(Context context, String text, Cursor cursor) {
        if (items.containsKey(text)) {
            Reference<Kaomoji> reference = items.get(text);
            if (reference != null) {
                // The referent is read once, so a collection between two reads can't return null.
                Kaomoji cached = reference.get();
                if (cached == null) {
                    Log.d(TAG, "Fetching " + text + " from cache FAILED: Reference.get() null, Fixing...");

                    // Removing the cleared entry sends the recursive call down the miss branch, so
                    // the recursion goes only one level deep.
                    items.remove(text);
                    return getKaomoji(context, text, cursor);
                } else {
                    Log.d(TAG, "Fetching " + text + " from cache");
                    return cached;
                }
            } else {
                // get can return null here if another thread removed the key after containsKey;
                // the retry rebuilds the entry.
                Log.d(TAG, "Fetching " + text + " from cache FAILED: Reference null, Fixing...");

                items.remove(text);
                return getKaomoji(context, text, cursor);
            }
        } else {
            Log.d(TAG, "Added " + text + " to cache.");
            Kaomoji kaomoji = Kaomoji.createFromCursor(cursor);
            items.put(text, new WeakReference<>(kaomoji));
            return kaomoji;
        }
    }
}
