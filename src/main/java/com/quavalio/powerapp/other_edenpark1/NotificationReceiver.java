/*
 * Handles the broadcast sent when the user taps a push notification. It checks the action against
 * the package-based pushAction, lowers the stored badge count by one, then picks the screen to
 * open from what is currently on top. With the app itself on top it opens the registry's board
 * screen, first finishing the registry's current activity when that screen counts as in front;
 * otherwise it starts IntroActivity with the "direct_link" extra. The top app is read from running
 * tasks before Lollipop and from running processes from Lollipop on.
 */
package com.quavalio.powerapp.other_edenpark1;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavalio.powerapp.other_edenpark1.util.ActivityRegistry;
import com.quavalio.powerapp.other_edenpark1.util.AppUtils;
import com.quavalio.powerapp.other_edenpark1.util.PrefHelper;
import com.quavalio.powerapp.other_edenpark1.util.WebViewHolder;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pushAction;


		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "++ onReceive ++");
		ActivityRegistry registry = ActivityRegistry.getInstance();
		// Setting the package name here makes pushAction match the string NotificationJobService
		// puts on the notification intent.
		registry.setPackageName(context.getPackageName());
		pushAction = registry.getPackageName() + ".noti.RECEIVED";
		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"intent.getAction() :" + intent.getAction());
		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"pushAction :" + pushAction);
		// Any other action is ignored apart from the logging.
		if (intent.getAction().equals(pushAction)) {
			decreaseBadgeCount(context);

			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			TopProcessInfo topRunningTaskInfo = null;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				topRunningTaskInfo = getTopTaskInfo(am);
			} else {
				topRunningTaskInfo = getTopProcessInfo(am);
			}

			// No readable top entry (no process list, or a first process that is not in the
			// foreground) is treated like the app not running: IntroActivity starts in a new task
			// with clear-top and "direct_link" set to "Y".
			if (topRunningTaskInfo == null) {
				Intent openIntent = new Intent();
				openIntent.setClass(context, IntroActivity.class);
				openIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openIntent.putExtra("direct_link", "Y");
				context.startActivity(openIntent);
				return;
			} else if (topRunningTaskInfo.packageName.equals(registry
					.getPackageName())) {

				// When isForeground is set, the registry's current activity is finished before the
				// board screen starts in a new task.
				if (topRunningTaskInfo.isForeground) {
					registry.getActivity().finish();
				}

				Intent openIntent = new Intent();

				openIntent.setClass(context, registry.getBoardActivityClass());
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(openIntent);
			} else {
				Intent openIntent = new Intent();
				openIntent.setClass(context, IntroActivity.class);
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

				openIntent.putExtra("direct_link", "Y");
				context.startActivity(openIntent);
			}
		}

		AppUtils.logMessage(AppUtils.LogLevel.ERROR, "-- onReceive --");

	}

	/**
	 * Example: 3 becomes 2 and 0 stays 0, while a stored negative value is clamped to 0 by the
	 * second step. The new count is saved and passed to AppUtils.updateBadgeCount.
	 */
	private void decreaseBadgeCount(Context context) {
		PrefHelper pref = new PrefHelper( context );
		int count = pref.getInt( "PREF_BADGE_COUNT", 0 );

		count = count > 0 ? --count : count;
		count = count > 0 ? count : 0;
		pref.putInt( "PREF_BADGE_COUNT", count );

		AppUtils.updateBadgeCount(context, count);
	}


	/**
	 * Package of the top entry and whether the app's own screen counts as in front.
	 */
	private class TopProcessInfo {
		String packageName;
		boolean isForeground;
	}

	private TopProcessInfo getTopProcessInfo(ActivityManager am) {
		List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
		if (processList == null || processList.size() == 0)
			return null;

		// Only the first entry of the process list is checked, and it must have foreground
		// importance; its processName serves as the package name.
		ActivityManager.RunningAppProcessInfo process = processList.get(0);
		TopProcessInfo topRunningTaskInfo = new TopProcessInfo();
		if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			return null;
		}

		topRunningTaskInfo.packageName = process.processName;
		// From Lollipop on, being in front comes from WebViewHolder.isReady rather than from the
		// top activity class.
		topRunningTaskInfo.isForeground = WebViewHolder.getInstance()
				.isReady();

		return topRunningTaskInfo;
	}

	private TopProcessInfo getTopTaskInfo(ActivityManager am) {

		// getRunningTasks(1) returns at most the single top task.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (taskList == null || taskList.size() == 0)
			return null;

		ActivityManager.RunningTaskInfo task = taskList.get(0);
		ComponentName topActivity = task.topActivity;

		TopProcessInfo topRunningTaskInfo = new TopProcessInfo();
		topRunningTaskInfo.packageName = topActivity.getPackageName();

		AppUtils.logMessage(
				AppUtils.LogLevel.ERROR,
				"topRunningTaskInfo.mPackage :"
						+ topRunningTaskInfo.packageName);
		// Stays false unless the top activity's class name is exactly the package name followed by
		// ".PushHistoryActivityEx".
		topRunningTaskInfo.isForeground = false;

		AppUtils.logMessage(AppUtils.LogLevel.ERROR,
				"Package :" + ActivityRegistry.getInstance().getPackageName());

		// Push history screen is on top
		if (topActivity.getClassName().equals(ActivityRegistry.getInstance().getPackageName()+".PushHistoryActivityEx")) {
			topRunningTaskInfo.isForeground = true;
		}
		return topRunningTaskInfo;
	}
}
