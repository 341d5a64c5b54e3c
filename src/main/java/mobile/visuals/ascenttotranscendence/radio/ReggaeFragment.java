/*
 * Shows a Reggae category holding a single channel entry in a two-column grid, and starts that
 * channel on any tap. The base onCreateView runs first, so editor and statisticsHandler are ready
 * before a tap. The layout is then inflated into rootView, and onViewCreated builds the grid from
 * it. The adapter calls addButton with the tapped position.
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

public class ReggaeFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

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
        tvHeader.setText("Reggae");

        final int[] images = {};
        // The single text entry is the only station this page lists.
        final String[] text = {"Reggae channel"};

        rvSongsList = rootView.findViewById(R.id.rvSongsList);
        GridLayoutManager Gm = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(Gm);

        // Overwrites the static shared adapter, so refreshes from the activity target this grid
        // while it is the last page built.
        commonAdapter = new CommonAdapter(requireActivity(), this, text, images, requireActivity(), 5);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int pos, ImageView button) {
        // pos is ignored: any tapped tile starts channel 32 and records "Reggae channel".
        startRadioWithStats(editor, 32, statisticsHandler, "Reggae channel");
    }
}
