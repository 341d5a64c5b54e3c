/*
 * Radio category screen listing two entries, "Funk & swing" and "Jazz channel", side by side in a
 * two-column grid through CommonAdapter. A tap's position picks a number and a label for the
 * inherited startRadioWithStats, passed with editor and statisticsHandler. The name array and the
 * branches in addButton line up by index.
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

public class FunkFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {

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


    public void showRecyclerviewList() {
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvHeader.setText("Funk & Jazz");
        // No icons are supplied for the two names; CommonAdapter receives the empty array as
        // given.
        int[] iconlist = {};
        String[] Songarraylist = {
                "Funk & swing", "Jazz channel"};
        rvSongsList = rootView.findViewById(R.id.rvSongsList);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
        rvSongsList.addItemDecoration(new SpacesItemDecoration(20));
        rvSongsList.setLayoutManager(gridLayoutManager);
        // The final argument, 6, is passed to CommonAdapter, which decides what it does.
        commonAdapter = new CommonAdapter(requireActivity(), this, Songarraylist, iconlist, requireActivity(), 6);
        rvSongsList.setAdapter(commonAdapter);
    }

    @Override
    public void addButton(View view, int position, ImageView ImgBtnAdd_Files) {
        // Position 0 passes 29 with "Funk & swing" and position 1 passes 20 with "Jazz channel".
        // Any other position does nothing.
        if (position == 0) {
            startRadioWithStats(editor, 29, statisticsHandler, "Funk & swing");
        } else if(position==1) {
            startRadioWithStats(editor, 20, statisticsHandler, "Jazz channel");
        }
    }
}
