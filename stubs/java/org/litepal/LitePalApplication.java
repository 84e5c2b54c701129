// Stand-in for LitePal's LitePalApplication (LitePal is served by no registry here):
// the application class that hands the database its context.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	/**
	 * Before onCreate this gives null. LitePal's getContext throws when it has no context.
	 */
	public static Context getContext() {
		return context;
	}
}
