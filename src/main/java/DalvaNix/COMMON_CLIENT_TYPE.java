/*
 * Models a closed set of three client types as singleton constants, each carrying an int code and
 * a name; a static array registers them so the two convert methods can map a code or a name back
 * to its constant by linear scan.
 */
package DalvaNix;

import java.io.Serializable;

public final class COMMON_CLIENT_TYPE implements Serializable {
	private String __T;
	private int __value;
	private static COMMON_CLIENT_TYPE[] __values;
	public static final int _WEIXIN = 1;

	public static final COMMON_CLIENT_TYPE WEIXIN;
	public static final int _SPKEARS = 2;
	public static final COMMON_CLIENT_TYPE SPKEARS;
	public static final int _APP = 3;
	public static final COMMON_CLIENT_TYPE APP;

	private COMMON_CLIENT_TYPE(int index, int value, String desc) {
		this.__T = new String();

		this.__T = desc;
		this.__value = value;
		// Registers this instance by slot, which is why the static block allocates the array
		// before building any constant.
		__values[index] = this;
	}

	public static COMMON_CLIENT_TYPE convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value)
				return __values[i];
		}
		assert (false);
		return null;
	}

	public static COMMON_CLIENT_TYPE convert(String desc) {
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
		__values = new COMMON_CLIENT_TYPE[3];

		WEIXIN = new COMMON_CLIENT_TYPE(0, 1, "WEIXIN");

		SPKEARS = new COMMON_CLIENT_TYPE(1, 2, "SPKEARS");

		APP = new COMMON_CLIENT_TYPE(2, 3, "APP");
	}
}
