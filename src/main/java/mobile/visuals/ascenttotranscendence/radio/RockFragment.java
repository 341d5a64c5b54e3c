/*
 * Shows the Rock category as a two-column grid of two stations and starts the tapped one through
 * the RadioFragment helpers. super.onCreateView runs before inflation so that editor and
 * statisticsHandler exist. The layout view is kept in rootView, and onViewCreated builds the grid
 * from it. Taps come back from the adapter as addButton calls carrying the tile's position.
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

public class RockFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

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
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Rock");

        // Parallel arrays: tile i uses images[i] and text[i], and i is the pos that addButton
        // switches on.
        final int[] images = {R.drawable.classicr, R.drawable.guerrilla};
        final String[] text = {"Classic Rock Florida", "Guerrilla radio - alternative rock"};

        rvSongsList = rootView.findViewById(R.id.rvSongsList);
        GridLayoutManager Gm = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(Gm);

        // Replaces the static shared adapter, so activity-driven refreshes reach this page's grid.
        commonAdapter = new CommonAdapter(requireActivity(), this, text, images, requireActivity(), 6);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int pos, ImageView button) {
        // pos 0 starts channel 6 and pos 1 starts channel 30, each with its own statistic label.
        // Any other position does nothing.
        switch (pos) {
            case 0:
                startRadioWithStats(editor, 6, statisticsHandler, "Classic rock");

                break;
            case 1:
                startRadioWithStats(editor, 30, statisticsHandler, "Guerilla");

                break;
        }
    }
}
