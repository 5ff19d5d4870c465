/*
 * Implements a fixed set of four type constants as instances of a serialisable class, each pairing
 * an int value with its own name string. The static block fills a private four-slot array, and
 * both convert methods scan that array linearly, matching either on the value or on the name.
 */
package SmartService;

import java.io.Serializable;

/**
 * Kind of a common card; the value is the card's eDataType.
 */
public final class AIDataType implements Serializable {
	private String __T;
	private int __value;
	private static AIDataType[] __values;
	public static final int _E_AIDATATYPE_IMAGE_TEXT_TEMPLATE_CARD = 9;
	public static final AIDataType E_AIDATATYPE_IMAGE_TEXT_TEMPLATE_CARD;
	public static final int _E_AIDATATYPE_TAB_TEXT_TEMPLATE_CARD = 10;
	public static final AIDataType E_AIDATATYPE_TAB_TEXT_TEMPLATE_CARD;
	public static final int _E_AIDATATYPE_TRAVEL_TEMPLATE_CARD = 12;
	public static final AIDataType E_AIDATATYPE_TRAVEL_TEMPLATE_CARD;
	public static final int _E_AIDATATYPE_OPTION_TEMPLATE_CARD = 13;
	public static final AIDataType E_AIDATATYPE_OPTION_TEMPLATE_CARD;

	/**
	 * Registers the instance at the given slot, so the array must be allocated before any constant
	 * is built, as the static block does.
	 */
	private AIDataType(int index, int value, String desc) {
		this.__T = desc;
		this.__value = value;
		__values[index] = this;
	}

	/**
	 * Returns the first constant whose value matches; for example, convert(12) yields
	 * E_AIDATATYPE_TRAVEL_TEMPLATE_CARD. An unmatched value returns null, unless assertions are
	 * enabled, in which case the assert fails first.
	 */
	public static AIDataType convert(int value) {
		for (int i = 0; i < __values.length; i++) {
			if (__values[i].value() == value)
				return __values[i];
		}
		assert (false);
		return null;
	}

	public static AIDataType convert(String desc) {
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
		__values = new AIDataType[4];
		E_AIDATATYPE_IMAGE_TEXT_TEMPLATE_CARD = new AIDataType(0, _E_AIDATATYPE_IMAGE_TEXT_TEMPLATE_CARD, "E_AIDATATYPE_IMAGE_TEXT_TEMPLATE_CARD");
		E_AIDATATYPE_TAB_TEXT_TEMPLATE_CARD = new AIDataType(1, _E_AIDATATYPE_TAB_TEXT_TEMPLATE_CARD, "E_AIDATATYPE_TAB_TEXT_TEMPLATE_CARD");
		E_AIDATATYPE_TRAVEL_TEMPLATE_CARD = new AIDataType(2, _E_AIDATATYPE_TRAVEL_TEMPLATE_CARD, "E_AIDATATYPE_TRAVEL_TEMPLATE_CARD");
		E_AIDATATYPE_OPTION_TEMPLATE_CARD = new AIDataType(3, _E_AIDATATYPE_OPTION_TEMPLATE_CARD, "E_AIDATATYPE_OPTION_TEMPLATE_CARD");
	}
}
