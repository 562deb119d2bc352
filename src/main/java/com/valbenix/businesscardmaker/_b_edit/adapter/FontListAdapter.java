/*
 * Supplies rows for a font picker in an AdapterView. Indexes below fontNames.length are bundled
 * asset fonts, and higher indexes map into fontFiles, whose file names are looked up again in the
 * app's font directory. Each row shows sample text in its font, the selected row is highlighted,
 * and a tap passes the index and a font or file name to the FontSelectionCallback. count is set to
 * fontNames.length in the constructor, so the fontFiles branch runs only if count is changed after
 * construction.
 */
package com.valbenix.businesscardmaker._b_edit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.c.FontSelectionCallback;
import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.utils.AllConstants;

import java.io.File;
import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {
    /**
     * Position fontNames.length + j maps to fontFiles[j]. Only the part after the last '/' of each
     * path is used.
     */
    File[] fontFiles;
    int count;
    /**
     * -1 means no row is highlighted.
     */
    int selectedPosition = -1;
    private final String[] fontNames;
    private Activity activity;
    private FontSelectionCallback<ArrayList<String>, Integer, String, Activity> listener;

    public void setListener(FontSelectionCallback listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class FontViewHolder {
        TextView fontText;       //Font Name TO Show
        ImageView downloadIcon;  //Download Font
        ProgressBar progressBar; //Progress Bar
    }

    /**
     * count is fixed here to the number of asset fonts.
     */
    public FontListAdapter(Activity activity, String[] fontNames) {
        this.activity = activity;
        this.fontNames = fontNames;
        new PrefsHelper(activity);
        count = fontNames.length;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        FontViewHolder holder;

        // A row is inflated and its child views cached in the tag only when no recycled view is
        // given. Otherwise the cached holder is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fonts_text_grid, null);
            holder = new FontViewHolder();

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layItem);
            holder.fontText = (TextView) convertView.findViewById(R.id.grid_text);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.txtDownloadFont);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgress);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }
        // Reset on every bind because the row may be reused from another index.
        holder.progressBar.setVisibility(View.INVISIBLE);

        if (index < fontNames.length) {
            holder.downloadIcon.setVisibility(View.GONE);
            // Index 0 uses the system default typeface instead of an asset.
            if (index == 0) {
                holder.fontText.setTypeface(Typeface.DEFAULT);
            } else {
                MimeTypeMap.getFileExtensionFromUrl(fontNames[index]);

                try {
                    // Rows from index 25 on are labelled "Text"; lower rows do not set their text
                    // here.
                    if (index > 24)
                        holder.fontText.setText("Text");

                    // Loads assets/font/<name>. If the asset is missing or unreadable, the
                    // exception is swallowed and the row keeps its previous typeface.
                    holder.fontText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/" + fontNames[index]));
                } catch (Exception e) {
                }
            }
        } else {
            // For example, with 30 asset names, index 32 maps to fontFiles[2].
            int j = index - fontNames.length;

            if (fontFiles != null) {
                String s = fontFiles[j].getAbsolutePath();
                String downloadedFontFileName = s.substring(s.lastIndexOf("/") + 1);
                // The font is read from the font folder under AllConstants.getFileDir by file
                // name, not from the path stored in fontFiles.
                File file = new File(
                        new File(AllConstants.getFileDir(activity).getPath()
                                + File.separator
                                + "font/").getPath()
                                + "/" + downloadedFontFileName);
                holder.fontText.setText("Text");
                if (file.exists()) {
                    holder.downloadIcon.setVisibility(View.GONE);

                    try {
                        holder.fontText
                                .setTypeface(Typeface.createFromFile(file));
                    } catch (RuntimeException e) {
                        holder.fontText.setTypeface(Typeface.DEFAULT);
                    }
                }
            }
        }

        // The colour is reset to black first so a reused row drops an old highlight. Only the row
        // equal to selectedPosition is then tinted.
        holder.fontText.setTextColor(activity.getResources().getColor(R.color.black));
        if (selectedPosition >= 0) {
            if (index == selectedPosition) {
                holder.fontText.setTextColor(activity.getResources().getColor(R.color.crop_selected_color));
            }
        }
        // Hides the download icon on every row, whichever branch ran above.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.fontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asset fonts report their asset file name. Downloaded fonts report their file
                // name, and only when that file still exists in the font directory. The first
                // callback argument is null in both cases.
                if (index < fontNames.length) {
                    listener.onFontSelected(null, index, fontNames[index],activity);
                } else {
                    int j = index - fontNames.length;

                    if (fontFiles != null) {
                        String str = fontFiles[j].getAbsolutePath();
                        String downloadedFontFileName = str.substring(str.lastIndexOf("/") + 1);
                        File file = new File(
                                new File(AllConstants.getFileDir(activity)
                                        .getPath()
                                        + File.separator + "font/").getPath()
                                        + "/" + downloadedFontFileName);
                        if (file.exists()) {
                            listener.onFontSelected(null, index, downloadedFontFileName , activity);
                        }
                    }
                }
            }
        });
        return convertView;
    }
}
