/*
 * Backs a drag-reorderable list of the card's layers, where each item pairs a Long id with the
 * live sticker or text view on the canvas. Binding builds a preview from that view. An image
 * sticker is rendered to a bitmap and cropped to its drawn image, and a text sticker's text, font,
 * colour and background are copied. Each row also has a lock icon whose click flips the layer's
 * unlocked flag through setUnlocked and swaps the icon. Dragging itself comes from the
 * DragItemAdapter base class, fed by the list, handle id and long-press flag given to the
 * constructor.
 */
package com.valbenix.businesscardmaker._b_edit.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.handler.DimensionUtils;
import com.valbenix.businesscardmaker.sticker.StickerView;
import com.valbenix.businesscardmaker.text.TextStickerView;
import com.valbenix.businesscardmaker.view.ResizeTextView;

import java.util.ArrayList;

public class ArtworkDragAdapter extends com.woxthebox.draglistview.DragItemAdapter<androidx.core.util.Pair<Long, View>, ArtworkDragAdapter.ArtworkHolder> {
    Activity activity;
    private int layoutId;
    private int grabHandleId;
    private boolean dragOnLongPress;

    /**
     * layoutId is the row layout inflated for every item. grabHandleId and dragOnLongPress are
     * passed to each holder's base constructor, where they decide how a drag starts.
     */
    public ArtworkDragAdapter(Activity activity, ArrayList<androidx.core.util.Pair<Long, View>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.activity = activity;
        this.dragOnLongPress = dragOnLongPress;
        setItemList(list);
    }

    /**
     * The first element of each pair serves as the row's id during drags, so the ids must differ
     * between items.
     */
    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(ArtworkHolder artworkHolder, int position) {
        super.onBindViewHolder(artworkHolder, position);
        View view = mItemList.get(position).second;

        try {
            if (view instanceof StickerView) {
                StickerView stickerView = (StickerView) view;
                View childAt = stickerView.getChildAt(0);
                // Renders the sticker's first child at its laid-out size. A child that has not
                // been laid out yet has width or height 0, and createBitmap then throws; the catch
                // below absorbs that.
                Bitmap bitmap = Bitmap.createBitmap(childAt.getWidth(), childAt.getHeight(), Bitmap.Config.ARGB_8888);
                childAt.draw(new Canvas(bitmap));
                // Entries 0 and 4 of the 3x3 image matrix are the x and y scale factors.
                // Multiplying the drawable's intrinsic size by them gives the size of the image as
                // drawn inside the view.
                float[] matrixValues = new float[9];
                ((ImageView) childAt).getImageMatrix().getValues(matrixValues);
                float scaleX = matrixValues[0];
                float scaleY = matrixValues[4];
                Drawable drawable = ((ImageView) childAt).getDrawable();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int scaledWidth = Math.round(((float) intrinsicWidth) * scaleX);
                int scaledHeight = Math.round(((float) intrinsicHeight) * scaleY);
                // Crops the centred region of that size, which cuts away the empty margins when
                // the image is centred in its view. For example, a 300x200 render of a 100x100
                // drawable at scale 1.5 gives a 150x150 crop starting at (75, 25).
                artworkHolder.previewView.setImageBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - scaledWidth) / 2, (bitmap.getHeight() - scaledHeight) / 2, scaledWidth, scaledHeight));
                artworkHolder.previewView.setRotationY(childAt.getRotationY());
                artworkHolder.previewView.setTag(mItemList.get(position));
                artworkHolder.previewView.setAlpha(1.0f);
                // A single space makes the text view show nothing for image layers, since a
                // recycled holder may still hold a text layer's label.
                artworkHolder.textView.setText(" ");
            }
            if (view instanceof TextStickerView) {
                // Child 1 of a TextStickerView is cast to ResizeTextView. Its text, typeface and
                // colour list are copied so the row previews the styled text.
                artworkHolder.textView.setText(((ResizeTextView) ((TextStickerView) view).getChildAt(1)).getText());
                artworkHolder.textView.setTypeface(((ResizeTextView) ((TextStickerView) view).getChildAt(1)).getTypeface());
                artworkHolder.textView.setTextColor(((ResizeTextView) ((TextStickerView) view).getChildAt(1)).getTextColors());
                artworkHolder.textView.setGravity(Gravity.CENTER);
                artworkHolder.textView.setMinTextSize(10.0f);
                // The background preview has three cases. A non-zero colour fills a 150x150
                // bitmap, the drawable name "0" shows the transparent resource, and any other name
                // is looked up as a drawable in this package and decoded at 150x150. The colour
                // and drawable cases scale the stored 0–255 alpha to 0–1, so 128 gives about 0.5.
                if (((TextStickerView) view).getTextInfo().getBG_COLOR() != 0) {
                    Bitmap colorBitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    new Canvas(colorBitmap).drawColor(((TextStickerView) view).getTextInfo().getBG_COLOR());
                    artworkHolder.previewView.setImageBitmap(colorBitmap);
                    artworkHolder.previewView.setAlpha(((float) ((TextStickerView) view).getTextInfo().getBG_ALPHA()) / 255.0f);
                } else if (((TextStickerView) view).getTextInfo().getBG_DRAWABLE().equals("0")) {
                    artworkHolder.previewView.setAlpha(1.0f);
                    artworkHolder.previewView.setImageResource(R.drawable.trans);
                } else {
                    artworkHolder.previewView.setImageBitmap(DimensionUtils.decodeBitmap(this.activity, this.activity.getResources().getIdentifier(((TextStickerView) view).getTextInfo().getBG_DRAWABLE(), "drawable", this.activity.getPackageName()), 150, 150));
                    artworkHolder.previewView.setAlpha(((float) ((TextStickerView) view).getTextInfo().getBG_ALPHA()) / 255.0f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The icon follows the view's public unlocked field, so it stays correct only if other
        // code that locks or unlocks also updates that field.
        if (view instanceof StickerView) {
            StickerView stickerView = (StickerView) view;
            if (stickerView.unlocked) {
                artworkHolder.lockView.setImageResource(R.drawable.ic_unlock);
            } else {
                artworkHolder.lockView.setImageResource(R.drawable.ic_lock);
            }
        }
        if (view instanceof TextStickerView) {
            TextStickerView textStickerView = (TextStickerView) view;
            if (textStickerView.unlocked) {
                artworkHolder.lockView.setImageResource(R.drawable.ic_unlock);
            } else {
                artworkHolder.lockView.setImageResource(R.drawable.ic_lock);
            }
        }
        // A new listener is attached on every bind so it captures this row's view. The return
        // value of setUnlocked is stored back into unlocked, and the icon is switched to the
        // requested state.
        artworkHolder.lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view instanceof StickerView) {
                    if (((StickerView) view).unlocked) {
                        ((StickerView) view).unlocked = ((StickerView) view).setUnlocked(false);
                        artworkHolder.lockView.setImageResource(R.drawable.ic_lock);
                    } else {
                        ((StickerView) view).unlocked = ((StickerView) view).setUnlocked(true);
                        artworkHolder.lockView.setImageResource(R.drawable.ic_unlock);
                    }
                }
                // Image stickers stop here; text stickers fall through to the same toggle below.
                if (!(view instanceof TextStickerView)) {
                    return;
                }
                if (((TextStickerView) view).unlocked) {
                    ((TextStickerView) view).unlocked = ((TextStickerView) view).setUnlocked(false);
                    artworkHolder.lockView.setImageResource(R.drawable.ic_lock);
                    return;
                }
                ((TextStickerView) view).unlocked = ((TextStickerView) view).setUnlocked(true);
                artworkHolder.lockView.setImageResource(R.drawable.ic_unlock);
            }
        });
    }

    @Override
    public ArtworkHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ArtworkHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
    }

    class ArtworkHolder extends com.woxthebox.draglistview.DragItemAdapter.ViewHolder {
        ImageView previewView;
        ImageView lockView;
        ResizeTextView textView;

        /**
         * Hands the handle id and long-press flag to the drag library's holder before looking up
         * the row's child views.
         */
        ArtworkHolder(View view) {
            super(view, grabHandleId, dragOnLongPress);
            TextView labelView = (TextView) view.findViewById(R.id.text);
            previewView = (ImageView) view.findViewById(R.id.image1);
            lockView = (ImageView) view.findViewById(R.id.img_lock);
            ImageView upDownView = (ImageView) view.findViewById(R.id.img_updown);
            textView = (ResizeTextView) view.findViewById(R.id.auto_fit_edit_text);
        }

        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }

        @Override
        public void onItemClicked(View view) {
        }
    }
}
