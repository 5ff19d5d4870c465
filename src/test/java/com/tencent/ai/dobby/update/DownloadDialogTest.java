package com.tencent.ai.dobby.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ai.dobby.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dravebex.ApkInfo;

/**
 * The update's download step: the APK is fetched from the update server (on loopback), checked
 * against its MD5 and handed to the installer; a wrong MD5 is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

    /**
     * The bytes are not a real package; only their length and digest take part in the checks.
     */
    private static final byte[] APK = "not really an apk, but bytes to download".getBytes();

    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which apkInfo reads back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dingdang.apk", exchange -> {
            // The body length is known up front, so it is sent as a fixed-length response of
            // exactly APK.length bytes.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // stop(0) gives open exchanges no grace period.
        server.stop(0);
    }

    private ApkInfo apkInfo(String md5, String versionName) {
        ApkInfo info = new ApkInfo();
        info.versionName = versionName;
        info.versionCode = 2;
        info.size = APK.length;
        info.md5 = md5;
        info.downloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/dingdang.apk";
        return info;
    }

    /** Runs the download and waits until the dialog shows it complete. */
    private DownloadDialog download(ApkInfo info) throws Exception {
        DownloadDialog dialog = new DownloadDialog(activity);
        dialog.setApkInfo(info);
        dialog.show();
        TextView status = dialog.findViewById(R.id.downloadingTxt);
        String complete = activity.getString(R.string.download_complete);
        // At most 200 rounds of 25 ms, about five seconds; contentEquals is used because getText
        // returns a CharSequence, not a String.
        for (int i = 0; i < 200 && !complete.contentEquals(status.getText()); i++) {
            Thread.sleep(25);
            // Idling runs the status updates the download posted to the main thread, so the
            // TextView can change between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(complete, status.getText().toString());
        return dialog;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Masking with 0xff turns a signed byte into 0 to 255, so a byte of -1 prints as "ff"
            // instead of "ffffffff"; "%02x" keeps a leading zero, giving 32 lowercase hex digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void downloadedApkWithItsMd5GoesToTheInstaller() throws Exception {
        download(apkInfo(md5(APK), "2.0.0"));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file is named after versionName, so "2.0.0" becomes "2.0.0.apk".
        assertEquals("2.0.0.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void apkWithAWrongMd5IsNotInstalled() throws Exception {
        // Well-formed as 32 hex digits, but not the digest of APK, so the check fails and no
        // installer is started.
        download(apkInfo("0123456789abcdef0123456789abcdef", "2.0.1"));

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
