/*
 * Enum-style class with one constant, WUPPROXY, whose value is 1; convert finds it by value or by
 * name. The static block must allocate __values before it calls the constructor, because the
 * constructor stores each constant into that array by index.
 */
package TRom;

import java.io.Serializable;

/**
 * Kind of server address asked for in an IP list.
 */
public final class EIPType implements Serializable {
	private String __T;
	private int __value;
	private static EIPType[] __values;
	public static final int _WUPPROXY = 1;
	public static final EIPType WUPPROXY;

	private EIPType(int index, int value, String desc) {
		this.__T = desc;
		this.__value = value;
		__values[index] = this;
	}

	/**
	 * Linear search over __values. Any value other than 1 trips the assertion when assertions are
	 * enabled, and returns null otherwise.
	 */
	public static EIPType convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value)
				return __values[i];
		}
		assert (false);
		return null;
	}

	public static EIPType convert(String desc) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].toString().equals(desc))
				return __values[i];
		}
		assert (false);
		return null;
	}

	public int value() {
		return this.__value;
	}

	public String toString() {
		return this.__T;
	}

	static {
		__values = new EIPType[1];
		WUPPROXY = new EIPType(0, _WUPPROXY, "WUPPROXY");
	}
}
