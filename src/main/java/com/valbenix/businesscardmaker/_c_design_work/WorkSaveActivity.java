package com.valbenix.businesscardmaker._c_design_work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._c_share.ShareImageActivity;
import com.valbenix.businesscardmaker.c.PositionClickListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * "My cards": the card pictures the editors saved in DCIM/Business Card Maker, newest first. A tap
 * opens one in the share screen as a picture from the gallery ("uri" its path, "way" "Gallery").
 */
public class WorkSaveActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList<String> cardPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        ((TextView) findViewById(R.id.txtTitle)).setText("My Cards");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_list);
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only .png files are listed; other files in the folder are ignored.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Business Card Maker").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".png");
            }
        });
        // Built fresh on each return, so a card saved in the editor meanwhile shows.
        cardPaths = new ArrayList<>();
        // None is saved yet while the folder does not exist.
        if (files != null) {
            // The files are named Photo_<time saved>, so the reverse name order puts the newest first.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                // The full path, which the share screen gets as "uri".
                cardPaths.add(file.getPath());
            }
        }
        // The empty hint shows only when no card is found.
        findViewById(R.id.txt_empty).setVisibility(cardPaths.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new WorkAdapter(cardPaths, new PositionClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(WorkSaveActivity.this, ShareImageActivity.class);
                // Read from the field, the same list the adapter shows, so the tapped position
                // maps to its file.
                intent.putExtra("uri", cardPaths.get(position));
                intent.putExtra("way", "Gallery");
                startActivity(intent);
            }
        }));
    }
}
