/*
 * Wraps android.util.Log so that long messages are printed in slices of at most maxLogSize
 * characters, keeping them from being cut off by logcat's per-entry limit. Each public level
 * method checks printLog and passes an internal level code to divideMsg. divideMsg slices the text
 * and gives each slice to printType, which picks the matching android.util.Log call. printLog is a
 * constant true, so every level always prints.
 */
package com.ralsarix.multipurposeapp.utils;

public class Log {

	private static final boolean printLog = true;

	private static final int vINFO = 1;
	private static final int vDEBUG = 2;
	private static final int vERROR = 3;
	private static final int vVERBOSE = 4;
	private static final int vWARN = 5;

	/**
	 * This is package-visible and not final, so same-package code can change the slice size. A
	 * value of 0 would raise ArithmeticException in divideMsg, where it is caught and printed.
	 */
	static int maxLogSize = 2000;

	public static void i(String tag, String msg) {
		if (printLog)
			divideMsg(tag, msg, vINFO);
	}

	public static void d(String tag, String msg) {
		if (printLog)
			divideMsg(tag, msg, vDEBUG);
	}

	public static void e(String tag, String msg) {
		if (printLog)
			divideMsg(tag, msg, vERROR);
	}

	public static void v(String tag, String msg) {
		if (printLog)
			divideMsg(tag, msg, vVERBOSE);
	}

	public static void w(String tag, String msg) {
		if (printLog)
			divideMsg(tag, msg, vWARN);
	}

	public static void divideMsg(String tag, String message, int value) {
		try {
			// For a 4500-char message the slices are [0,2000), [2000,4000) and [4000,4500), with
			// the last end clamped to the length. A message of exactly 2000 chars passes the check
			// but loops once. Shorter messages print whole. A null message throws, and the
			// exception is caught and printed.
			if (message.length() / maxLogSize > 0) {
				for (int i = 0; i * maxLogSize < message.length(); i++) {

					int start = i * maxLogSize; // 0 * 2000 = 0
					int end = (i + 1) * maxLogSize; // 1 * 2000 = 2000

					end = end > message.length() ? message.length() : end;

					printType(tag, message.substring(start, end), value);
				}
			} else {
				printType(tag, message, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Level codes other than the five constants print nothing.
	 */
	public static void printType(String tag, String message, int value) {
		switch (value) {
		case vINFO:
			android.util.Log.i(tag, message);
			break;
		case vDEBUG:
			android.util.Log.d(tag, message);
			break;
		case vERROR:
			android.util.Log.e(tag, message);
			break;
		case vVERBOSE:
			android.util.Log.v(tag, message);
			break;
		case vWARN:
			android.util.Log.w(tag, message);
			break;

		default:
			break;
		}
	}

}
