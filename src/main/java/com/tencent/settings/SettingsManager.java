package com.tencent.settings;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.tms.customized.PublicBuildInfo;
import com.tencent.tms.remote.net.RemoteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Intro 设置管理
 * </p>
 *
 */
public class SettingsManager {

    /**
     * The authority is built from the app package name, so each app using this class reaches its
     * own settings provider.
     */
    public static final String AUTHORITY = RemoteUtil.getAppPackageName2() + ".settings.SettingsProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * <p>
     * Intro 设置监听接口
     * </p>
     */
    public static interface SettingChangeListener {
        /**
         * <p>
         * Intro 设置被修改
         * </p>
         * <p>
         * Usage 用于接收被修改的设置
         * </p>
         * <p>
         * Note 监听回调必须运行于UI主线程
         * </p>
         *
         * @param module 设置所属的模块
         * @param name   设置的名称
         * @param value  设置的值
         */
        public void onSettingChanged(String module, String name, String value);
    }


    /**
     * <p>
     * Intro 模块设置的基类
     * </p>
     */
    public abstract class ModuleSettings {

        /**
         * ModuleSettings is a non-static inner class, so a subclass needs an enclosing
         * SettingsManager instance as well as the sm passed here.
         */
        private final SettingsManager manager;
        private final String module;

        /**
         * <p>
         * Intro 构造方法
         * </p>
         *
         * @param sm     所属的设置管理
         * @param module 所属的模块
         */
        protected ModuleSettings(SettingsManager sm, String module) {
            if (sm == null) {
                throw new IllegalArgumentException("sm is null");
            }
            if (TextUtils.isEmpty(module)) {
                throw new IllegalArgumentException("module is empty");
            }
            manager = sm;
            this.module = module;
        }

        /**
         * <p>
         * Intro 获取设置
         * </p>
         *
         * @param name 设置名称
         * @param dv   当未找到或获取失败时的默认值
         * @return 设置的值
         */
        public boolean getBoolean(String name, boolean dv) {
            // getSetting returns null when the row is missing or the query fails, and parseBoolean
            // maps that null to dv.
            return SettingParser.parseBoolean(manager.getSetting(module, name), dv);
        }

        /**
         * <p>
         * Intro 更新或创建设置并通知使用该设置的对象
         * </p>
         *
         * @param name  设置名称
         * @param value 设置的值
         * @return 返回编辑中的 {@link ModuleSettings}
         */
        public ModuleSettings setBoolean(String name, boolean value) {
            return setBooleanWithMode(name, value, false);
        }

        /**
         * <p>
         * Intro 更新或创建设置并通知使用该设置的对象
         * </p>
         *
         * @param name           设置名称
         * @param value          设置的值
         * @param ignoreIfExists 数据已存在时是否忽略
         * @return 返回编辑中的 {@link ModuleSettings}
         */
        public ModuleSettings setBooleanWithMode(String name, boolean value, boolean ignoreIfExists) {
            return setBooleanWithOptions(name, value, ignoreIfExists, false, 0);
        }

        /**
         * <p>
         * Intro 更新或创建设置并通知使用该设置的对象
         * </p>
         *
         * @param name           设置名称
         * @param value          设置的值
         * @param ignoreIfExists 数据已存在时是否忽略
         * @param needNotify     值被修改时是否需要发送通知
         * @param needBackup     数据是否需要备份和恢复
         * @return 返回编辑中的 {@link ModuleSettings}
         */
        public ModuleSettings setBooleanWithOptions(String name, boolean value, boolean ignoreIfExists, boolean needNotify, int needBackup) {
            // Booleans are stored as "1" or "0", which parseBoolean reads back as true (greater
            // than 0) or false.
            manager.putSetting(module, name, value ? "1" : "0", ignoreIfExists, needNotify, needBackup);
            return this;
        }

    }


    /**
     * <p>
     * Intro 设置结果解析器
     * </p>
     */
    public static class SettingParser {

        /**
         * <p>
         * Intro 将文本解析为bool值
         * </p>
         * <p>
         * Note 大于0返回true, 空值或无法解析时返回default_value
         * </p>
         *
         * @param value         待解析的文本
         * @param default_value 默认值
         * @return 解析后的值
         */
        public static boolean parseBoolean(String value, boolean default_value) {
            boolean result = default_value;
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Any integer above zero is true, so "2" is true and "-1" is false; "true" and
                    // "false" are not integers and give default_value.
                    result = (Integer.parseInt(value) > 0);
                } catch (NumberFormatException e) {
                    result = default_value;
                }
            }
            return result;
        }

    }


    /**
     * Guarded by synchronizing on this list, because listeners can be changed on another thread
     * while a broadcast is delivered.
     */
    private final List<SettingChangeListener> listeners = new ArrayList<SettingChangeListener>(4);
    protected final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String module = intent.getStringExtra("param_module");
            String name = intent.getStringExtra("name");
            String value = intent.getStringExtra("value");
            // Listeners are called on a snapshot taken under the lock, so a listener that adds or
            // removes listeners during its callback does not hit a concurrent modification.
            List<SettingChangeListener> currentListeners = new ArrayList<SettingChangeListener>();
            synchronized (listeners) {
                currentListeners.addAll(listeners);
            }
            if (!currentListeners.isEmpty()) {
                for (SettingChangeListener listener : currentListeners) {
                    if (listener != null) {
                        listener.onSettingChanged(module, name, value);
                    }
                }
            }
        }
    };

    protected final Context context;
    protected boolean backupSupported = false;

    /**
     * <p>
     * Intro 构造方法
     * </p>
     *
     * @param context        应用Context
     * @param settingChanged Intent动作, 当设置被修改时使用此动作广播
     */
    public SettingsManager(Context context, String settingChanged) {
        this.context = context;
        // The receiver is registered for as long as this manager lives; settingChanged must match
        // the action the provider broadcasts on, or listeners never fire.
        this.context.registerReceiver(changeReceiver, new IntentFilter(settingChanged));
        // The need_backup column is only sent when the installed UI build reaches this version.
        if (PublicBuildInfo.getAppUiBuildVersionInt(context) >= 64161223) {
            backupSupported = true;
        }
    }

    /**
     * <p>
     * Intro 获取设置的值
     * </p>
     *
     * @param module 设置所属的模块
     * @param name   设置名称
     * @return 设置的值, 未找到或获取失败时返回null
     */
    String getSetting(String module, String name) {
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("module is empty");
        }
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
        String res = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(CONTENT_URI, module);
            // Only the first matching row is read, and its column 1 is taken as the value, so the
            // provider's column order must keep value second.
            cursor = context.getContentResolver().query(uri, null, "name = ?", new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                res = cursor.getString(1);
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * <p>
     * Intro 更新或创建设置并通知使用该设置的对象
     * </p>
     *
     * @param module         设置所属的模块
     * @param name           设置名称
     * @param value          设置的值
     * @param ignoreIfExists 数据已存在时是否忽略
     * @param needNotify     值被修改时是否需要发送通知
     * @param needBackup     数据是否需要备份和恢复
     */
    void putSetting(String module, String name, String value, boolean ignoreIfExists, boolean needNotify, int needBackup) {
        if (TextUtils.isEmpty(module)) {
            throw new IllegalArgumentException("module is empty");
        }
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is empty");
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // Without backup support the needBackup argument is silently dropped.
        if (backupSupported) {
            values.put("need_backup", needBackup);
        }
        // The conflict mode is passed to the provider in the row values: IGNORE keeps an existing
        // value, REPLACE overwrites it.
        if (ignoreIfExists) {
            values.put("param_conflict_mode", SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            values.put("param_conflict_mode", SQLiteDatabase.CONFLICT_REPLACE);
        }
        values.put("param_need_notify", needNotify);
        try {
            // Failures are swallowed, so the caller gets no sign that the write did not happen.
            context.getContentResolver().insert(Uri.withAppendedPath(CONTENT_URI, module), values);
        } catch (Throwable e) {
        }
    }

}
