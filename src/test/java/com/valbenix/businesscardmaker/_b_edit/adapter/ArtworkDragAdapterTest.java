/*
 * Builds a sticker row and a text row of the layers adapter under Robolectric, binds each one to
 * its element, and checks what tapping the row's lock does to that element's unlocked flag. A bare
 * Activity supplies the context, and a RecyclerView serves only as the parent the rows are
 * inflated into.
 */
package com.valbenix.businesscardmaker._b_edit.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.model.TextInfo;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArtworkDragAdapterTest {
    @Test
    public void aLayersRowShowsItsElementAndItsLockLocksAndUnlocksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        StickerView sticker = new StickerView(activity);
        TextInfo info = new TextInfo();
        info.setTEXT("Hello");
        TextStickerView text = new TextStickerView(activity);
        text.setTextInfo(info, false);
        // The adapter gets a mutable list of id and view pairs. Position 0 is the sticker and
        // position 1 the text, which is the order the two binds below rely on.
        ArtworkDragAdapter adapter = new ArtworkDragAdapter(activity, new ArrayList<>(Arrays.asList(
                new Pair<Long, View>(0L, sticker), new Pair<Long, View>(1L, text))), R.layout.list_item, R.id.img_updown, false);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));

        // The RecyclerView has a LinearLayoutManager but is never given the adapter. It only
        // parents the inflated rows, and both rows are created with view type 0.
        ArtworkDragAdapter.ArtworkHolder stickerRow = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(stickerRow, 0);
        // The first tap locks the sticker and the second unlocks it again, so the lock toggles the
        // flag rather than only setting it.
        stickerRow.lockView.performClick();
        assertFalse(sticker.unlocked);
        stickerRow.lockView.performClick();
        assertTrue(sticker.unlocked);

        ArtworkDragAdapter.ArtworkHolder textRow = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(textRow, 1);
        assertEquals("Hello", textRow.textView.getText().toString());
        // For a text element the lock is also written into its TextInfo, where the locked state
        // reads back as 1 from isLockUnlock.
        textRow.lockView.performClick();
        assertFalse(text.unlocked);
        assertEquals(1, text.getTextInfo().isLockUnlock());
    }
}
