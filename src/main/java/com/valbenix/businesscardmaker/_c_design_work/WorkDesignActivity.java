package com.valbenix.businesscardmaker._c_design_work;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityLand;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker.c.PositionClickListener;
import com.valbenix.businesscardmaker.handler.DatabaseHelper;
import com.valbenix.businesscardmaker.model.TemplateInfo;

import java.util.ArrayList;

/**
 * "My designs": the designs the editors saved (type "USER"), shown by their thumbnails in saved
 * order. A tap reopens one in the editor of its shape, with the extras the editors read for a
 * saved design: "position" in that same list and "Temp_Type".
 */
public class WorkDesignActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ArrayList<TemplateInfo> templates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        ((TextView) findViewById(R.id.txtTitle)).setText("My Designs");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_list);
        // Two thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    /**
     * Reads the list again on every return, so a design saved in the editor meanwhile shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        // Kept in the field so a tap finds the design at the same position the editor is given.
        templates = databaseHelper.getTemplates("USER");
        // The list is already in memory, so the helper is closed at once.
        databaseHelper.close();
        ArrayList<String> thumbnails = new ArrayList<>();
        for (TemplateInfo templateInfo : templates) {
            thumbnails.add(templateInfo.getTHUMB_URI());
        }
        // The empty hint shows only when no design is saved.
        findViewById(R.id.txt_empty).setVisibility(templates.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter each time, over the list just read.
        recyclerView.setAdapter(new WorkAdapter(thumbnails, new PositionClickListener() {
            @Override
            public void onItemClick(int position) {
                openDesign(position);
            }
        }));
    }

    /**
     * The thumbnail has the card's shape: taller than wide opens the portrait editor, any other
     * the landscape one, as a picked background does.
     */
    private void openDesign(int position) {
        // Only the size is decoded, not the pixels, so the choice costs no bitmap memory.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(templates.get(position).getTHUMB_URI(), bounds);
        // For example, 600 wide by 1050 high opens portrait, while 1050 by 600 or a square opens
        // landscape.
        Intent intent = new Intent(this, bounds.outHeight > bounds.outWidth ? CreateBusinessCardActivityPort.class : CreateBusinessCardActivityLand.class);
        // The editor reads the design at this index of the "USER" list, so both lists must be in
        // the same order.
        intent.putExtra("position", position);
        intent.putExtra("Temp_Type", "USER");
        startActivity(intent);
    }
}
