/*
 * Settings manager tied to the provider's change broadcast action. It exposes one ModuleSettings
 * for each of the three provider tables.
 */
package com.tencent.settings;

import android.content.Context;

/**
 * 存储管理类
 */
public class SettingsStore extends SettingsManager {

    private static SettingsStore instance = null;

    public final ModuleSettings launcherTable = new LauncherTable();
    public final ModuleSettings yiyaTable = new YiyaTable();
    public final ModuleSettings miscTable = new MiscTable();

    /**
     * basic construction
     *
     * @param applicationContext the context
     */
    protected SettingsStore(Context applicationContext) {
        super(applicationContext, SettingsProvider.ACTION_SETTING_CHANGED);
    }

    /**
     * Each inner table class binds its ModuleSettings to this store and to one table name that the
     * provider accepts.
     */
    class LauncherTable extends ModuleSettings {
        private LauncherTable() {
            super(SettingsStore.this, "launcher");
        }
    }

    class YiyaTable extends ModuleSettings{
        private YiyaTable(){
            super(SettingsStore.this, "yiya");
        }
    }

    class MiscTable extends ModuleSettings{
        private MiscTable(){
            super(SettingsStore.this, "misc");
        }
    }
}
