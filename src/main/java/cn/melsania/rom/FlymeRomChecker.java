/*
 * Detects a Flyme ROM either from system properties read through the getprop command or from the
 * Meizu push SDK's ROM check. Each answer is cached in a static map, so repeat calls for the same
 * key skip the lookup.
 */
package cn.melsania.rom;

import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.base.BuildExt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class FlymeRomChecker {

	// Cached results: 999 means present, -999 means absent
	private static final HashMap<String, Integer> cache = new HashMap<>();

	public static boolean isFlyme() {
		boolean isFlyme = hasSystemProp("") || hasSystemProp("");
		return isFlyme;
	}

	public static boolean checkFlymeUi() {
		boolean isFlymeUi;
		final String FLYME_UI_VERSION_KEY = "ro.flyme.ui.version";
		// Shares the map with the property checks, keyed by the property name; a missing entry
		// means the key has not been checked yet.
		Integer flymeUiVersion = cache.get(FLYME_UI_VERSION_KEY);
		if (flymeUiVersion != null) {
			if (flymeUiVersion == 999) {
				return true;
			} else if (flymeUiVersion == -999) {
				return false;
			}
		}
		if (BuildExt.isRom().ok) {
			cache.put(FLYME_UI_VERSION_KEY, 999);
			isFlymeUi = true;
		} else {
			cache.put(FLYME_UI_VERSION_KEY, -999);
			isFlymeUi = false;
		}
		return isFlymeUi;
	}

	private static boolean hasSystemProp(String property) {
		Integer has = cache.get(property);
		if (has != null) {
			if (has == 999) {
				return true;
			} else if (has == -999) {
				return false;
			}
		}
		boolean hasSystemProp;
		// Empty output and the null from a failed read both count as absent and are cached, so a
		// failed read is not retried.
		if (TextUtils.isEmpty(readSystemProp(property))) {
			cache.put(property, -999);
			hasSystemProp = false;
		} else {
			cache.put(property, 999);
			hasSystemProp = true;
		}
		return hasSystemProp;
	}

	/**
	 * Runs getprop as a child process and returns only the first line of its output, or null if
	 * starting the process or reading fails.
	 */
	private static String readSystemProp(String propertyName) {
		String line;
		BufferedReader input = null;
		try {
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propertyName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (Exception ex) {
			Log.e("", "Unable to read prop " + propertyName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}
}
