/*
 * Keeps the shared preferences file name in one place, so every activity reads the same settings.
 */
package kanautils;

/**
 * Names shared by the app's activities.
 */
public class Globals {
	private static final String USER_PREFERENCES_FILE_NAME = "UserPreferences";

	/**
	 * The preferences file that holds the user's settings (deck size, first-run time).
	 */
	public static String getUserPreferencesFileName() {
		return USER_PREFERENCES_FILE_NAME;
	}
}
