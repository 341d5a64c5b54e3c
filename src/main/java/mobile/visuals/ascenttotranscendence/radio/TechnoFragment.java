/*
 * Shows the Techno category as a two-column grid of three stations and starts the tapped one via
 * the inherited startRadioWithStats. The base onCreateView runs before inflation so that the
 * editor and the handlers are ready. The inflated view is stored in rootView, which onViewCreated
 * uses to fill the grid. The adapter reports taps through addButton.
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

public class TechnoFragment extends RadioFragment implements CommonAdapter.AddButtonInterface{

    TextView tvHeader;
    RecyclerView rvSongsList;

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
        tvHeader.setText("Techno");
        // Parallel arrays: tile i shows images[i] and text[i], and that index is the pos handled
        // in addButton, so the three must stay in the same order.
        final int[] images = { R.drawable.house, R.drawable.rautemusiktechno, R.drawable.harder };
        final String[] text = { "Moon Mission Recordings", "RauteMusik TECHNO", "RauteMusik HARDER" };

        rvSongsList = rootView.findViewById(R.id.rvSongsList);
        GridLayoutManager Gm = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(Gm);

        // Overwrites the static shared adapter, so later refreshes from the activity or from
        // onResume reach this grid.
        commonAdapter = new CommonAdapter(requireActivity(), this, text, images, requireActivity(), 2);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int pos, ImageView button) {
        // Channel numbers do not follow tile order: pos 0 starts channel 0, pos 1 starts channel 9
        // and pos 2 starts channel 8. A position with no case is ignored.
        switch (pos) {
            case 0:
                startRadioWithStats(editor, 0, statisticsHandler, "Moon Mission");

                break;
            case 1:

                startRadioWithStats(editor, 9, statisticsHandler, "RauteMusik TECHNO");

                break;
            case 2:
                startRadioWithStats(editor, 8, statisticsHandler, "harder");

                break;
        }
    }
}
