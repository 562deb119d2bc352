/*
 * Fills 45 items, every fifth one an "Ads" marker, and checks that the provider pages them twenty
 * at a time into one growing list.
 */
package com.valbenix.businesscardmaker.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class YourDataProviderTest {

    @Test
    public void firstPageThenNextPagesAppendedToTheSameListUntilTheEnd() {
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            items.add(i % 5 == 4 ? "Ads" : "poster" + i);
        }
        YourDataProvider provider = new YourDataProvider();
        provider.setPosterList(items);

        ArrayList<Object> shown = provider.getFirstPosterPage();
        assertEquals(items.subList(0, 20), shown);
        List<Object> next = provider.addNextPosterPage();
        // Each next page is appended to the list the first page returned, and that same list comes
        // back.
        assertSame(shown, next);
        assertEquals(items.subList(0, 40), shown);
        provider.addNextPosterPage();
        // The third page adds only the last 5 items.
        assertEquals(items, shown);
        provider.addNextPosterPage();
        // Past the end, further calls change nothing.
        assertEquals(items, shown);
    }
}
