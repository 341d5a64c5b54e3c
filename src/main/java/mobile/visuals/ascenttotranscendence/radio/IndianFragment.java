/*
 * Shows the Indian pop category as a two-column grid of two stations, and starts the tapped one
 * through the RadioFragment helpers. The base onCreateView runs first so that editor and
 * statisticsHandler exist before any tap. The layout is inflated into rootView, onViewCreated
 * builds the grid from it, and the adapter reports taps back through addButton.
 */
package mobile.visuals.ascenttotranscendence.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.radio.adapter.CommonAdapter;
import mobile.visuals.ascenttotranscendence.utilities.SpacesItemDecoration;

public class IndianFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        rvSongsList = rootView.findViewById(R.id.rvSongsList);
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Indian pop");

        // Parallel arrays: the tile at index i shows images[i] and text[i], and that index is the
        // pos handled in addButton.
        final int[] images = { R.drawable.jei, R.drawable.sitara };
        final String[] text = { "Jei FM", "Sitara FM" };

        GridLayoutManager Gm = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(Gm);

        // Overwrites the static shared adapter, so refreshes from the activity now reach this
        // page's grid.
        commonAdapter = new CommonAdapter(requireActivity(), this, text, images, requireActivity(), 4);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int pos, ImageView button) {
        // Tapping pos 0 starts channel 1 and pos 1 starts channel 2. Any other position is
        // ignored.
        switch (pos) {
            case 0:
                startRadioWithStats(editor, 1, statisticsHandler, "Jei");

                break;
            case 1:

                startRadioWithStats(editor, 2, statisticsHandler, "Satara");

                break;
        }
    }
}
