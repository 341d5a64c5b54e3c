/*
 * Radio category screen. It inflates the shared songs layout, shows three entries in a two-column
 * grid through CommonAdapter, and receives taps through AddButtonInterface. A tap's adapter
 * position selects a number and a label, which are passed with the inherited editor and
 * statisticsHandler to startRadioWithStats. The icon array, the name array and the switch in
 * addButton are matched by index, so reordering one means reordering all three.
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

public class AmbientFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

    RecyclerView rvSongsList;
    TextView tvHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView still runs for its setup, even though the view it returns is
        // replaced below.
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView replaces the view from super. showRecyclerviewList searches rootView, so it must be set
        // before onViewCreated runs.
        rootView = inflater.inflate(R.layout.fragment_common_radio_songs, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showRecyclerviewList();
    }


    /**
     * Index i of iconlist and index i of Songarraylist describe tile i. The adapter reports that
     * same index back as the position in addButton.
     */
    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Ambient");
        int[] iconlist = {
                R.drawable.psyndoraambient, R.drawable.nature2, R.drawable.spa};
        String[] Songarraylist = {
                "Psyndora Chillout", "EPIC LOUNGE - Nature Sounds", "EPIC LOUNGE - SPA Lounge"};
        rvSongsList = rootView.findViewById(R.id.rvSongsList);

        // Two columns put the three tiles in two rows: two tiles in the first row, one in the
        // second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
        // The value 20 is the spacing given to SpacesItemDecoration. Each call adds one more
        // decoration to the RecyclerView it is given.
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);
        commonAdapter = new CommonAdapter(requireActivity(), this, Songarraylist, iconlist, requireActivity(), 0);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View view, int position, ImageView ImgBtnAdd_Files) {
        // Position 0 passes 21, 1 passes 22 and 2 passes 23. For example, tapping the second tile,
        // "EPIC LOUNGE - Nature Sounds", calls startRadioWithStats with 22 and "nature". Any other
        // position does nothing.
        switch (position) {
            case 0:
                startRadioWithStats(editor, 21, statisticsHandler, "psynd psy");
                break;
            case 1:
                startRadioWithStats(editor, 22, statisticsHandler, "nature");
                break;
            case 2:
                startRadioWithStats(editor, 23, statisticsHandler, "psyn");
                break;
        }
    }
}
