/*
 * Defines the fixed set of ticket-check result codes as singleton instances, each pairing an int
 * code with its constant name. Each constructor call stores the new instance in the shared
 * __values table at its slot, and the two convert methods scan that table to map a code or a name
 * back to its instance.
 */
package TRom.log;

import java.io.Serializable;

public final class ECheckTicketRetCode implements Serializable {
    /**
     * 成功
     */
    public static final int _E_TICKET_SUCC = 0;
    /**
     * ticket为空
     */
    public static final int _E_TICKET_EMPTY = -1;
    /**
     * 解密错误
     */
    public static final int _E_TICKET_DECRYPT_ERR = -2;
    /**
     * 格式错误
     */
    public static final int _E_TICKET_FORMAT_ERR = -3;
    /**
     * 和GUID不匹配
     */
    public static final int _E_TICKET_GUID_ERR = -4;
    /**
     * 过期
     */
    public static final int _E_TICKET_EXPIRE = -5;
    /**
     * 频率过快
     */
    public static final int _E_TICKET_FREQ_LIMITED = -6;

    /**
     * This must stay declared above the instances: static fields initialize in source order, and
     * each constructor writes into this array. Its length of 7 matches slots 0 to 6 below.
     */
    private static ECheckTicketRetCode[] __values = new ECheckTicketRetCode[7];

    public static final ECheckTicketRetCode E_TICKET_SUCC = new ECheckTicketRetCode(0, _E_TICKET_SUCC, "E_TICKET_SUCC");

    public static final ECheckTicketRetCode E_TICKET_EMPTY = new ECheckTicketRetCode(1, _E_TICKET_EMPTY, "E_TICKET_EMPTY");

    public static final ECheckTicketRetCode E_TICKET_DECRYPT_ERR = new ECheckTicketRetCode(2, _E_TICKET_DECRYPT_ERR, "E_TICKET_DECRYPT_ERR");

    public static final ECheckTicketRetCode E_TICKET_FORMAT_ERR = new ECheckTicketRetCode(3, _E_TICKET_FORMAT_ERR, "E_TICKET_FORMAT_ERR");

    public static final ECheckTicketRetCode E_TICKET_GUID_ERR = new ECheckTicketRetCode(4, _E_TICKET_GUID_ERR, "E_TICKET_GUID_ERR");

    public static final ECheckTicketRetCode E_TICKET_EXPIRE = new ECheckTicketRetCode(5, _E_TICKET_EXPIRE, "E_TICKET_EXPIRE");

    public static final ECheckTicketRetCode E_TICKET_FREQ_LIMITED = new ECheckTicketRetCode(6, _E_TICKET_FREQ_LIMITED, "E_TICKET_FREQ_LIMITED");


    public final int value() {
        return __value;
    }

    /**
     * This is a linear scan by code. For example, convert(-5) passes slots 0 to 4 and returns
     * E_TICKET_EXPIRE from slot 5. An unknown code such as 1 trips the assert when assertions are
     * enabled and otherwise yields null.
     */
    public static ECheckTicketRetCode convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Matches the exact, case-sensitive constant name. A null argument matches nothing and falls
     * through to null.
     */
    public static ECheckTicketRetCode convert(String value) {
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

    /**
     * index is the table slot and differs from value, so slot 1 holds code -1.
     */
    private ECheckTicketRetCode(int index, int value, String str) {
        __T = str;
        __value = value;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
