/*
 * Shows the bundled asset help page in a WebView with built-in zoom and text at 85 percent, under
 * the shared BaseActivity menu.
 */
package com.dordetra.sushi_conc;

import android.os.Bundle;
import android.webkit.WebView;

public class HelpActivity extends BaseActivity {
	private static WebView  webview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			savedInstanceState = new Bundle();
		savedInstanceState.putBoolean("activities starting", true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);

		webview = findViewById(R.id.webview);
		webview.loadUrl("file:///android_asset/www/index.html");
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setTextZoom(85);
	}
}
