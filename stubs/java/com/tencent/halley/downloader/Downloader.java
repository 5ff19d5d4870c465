package com.tencent.halley.downloader;

import com.tencent.halley.common.HalleyException;
import com.tencent.halley.common.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Halley downloader (SDK not had): keeps its tasks in memory for the process and
 * downloads each one over HTTP. Readable and obfuscated names, as its callers use them.
 */
public class Downloader {
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

    public synchronized List<DownloadTask> getTasks() throws HalleyException {
        return new ArrayList<DownloadTask>(tasks);
    }

    public synchronized List<DownloadTask> a() throws a_2 {
        return new ArrayList<DownloadTask>(tasks);
    }

    public synchronized void removeTask(DownloadTask task, boolean deleteFile) throws HalleyException {
        if (task instanceof b_2) {
            ((b_2) task).cancel();
        }
        tasks.remove(task);
        if (deleteFile) {
            new File(task.getSavePath()).delete();
        }
    }

    public void a(b_2 task, boolean deleteFile) throws a_2 {
        try {
            removeTask(task, deleteFile);
        } catch (HalleyException e) {
            throw new a_2(e.getMessage());
        }
    }

    /**
     * Makes a task that saves url into folder/name; it starts when added.
     */
    public synchronized b_2 a(int category, String key, String url, String folder, String name, c_2 listener,
                              boolean showNotification, long knownSize)
            throws com.tencent.halley.downloader.e.a_2, a_2 {
        if (url == null || folder == null || name == null || listener == null) {
            throw new com.tencent.halley.downloader.e.a_2("url, folder, name and listener are required");
        }
        return new b_2(url, new File(folder, name).getAbsolutePath(), listener, knownSize);
    }

    public synchronized void a(b_2 task) throws com.tencent.halley.downloader.e.a_2, a_2 {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        task.start();
    }
}
