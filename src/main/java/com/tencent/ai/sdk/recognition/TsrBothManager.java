/*
 * Picks between a cloud result (isOnline) and a local semantic result for one request. loadConfig
 * reads the confidence thresholds and two domain lists from tsr_conf.cfg once it succeeds.
 * mergeResults first takes a cloud result whose "service" is in the local list. Next it takes a
 * local result whose service is in the cloud list and whose semantic confidence reaches
 * maxConfidence. Otherwise it falls back to chooseBetterResult. A per-session cache and a list of
 * pending keys hold state between calls, and each collection is guarded by its own lock.
 */
package com.tencent.ai.sdk.recognition;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.utils.ConfigUtils;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 混合
 */
public class TsrBothManager {
    private static TsrBothManager instance;
    /**
     * The defaults 0.7 and 0.3 apply until loadConfig reads values from the file.
     */
    private double maxConfidence = 0.7;
    private double minConfidence = 0.3;
    /**
     * Stays false when the config data comes back null, so a later loadConfig retries.
     */
    private boolean configLoaded;
    private Object lock;
    private final SparseArray<SemanticResult> cachedResults;
    /**
     * Keys are msgData followed by the session id. For example, "abc" with 12 gives "abc12", and
     * so does "abc1" with 2.
     */
    private final ArrayList<String> pendingKeys;
    private final ArrayList<String> cloudDomains;
    private final ArrayList<String> localDomains;

    public static TsrBothManager getInstance() {
        if (instance == null) {
            synchronized (TsrBothManager.class) {
                if (instance == null) {
                    instance = new TsrBothManager();
                }
            }
        }
        return instance;
    }

    public TsrBothManager() {
        this.configLoaded = false;
        this.lock = new Object();
        this.cachedResults = new SparseArray();
        this.pendingKeys = new ArrayList();
        this.cloudDomains = new ArrayList();
        this.localDomains = new ArrayList();
    }

    public void loadConfig(String configDir) {
        if (!this.configLoaded) {
            synchronized (this.lock) {
                if (!this.configLoaded) {
                    ConfigUtils.ConfigData data =
                            ConfigUtils.loadConfigData(configDir + "/tsr_conf.cfg");
                    if (data != null) {
                        this.maxConfidence = data.maxConfidence;
                        this.minConfidence = data.minConfidence;
                        synchronized (this.cloudDomains) {
                            this.cloudDomains.clear();
                            this.cloudDomains.addAll(data.cloudDomains);
                        }
                        synchronized (this.localDomains) {
                            this.localDomains.clear();
                            this.localDomains.addAll(data.localDomains);
                        }
                        this.configLoaded = true;
                    }
                }
            }
        }
    }

    public SemanticResult pickSingleResult(SemanticResult result) {
        // Returns null for any input.
        return null;
    }

    /**
     * 根据可信度选择结果
     */
    public SemanticResult chooseBetterResult(SemanticResult first, SemanticResult second) {
        // The cloud result is the default. When neither result is online, second is treated as the
        // cloud one.
        SemanticResult retMay;
        SemanticResult minData;
        SemanticResult maxData;
        if (first.isOnline) {
            retMay = first;
        } else {
            retMay = second;
        }
        // Confidence ties go to second as maxData.
        if (first.confidence > second.confidence) {
            maxData = first;
            minData = second;
        } else {
            maxData = second;
            minData = first;
        }
        // With max 0.7 and min 0.3: cloud 0.75 and local 0.9 keep the cloud result, cloud 0.2 and
        // local 0.25 keep the cloud result, and cloud 0.5 and local 0.8 pick local because 0.8 ≥
        // 0.7.
        if (minData.confidence > this.maxConfidence) {
            LogUtils.debug("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()" +
                            "&&both data > max_confidence, choise online data");
        } else if (maxData.confidence < this.minConfidence) {
            LogUtils.debug("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()" +
                            "&&both data < min_confidence, choice cloud data");
        } else if (maxData.confidence >= this.maxConfidence) {
            LogUtils.debug("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()" +
                            "&&max data > max_confidence, choice maxData");
            retMay = maxData;
        } else {
            LogUtils.debug("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()" +
                    "&& both data < max_confidence, no check semantic...， choice cloud data");
        }
        return retMay;
    }

    /**
     * Returns the result itself in two cases: it is local with a cloud-listed service and high
     * confidence, or it is cloud with a local-listed service. Otherwise, and on any exception such
     * as a null result, it returns null.
     */
    public SemanticResult checkSemanticBetter(SemanticResult result) {
        SemanticResult retData = null;
        try {
            String domain = this.extractService(result.semanticJson);
            LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 领域， " + domain);
            if ((!result.isOnline && this.isCloudDomainMatched(domain, result.semanticJson))
                    || (result.isOnline && this.isLocalDomainMatched(domain))) {
                retData = result;
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("TsrBothManager", "onCheckSemanticBetterData", e);
        }
        return retData;
    }

    /**
     * 判断结果采纳
     */
    public SemanticResult mergeResults(SemanticResult first, SemanticResult second) {
        SemanticResult cloudResult;
        SemanticResult localResult;
        SemanticResult retData = null;
        try {
            if (first.isOnline) {
                cloudResult = first;
                localResult = second;
            } else {
                cloudResult = second;
                localResult = first;
            }
            // extractService runs before the null checks, so a null argument raises an exception
            // that the catch below turns into a null return.
            String domain = this.extractService(cloudResult.semanticJson);
            if (cloudResult != null && cloudResult.semanticJson != null
                    && this.isLocalDomainMatched(domain)) {
                LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 云端匹配domain成功， " + domain);
                retData = cloudResult;
            } else {
                domain = this.extractService(localResult.semanticJson);
                if (localResult != null && localResult.semanticJson != null
                        && this.isCloudDomainMatched(domain, localResult.semanticJson)) {
                    LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 本地匹配domain成功， " + domain);
                    retData = localResult;
                } else {
                    retData = this.chooseBetterResult(first, second);
                    if (retData != null) {
                        LogUtils.debug("BOTH_ANAL", "（语义）混合返回结果, 根据可信度做匹配，" +
                                " online = " + retData.isOnline + ":可信度 = " + retData.confidence);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("TsrBothManager", "onCheckSemanticBetterData", e);
            retData = null;
        }
        return retData;
    }

    /**
     * Returns "" for invalid or null JSON, or when "service" is absent. "" then matches a domain
     * list only if that list contains "".
     */
    private String extractService(String jsonResult) {
        String serviceName = "";
        try {
            JSONObject jSemantic = new JSONObject(jsonResult);
            serviceName = jSemantic.optString("service");
        } catch (Exception ex) {
        }
        return serviceName;
    }

    private boolean isCloudDomainMatched(String serviceName, String jsonResult) {
        boolean matched = false;
        if (this.hasHighConfidence(jsonResult)) {
            synchronized (this.cloudDomains) {
                matched = this.cloudDomains.contains(serviceName);
            }
        }
        return matched;
    }

    /**
     * Reads semantic.confidence. If it is absent, optDouble gives NaN, and NaN ≥ maxConfidence is
     * false. If the JSON is invalid, the value stays 0.
     */
    private boolean hasHighConfidence(String jsonResult) {
        double confidence = 0;
        try {
            JSONObject container = new JSONObject(jsonResult);
            JSONObject semantic = container.optJSONObject("semantic");
            if (semantic != null) {
                confidence = semantic.optDouble("confidence");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confidence >= this.maxConfidence;
    }

    private boolean isLocalDomainMatched(String serviceName) {
        synchronized (this.localDomains) {
            return this.localDomains.contains(serviceName);
        }
    }

    /**
     * Keeps only the latest result per session and replaces any earlier one.
     */
    public void cacheResult(SemanticResult result) {
        if (result != null) {
            synchronized (this.cachedResults) {
                this.cachedResults.remove(result.sessionId);
                this.cachedResults.put(result.sessionId, result);
            }
        }
    }

    /**
     * @param sessionId     请求id
     */
    public SemanticResult getCachedResult(int sessionId, boolean isOnline) {
        // An offline lookup returns the cache only when it has semanticJson, and an online lookup
        // only when it has none. For example, a cached entry with semanticJson "{}" is returned
        // only for isOnline false.
        SemanticResult cache;
        synchronized (this.cachedResults) {
            cache = this.cachedResults.get(sessionId);
            if (!isOnline && cache != null
                    && TextUtils.isEmpty(cache.semanticJson)) {
                cache = null;
            }
            if (isOnline && cache != null
                    && !TextUtils.isEmpty(cache.semanticJson)) {
                cache = null;
            }
        }
        return cache;
    }

    /**
     * @param sessionId 请求id
     */
    public void removeCachedResult(int sessionId) {
        synchronized (this.cachedResults) {
            this.cachedResults.remove(sessionId);
        }
    }

    /**
     * @param sessionId 请求id
     */
    public void addPendingKey(String msgData, int sessionId) {
        synchronized (this.pendingKeys) {
            this.pendingKeys.add(msgData + sessionId);
        }
    }

    /**
     * @param sessionId 请求id
     */
    public boolean consumePendingKey(String msgData, int sessionId) {
        // Re-entering the same monitor in removePendingKey is allowed. ArrayList.remove deletes
        // only one occurrence, so a key added twice needs two consumes.
        synchronized (this.pendingKeys) {
            boolean contain = this.pendingKeys.contains(msgData + sessionId);
            if (contain) {
                removePendingKey(msgData, sessionId);
            }
            return contain;
        }
    }

    /**
     * @param sessionId 请求id
     */
    public void removePendingKey(String msgData, int sessionId) {
        synchronized (this.pendingKeys) {
            this.pendingKeys.remove(msgData + sessionId);
        }
    }

    /**
     * Defaults: offline, resultCode -1, sessionId -1, type 2, empty strings and zero confidence.
     */
    public static class SemanticResult {
        public boolean isOnline;
        public boolean semanticDone;
        public int resultCode;
        public String text;
        public int sessionId;
        public int type;
        public String semanticJson;
        public double confidence;
        public String extra;
        public int status;

        public SemanticResult() {
            this.isOnline = false;
            this.resultCode = -1;
            this.semanticDone = false;
            this.text = "";
            this.sessionId = -1;
            this.type = 2;
            this.semanticJson = "";
            this.confidence = 0;
            this.status = 0;
            this.extra = "";
        }
    }
}
