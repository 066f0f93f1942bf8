package com.zenbevio.exit;

import android.content.Context;
import android.os.Handler;

public class ExitHelper {
	/**
	 * Closes the app: the posted task ends the process on the context's main thread.
	 */
	public static void exitApp(Context context) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Ends the whole process with status 0 when run.
				System.exit(0);
			}
		});
	}
}
