package com.zenbevio.exit;

import android.content.Context;
import android.os.Handler;

public class ExitHelper {
	/**
	 * Closes the app: ExitHelper$1 ends the process on the context's main thread.
	 */
	public static void exitApp(Context context) {
		new Handler(context.getMainLooper()).post(new ExitHelper$1());
	}
}
