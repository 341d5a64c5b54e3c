/*
 * Radio category screen listing three entries in a two-column grid through CommonAdapter. A tap's
 * adapter position selects a number and a short label, which are passed with the inherited editor
 * and statisticsHandler to startRadioWithStats. The icon array, the name array and the switch
 * cases line up by index.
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

public class EightiesFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView still runs for its setup before its view is replaced.
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView replaces the view from super and must be set before onViewCreated calls
        // showRecyclerviewList.
        rootView = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRecyclerviewList();
    }


    /**
     * Tile i shows icon i and name i, for example tile 1 shows R.drawable.ninety with "RauteMusik
     * 90s". A tap on it reaches addButton as position i.
     */
    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("80s & 90s");
        int[] iconlist = {
                R.drawable.euro, R.drawable.ninety, R.drawable.eightys};
        String[] Songarraylist = {
                "Technolovers EURODANCE", "RauteMusik 90s", "RauteMusik 80s"};
        rvSongsList = rootView.findViewById(R.id.rvSongsList);

        // Two columns lay the three tiles out as one full row followed by a single tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);
        commonAdapter = new CommonAdapter(requireActivity(), this, Songarraylist, iconlist, requireActivity(), 7);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View view, int position, ImageView ImgBtnAdd_Files) {
        // Position 0 passes 18 with "euro", 1 passes 19 with "90", and 2 passes 20 with "80". Any
        // other position does nothing.
        switch (position) {
            case 0:
                startRadioWithStats(editor,18,statisticsHandler,"euro");
                break;
            case 1:
                startRadioWithStats(editor,19,statisticsHandler,"90");
                break;
            case 2:
                startRadioWithStats(editor,20,statisticsHandler,"80");
                break;
        }
    }
}
