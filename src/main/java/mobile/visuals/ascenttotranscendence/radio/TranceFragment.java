/*
 * Shows a "Trance" header over a two-column grid of two channel tiles and starts the tapped
 * channel. onCreateView inflates the shared songs layout into rootView, onViewCreated builds the
 * grid through showRecyclerviewList, and the CommonAdapter, tagged with id 3, calls addButton with
 * the tapped position.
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

public class TranceFragment extends RadioFragment implements CommonAdapter.AddButtonInterface {
    TextView tvHeader;
    RecyclerView rvSongsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from super is not used; rootView is overwritten with this fragment's inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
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
        tvHeader.setText("Trance");

        // Parallel arrays: icon[i] and strTitle[i] describe tile i, and their order must match the
        // positions checked in addButton.
        int[] icon = {R.drawable.loops, R.drawable.logod};
        String[] strTitle = {"Loops Radio", "Raute Trance"};
        rvSongsList = rootView.findViewById(R.id.rvSongsList);
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        rvSongsList.addItemDecoration(itemDecoration);
        rvSongsList.setLayoutManager(layoutManager);
        // 3 is this fragment's id for the adapter's playing-row check. It must differ from other
        // fragments' ids, such as Top's 5.
        commonAdapter = new CommonAdapter(requireActivity(), this, strTitle, icon, requireActivity(), 3);
        rvSongsList.setAdapter(commonAdapter);
    }


    @Override
    public void addButton(View view, int position, ImageView mView) {

        // Two independent checks map position 0 and position 1 to one fixed id and name each; any
        // other position starts nothing.
        if (position==0){
            startRadioWithStats(editor, 4, statisticsHandler, "loops");
        }
        if (position==1){
            startRadioWithStats(editor, 7, statisticsHandler, "raute");
        }

    }
}
