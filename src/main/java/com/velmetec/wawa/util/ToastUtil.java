package com.velmetec.wawa.util;

import android.content.Context;
import android.widget.Toast;

import com.velmetec.wawa.R;

public class ToastUtil {

	/**
	 * For a request that failed on the network: the server could not be reached.
	 */
	public static void showGenericError(Context context) {
		showError(context, R.string.error_network);
	}

	public static void showError(Context context, int stringRes) {
		showText(context, context.getString(stringRes));
	}

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
