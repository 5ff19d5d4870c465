/*
 * Holds a fixed, ordered list of airline display names built once in a static block, and maps
 * between list positions and names in both directions. Position 0 is the "all airlines" entry, and
 * name lookups fall back to it, so a caller can use an index and a name interchangeably.
 */
package com.tencent.ai.dobby.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AirlineCompanies {
	/**
	 * Entry order defines the indexes used by both lookups below, so inserting or reordering
	 * entries shifts every later index. If a name occurs more than once, containsAirlineName
	 * returns its first position.
	 */
	private static List<String> airlineNames = new ArrayList<String>();
	
	static {
		airlineNames.add("全部航空公司");
		airlineNames.add("中国国际航空股份有限公司");
		airlineNames.add("深圳航空有限责任公司");
		airlineNames.add("山东航空股份有限公司");
		airlineNames.add("西藏航空");
		airlineNames.add("中国联合航空有限公司");
		airlineNames.add("中国南方航空股份有限公司");
		airlineNames.add("厦门航空有限公司");
		airlineNames.add("大新华航空有限公司");
		airlineNames.add("北京首都航空有限公司");
		airlineNames.add("天津航空有限责任公司");
		airlineNames.add("西部航空有限责任公司");
		airlineNames.add("四川航空股份有限公司");
		airlineNames.add("成都航空有限公司");
		airlineNames.add("河北航空有限公司");
		airlineNames.add("奥凯航空公司");
		airlineNames.add("华夏航空有限公司");
		airlineNames.add("中国东方航空股份有限公司");
		airlineNames.add("上海航空有限公司");
		airlineNames.add("海南航空股份有限公司");
		airlineNames.add("上海吉祥航空股份有限公司");
		airlineNames.add("云南祥鹏航空有限责任公司");
		airlineNames.add("昆明航空有限公司");
		airlineNames.add("幸福航空有限责任公司");
		airlineNames.add("浙江长龙航空有限公司");
		airlineNames.add("深圳东海航空公司");
		airlineNames.add("云南英安航空有限公司");
		airlineNames.add("瑞丽航空有限公司");
		airlineNames.add("青岛航空股份有限公司");
		airlineNames.add("春秋航空有限公司");
		airlineNames.add("香港航空股份有限公司");
		airlineNames.add("香港国泰航空有限公司");
		airlineNames.add("香港港龙航空有限公司");
		airlineNames.add("中华航空公司");
		airlineNames.add("香港航空有限公司");
		airlineNames.add("河南航空有限公司");
		airlineNames.add("九元航空有限公司");
		airlineNames.add("多彩贵州航空有限公司");
		airlineNames.add("云南红土航空股份有限公司");
		airlineNames.add("江西航空有限公司");
		airlineNames.add("澳门航空股份有限公司");
		airlineNames.add("瑞丽航空有限公司");
		airlineNames.add("乌鲁木齐航空有限责任公司");
		airlineNames.add("重庆航空有限责任公司");
		airlineNames.add("华信航空股份有限公司");
		airlineNames.add("广西北部湾航空公司");
		airlineNames.add("扬子江快运航空有限公司");
		airlineNames.add("福州航空有限责任公司");
		airlineNames.add("九元航空有限公司");
	}
	
	/**
	 * Returns the shared static list itself, so any change a caller makes alters the indexes every
	 * other caller sees.
	 */
	public static List<String> getAirlineNames() {
		return airlineNames;
	}
	
	public static String getAirlineName(int index) {
		// An index at or past the size yields an empty string rather than an exception.
		if(index < airlineNames.size()) {
			return airlineNames.get(index);
		} else {
			return "";
		}
	}
	
	/**
	 * Returns the list index of the trimmed name, or 0 (the "all airlines" entry) for a null,
	 * empty or unknown name.
	 */
	public static int containsAirlineName(String airlineName) {
		int index = 0;
		// Only the argument is trimmed, while list entries are compared exactly; for example, a
		// name with leading spaces that equals the entry at position 7 returns 7.
		if(!TextUtils.isEmpty(airlineName)) {
			for(String appName : airlineNames) {
				if(TextUtils.equals(airlineName.trim(), appName)) {
					return index;
				}
				index++;
			}
			return 0;
		}
		return index;
	}

}
