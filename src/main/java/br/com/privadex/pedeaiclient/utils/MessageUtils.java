package br.com.privadex.pedeaiclient.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toast messages. showMessage takes the duration, and the other two fix it to short or long.
 */
public class MessageUtils {

	/**
	 * duration is unboxed, so a null value throws NullPointerException.
	 */
	public static void showMessage(Context context, String message, Integer duration) {
		Toast.makeText(context, message, duration).show();
	}
	
	public static void showShortMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
