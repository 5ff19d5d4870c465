/*
 * Forwards push-side statistics calls to static methods of QStatExecutor, found by name through
 * reflection on each call, so the push code has no compile-time link to that library. Each public
 * method first checks the enabled flag. When the flag is false, nothing is loaded and
 * value-returning calls yield null or 0. Any failure, such as a missing class, a missing method or
 * an exception thrown by the target, is caught as Throwable, logged and dropped, so callers
 * receive no exception.
 */
package qrom.component.push.stat;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * PUSH通过反射调用统计SDK的代理类
 *
 */
public final class StatProxy {

    // 统计SDK是否开启
    private static boolean enabled = false;

    public static void initStat(Context context)
    {
        if (enabled)
        {
            try
            {
                // The class is looked up again on every call, with no caching between calls.
                Class statExecuter = Class.forName("qrom.component.statistic.QStatExecutor");
                Method initM = statExecuter.getMethod("init", Context.class);
                // The Class object is passed as receiver, which invoke ignores for static methods;
                // a non-static init would throw IllegalArgumentException, caught below.
                initM.invoke(statExecuter, context);
            }
            catch (Throwable t)
            {
                // Catching Throwable also covers NoClassDefFoundError and
                // InvocationTargetException wrapping errors raised inside the library.
                final String tag = "StatProxy";
                Log.d(tag, "请添加使用qrom.component.statistic.jar");
                t.printStackTrace();
            }
        }
    }

    /**
     * Returns null both when disabled and when the reflective lookup fails, so callers cannot tell
     * these cases apart.
     */
    public static String getQimei()
    {
        String re = null;
        if (enabled)
        {
            re = getQIMEI();
        }
        return re;
    }

    public static void triggerUserActionCnt(String type)
    {
        if (enabled)
        {
            try
            {
                Class statExecCls = Class.forName("qrom.component.statistic.QStatExecutor");
                // The target is triggerUserActionCntByWifi, whose name differs from this
                // wrapper's.
                Method m = statExecCls.getMethod("triggerUserActionCntByWifi", String.class);
                m.invoke(statExecCls, type);
            }
            catch (Throwable t)
            {
                final String tag = "StatProxy";
                Log.d(tag, "请添加使用qrom.component.statistic.jar");
                t.printStackTrace();
            }

        }
    }

    public static void triggerPushData(Map userActionData)
    {
        if (enabled)
        {
            try
            {
                Class statExecCls = Class.forName("qrom.component.statistic.QStatExecutor");
                Method m = statExecCls.getMethod("triggerPushData", Map.class);
                // The raw map is handed over unchanged, and no key or value checks happen on this
                // side.
                m.invoke(statExecCls, userActionData);
            }
            catch (Throwable t)
            {
                final String tag = "StatProxy";
                Log.d(tag, "请添加使用qrom.component.statistic.jar");
                t.printStackTrace();
            }

        }
    }

    /**
     * Calls reportAllStatDatasWithReturn and returns its result; a disabled or failed call gives
     * 0, indistinguishable from a real zero.
     */
    public static int getReportCount()
    {
        int re = 0;
        if (enabled)
        {
            re = reportAllStatDatasForResult();
        }
        return re;
    }

    public static void reportAllStatDatas()
    {
        if (enabled)
        {
            try {
                Class statExecCls = Class.forName("qrom.component.statistic.QStatExecutor");
                // With no parameter types given, only the zero-argument overload matches.
                Method m = statExecCls.getMethod("reportAllStatDatas");
                m.invoke(statExecCls);
            }
            catch (Throwable t)
            {
                final String tag = "StatProxy";
                Log.d(tag, "请添加使用qrom.component.statistic.jar");
                t.printStackTrace();
            }
        }
		
    }

    public static void triggerAppUsageInfo(Map m)
    {
        if (enabled)
        {
            try {
                Class statExecCls = Class.forName("qrom.component.statistic.QStatExecutor");
                // The lookup uses Map.class exactly, so the target must declare a Map parameter,
                // not a subtype such as HashMap.
                Method mm = statExecCls.getMethod("triggerAppUsageInfo", Map.class);
                mm.invoke(statExecCls, m);
            }
            catch (Throwable t)
            {
                final String tag = "StatProxy";
                Log.d(tag, "请添加使用qrom.component.statistic.jar");
                t.printStackTrace();
            }
        }
    }

    public static void triggerThirdAppCrashTimes(Map m)
    {
        if (enabled)
        {
            try {
                Class statCls = Class.forName("qrom.component.statistic.QStatExecutor");
                Method method = statCls.getMethod("triggerThirdAppCrashTimes", Map.class);
                method.invoke(statCls, m);
            }
            catch (Throwable t)
            {
                final String tag = "StatProxy";
                Log.d(tag, "请添加使用qrom.component.statistic.jar");
                t.printStackTrace();
            }
        }
    }

    public static void triggerExternalCrashData(byte[] ba)
    {
        if (enabled)
        {
            try {
                Class executor = Class.forName("qrom.component.statistic.QStatExecutor");
                Method med = executor.getMethod("triggerExternalCrashData", byte[].class);
                // Wrapping the array in Object[] passes it as the single argument, so a null ba
                // arrives as one null argument.
                med.invoke(executor, new Object[]{ba});
            }
            catch (Throwable t)
            {
                final String tag = "StatProxy";
                Log.d(tag, "请添加使用qrom.component.statistic.jar");
                t.printStackTrace();
            }
        }
    }

    /**
     * Performs no enabled check itself, so getQimei gates it. A non-String result throws
     * ClassCastException, which is caught and leaves null.
     */
    private static String getQIMEI()
    {
        String re = null;
        try
        {
            Class statExecuterCls = Class.forName("qrom.component.statistic.QStatExecutor");
            Method getQimeiMethod = statExecuterCls.getMethod("getQIMEI");
            re = (String) getQimeiMethod.invoke(statExecuterCls);
        }
        catch (Throwable t)
        {
            final String tag = "StatProxy";
            Log.d(tag, "请添加使用qrom.component.statistic.jar");
            t.printStackTrace();
        }
        return re;
    }

    private static int reportAllStatDatasForResult()
    {
        int re = 0;
        try
        {
            Class statExecuterCls = Class.forName("qrom.component.statistic.QStatExecutor");
            Method reportAllStatDatasMtd = statExecuterCls.getMethod("reportAllStatDatasWithReturn");
            // A null result fails on unboxing and a non-Integer fails the cast; both are caught
            // and re stays 0.
            re = (Integer) reportAllStatDatasMtd.invoke(statExecuterCls);
        }
        catch (Throwable t)
        {
            final String tag = "StatProxy";
            Log.d(tag, "请添加使用qrom.component.statistic.jar");
            t.printStackTrace();
        }
        return re;
    }
}
