/*
 * Enum-style class with one constant, ERDT_PHONE, whose value is 0. Each instance records its name
 * and int value and registers itself in __values at its index, so the array is allocated first in
 * the static block.
 */
package TRom;

import java.io.Serializable;

/**
 * Kind of device a RomBaseInfo describes.
 */
public final class E_ROM_DEVICE_TYPE implements Serializable {
	private String __T;
	private int __value;
	private static E_ROM_DEVICE_TYPE[] __values;
	public static final int _ERDT_PHONE = 0;
	public static final E_ROM_DEVICE_TYPE ERDT_PHONE;

	private E_ROM_DEVICE_TYPE(int index, int value, String desc) {
		this.__T = desc;
		this.__value = value;
		__values[index] = this;
	}

	public static E_ROM_DEVICE_TYPE convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value)
				return __values[i];
		}
		assert (false);
		return null;
	}

	/**
	 * Compares desc to each constant's name with equals, so the match is case-sensitive.
	 * "erdt_phone" or null finds nothing, so the assertion fires when assertions are enabled, and
	 * null is returned otherwise.
	 */
	public static E_ROM_DEVICE_TYPE convert(String desc) {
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
		__values = new E_ROM_DEVICE_TYPE[1];
		ERDT_PHONE = new E_ROM_DEVICE_TYPE(0, _ERDT_PHONE, "ERDT_PHONE");
	}
}
