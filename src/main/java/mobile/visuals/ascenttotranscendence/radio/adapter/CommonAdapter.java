/*
 * Binds a grid of radio channel tiles and turns a tap into play or stop, tracking the playing tile
 * through static fields on RadioFragmentActivity that every adapter shares. Each adapter is built
 * with its fragment's id, and a tile shows playing state only when currentPlayingFragment equals
 * that id and currentlyPlayingChannel equals the tile's position. A tap on the playing tile stops
 * the player through MyService and clears both fields to -1, while any other tap calls the
 * fragment's addButton and records this fragment and position. The playing tile's look comes from
 * the ExoPlayer state and the radio-chosen preference.
 */
package mobile.visuals.ascenttotranscendence.radio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import mobile.visuals.ascenttotranscendence.R;
import mobile.visuals.ascenttotranscendence.audio.ExoPlayerHandler;
import mobile.visuals.ascenttotranscendence.radio.RadioFragmentActivity;
import mobile.visuals.ascenttotranscendence.utilities.MyService;
import mobile.visuals.ascenttotranscendence.utilities.SettingsHandlerA2T;

public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {
    /**
     * Parallel arrays: icon[i] and strTitle[i] describe tile i; the item count comes from icon, so
     * a shorter strTitle makes binding throw an index error.
     */
    String[] strTitle;
    int[] icon;
    FragmentActivity requireActivity;
    Context mContext;
    private AddButtonInterface listener;
    /**
     * Id of the fragment that owns this adapter, compared with
     * RadioFragmentActivity.currentPlayingFragment.
     */
    private final int viewedFragment;


    public CommonAdapter(FragmentActivity requireActivity, AddButtonInterface listener, String stringTitle[], int icon[], Context mContext, int viewedFragment) {
        this.requireActivity = requireActivity;
        this.listener = listener;
        this.strTitle = stringTitle;
        this.icon = icon;
        this.mContext = mContext;
        // Binding and clicks compare against this adapter's own fragment id. The shared
        // viewedFragment holds the id of the most recently created adapter.
        this.viewedFragment = viewedFragment;
        RadioFragmentActivity.viewedFragment = viewedFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_common_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both fragment id and position must match, so the same position in another fragment's
        // grid stays idle; for example, the Trance adapter (id 3) with currentPlayingFragment 5
        // and channel 0 binds its tile 0 as idle.
        if(RadioFragmentActivity.currentPlayingFragment == viewedFragment && RadioFragmentActivity.currentlyPlayingChannel == position){
            // Playing the channel
            stateChanged(holder);

        } else{
            // Not playing the channel
            if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_play_radio_new);
            // Each non-playing bind resets icon and background, because a recycled holder may
            // still carry a playing tile's look.
            if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_round_border2));
        }

        if (holder.ivSongPic != null) holder.ivSongPic.setImageResource(icon[position]);
        if (holder.tvSongTitle != null) holder.tvSongTitle.setText(strTitle[position]);
        // The lambda captures the bind-time position, and each bind sets a new listener in place
        // of the old one.
        if(holder.itemView != null) holder.itemView.setOnClickListener(v -> handleChannelIconButtonPress(position, holder));


    }

    /**
     * It rereads radioChosen from shared preferences, defaulting to true when unset, and stores it
     * in the static field that handleChannelIconButtonPress also reads.
     */
    private void stateChanged(ViewHolder holder){


        if (holder.ivPlay == null) {
            Toast.makeText(mContext, "holder.ivPlay is null ", Toast.LENGTH_SHORT).show();
        }
        ExoPlayer exo = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        SharedPreferences prefs = mContext.getSharedPreferences(
                SettingsHandlerA2T.PREFERENCES, Context.MODE_PRIVATE);
        RadioFragmentActivity.radioChosen = prefs.getBoolean(SettingsHandlerA2T.PREFERENCE_RADIO_CHOSEN, true);

        if(RadioFragmentActivity.radioChosen){
            // Defaults used when no player instance exists, so the switch falls into the idle
            // look.
            int state = Player.STATE_IDLE ;
            boolean shouldPlay = false ;

            if(exo != null ) {
                state = exo.getPlaybackState() ;
                shouldPlay = exo.getPlayWhenReady() ;
            }else{
                Toast.makeText(mContext, "exo is null ", Toast.LENGTH_SHORT).show();
            }


            // Only buffering and ready-with-playWhenReady get the blue border; buffering shows a
            // progress icon, ready-and-playing a pause icon, and every other state the play icon
            // on black.
            switch (state) {
                case Player.STATE_IDLE:
                    if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_play_radio_new);
                    if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_round_border2));
                    break;
                case Player.STATE_BUFFERING:
                    if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.progressbaricon);
                    if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_blue_round_border2));
                    break;
                case Player.STATE_ENDED:
                    if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_play_radio_new);
                    if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_round_border2));
                    break;

                case Player.STATE_READY:
                    // READY with playWhenReady false means paused, so it shows the play icon.
                    if(shouldPlay){

                        if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_pause_radio_new);
                        if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_blue_round_border2));

                    }else{

                        if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_play_radio_new);
                        if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_round_border2));

                    }
                    break;
                default:
                    if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_play_radio_new);
                    if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_round_border2));
                    break;
            }
        }else{
            if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_play_radio_new);
            if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_round_border2));

        }
    }

    /**
     * Chooses the look from ExoPlayerHandler.isPlaying and the stored radioChosen without reading
     * preferences; a null handler gives the idle look.
     */
    private void handleCurrentlyPlayingChannel(ViewHolder holder) {
        ExoPlayerHandler exoPlayerHandler = ExoPlayerHandler.GetExoplayerhandler();

        if(exoPlayerHandler != null && exoPlayerHandler.isPlaying() && RadioFragmentActivity.radioChosen){

            if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_pause_radio_new);
            if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_blue_round_border2));

        }else{

            if(holder.ivPlay != null) holder.ivPlay.setImageResource(R.drawable.ic_play_radio_new);
            if(holder.clParent != null) holder.clParent.setBackground(requireActivity.getResources().getDrawable(R.drawable.round_black_round_border2));

        }
    }

    /**
     * Handle the press event of the channel icon button on the CardView
     */
    private void handleChannelIconButtonPress(int currentlyPlayingChannel, ViewHolder holder){



        // Stopping needs this fragment, the tapped position and radioChosen all to match;
        // radioChosen is the static value as last stored, for example by stateChanged during a
        // bind.
        if (RadioFragmentActivity.currentPlayingFragment == viewedFragment && RadioFragmentActivity.currentlyPlayingChannel == currentlyPlayingChannel && RadioFragmentActivity.radioChosen) {




            // When MyService.instance is null nothing is stopped, yet both fields below are still
            // cleared.
            if (MyService.instance != null) {
                MyService.instance.StopExoplayer();
            }

            // -1 matches no fragment id or position, so every tile binds as idle afterwards.
            RadioFragmentActivity.currentPlayingFragment = -1;
            RadioFragmentActivity.currentlyPlayingChannel = -1;

        }else{
            // The listener runs before the fields change, so any code it calls still sees the
            // previous fragment and channel.
            listener.addButton(holder.itemView,currentlyPlayingChannel, holder.ivPlay);
            RadioFragmentActivity.currentPlayingFragment = viewedFragment;
            RadioFragmentActivity.currentlyPlayingChannel = currentlyPlayingChannel;
        }

        // Rebinds every tile of this grid, including the one that lost playing state.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return icon.length;
    }

    /**
     * Looks up each tile's views once; findViewById returns null when the item layout lacks an id,
     * which is why binding null-checks every view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSongPic,ivPlay;
        TextView tvSongTitle;
        ConstraintLayout clParent;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSongPic = itemView.findViewById(R.id.ivSongPic);
            tvSongTitle = itemView.findViewById(R.id.tvSongTitle);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            clParent = itemView.findViewById(R.id.clParent);
        }
    }

    /**
     * Implemented by the fragments; receives the tapped row view, its position and its play icon.
     */
    public interface AddButtonInterface {
        void addButton(View mView,int position, ImageView mView2);

    }

}
