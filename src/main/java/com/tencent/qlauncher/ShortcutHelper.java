/*
 * Remembers, per scene key, whether show(context, scene, 25) has returned true. showOnce keeps
 * calling show until one call succeeds, then skips that scene for the rest of the process.
 */
package com.tencent.qlauncher;

import android.content.Context;

import com.tencent.tms.BaseLibraryHelper;

import java.util.HashMap;
import java.util.Map;

public class ShortcutHelper extends BaseLibraryHelper {

	public static Map<String, Boolean> flagCache = new HashMap<String, Boolean>();
	
	public static void showOnce(Context context, String scene){
		Boolean flag = flagCache.get(scene);
		if(flag == null || flag==false){
			boolean valid = show(context, scene, 25);
			if(valid){
				flagCache.put(scene, true);
			}	
		}
	}

	protected ShortcutHelper() {
		super(null);
	}
	
}
