/*
 * Drives the firstclass activity under Robolectric against a local site process run from
 * stubs/site.py. That process listens on the port named by http.proxyPort, so the app's page and
 * image requests reach it. Each test builds the activity, waits for its fetch thread, then drains
 * the main looper so the results that thread posted reach the grid. Some tests stop and restart
 * the site to force failed fetches, so the one class-level process is shared state that every test
 * must leave running.
 */
package com.valnorix.heziflyaboutmeibai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.Socket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs firstclass against the stand-in site in stubs/, which surefire names as the proxy. Native
 * graphics decode the fetched images as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class firstclassTest {
	/**
	 * The running site process; startSite replaces it on each restart, so stopSite always stops
	 * the latest one.
	 */
	private static Process site;

	@BeforeClass
	public static void startSite() throws Exception {
		String host = System.getProperty("http.proxyHost");
		// If the property is unset, Integer.getInteger yields null and unboxing it throws before
		// any process starts.
		int port = Integer.getInteger("http.proxyPort");
		// Both output streams are appended to target/site.log, so every restart within a run adds
		// to the same log.
		site = new ProcessBuilder("python3", "stubs/site.py", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(Redirect.appendTo(new File("target/site.log"))).start();
		// Polls up to 100 times, 100 ms apart (about 10 s), until a TCP connect succeeds;
		// try-with-resources closes that probe socket before returning.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket(host, port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stand-in site did not start");
	}

	@AfterClass
	public static void stopSite() throws InterruptedException {
		site.destroy();
		// Waiting for exit means a fetch that follows sees no server, and a later start does not
		// overlap the old process.
		site.waitFor();
	}

	/** Waits for the page being read, then lets the UI thread handle its message. */
	private static void loaded(firstclass activity) throws InterruptedException {
		// The join gives up after 30 s even if the thread is still running; idle then runs
		// whatever that thread has posted to the main looper.
		activity.thread.join(30000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static firstclass firstPage() throws InterruptedException {
		firstclass activity = Robolectric.buildActivity(firstclass.class).setup().get();
		loaded(activity);
		return activity;
	}

	private static View cell(firstclass activity, int position) {
		// Asks the adapter for a fresh view instead of a laid-out child, so positions that are off
		// screen can be checked too.
		return activity.gridzt.getAdapter().getView(position, null, activity.gridzt);
	}

	private static String title(View cell) {
		return ((TextView) cell.findViewById(R.id.txtzt)).getText().toString();
	}

	@Test
	public void firstPageShowsItems() throws InterruptedException {
		firstclass activity = firstPage();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在加载，请稍等...", shadowOf(dialog).getMessage().toString());
		// The dialog was shown for the load and is dismissed once the result is handled.
		assertFalse(dialog.isShowing());

		assertEquals(12, activity.gridzt.getAdapter().getCount());
		View first = cell(activity, 0);
		assertEquals("牛奶洗脸美白法", title(first));
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) first.findViewById(R.id.imgzt)).getDrawable();
		// The width comes from a real decode of the fetched image, which the native graphics mode
		// makes possible.
		assertEquals(64, picture.getBitmap().getWidth());
		assertEquals("维C精华使用", title(cell(activity, 11)));
	}

	@Test
	public void itemsWithoutTheirImageKeepTheirTitles() throws InterruptedException {
		firstclass activity = firstPage();
		// Item 5's image is missing from the site; item 6's image host does not answer.
		View cell = cell(activity, 5);
		assertEquals("柠檬蜂蜜水", title(cell));
		assertNull(((ImageView) cell.findViewById(R.id.imgzt)).getDrawable());
		cell = cell(activity, 6);
		assertEquals("黄瓜片敷脸", title(cell));
		assertNull(((ImageView) cell.findViewById(R.id.imgzt)).getDrawable());
		assertEquals(12, activity.gridzt.getAdapter().getCount());
	}

	@Test
	public void failedPageFetchClosesTheDialogAndAddsNothing() throws Exception {
		firstclass activity;
		// The site is stopped so the first fetch fails; finally restarts it even if building
		// throws, keeping it up for the other tests.
		stopSite();
		try {
			activity = firstPage();
		} finally {
			startSite();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.gridzt.getAdapter().getCount());

		// With the site back, next fetches the page at offset 12, whose 2 items go into the empty
		// list.
		activity.txtnext.performClick();
		loaded(activity);
		assertEquals(2, activity.gridzt.getAdapter().getCount());
		stopSite();
		try {
			activity.txtnext.performClick();
			loaded(activity);
		} finally {
			startSite();
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, ShadowToast.shownToastCount());
		// The second, failed next leaves row at 12 and adds nothing. Its toast is the second one
		// shown.
		assertEquals(12, activity.row);
		assertEquals(2, activity.gridzt.getAdapter().getCount());
	}

	@Test
	public void nextAppendsThePageAndScrollsToIt() throws InterruptedException {
		firstclass activity = firstPage();
		activity.txtnext.performClick();
		loaded(activity);
		assertEquals(12, activity.row);
		assertEquals(14, activity.gridzt.getAdapter().getCount());
		assertEquals("燕麦磨砂", title(cell(activity, 12)));
		// Scrolled from the top so that the first new cell shows.
		assertTrue(activity.gridzt.getFirstVisiblePosition() > 0);
		assertTrue(activity.gridzt.getLastVisiblePosition() >= 12);
	}

	@Test
	public void tappingACellOpensItsItem() throws InterruptedException {
		firstclass activity = firstPage();
		// Position 1 with id 1 picks the second cell of the first page.
		activity.gridzt.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(secondclass.class.getName(), intent.getComponent().getClassName());
		assertEquals("珍珠粉面膜", intent.getStringExtra("posttitle"));
		assertEquals("http://jingyan.baidu.com/article/1.html", intent.getStringExtra("posthref"));

		activity.txtnext.performClick();
		loaded(activity);
		// Position 13 is the second item of the appended page, so clicks index the combined list
		// rather than the latest page.
		activity.gridzt.performItemClick(null, 13, 13);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("冬瓜美白汤", intent.getStringExtra("posttitle"));
		assertEquals("http://jingyan.baidu.com/article/13.html", intent.getStringExtra("posthref"));
	}

	@Test
	public void menuHelpsAndCloses() throws InterruptedException {
		// Shares the menu check with secondclass; only the help text differs.
		secondclassTest.checkMenu(firstPage(), "点击图片，查看对应设计页面！");
	}
}
