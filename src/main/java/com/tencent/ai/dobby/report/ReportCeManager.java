/*
 * Builds and sends a report through QubeWupManager.sendCEModeData. The report holds a fixed-field
 * header, an AI response, a build version, the recognized text, a recording file name and a string
 * map of QA values. init creates the header and a fresh response, and the other fields stay null
 * until their setters run. reportCeData makes no null checks, so any field not yet set is passed
 * on as null. Nothing is cleared after sending, so the values carry over into later reports.
 */
package com.tencent.ai.dobby.report;

import com.tencent.ai.dobby.DingDangWup.QubeWupManager;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.Map;

import dravebex.ReportAIResp;
import dravebex.ReportCeReq;
import dravebex.DravebexHeader;

public class ReportCeManager {

    /**
     * volatile backs the double-checked locking in getInstance.
     */
    private static volatile ReportCeManager instance = null;
    private DravebexHeader header = null;
    public ReportAIResp aiResp = null;
    private String buildVersion = null;
    public String recordFileName = null;
    private String recognizedResult = null;
    private Map<String, String> qa = null;

    public static ReportCeManager getInstance() {
        if (instance == null) {
            synchronized (ReportCeManager.class) {
                if (instance == null) {
                    instance = new ReportCeManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        Logger.log("reportQaManager", "initCEDataManager is in ");

        // The GUID and QUA are read once here, so a new value is used only after another init.
        initHeader();
        aiResp = new ReportAIResp();
    }

    private void initHeader() {
        header = new DravebexHeader();
        header.setBusinessName("com.tencent.ai.dobby");
        header.setGuid(QubeWupManager.getInstance().getGUIDStr());
        header.setQua(QubeWupManager.getInstance().getQUA());
        header.setImei("");
        header.setLc("");
        header.setMac("");
    }

    public void setAiResp(String inText, String inSpeakText,
                                 String inScene, String inAction) {
        // Does nothing before init creates the response object.
        if (aiResp != null) {
            aiResp.setText(inText);
            aiResp.setSpeakText(inSpeakText);
            aiResp.setScene(inScene);
            aiResp.setAction(inAction);
            Logger.log("reportQaManager", "setCEModeAIResp inText=" + inText);
            Logger.log("reportQaManager", "setCEModeAIResp inSpeakText=" + inSpeakText);
            Logger.log("reportQaManager", "setCEModeAIResp inScene=" + inScene);
            Logger.log("reportQaManager", "setCEModeAIResp inAction=" + inAction);
        }
    }

    public void reportCeData() {
        Logger.log("reportQaManager", "reportCEModeData is in");

        // Builds a new request on each call from the current fields.
        ReportCeReq req = new ReportCeReq();
        req.setHeader(header);
        req.setAiResp(aiResp);
        req.setBuildVersion(buildVersion);
        req.setRecognizedResult(recognizedResult);
        req.setRecordFileName(recordFileName);
        req.setQa(qa);

        QubeWupManager.getInstance().sendCEModeData(req);
    }

    /**
     * Keeps the caller's map reference, so entries changed after this call still appear in the
     * next report.
     */
    public void setQa(Map<String, String> inQa) {
        qa = inQa;
    }

    public void setRecognizedResult(String inRecognizedResult) {
        recognizedResult = inRecognizedResult;
    }

    public void setRecordFileName(String inRecordFileName) {
        recordFileName = inRecordFileName;
    }

    public void setBuildVersion(String inBuildVersion) {
        buildVersion = inBuildVersion;
    }
}
