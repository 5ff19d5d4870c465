/*
 * Collects one request/response exchange's report data into message objects owned by a singleton:
 * request text and environment, engine names, AI response, stage timings and QA error flags. It
 * then sends them as a health report through QubeWupManager. init must run first, because before
 * it every setter is a no-op and sendHealthReport only logs. Setters may fill the objects in any
 * order. reportAiBaseData sends without the QA part and reportAiQaData attaches it. Calling init
 * again replaces every object, which resets the state for the next exchange.
 */
package com.tencent.ai.dobby.report;

import android.text.TextUtils;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.dobby.manager.SettingsManager;
import com.tencent.ai.voiceservice.log.Logger;

import dravebex.ReportAIReq;
import dravebex.ReportAIResp;
import dravebex.ReportElapse;
import dravebex.ReportHealthReq;
import dravebex.ReportQA;
import dravebex.DravebexHeader;

public class ReportAiManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile ReportAiManager instance = null;
    private ReportAIReq aiReq = null;
    /**
     * Public, so callers can read or change the response directly; it is null until init.
     */
    public ReportAIResp aiResp = null;
    private ReportElapse elapse = null;
    private ReportQA qa = null;
    private DravebexHeader header = null;
    /**
     * Blocks both report methods while true; init clears it.
     */
    private boolean qaReported = false;

    /**
     * The first check skips the lock once an instance exists, and the second stops two threads
     * that both saw null from creating two instances.
     */
    public static ReportAiManager getInstance() {
        if (instance == null) {
            synchronized (ReportAiManager.class) {
                if (instance == null) {
                    instance = new ReportAiManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        Logger.log("reportQaManager", "initQaManager is in ");

        aiReq = new ReportAIReq();
        aiResp = new ReportAIResp();
        elapse = new ReportElapse();
        qa = new ReportQA();
        // GUID and QUA are captured at this moment, so later changes reach reports only after init
        // runs again.
        initHeader();
        qaReported = false;
    }

    private void initHeader() {
        header = new DravebexHeader();
        header.setBusinessName("com.tencent.ai.dobby");
        header.setGuid(QubeWupManager.getInstance().getGUIDStr());
        header.setQua(QubeWupManager.getInstance().getQUA());
        // Device identifiers are always sent as empty strings.
        header.setImei("");
        header.setLc("");
        header.setMac("");
    }

    public void setAiReq(String inText, String inEnv) {
        // A null or empty text leaves both the previous text and the previous env unchanged, even
        // when inEnv is non-empty.
        if (!TextUtils.isEmpty(inText) && aiReq != null) {
            Logger.log("reportQaManager", "setReportAIReq inText=" + inText);
            Logger.log("reportQaManager", "setReportAIReq inEnv=" + inEnv);
            aiReq.setText(inText);
            aiReq.setAiEnv(inEnv);
        }
    }

    public void setAsrTtsType() {
        if (aiReq != null) {
            int asr = SettingsManager.getInstance().getEngine();
            int tts = SettingsManager.getInstance().getSpeech();
            String sAsr = "";
            String sTts = "";
            // Engine codes map as 0 to "Tencent", 1 to "iFLY" and any other value to an empty
            // string; for example, asr=1 and tts=5 give "iFLY" and "".
            if (0 == asr) {
                sAsr = "Tencent";
            } else if (1 == asr) {
                sAsr = "iFLY";
            }

            if (0 == tts) {
                sTts = "Tencent";
            } else if (1 == tts) {
                sTts = "iFLY";
            }
            Logger.log("reportQaManager", "setReportAIASRTTSType sAsr=" + sAsr + " sTts=" + sTts);
            aiReq.setAsrEngine(sAsr);
            aiReq.setTtsEngine(sTts);
        }
    }

    public void setAiResp(String inText, String inSpeakText,
                           String inScene, String inAction) {
        // Unlike setAiReq, the values are stored as given, including null or empty ones.
        if (aiResp != null) {
            aiResp.setText(inText);
            aiResp.setSpeakText(inSpeakText);
            aiResp.setScene(inScene);
            aiResp.setAction(inAction);
            Logger.log("reportQaManager", "setReportAIResp inText=" + inText);
            Logger.log("reportQaManager", "setReportAIResp inSpeakText=" + inSpeakText);
            Logger.log("reportQaManager", "setReportAIResp inScene=" + inScene);
            Logger.log("reportQaManager", "setReportAIResp inAction=" + inAction);
        }
    }

    public void setElapse(long inRecordTime, long inRecognizeTime, long inAnlysicTime,
                              long inTtsTime, int inTTSGapCount, long inTTSGapSum) {
        // inRecognizeTime is stored as the ASR time and inAnlysicTime as the AI response time.
        if (elapse != null) {
            elapse.setRecordTime(inRecordTime);
            elapse.setAsrTime(inRecognizeTime);
            elapse.setAiRespTime(inAnlysicTime);
            elapse.setTtsTime(inTtsTime);
            elapse.setTtsGapCount(inTTSGapCount);
            elapse.setTtsGapTimeSum(inTTSGapSum);
            Logger.log("reportQaManager", "setReportElapse inRecordTime=" + inRecordTime);
            Logger.log("reportQaManager", "setReportElapse inRecognizeTime=" + inRecognizeTime);
            Logger.log("reportQaManager", "setReportElapse inAnlysicTime=" + inAnlysicTime);
            Logger.log("reportQaManager", "setReportElapse inTtsTime=" + inTtsTime);
            Logger.log("reportQaManager", "setReportElapse inTTSGapCount=" + inTTSGapCount);
            Logger.log("reportQaManager", "setReportElapse inTTSGapSum=" + inTTSGapSum);
        }
    }

    public void setQaScene(String inScene) {
        if (qa != null) {
            qa.setCorrectScene(inScene);
            Logger.log("reportQaManager", "setReportQAScene inScene=" + inScene);
        }
    }

    public void setQaErrorType(boolean inSceneIncorrect, boolean inActionIncorrect,
                           boolean inContextIncorrect, boolean inTTSFailed, boolean inContectNotWell) {
        if (qa != null) {
            qa.setSceneIncorrect(inSceneIncorrect);
            qa.setActionIncorrect(inActionIncorrect);
            qa.setContextIncorrect(inContextIncorrect);
            // inContectNotWell is stored as answerUnfriendly; the argument order differs from the
            // order of the setter calls.
            qa.setAnswerUnfriendly(inContectNotWell);
            qa.setTtsFailed(inTTSFailed);

            Logger.log("reportQaManager", "setReportQAErrorType sceneIncorrect=" + inSceneIncorrect);
            Logger.log("reportQaManager", "setReportQAErrorType actionIncorrect=" + inActionIncorrect);
            Logger.log("reportQaManager", "setReportQAErrorType contextIncorrect=" + inContextIncorrect);
            Logger.log("reportQaManager", "setReportQAErrorType ttsFailed=" + inTTSFailed);
            Logger.log("reportQaManager", "setReportQAErrorType contextNotWell=" + inContectNotWell);
        }
    }

    public void reportAiBaseData() {
        // Returns without sending when qaReported is set.
        if (qaReported) {
            Logger.log("reportQaManager", "reportAIBaseData isQaReport return");
            return;
        }

        sendHealthReport(false);

        Logger.log("reportQaManager", "reportAIBaseData is in");
    }

    private void sendHealthReport(boolean isQaData) {
        // The header, request, response and elapse objects must all exist, which holds only after
        // init; otherwise nothing is sent.
        if (header != null && aiReq != null && aiResp != null && elapse != null) {
            ReportHealthReq req = new ReportHealthReq();
            req.setHeader(header);
            req.setAiReq(aiReq);
            req.setAiResp(aiResp);
            req.setElapse(elapse);

            // The QA part is attached only for QA reports, and isQaData is also passed on to
            // sendAIQAData.
            if (isQaData && qa != null) {
                req.setQa(qa);
            }

            QubeWupManager.getInstance().sendAIQAData(req, isQaData);
        } else {
            Logger.log("reportQaManager", "sendreportAIQaData is null");
        }
    }

    public void reportAiQaData() {
        // Uses the same guard as reportAiBaseData, but the report carries the QA flags and scene.
        if (qaReported) {
            Logger.log("reportQaManager", "reportAIQaData isQaReport return");
            return;
        }

        sendHealthReport(true);

        Logger.log("reportQaManager", "reportAIQaData is in");
    }
}
