/*
 * Checks secondclass, which shows one item's title and loads its page in a WebView. It is started
 * with the same two extras that firstclass puts in its intent. checkMenu is static so
 * firstclassTest can run the same menu check with its own help text, while both activities must
 * show the same about text.
 */
package com.valnorix.heziflyaboutmeibai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class secondclassTest {
	/**
	 * Expected about text for both activities' menus.
	 */
	static final String ABOUT = "该应用在完善中，希望大家提出宝贵建议！QQ：123456789";

	/**
	 * Uses the posttitle and posthref extras that firstclass sends when a cell is tapped.
	 */
	private secondclass start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), secondclass.class)
				.putExtra("posttitle", "珍珠粉面膜")
				.putExtra("posthref", "http://jingyan.baidu.com/article/1.html");
		return Robolectric.buildActivity(secondclass.class, intent).setup().get();
	}

	/** Checks the menu's three items: help and about toast, back finishes. */
	static void checkMenu(Activity activity, String help) {
		// A standalone menu filled by the activity itself; items are read by index, so the order
		// help, about, back is part of what is checked.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("帮助", menu.getItem(0).getTitle());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertEquals(help, ShadowToast.getTextOfLatestToast());
		assertEquals("关于", menu.getItem(1).getTitle());
		activity.onOptionsItemSelected(menu.getItem(1));
		assertEquals(ABOUT, ShadowToast.getTextOfLatestToast());
		// Checked before back is selected, so the finishing seen afterwards comes only from the
		// third item.
		assertFalse(activity.isFinishing());
		assertEquals("返回", menu.getItem(2).getTitle());
		activity.onOptionsItemSelected(menu.getItem(2));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTitleAndKeepsFollowedLinksInItsWebView() {
		secondclass activity = start();
		assertEquals("珍珠粉面膜", activity.txtfat.getText().toString());
		ShadowWebView web = shadowOf(activity.webfat);
		assertEquals("http://jingyan.baidu.com/article/1.html", web.getLastLoadedUrl());
		assertTrue(activity.webfat.getSettings().getJavaScriptEnabled());

		String next = "http://jingyan.baidu.com/article/2.html";
		// A true return together with the new last-loaded URL shows that the client loads followed
		// links in this same WebView.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webfat, next));
		assertEquals(next, web.getLastLoadedUrl());
	}

	@Test
	public void menuHelpsAndGoesBack() {
		checkMenu(start(), "该页面为快速美白操作页面！");
	}
}
