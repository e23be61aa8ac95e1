/*
 * Runs with no screen of its own. onCreate builds a pin request whose label and id are the given
 * name and whose intent is the app's launch intent, then returns the outcome as a result string
 * and finishes at once.
 */
package kanautils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;

/**
 * Asks the launcher to pin a shortcut that opens the app, then finishes with RESULT_OK and an
 * extra "result" that says what happened. The extra "shortcutId" names the shortcut.
 */
public class CreateShortcut extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("shortcutId");
		ShortcutManager manager = getSystemService(ShortcutManager.class);
		String result;
		// A missing id gives the same "not supported" result as a launcher that cannot pin.
		if (id == null || !manager.isRequestPinShortcutSupported())
			result = "shortcut not supported";
		else {
			Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
			ShortcutInfo info = new ShortcutInfo.Builder(this, id)
					.setShortLabel(id)
					.setIcon(Icon.createWithResource(this, getApplicationInfo().icon))
					.setIntent(open)
					.build();
			result = manager.requestPinShortcut(info, null)
					? "shortcut requested" : "shortcut request refused";
		}
		// RESULT_OK is set in every case, so the caller must read the result extra to learn the
		// outcome.
		setResult(RESULT_OK, new Intent().putExtra("result", result));
		finish();
	}
}
