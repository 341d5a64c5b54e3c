/*
 * Shows the House category as a two-column grid of five stations and starts the tapped station
 * through the helpers inherited from RadioFragment. onCreateView first lets the base class create
 * the preferences editor and the handlers, then inflates the shared song-list layout into
 * rootView. onViewCreated fills the grid from that view, and the adapter calls addButton back with
 * the tapped tile's position.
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

public class HouseFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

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
        tvHeader.setText("House");

        // The two arrays are parallel: index i of images and of text describe the same tile, and
        // that same index arrives as pos in addButton, so reordering one means reordering the
        // other and the switch.
        final int[] images = {R.drawable.energy, R.drawable.deephouse, R.drawable.tfuture, R.drawable.telectro, R.drawable.thouse};
        final String[] text = {"Energy FM", "Deep House Lounge 1", "Technolovers FUTURE HOUSE", "Technolovers ELECTRO HOUSE", "Technolovers HOUSE"};

        rvSongsList = rootView.findViewById(R.id.rvSongsList);
        GridLayoutManager Gm = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(Gm);

        // Assigning the static commonAdapter replaces whatever adapter another category page
        // stored there, so later refreshes from the activity reach this grid.
        commonAdapter = new CommonAdapter(requireActivity(), this, text, images, requireActivity(), 1);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View v, int pos, ImageView button) {
        // Each position maps to a channel number and a statistics label; a position with no case
        // does nothing. For example, tapping the third tile (pos 2) starts channel 27 and records
        // "t future".
        switch (pos) {
            case 0:
                startRadioWithStats(editor, 5, statisticsHandler, "energy");

                break;
            case 1:

                startRadioWithStats(editor, 3, statisticsHandler, "Deep house");

                break;
            case 2:
                startRadioWithStats(editor, 27, statisticsHandler, "t future");

                break;
            case 3:
                startRadioWithStats(editor, 28, statisticsHandler, "t elect");

                break;
            case 4:
                startRadioWithStats(editor, 29, statisticsHandler, "t house");

                break;
        }
    }
}
