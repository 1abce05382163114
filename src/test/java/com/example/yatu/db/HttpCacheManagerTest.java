/*
 * Checks that HttpCacheManager keeps one row per hash, that replace overwrites an existing row's
 * content and time, and that clear empties the table.
 */
package com.example.yatu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.yatu.db.HttpCacheManager.HttpCacheMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheManagerTest {

	@Test
	public void replaceKeepsOneEntryPerHash() {
		HttpCacheManager cache = new HttpCacheManager(RuntimeEnvironment.getApplication());
		assertNull(cache.findCacheModeByHash("h1"));
		// The time is cut to whole seconds, for example 12345678 ms becomes 12345000, and the 2000
		// ms tolerance covers a stored time kept to the second.
		long before = System.currentTimeMillis() / 1000 * 1000;
		cache.replace("h1", "{\"a\":1}");
		cache.replace("h1", "{\"a\":2}");
		cache.replace("h2", "{}");
		HttpCacheMode mode = cache.findCacheModeByHash("h1");
		assertEquals("{\"a\":2}", mode.getContent());
		assertEquals("h1", mode.getHash());
		assertEquals(before, mode.getTime(), 2000);
		// Three replaces over two hashes leave two rows.
		assertEquals(2, cache.getCount());
		cache.clear();
		assertEquals(0, cache.getCount());
	}
}
