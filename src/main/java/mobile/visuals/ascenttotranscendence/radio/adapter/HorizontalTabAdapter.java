/*
 * Binds a horizontal row of tabs, each an icon and a label, and highlights one selected index with
 * a blue border. A tap stores the new index, tells the ClickInterface listener, then rebinds all
 * items so only the new selection stays highlighted.
 */
package mobile.visuals.ascenttotranscendence.radio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobile.visuals.ascenttotranscendence.R;

public class HorizontalTabAdapter extends RecyclerView.Adapter<HorizontalTabAdapter.ViewHolder> {
    /**
     * headersArray sets the item count; icon must hold at least that many entries or binding
     * throws an index error.
     */
    ArrayList<String> headersArray;
    FragmentActivity requireActivity;
    int[] icon;
    private ClickInterface listener;
    /**
     * Starts from the constructor argument and changes only on taps; a value outside 0 to size-1
     * leaves every tab with the black border.
     */
    private int selectedIndex;

    public HorizontalTabAdapter(FragmentActivity requireActivity, ClickInterface listener, ArrayList<String> headersArray, int[] icon, int selectedIndex){
        this.requireActivity = requireActivity;
        this.listener = listener;
        this.headersArray = headersArray;
        this.icon = icon;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both branches set a background, so a recycled view never keeps an old highlight.
        if(position == selectedIndex) holder.itemPlay.setBackground(requireActivity.getResources().getDrawable(R.drawable.blue_highlight_border));
        else holder.itemPlay.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_border));

        holder.img.setImageResource(icon[position]);
        holder.tvAlbumName.setText(headersArray.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the listener and the rebind so the tapped item is highlighted; with 0
                // selected, tapping item 2 stores 2, passes 2 to the listener, and item 0 returns
                // to the black border.
                selectedIndex = position;
                listener.recyclerviewOnClick(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return headersArray.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvAlbumName;
        ImageView img;
        RelativeLayout itemPlay;
        public ViewHolder(View itemView) {
            super(itemView);
            tvAlbumName = itemView.findViewById(R.id.tvAlbumName);
            img = itemView.findViewById(R.id.img);
            itemPlay = itemView.findViewById(R.id.itemPlay);
        }
    }

    /**
     * Implemented by the host to react to a tab tap; it receives the tapped position.
     */
    public interface ClickInterface {
        void recyclerviewOnClick(int position);
    }
}
