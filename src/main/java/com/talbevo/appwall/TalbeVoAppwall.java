package com.talbevo.appwall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talbevo.kern.utils.Utils;

/**
 * All state is static and process-wide. The last init, show or get call decides context and
 * slotId.
 */
public class TalbeVoAppwall {

	public static final String TAG = "Appwall";
	public static Context context;
	public static  String slotId;


	public static CustomizeColor customizeColor = new CustomizeColor();

	/**
	 * 0 means no custom animation, and overridePendingTransition is then skipped.
	 */
	public static int openEnter = 0;
	public static int openExit = 0;
	public static int closeEnter = 0;
	public static int closeExit = 0;

	public static void initInternal(Context context,String key) {
		TalbeVoAppwall.context = context.getApplicationContext();
		TalbeVoAppwall.slotId = key;
		CMCCHardwareAd.init();
	}

	/**
	 * This form reuses the opening pair for closing as well.
	 */
	public static void setActivityAnimation(int openEnterAnim, int openExitAnim) {

		openEnter = openEnterAnim;
		openExit = openExitAnim;
		closeEnter = openEnterAnim;
		closeExit = openExitAnim;

	}

	public static void setActivityAnimation(int openEnterAnim, int openExitAnim, int closeEnterAnim, int closeExitAnim) {

		openEnter = openEnterAnim;
		openExit = openExitAnim;
		closeEnter = closeEnterAnim;
		closeExit = closeExitAnim;

	}

	public static void setThemeColor(CustomizeColor color){
		customizeColor = color;
	}



	public static void showAppwall(Context context, String slotId){
		showAppwall(context,slotId,null);
	}

	public static Fragment getAppwallFragment(Context context, String slotId, ShowAppwallListener listener) {
		// Unlike the other entry points, this keeps the context as given rather than its
		// application context.
		TalbeVoAppwall.context = context;
		TalbeVoAppwall.slotId = slotId;
		return new AppwallFragment(listener);
	}

	public static void showAppwall(Context context, String slotId, ShowAppwallListener listener) {
		TalbeVoAppwall.context = context.getApplicationContext();
		TalbeVoAppwall.slotId = slotId;
		// Set before startActivity because the activity reads it in onCreate.
		AppwallActivity.listener = listener;
		Intent i = new Intent(context, AppwallActivity.class);

		// NEW_TASK lets a non-activity context start the activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		// overridePendingTransition exists only on Activity, so other contexts get the default
		// transition.
		if (context instanceof Activity) {
			if (openEnter != 0) {
				((Activity) context).overridePendingTransition(openEnter, openExit);
			}
		}

	}

	/**
	 * Synchronized on the class so concurrent preloads cannot interleave init. Any Throwable is
	 * printed and swallowed, leaving the appwall uninitialized.
	 */
	public static synchronized void preloadAppwall(Context context,String slotId) {
		try {
			Context appContext = Utils.checkAndSaveContext(context);

			String processName = Utils.getProcessName(appContext, android.os.Process.myPid());
			// A null process name skips initialization entirely.
			if (processName != null) {
				// the ad guard processes do not initialize the appwall
				boolean ctProcess = processName.endsWith(":ctprocess1") || processName.endsWith(":ctprocess2");
				if (ctProcess) {
					Log.i(TAG, "appwall initialize from adGuard process");
				} else {
					initInternal(appContext,slotId);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
