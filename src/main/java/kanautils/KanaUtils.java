/*
 * Builds simple AlertDialogs titled with the app's label. The about dialog shows build facts,
 * while the rate and refer dialogs offer an intent that their positive button starts. The store
 * link is static and set only by the constructor, so a KanaUtils must be constructed before
 * reviewDialog or referDialog for the link to name the package.
 */
package kanautils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.dordetra.sushi_conc.BuildConfig;

import java.text.DateFormat;
import java.util.Date;

/**
 * The app's about, rate and refer dialogs.
 */
public class KanaUtils {
	/**
	 * Static, so the most recently constructed KanaUtils sets the link for every caller.
	 */
	private static String storeLink = "";

	/**
	 * Keeps the store link of the app that the given activity belongs to, for the rate and refer
	 * dialogs.
	 */
	public KanaUtils(Activity activity) {
		storeLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
	}

	private static String appName(Activity activity) {
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	public static void aboutDialog(Activity activity) {
		// The message has one line each for the version name with its code in brackets, the
		// developer, and the build time formatted as a date in the default locale.
		String info = String.format("Version %s (%d)\nBy %s\nBuilt %s",
				BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, BuildConfig.DEVELOPER,
				DateFormat.getDateInstance().format(new Date(BuildConfig.BUILD_TIMESTAMP)));
		new AlertDialog.Builder(activity).setTitle(appName(activity)).setMessage(info)
				.setPositiveButton("OK", null).show();
	}

	/**
	 * A dialog whose positive button starts the given intent.
	 */
	private static void intentDialog(final Activity activity, String message, String action,
									 final Intent intent) {
		new AlertDialog.Builder(activity).setTitle(appName(activity)).setMessage(message)
				.setPositiveButton(action, (dialog, which) -> activity.startActivity(intent))
				.setNegativeButton("Not now", null).show();
	}

	public static void reviewDialog(Activity activity) {
		intentDialog(activity, "Enjoying the game? Please rate it in the store.", "Rate",
				new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
	}

	public static void referDialog(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Try " + appName(activity) + ": " + storeLink);
		// The chooser asks the user to pick a sharing app each time, instead of using a remembered
		// default.
		intentDialog(activity, "Share the game with a friend?", "Share",
				Intent.createChooser(send, "Share with"));
	}
}
