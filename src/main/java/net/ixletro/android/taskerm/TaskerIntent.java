/*
 * Static helpers for the app's intents: the platform SDK level, a view intent that opens a
 * download page, a filter for task-complete broadcasts matching one task name, and a range check
 * on an index.
 */
package net.ixletro.android.taskerm;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.PatternMatcher;

import java.util.Random;

public class TaskerIntent extends Intent
{
	private static Random random = new Random();

	public static int getSdkVersion()
	{
		int sdkVersion;

		try
		{
			// SDK_INT is read by reflection; if the field can't be read, the method falls back to
			// 3.
			sdkVersion = Build.VERSION.class.getField("SDK_INT").getInt(null);
		} catch (Exception e)
		{
			sdkVersion = 3;
		}

		return sdkVersion;
	}

	public static Intent getDownloadIntent(boolean full)
	{
		String uri;
		if (full)
		{
			// An SDK level of exactly 3 selects a different store listing.
			if (getSdkVersion() == 3)
				uri = "market://details?id=net.ixletro.android.taskercupcake";
			else
				uri = "market://details?id=net.ixletro.android.taskerm";
		}
		else
			uri = "http://app.example/download.html";

		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	public static IntentFilter createTaskCompleteFilter(String name)
	{
		IntentFilter filter = new IntentFilter("net.ixletro.android.tasker.ACTION_TASK_COMPLETE");
		filter.addDataScheme("task");
		// The filter matches only "task:" data whose scheme-specific part equals the name exactly.
		filter.addDataSchemeSpecificPart(name, PatternMatcher.PATTERN_LITERAL);

		return filter;
	}

	public static boolean isValidIndex(int index)
    {
        // Accepts 0 to 10 inclusive, which is eleven values.
        return index >= 0 && index <= 10;
    }
}
