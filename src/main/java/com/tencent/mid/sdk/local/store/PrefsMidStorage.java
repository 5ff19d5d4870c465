package com.tencent.mid.sdk.local.store;

import android.content.Context;
import android.content.SharedPreferences;

/** The MID record in the app's own preferences. */
final class PrefsMidStorage extends MidStorage {

    private static final String PREFS = "mid_local_store";
    private static final String KEY = "mid_record";

    PrefsMidStorage(Context context) {
        super(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected boolean isEnabled() {
        // Always available, unlike the file and system stores.
        return true;
    }

    @Override
    protected String getKey() {
        return prefs().getString(KEY, null);
    }

    @Override
    protected void saveRaw(String raw) {
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // getKey sees the new record straight away.
        prefs().edit().putString(KEY, raw).apply();
    }
}
