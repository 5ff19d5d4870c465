package com.tencent.ai.sdk.report;

import com.tencent.ai.sdk.jni.ReportInterface;

/**
 * Reports media playback (started, stopped, finished) to the speech cloud through the SDK's
 * ReportInterface; the media id is the report's context, the voice session its offset.
 */
public class ReportManager {

    /**
     * One shared instance, made when the class loads, so every report goes through the same
     * ReportInterface.
     */
    private static final ReportManager instance = new ReportManager();

    private final ReportInterface reportInterface = new ReportInterface();

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * A start has no session yet. Stop and finish pass the voice session as the report's offset.
     * Each call returns the interface's result code.
     */
    public int reportMediaStarted(String mediaId) {
        return reportInterface.aisdkReportMediaStarted(mediaId);
    }

    public int reportMediaStopped(String mediaId, long session) {
        return reportInterface.aisdkReportMediaStopped(mediaId, session);
    }

    public int reportMediaFinished(String mediaId, long session) {
        return reportInterface.aisdkReportMediaFinished(mediaId, session);
    }
}
