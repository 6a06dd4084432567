package com.selremex.sociocalyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedPagesTest {

	/**
	 * Each entry is a host and path under the served copy; the tests index it by page number, so
	 * entry i must be the feed that tab i downloads.
	 */
	private static final String[] FEEDS = {"www.company.example/xml/facebook.xml",
			"www.company.example/xml/twitter.xml", "www.company.example/xml/linkedin.xml",
			"www.company.example/xml/youtube.xml", "apps.shareholder.com/rss/rss.aspx",
			"www.company.example/xml/events.xml", "www.company.example/xml/jobs.xml"};

	/**
	 * The temporary copy the server reads from; tests rewrite files in it between downloads.
	 */
	private File feeds;

	/**
	 * Runs before every test, so edits one test makes to the copy never reach another.
	 */
	@Before
	public void serveFeeds() throws Exception {
		feeds = Pages.serveSampleFeeds();
	}

	/**
	 * setup() takes the activity through create, start and resume and makes it visible.
	 */
	private StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	@Test
	public void eachPageListsItsOwnFeed() {
		StartActivity activity = start();
		List<List<String>> expected = Arrays.asList(
				Arrays.asList("Our new office is open | Tue, 01 Dec 2026 10:00:00 GMT",
						"Thanks for 10,000 likes | Fri, 20 Nov 2026 16:30:00 GMT"),
				Arrays.asList("Live from the annual meeting | 02 Dec 2026", "Quarterly results are out | 16 Nov 2026"),
				Arrays.asList("Meet our engineering team | 03 Dec 2026"),
				Arrays.asList("Product tour 2026 | 28 Nov 2026"),
				Arrays.asList("Company reports third quarter results | 05 Nov 2026",
						"Company to present at investor conference | 13 Oct 2026"),
				Arrays.asList("Annual shareholders meeting | 14 Jan 2027, 10:00", "Open day | 05 Feb 2027, 09:00"),
				// the second job's pubDate has no "GMT"
				Arrays.asList("Android developer | 30 Nov 2026", "Support engineer | 25 Nov 2026"));
		for (int page = 0; page < expected.size(); page++) {
			// The tab's label is the failure message, naming the page whose rows differ.
			assertEquals(activity.getActionBar().getTabAt(page).getText().toString(),
					expected.get(page), Pages.rows(Pages.open(activity, page)));
		}

		// Row 0 of the News page: its title carries a link span to the item's https address, drawn
		// without underline and in white.
		ListView news = Pages.open(activity, 4);
		TextView title = (TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.feeds);
		URLSpan[] links = ((Spanned) title.getText()).getSpans(0, title.length(), URLSpan.class);
		assertEquals("https://apps.shareholder.com/news/1", links[0].getURL());
		TextPaint paint = new TextPaint();
		links[0].updateDrawState(paint);
		assertFalse(paint.isUnderlineText());
		assertEquals(Color.WHITE, title.getLinkTextColors().getDefaultColor());
	}

	@Test
	public void aFeedTheServerLacksLeavesNoRowsUntilAPullFindsItBack() throws Exception {
		int[] pages = {0, 4, 5, 6}; // one of each page class
		byte[][] xml = new byte[pages.length][];
		for (int i = 0; i < pages.length; i++) {
			// The bytes are kept so the file can be written back; until then the server answers
			// 404 and the page's download returns no items.
			xml[i] = Files.readAllBytes(feeds.toPath().resolve(FEEDS[pages[i]]));
			Files.delete(feeds.toPath().resolve(FEEDS[pages[i]]));
		}
		StartActivity activity = start();
		for (int i = 0; i < pages.length; i++) {
			ListView list = Pages.open(activity, pages[i]);
			// No items means no adapter is set, yet the progress bar must still be hidden.
			assertNull(list.getAdapter());
			assertEquals(View.INVISIBLE, ((View) list.getParent()).findViewById(R.id.progress_bar).getVisibility());
			pull(list, 300); // still missing: the list must not stay refreshing
			CountDownLatch pulled = new CountDownLatch(1);
			// AsyncTask.execute queues on the same serial executor as the page's tasks, so once
			// this latch opens the download the pull started has finished in the background.
			AsyncTask.execute(pulled::countDown); // runs after the page's own task
			pulled.await();
			// Idling the main looper runs that task's onPostExecute and its completeRefreshing;
			// without it the next pull would be ignored.
			shadowOf(Looper.getMainLooper()).idle();
			Files.write(feeds.toPath().resolve(FEEDS[pages[i]]), xml[i]);
			// With the file back this download finds it, which shows the failed one ended the
			// refresh.
			pull(list, 300);
			Pages.idleUntil(() -> list.getAdapter() != null);
			assertFalse(Pages.rows(list).isEmpty());
		}
	}

	@Test
	public void datesAreReadInEnglishInAnyLanguageAndOneThatDoesNotParseOrIsEmptyIsShownAsGiven() throws Exception {
		for (int page : new int[] {4, 5, 6}) {
			Path feed = feeds.toPath().resolve(FEEDS[page]);
			String xml = new String(Files.readAllBytes(feed), StandardCharsets.UTF_8);
			// News and Jobs get an unparseable first pubDate, Events an empty one; replaceFirst
			// touches only the first item.
			Files.write(feed, xml.replaceFirst("<pubDate>[^<]*", page == 5 ? "<pubDate>" : "<pubDate>November 2026")
					.getBytes(StandardCharsets.UTF_8));
		}
		Locale locale = Locale.getDefault();
		// Under a German default the English dates still parse and News prints its month in
		// German, as "13 Okt. 2026" shows, while the unparseable and empty dates appear unchanged.
		Locale.setDefault(Locale.GERMANY);
		try {
			StartActivity activity = start();
			assertEquals(Arrays.asList("Company reports third quarter results | November 2026",
					"Company to present at investor conference | 13 Okt. 2026"), Pages.rows(Pages.open(activity, 4)));
			assertEquals(Arrays.asList("Annual shareholders meeting | ", "Open day | 05 Feb 2027, 09:00"),
					Pages.rows(Pages.open(activity, 5)));
			assertEquals(Arrays.asList("Android developer | November 2026", "Support engineer | 25 Nov. 2026"),
					Pages.rows(Pages.open(activity, 6)));
		} finally {
			// Restored in finally so a failed assertion doesn't leave German as the default for
			// later tests.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aPullLoadsEachPageAgain() throws Exception {
		StartActivity activity = start();
		for (int page = 0; page < FEEDS.length; page++) {
			ListView list = Pages.open(activity, page);
			// The new item goes last in the feed, so after the reload it sits at index rows.
			int rows = list.getAdapter().getCount();
			Path feed = feeds.toPath().resolve(FEEDS[page]);
			String xml = new String(Files.readAllBytes(feed), StandardCharsets.UTF_8);
			// The added date is in full form and each page formats dates its own way, hence the
			// check below matches only the title.
			Files.write(feed, xml.replace("</channel>", "<item>\n<title>Fresh item</title>\n"
					+ "<link>http://www.company.example/fresh</link>\n"
					+ "<pubDate>Fri, 11 Dec 2026 12:00:00 GMT</pubDate>\n</item>\n</channel>").getBytes(StandardCharsets.UTF_8));
			pull(list, 300);
			// Waits for the re-downloaded adapter to hold more rows than before.
			Pages.idleUntil(() -> list.getAdapter().getCount() > rows);
			List<String> shown = Pages.rows(list);
			assertTrue(shown.toString(), shown.get(rows).startsWith("Fresh item | "));
		}
	}

	@Test
	public void onlyAPullFromTheTopPastTheDistanceRefreshesOnceUntilCompleted() {
		// Pages.open has already waited for the Jobs page's first download, so none is pending.
		RefreshableListView list = (RefreshableListView) Pages.open(start(), 6);
		int[] refreshes = {0};
		// Replacing the page's listener means no download runs, so only the explicit
		// completeRefreshing below ends the refreshing state.
		list.setOnRefreshListener(listView -> refreshes[0]++);
		// 20 px stays under the 60 dp threshold; 300 px passes it at the density the test runs
		// with.
		pull(list, 20);
		assertEquals(0, refreshes[0]);
		pull(list, 300);
		// This second full pull comes while still refreshing and must not fire.
		pull(list, 300);
		assertEquals(1, refreshes[0]);
		list.completeRefreshing();
		pull(list, 300);
		assertEquals(2, refreshes[0]);
	}

	@Test
	public void tappingARowOpensItsLinkInTheWebView() {
		StartActivity activity = start();
		// Each entry is page, row and the link the tap must send.
		String[][] taps = {{"0", "0", "http://www.company.example/facebook/1"},
				{"5", "1", "http://www.company.example/events/2"},
				{"6", "1", "http://www.company.example/jobs/2"}}; // the feed gives it without http://
		for (String[] tap : taps) {
			ListView list = Pages.open(activity, Integer.parseInt(tap[0]));
			int row = Integer.parseInt(tap[1]);
			// performItemClick fires the list's item-click listener as a tap would, with the row's
			// view, position and id.
			list.performItemClick(list.getChildAt(row), row, row);
			// Robolectric records started intents instead of launching them; this takes the one
			// the tap started.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(tap[2], intent.getDataString());
		}

		Intent intent = new Intent(activity, WebViewActivity.class).setData(Uri.parse("http://www.company.example/jobs/2"));
		// The WebView is the only child of the content frame because it is set as the whole
		// content view; its last loaded URL must be the intent's data.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.company.example/jobs/2", shadowOf(webView).getLastLoadedUrl());
	}

	/** Drags a finger down the list by distance pixels, from near its top. */
	private static void pull(View list, int distance) {
		// Down at y=10, move to 10+distance, then up, so the list measures a pull of exactly
		// distance pixels, provided it sits at its top on the down.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
	}
}
