/*
 * Gathers the fields that describe one push connection request and reports them as a single map of
 * short keys when the request finishes; it also offers static counters for a few push events. A
 * process-wide singleton holds the fields as strings, ready to go into the map. Callers start a
 * measurement with setStartTime, fill fields through the setters, and end it with finishRequest.
 * finishRequest computes the duration, sends the map to TCMSysSvrMgr inside the framework or to
 * StatProxy otherwise, and then clears everything except the session id.
 */
package qrom.component.push.stat;

import android.content.Context;
import android.qrom.tcm.QRomTCMService;

import java.util.HashMap;
import java.util.Map;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.sys.TCMSysSvrMgr;

public class PushStat
{
    /**
     * Created lazily in getInstance; the outer null check skips locking once the instance exists,
     * and the inner one stops two threads that both saw null from creating two instances.
     */
    private static PushStat instance = null;

    /**
     * Values are kept as strings because they go into the report map unchanged; requestType and
     * errorCode default to "-1", the rest to "0".
     */
    private String startTime = String.valueOf(0);
    private String userId = String.valueOf(0);
    private String serverPort = String.valueOf(0);
    private String accessType = String.valueOf(0);
    private String requestType = String.valueOf(-1);
    private String finishTime = String.valueOf(0);
    private String errorCode = String.valueOf(-1);
    private String errorDesc = String.valueOf(0);
    private String retryFlag = String.valueOf(0);
    private String sessionId = String.valueOf(0);
    private String heartbeatCount = String.valueOf(0);
    private String connTimeLen = String.valueOf(0);
    private String requestInterval = String.valueOf(0);
    /**
     * timing gates finishRequest: setStartTime sets it, and reset or the end of finishRequest
     * clears it, so a finish with no start reports nothing.
     */
    private boolean timing = false;

    public static PushStat getInstance()
    {
        if (instance == null)
        {
            synchronized (PushStat.class)
            {
                if (instance == null)
                {
                    instance = new PushStat();
                }
            }
        }
        return instance;
    }

    // sessionId is kept across resets
    public final void reset()
    {
        startTime = String.valueOf(0);
        userId = String.valueOf(0);
        serverPort = String.valueOf(0);
        accessType = String.valueOf(0);
        requestType = String.valueOf(-1);
        finishTime = String.valueOf(0);
        errorCode = String.valueOf(-1);
        errorDesc = String.valueOf(0);
        retryFlag = String.valueOf(0);
        heartbeatCount = String.valueOf(0);
        connTimeLen = String.valueOf(0);
        requestInterval = String.valueOf(0);

        // Keep these defaults in step with the field initializers so that every report starts from
        // the same values.
        timing = false;
    }

    public final void setStartTime(long t)
    {
        LogUtil.LogD("PushStat", "PushStat setReqStartTime... t=" + t);
        // Calling this again before finishRequest just overwrites the start time.
        timing = true;
        startTime = String.valueOf(t);
    }

    public final void setServerPort(String port)
    {
        serverPort = port;
    }

    public final void setAccessType(int type)
    {
        accessType = String.valueOf(type);
    }

    public final void setRequestType(int type)
    {
        requestType = String.valueOf(type);
    }

    public final void finishRequest(long t)
    {
        if (timing)
        {
            LogUtil.LogD("PushStat", "PushStat setReqFinishTime... t=" + t);
            finishTime = String.valueOf(t);
            // startTime is parsed back from its string and the difference is divided by 1000 with
            // integer division; for example, a start of 10000 and a t of 25900 give 15, matching
            // the (s) unit in the log.
            connTimeLen = String.valueOf((t - Long.valueOf(startTime).longValue()) / 1000);
            LogUtil.LogD("PushStat", "PushStat setReqFinishTime... conn_time_len=" + connTimeLen + "(s)");

            LogUtil.LogD("PushStat", "PushStat genStatDataForConn...");
            Map data = new HashMap();
            data.put("e_t", startTime);
            data.put("r_t", requestType);
            data.put("e_c", errorCode);
            data.put("s_id", sessionId);
            // The user id is refreshed from UserInfo on each report; an empty value keeps the
            // previous one, which after a reset is "0".
            String newUserId = UserInfo.getInstance().getUserId();
            if (!StringUtil.isEmpty(newUserId))
            {
                userId = newUserId;
            }
            data.put("s_i", userId);
            data.put("s_p", serverPort);
            data.put("a_p", accessType);
            data.put("e_d", errorDesc);
            data.put("l_r", retryFlag);
            data.put("h_c", heartbeatCount);
            data.put("c_t", connTimeLen);
            data.put("r_ti", requestInterval);

            // data always holds the thirteen entries just put, so this branch always runs.
            if (data.size() != 0)
            {
                try
                {
                    Context ctx = ContextHolder.getInstance().getContext();
                    if (QRomTCMService.isInFramework())
                    {
                        TCMSysSvrMgr.getInstance(ctx).triggerPushData(ctx, data);
                    }
                    else
                    {
                        StatProxy.triggerPushData(data);
                    }
                }
                catch (Exception e)
                {
                    // A failed send is only logged, and reset still runs afterwards, so the
                    // measurement is dropped rather than kept for a retry.
                    LogUtil.LogW("PushStat", e);
                }
                reset();
            }

            timing = false;
        }
    }

    public final void setErrorCode(int code)
    {
        errorCode = String.valueOf(code);
    }

    public final void markRetry()
    {
        retryFlag = String.valueOf(1);
    }

    public final void setSessionId(int sid)
    {
        sessionId = String.valueOf(sid);
    }

    public final void incHeartbeatCount()
    {
        // The count is parsed from its string, incremented and stored back; reset returns it to
        // "0".
        heartbeatCount = String.valueOf(Integer.valueOf(heartbeatCount).intValue() + 1);
    }

    public final void setRequestInterval(long ti)
    {
        requestInterval = String.valueOf(ti);
    }

    public static void reportActive()
    {
        // Each static report counts one event under a fixed key through StatProxy, with no
        // framework check like the one finishRequest makes.
        reportCount("PUSH_CNT_STAT_KEY_R_T_4_ACTIVE");
    }

    public static void reportPreq()
    {
        reportCount("PUSH_CNT_STAT_KEY_R_T_5_PREQ");
    }

    public static void reportPresp()
    {
        reportCount("PUSH_CNT_STAT_KEY_R_T_6_PRESP");
    }

    public static void reportNet()
    {
        reportCount("PUSH_CNT_STAT_KEY_R_T_8_NET");
    }

    private static void reportCount(String tgt)
    {
        try
        {
            StatProxy.triggerUserActionCnt(tgt);
        }
        catch (Exception e)
        {
            // Exceptions from StatProxy are logged as warnings and never reach the caller.
            LogUtil.LogW("PushStat", e);
        }
    }
}
