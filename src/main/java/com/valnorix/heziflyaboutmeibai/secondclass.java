/*
 * Shows the entry chosen in firstclass. onCreate reads the posttitle and posthref extras, puts the
 * title in a TextView and loads the link in a WebView with JavaScript enabled. Links tapped inside
 * the page load in the same WebView through the inner client. The options menu offers help, about
 * and a back item.
 */
package com.valnorix.heziflyaboutmeibai;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class secondclass extends Activity {
	WebView webfat;

	TextView txtfat;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, 0, 0, "帮助").setIcon(R.drawable.help);
		menu.add(0, 1, 0, "关于").setIcon(R.drawable.about);
		menu.add(0, 2, 0, "返回").setIcon(R.drawable.back);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:

			Toast.makeText(this, "该页面为快速美白操作页面！", Toast.LENGTH_SHORT).show();
			break;
		case 1:

			Toast.makeText(this, "该应用在完善中，希望大家提出宝贵建议！QQ：123456789",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// Closing this screen returns to the grid in firstclass.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondxmlfill);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebtn);// 定义标题按钮

		// Both extras are set by firstclass's grid click listener before it starts this screen.
		Bundle bun = this.getIntent().getExtras();

		String strtitle = bun.getString("posttitle");
		String strhref = bun.getString("posthref");
		txtfat = findViewById(R.id.txtfat);
		txtfat.setText(strtitle);
		webfat = findViewById(R.id.webfat);
		webfat.getSettings().setJavaScriptEnabled(true);
		webfat.loadUrl(strhref);
		webfat.setWebViewClient(new HelloWebViewClient());

	}

	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return true;
		}

	}

}
