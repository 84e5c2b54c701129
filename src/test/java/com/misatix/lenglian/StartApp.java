package com.misatix.lenglian;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's launcher (README): it does the host's part and no more. With the shop API
 * stand-in up, it launches the manifest's MAIN/LAUNCHER activity, runs it until it opens its next
 * screen and prints which screen that is.
 */
public class StartApp extends Harness {

	@Test
	public void start() throws Exception {
		// The launcher is read from the manifest, so no class name here needs changing when it
		// moves.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(Activity.class), launch).setup().get();
		// substring(1) drops the leading dot: ".MainTabActivity" prints as "MainTabActivity".
		System.out.println(launcher.getClass().getSimpleName() + " opened "
				+ nextStarted(launcher).getComponent().getShortClassName().substring(1));
	}
}
