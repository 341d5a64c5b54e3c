/*
 * Shows a "Top 40" header over a two-column grid of three radio channel tiles and starts the
 * matching channel when a tile is tapped. onCreateView inflates the shared songs layout into
 * rootView, onViewCreated then builds the grid through showRecyclerviewList with a CommonAdapter
 * tagged with fragment id 5, and the adapter calls back into addButton with the tapped position.
 */
package mobile.visuals.ascenttotranscendence.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.radio.adapter.CommonAdapter;
import mobile.visuals.ascenttotranscendence.utilities.SpacesItemDecoration;

public class TopFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    TextView tvHeader;
    RecyclerView rvSongsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is discarded; rootView is replaced with this fragment's own
        // inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept in rootView so that showRecyclerviewList can find its child views after
        // onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRecyclerviewList();
    }

    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Top 40");

        // icon and strTitle are parallel arrays, so index i gives tile i its image and label; the
        // adapter takes its item count from icon, so both need the same length.
        int[] icon = {R.drawable.rautetop40,R.drawable.rautemain, R.drawable.chart};
        String[] strTitle = {"RauteMusik TOP40","RauteMusik MAIN", "ChartHits.FM"};
        rvSongsList = rootView.findViewById(R.id.rvSongsList);
        // Two columns means the third tile sits alone on the second row.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(itemDecoration);
        rvSongsList.setLayoutManager(layoutManager);
        // The activity serves as both the FragmentActivity and the Context, and 5 is the id the
        // adapter uses to recognise this fragment's playing tile.
        commonAdapter = new CommonAdapter(requireActivity(), this, strTitle, icon, requireActivity(), 5);
        rvSongsList.setAdapter(commonAdapter);
    }


    @Override
    public void addButton(View view, int position, ImageView mView) {
        // Each case must stay in the same order as strTitle and icon; a position with no case
        // starts nothing.
        switch (position) {
            case 0:
                startRadioWithStats(editor, 16, statisticsHandler, "RauteMusik TOP40");
                break;
            case 1:
                startRadioWithStats(editor, 17, statisticsHandler, "RauteMusik MAIN");
                break;
            case 2:
                startRadioWithStats(editor, 15, statisticsHandler, "ChartHits.FM");
                break;
        }
    }
}
