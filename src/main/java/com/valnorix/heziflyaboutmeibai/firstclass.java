/*
 * Lists entries from a remote tag page in a grid and opens a tapped entry in a second screen.
 * onCreate builds a SimpleAdapter over the shared list, then starts a worker thread that runs
 * jiexi. jiexi downloads and parses the page, fetches each thumbnail and appends to list, listhref
 * and listtitle. The thread then posts a message, and its handler, on the UI thread, sets the
 * adapter and dismisses the progress dialog. Tapping the next-page text repeats this with a pn
 * offset, so later pages append to the same lists instead of replacing them.
 */
package com.valnorix.heziflyaboutmeibai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class firstclass extends Activity {
	/**
	 * Holds the last page fetched by jiexi. It is null after a failed fetch, and the next-page
	 * handler reads it to decide whether to advance row.
	 */
	Document doc = null;
	HashMap<String, Object> map = null;
	Bitmap bitmap = null;
	SimpleAdapter adapter;
	String href;
	/**
	 * Entry n holds the absolute link of grid item n; listtitle holds its title in the same way.
	 */
	List<String> listhref;
	List<String> listtitle;
	String strfirst;
	String strimg;// 第一页列表解析图片
	String strtitle;// 第一页列表解析标题
	String strhref;// 第一页列表解析路径

	GridView gridzt;
	List<HashMap<String, Object>> list;
	Handler handler;
	/**
	 * Replaced on each load; a handler dismisses whichever dialog was shown last.
	 */
	private ProgressDialog dialog;
	TextView txtnext;
	/**
	 * Holds the most recent loader thread; the next-page click checks it to refuse overlapping
	 * loads.
	 */
	Thread thread;
	/**
	 * Counts items already paged past. It grows by 12 each time a page loads, and is used both
	 * for the pn offset and for the grid scroll position.
	 */
	int row = 0;// 用于下一页设置选择行

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 0, 1 and 2 match the switch cases in onOptionsItemSelected.
		menu.add(0, 0, 0, "帮助").setIcon(R.drawable.help);
		menu.add(0, 1, 0, "关于").setIcon(R.drawable.about);
		menu.add(0, 2, 0, "返回").setIcon(R.drawable.back);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:

			Toast.makeText(this, "点击图片，查看对应设计页面！", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:

			Toast.makeText(this, "该应用在完善中，希望大家提出宝贵建议！QQ：123456789",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fistxml);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebtn);// 定义标题按钮

		listhref = new ArrayList<String>();
		listtitle = new ArrayList<String>();
		gridzt = findViewById(R.id.gridzt);
		txtnext = findViewById(R.id.txtnext);
		list = new ArrayList<HashMap<String, Object>>();
		// The keys icon and title map to imgzt and txtzt. The icon value is a Bitmap, which
		// SimpleAdapter's default binding does not handle, so the ViewBinder below places it.
		adapter = new SimpleAdapter(this, list, R.layout.fistxmlfill,
				new String[] { "icon", "title" }, new int[] { R.id.imgzt,
						R.id.txtzt });
		adapter.setViewBinder(new ViewBinder() {//将bitmap显示到ImageView
					public boolean setViewValue(View view, Object data,
							String textRepresentation) {
						// Returning false hands the title text, and any icon value that is not a
						// Bitmap, to SimpleAdapter's default binding.
						if (view instanceof ImageView && data instanceof Bitmap) {
							ImageView iv = (ImageView) view;
							iv.setImageBitmap((Bitmap) data);
							return true;
						} else {
							return false;
						}
					}
				});
		strfirst = "http://jingyan.baidu.com/tag/1249";

		// Runs on the UI thread once the worker posts its message, so the adapter is attached to
		// the grid only after jiexi has filled the list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				gridzt.setAdapter(adapter);// 设置数据源
				dialog.dismiss();
				super.handleMessage(msg);
			}
		};
		/*
		 * Handler实例四种用法： 1.handler.post(Runnable r);
		 * 2.handler.sendEmptyMessage(0x123); //需要handleMessage(Message msg)
		 * 3.handler.sendMessage(msg); //需要handleMessage(Message msg)
		 * 4.handler.obtainMessage(int what, Object obj).sendToTarget() //
		 * 需要handleMessage(Message msg)
		 */
		Runnable runnable = new Runnable() {
			public void run() {
				jiexi(strfirst);// 解析
				// The what value 0 is the one onClick checks with hasMessages to tell whether this
				// result is still pending.
				handler.obtainMessage(0, "").sendToTarget();
			}
		};
		// The dialog is shown before the thread starts, so the handler always has a dialog to
		// dismiss.
		dialog = ProgressDialog.show(this, "正在加载", "正在加载，请稍等...", true, true);// dialog
		thread = new Thread(runnable); // 建立新的Thread
		thread.start();

		txtnext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 上一页还在加载时不再加载，以免同一页加载两次
				if (thread.isAlive() || handler.hasMessages(0)) {
					return;
				}
				// Example: while row is 0, pn is 12; after one successful next page, row is 12 and
				// pn is 24.
				href = "http://jingyan.baidu.com/tag/1249?pn="
						+ String.valueOf(row + 12);// 下一页的路径
				// 解析html 将得到的值显示到列表中
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// row only advances once the page has loaded; a failed load leaves it, so the
						// next tap requests the same pn again.
						if (doc != null) {
							row = row + 12;
						}
						gridzt.setAdapter(adapter);// 设置数据源
						// Example: after the first next page, row is 12, so the grid scrolls to
						// position 12, the first item appended when each page holds 12 items.
						gridzt.setSelection(row);
						dialog.dismiss();
						super.handleMessage(msg);
					}
				};
				Runnable runnable = new Runnable() {
					public void run() {
						jiexi(href);// 解析
						handler.obtainMessage(0, "").sendToTarget();
					}
				};
				dialog = ProgressDialog.show(firstclass.this, "正在加载",
						"正在加载，请稍等...", true, true);// dialog
				thread = new Thread(runnable); // 建立新的Thread
				thread.start();

			}

		});

	}

	/**
	 * Fetches the page and, for every dl inside the first exp-pic-list element, appends one entry
	 * to list, listhref and listtitle. The three lists stay index-aligned, so a grid position maps
	 * straight to its link and title. A failed fetch adds nothing, leaves doc null and tells the user.
	 */
	public void jiexi(String url) {
		try {
			// Uses a 9000 ms timeout. A network failure or timeout ends in the catch below and
			// returns before any list is touched.
			doc = Jsoup
					.connect(url)
					.userAgent("Mozilla")
					.timeout(9000).get();
		} catch (IOException e) {
			e.printStackTrace();
			doc = null;
			// The toast is posted to the UI thread because jiexi runs on the worker. The caller
			// still posts its message afterwards, so the dialog is dismissed after a failure too.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(firstclass.this, "加载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		// Only the first matching container is read; each dl inside it becomes one grid entry.
		Elements elems = doc.getElementsByClass("exp-pic-list").get(0)
				.getElementsByTag("dl");// dl 标签获得列表
		// 从每个dl标签中获取img标签、链接a标签和标题dd标签，并保存数据。
		int i = 0;
		// The iterator only counts the passes, while i indexes elems in step with it, so each pass
		// reads the next dl.
		for (Iterator<Element> iterator = elems.listIterator(); iterator
				.hasNext(); iterator.next()) {

			strimg = elems.get(i).getElementsByTag("img").attr("src");// 获得图聘路径
			strtitle = elems.get(i).getElementsByTag("dd").get(0).text();// 获得标题
			// The anchor's href is prefixed with the site host to form the link that secondclass
			// loads.
			strhref = "http://jingyan.baidu.com"
					+ elems.get(i).getElementsByTag("a").get(0).attr("href");// 获得超链接

			// 显示图片............................................................
			HttpGet httpRequest = new HttpGet(strimg);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse response = null;
			try {
				response = httpclient.execute(httpRequest);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 图片请求失败时没有响应，该项目显示为无图片
			HttpEntity entity = response == null ? null : response.getEntity();
			BufferedHttpEntity bufferedHttpEntity = null;
			try {
				// Wrapping the entity buffers its body, so the stream read below comes from that
				// buffer.
				bufferedHttpEntity = entity == null ? null : new BufferedHttpEntity(entity);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 创建HttpResponse对象来获得传回的请求

			// 使用BufferedHttpEntity类来包装和更新Http请求的实体

			InputStream is = null;
			try {
				is = bufferedHttpEntity == null ? null : bufferedHttpEntity.getContent();
			} catch (IOException e) {

				e.printStackTrace();
			}
			// 创建InputStream读取文件并转换成流文件

			bitmap = BitmapFactory.decodeStream(is);// 将流文件转换成位图文件

			// 对gridview列表进行添加，title及图片
			map = new HashMap<String, Object>(); // 创建HashMap对象
			// The ViewBinder in onCreate puts this Bitmap on the item's ImageView.
			map.put("icon", bitmap);
			map.put("title", strtitle);
			list.add(map); // 将map添加到list中
			listhref.add(strhref);// 将路径保存到另外的一个列表中
			listtitle.add(strtitle);// 将标题保存到另外的一个列表中

			i++; // 序列变量自加
		}

		// Set again on every load. It reads the shared lists at tap time, so it also covers items
		// appended by later pages.
		gridzt.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String posttitle = listtitle.get(position);// 获得点击项目的title
				String posthref = listhref.get(position);// 获得点击项目的路径

				Intent intent = new Intent(firstclass.this, secondclass.class);

				// posttitle and posthref are the keys that secondclass reads in its onCreate.
				intent.putExtra("posttitle", posttitle);
				intent.putExtra("posthref", posthref);

				firstclass.this.startActivityForResult(intent, 0);

			}

		});// 响应鼠标单击grid时间

	}
}
