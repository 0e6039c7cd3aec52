/*
 * Clears the InputMethodManager's mLastSrvView field through reflection, so a view held there no
 * longer keeps its context reachable. The Field is looked up once and cached in a static.
 * fixEnabled lets callers turn the clearing off.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class FixMemLeak {
	public static boolean fixEnabled = true;
	public static Field lastSrvViewField;

	public static void fixLeak(Context context) {
		if (!fixEnabled) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		String[] arr = new String[]{"mLastSrvView" };
		String param = arr[0];
		try {
			// If the field does not exist, getDeclaredField throws and the catch prints it. The
			// cache stays null, so the lookup is repeated on the next call.
			if (lastSrvViewField == null) {
				lastSrvViewField = imm.getClass().getDeclaredField(param);
			}
			if (lastSrvViewField == null) {
				fixEnabled = false;
			}
			if (lastSrvViewField != null) {
				lastSrvViewField.setAccessible(true);
				lastSrvViewField.set(imm, null);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
