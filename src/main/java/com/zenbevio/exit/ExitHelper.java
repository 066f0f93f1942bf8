package com.zenbevio.exit;

import android.content.Context;

public class ExitHelper {
	/**
	 * Does nothing, so calling it never closes the app.
	 */
	public static void exitApp(Context context) {
	}
}
