/*
 * Radio category screen listing one entry, "Sitara FM", in a two-column grid through
 * CommonAdapter. A tap's position is turned into a number and a label for the inherited
 * startRadioWithStats, together with editor and statisticsHandler. The arrays and the branches in
 * addButton are matched by index.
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

public class ClassicalFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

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
     * Icon and name arrays are parallel: entry 0 uses R.drawable.sitara and "Sitara FM", and that
     * entry's tap arrives in addButton as position 0.
     */
    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Classical");
        int[] iconlist = {
                R.drawable.sitara};
        String[] Songarraylist = {
                "Sitara FM"};
        rvSongsList = rootView.findViewById(R.id.rvSongsList);

        // With one entry, the two-column grid fills just the first cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);
        // The final argument, 8, is passed to CommonAdapter, which decides what it does.
        commonAdapter = new CommonAdapter(requireActivity(), this, Songarraylist, iconlist, requireActivity(), 8);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View view, int position, ImageView ImgBtnAdd_Files) {
        // Position 0 passes 13 with "Classical music", position 1 passes 24 and position 2 passes
        // 12. Any other position does nothing.
        if (position == 0) {
            startRadioWithStats(editor, 13, statisticsHandler, "Classical music");
        } else if(position==1) {
            startRadioWithStats(editor, 24, statisticsHandler, "Movie themes");
        }else if(position==2) {
            startRadioWithStats(editor, 12, statisticsHandler, "Christmas hits");
        }
    }
}
