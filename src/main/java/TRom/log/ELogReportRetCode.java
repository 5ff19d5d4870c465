/*
 * Declares the log-report result codes as a closed set of singleton instances registered by slot
 * in __values. Lookup works from an int code or a constant name through linear scans, which return
 * null on no match when assertions are off.
 */
package TRom.log;

import java.io.Serializable;

public final class ELogReportRetCode implements Serializable {
    public static final int _E_REPORT_SUCC = 0;
    public static final int _E_REPORT_INVALID_BUSS = -1;
    public static final int _E_REPORT_INVALID_MODULE = -2;
    public static final int _E_REPORT_INVALID_PARAM = -3;
    public static final int _E_REPORT_INVALID_CALL = -4;
    public static final int _E_REPORT_INVALID_TICKET = -5;
    /**
     * The server-error code jumps to -99, so codes -6 to -98 have no instance and convert returns
     * null for them.
     */
    public static final int _E_REPORT_SVR_ERR = -99;

    /**
     * Declared before the instances because static initialization runs top to bottom and each
     * constructor writes into this array. Length 7 covers slots 0 to 6.
     */
    private static ELogReportRetCode[] __values = new ELogReportRetCode[7];

    public static final ELogReportRetCode E_REPORT_SUCC = new ELogReportRetCode(0, _E_REPORT_SUCC, "E_REPORT_SUCC");

    public static final ELogReportRetCode E_REPORT_INVALID_BUSS = new ELogReportRetCode(1, _E_REPORT_INVALID_BUSS, "E_REPORT_INVALID_BUSS");

    public static final ELogReportRetCode E_REPORT_INVALID_MODULE = new ELogReportRetCode(2, _E_REPORT_INVALID_MODULE, "E_REPORT_INVALID_MODULE");

    public static final ELogReportRetCode E_REPORT_INVALID_PARAM = new ELogReportRetCode(3, _E_REPORT_INVALID_PARAM, "E_REPORT_INVALID_PARAM");

    public static final ELogReportRetCode E_REPORT_INVALID_CALL = new ELogReportRetCode(4, _E_REPORT_INVALID_CALL, "E_REPORT_INVALID_CALL");

    public static final ELogReportRetCode E_REPORT_INVALID_TICKET = new ELogReportRetCode(5, _E_REPORT_INVALID_TICKET, "E_REPORT_INVALID_TICKET");

    public static final ELogReportRetCode E_REPORT_SVR_ERR = new ELogReportRetCode(6, _E_REPORT_SVR_ERR, "E_REPORT_SVR_ERR");


    public final int value() {
        return __value;
    }

    /**
     * For example, convert(-99) passes slots 0 to 5 and returns E_REPORT_SVR_ERR from slot 6.
     */
    public static ELogReportRetCode convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Matches the exact constant name that toString returns, such as "E_REPORT_INVALID_TICKET".
     */
    public static ELogReportRetCode convert(String value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(value)) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    public final String toString() {
        return __T;
    }

    private ELogReportRetCode(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
