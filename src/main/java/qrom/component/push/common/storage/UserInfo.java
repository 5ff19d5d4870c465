/*
 * Every read goes through prefs, which fetches the context from ContextHolder on each call. Before
 * initContext, therefore, every string reads as "" and needSendQua returns false. getGuidBytes
 * builds on getGuidString, and needSendQua compares and records the QUA in one step.
 */
package qrom.component.push.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.StringUtil;

/**
 * The push user's identity, kept in the "tcm_user_info" preferences: GUID (hex; the default GUID
 * until one is stored), user id, and the QUA last sent to the push server.
 */
public final class UserInfo {
    public static final byte[] DEFAULT_GUID = new byte[16];

    /**
     * Built when the class loads, so getInstance needs no lock.
     */
    private static final UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = ContextHolder.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("tcm_user_info", Context.MODE_PRIVATE);
    }

    private String read(String key) {
        SharedPreferences prefs = prefs();
        // A missing key and a missing context both give "".
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public String getGuidString() {
        String guid = read("guid");
        return StringUtil.isEmpty(guid) ? com.tencent.tms.remote.net.HexUtil.toHex(DEFAULT_GUID) : guid;
    }

    public byte[] getGuidBytes() {
        String guid = getGuidString();
        byte[] bytes = new byte[guid.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Takes two hex characters per byte: "0aff" gives {10, -1}, because parseInt returns
            // 255 and the byte cast wraps it. An odd length drops the last character, and a
            // non-hex character throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(guid.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public String getUserId() {
        return read("user_id");
    }

    /** True when the current QUA differs from the one last sent; it then counts as sent. */
    public boolean needSendQua() {
        String qua = ContextHolder.getInstance().getQua();
        SharedPreferences prefs = prefs();
        // An empty QUA or a missing context returns false without writing anything, so a later
        // call can still send.
        if (prefs == null || StringUtil.isEmpty(qua) || qua.equals(prefs.getString("sent_qua", ""))) {
            return false;
        }
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // second call made right away already returns false.
        prefs.edit().putString("sent_qua", qua).apply();
        return true;
    }
}
