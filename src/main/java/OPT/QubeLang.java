/*
 * Enumerates two language constants, codes 0 and 1, as singleton objects registered in a static
 * array, which the convert methods scan to map a code or name back to its constant, or trip an
 * assertion and return null on no match.
 */
package OPT;

import java.io.Serializable;

public final class QubeLang implements Serializable {
	private String __T;
	private int __value;
	private static QubeLang[] __values;
	public static final int _E_QUBE_LANG_ZH = 0;

	public static final QubeLang E_QUBE_LANG_ZH;
	public static final int _E_QUBE_LANG_EN = 1;
	public static final QubeLang E_QUBE_LANG_EN;
	private static final long serialVersionUID = 1L;

	private QubeLang(int index, int value, String desc) {
		this.__T = new String();

		this.__T = desc;
		this.__value = value;
		__values[index] = this;
	}

	public static QubeLang convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value)
				return __values[i];
		}
		assert (false);
		return null;
	}

	public static QubeLang convert(String desc) {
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
		// Sized for exactly the two constants built below; each constructor fills its own slot.
		__values = new QubeLang[2];

		E_QUBE_LANG_ZH = new QubeLang(0, 0, "E_QUBE_LANG_ZH");

		E_QUBE_LANG_EN = new QubeLang(1, 1, "E_QUBE_LANG_EN");
	}
}
