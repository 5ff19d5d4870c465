package com.tencent.halley.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in: a Halley download task under the obfuscated names its caller uses (a_6 url, e save
 * path, a_8 percent done). It downloads over HTTP into its file on a thread of its own.
 */
public class b_2 extends DownloadTask {
    private final long knownSize;
    private final c_2 listener;
    private volatile int percent;
    private volatile boolean cancelled;

    b_2(String url, String savePath, c_2 listener, long knownSize) {
        super(url, savePath);
        this.listener = listener;
        this.knownSize = knownSize;
    }

    public String a_6() {
        return getUrl();
    }

    public String e() {
        return getSavePath();
    }

    public int a_8() {
        return percent;
    }

    void cancel() {
        cancelled = true;
    }

    void start() {
        new Thread("halley-download") {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    private void download() {
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            long total = connection.getContentLength() > 0 ? connection.getContentLength() : knownSize;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(getSavePath()));
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        percent = (int) (done * 100 / total);
                        main.post(new Runnable() {
                            public void run() {
                                listener.d(b_2.this);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            if (cancelled) {
                return;
            }
            percent = 100;
            listener.m(this);
            main.post(new Runnable() {
                public void run() {
                    listener.g(b_2.this);
                }
            });
        } catch (Exception e) {
            main.post(new Runnable() {
                public void run() {
                    listener.f(b_2.this);
                }
            });
        }
    }
}
