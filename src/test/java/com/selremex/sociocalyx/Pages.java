package com.selremex.sociocalyx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Test helper: serves a copy of stubs/feeds, and reads a page's list as the app fills it. */
final class Pages {

	/** Starts the feed server stand-in over a fresh copy of stubs/feeds and returns the copy. */
	static File serveSampleFeeds() throws Exception {
		// Relative to the working directory, so the tests must run from the project root.
		Path source = Paths.get("stubs", "feeds");
		// A fresh copy per call, so a test that edits or deletes feeds leaves stubs/feeds as it
		// was.
		Path copy = Files.createTempDirectory("feeds");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (Files.isRegularFile(file)) {
					Path target = copy.resolve(source.relativize(file));
					Files.createDirectories(target.getParent());
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// Each call starts one more server and points the proxy settings at the newest one.
		FeedServer.start(copy.toFile());
		return copy.toFile();
	}

	/**
	 * Selects the tab of page and waits until that page's list has rows or its progress bar hides,
	 * then until the pager and the list have settled.
	 */
	static ListView open(StartActivity activity, int page) {
		activity.getActionBar().setSelectedNavigationItem(page);
		View view = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
		ListView list = (ListView) view.findViewById(R.id.listView_for_all);
		View progress = view.findViewById(R.id.progress_bar);
		// A failed load sets no adapter but hides the bar, so this returns in that case too.
		idleUntil(() -> list.getAdapter() != null || progress.getVisibility() != View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager settles, the rows lay out
		return list;
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void idleUntil(BooleanSupplier done) {
		// Returns quietly at the limit; the caller's assertions then fail.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Each row of list as "title | date". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// No adapter gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.feeds)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.date_n_time)).getText());
		}
		return rows;
	}

	private Pages() {
	}
}
