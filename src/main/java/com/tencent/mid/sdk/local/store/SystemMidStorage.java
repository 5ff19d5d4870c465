package com.tencent.mid.sdk.local.store;

import android.content.Context;
import android.provider.Settings;

/** The MID record in the system settings, where the app may write them. */
final class SystemMidStorage extends MidStorage {

    private static final String KEY = "mid_record";

    SystemMidStorage(Context context) {
        super(context);
    }

    @Override
    protected boolean isEnabled() {
        // True only when the user has let the app modify system settings.
        return Settings.System.canWrite(context);
    }

    @Override
    protected String getKey() {
        return Settings.System.getString(context.getContentResolver(), KEY);
    }

    @Override
    protected void saveRaw(String raw) {
        // System settings are shared across apps, so any app reading KEY sees this record.
        Settings.System.putString(context.getContentResolver(), KEY, raw);
    }
}
