/*
 * Lists the children of the portrait editor's element layer as a vertical drag-and-drop list of
 * layers, and writes any reorder back to that layer. refreshLayers gathers the children top-most
 * first into layerPairs and binds a new adapter over them. The drag-end listener walks the same
 * list to restack the layer's children. Both need onCreateView to have run first, since it sets
 * dragListView and the static textLayout. A tap on the frame slides the activity's static controls
 * panel aside, then hides it and shows the layers button.
 */
package com.valbenix.businesscardmaker._b_edit.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_edit.CreateBusinessCardActivityPort;
import com.valbenix.businesscardmaker.network.NetworkUtils;
import com.valbenix.businesscardmaker.utils.AllConstants;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class LayersPortraitFragment extends Fragment {

    /**
     * Pairs each element-layer child with its child index at rebuild time, top-most first. The
     * adapter receives this list, and the drag listener walks it.
     */
    private ArrayList<androidx.core.util.Pair<Long, View>> layerPairs = new ArrayList<>();
    private ArrayList<View> layerViews = new ArrayList<>();
    private DragListView dragListView;
    public static View hintView;
    /**
     * Static and reassigned by each onCreateView. refreshLayers toggles it to show the no-layers
     * message only when the element layer is empty, so it must be set before any refresh.
     */
    public static RelativeLayout textLayout;

    /**
     * Creates a new adapter on each call, so the list reflects the pairs that refreshLayers has
     * just built.
     */
    private void setupDragList() {
        this.dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        com.valbenix.businesscardmaker._b_edit.adapter.ArtworkDragAdapter artworkDragAdapter = new com.valbenix.businesscardmaker._b_edit.adapter.ArtworkDragAdapter(getActivity(), this.layerPairs, R.layout.list_item, R.id.img_updown, false);
        this.dragListView.setAdapter(artworkDragAdapter, true);
        this.dragListView.setCanDragHorizontally(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.list_layout, viewGroup, false);
        LinearLayout layout = (LinearLayout) inflate.findViewById(R.id.swipe_refresh_layout);
        NetworkUtils.init();
        this.dragListView = (DragListView) inflate.findViewById(R.id.drag_list_view);
        this.dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        this.dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // When the source and target positions are equal, nothing has moved, and
                // restacking is skipped.
                if (fromPosition != toPosition) {
                    // Reorder the canvas children to match the new list order.
                    for (int i = LayersPortraitFragment.this.layerPairs.size() - 1; i >= 0; i--) {
                        // Working from the last entry back to the first, each bringToFront moves a
                        // child to the end of the layer, so the first entry finishes on top. For
                        // entries Z, Y, X, the calls move X, Y, then Z, which gives child order X,
                        // Y, Z with Z drawn last.
                        LayersPortraitFragment.this.layerPairs.get(i).second.bringToFront();
                    }
                    // Changing the child order alone does not trigger a repaint, so the layer is
                    // relaid out and redrawn.
                    CreateBusinessCardActivityPort.elementLayer.requestLayout();
                    CreateBusinessCardActivityPort.elementLayer.postInvalidate();
                }
            }
        });
        TextView textView = (TextView) inflate.findViewById(R.id.txt_Nolayers);
        Typeface textTypeface = AllConstants.getTextTypeface(getActivity());
        textView.setTypeface(textTypeface);
        textLayout = (RelativeLayout) inflate.findViewById(R.id.lay_text);
        hintView = inflate.findViewById(R.id.HintView);
        ((RelativeLayout) inflate.findViewById(R.id.lay_frame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while the panel is already hidden.
                if (CreateBusinessCardActivityPort.controlsPanel.getVisibility() == View.VISIBLE) {
                    // Slide the panel out to the left, then hide it and show the toggle.
                    CreateBusinessCardActivityPort.controlsPanel.animate().translationX(-CreateBusinessCardActivityPort.controlsPanel.getLeft()).setDuration(200L).setInterpolator(new AccelerateInterpolator()).start();
                    // The panel was translated by minus its left offset; a left of 250 gives -250,
                    // which lines its left edge up with the parent's. The 200 ms delay matches the
                    // animation, so the panel disappears when the slide ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateBusinessCardActivityPort.controlsPanel.setVisibility(View.GONE);
                            CreateBusinessCardActivityPort.layersButton.setVisibility(View.VISIBLE);
                        }
                    }, 200L);
                }
            }
        });
        return inflate;
    }

    // Rebuilds the layer list from the canvas children, top-most first.
    public void refreshLayers() {
        this.layerViews.clear();
        this.layerPairs.clear();
        // Later children draw over earlier ones, so indexes are read from the highest down. Two
        // children give (1, child 1) and then (0, child 0).
        if (CreateBusinessCardActivityPort.elementLayer.getChildCount() != 0) {
            textLayout.setVisibility(View.GONE);
            for (int index = CreateBusinessCardActivityPort.elementLayer.getChildCount() - 1; index >= 0; index--) {
                this.layerPairs.add(new androidx.core.util.Pair<>(Long.valueOf(index), CreateBusinessCardActivityPort.elementLayer.getChildAt(index)));
                this.layerViews.add(CreateBusinessCardActivityPort.elementLayer.getChildAt(index));
            }
        } else {
            textLayout.setVisibility(View.VISIBLE);
        }
        // This is called whether or not children were found, so an empty layer still gets a new
        // adapter over the cleared list.
        setupDragList();
    }
}
