/*
 * Adapter that lists audio tracks and returns the picked one to SongsListActivity. A tap sets
 * RESULT_OK, stores the track's path and duration in static APPHelper fields, and finishes the
 * activity. The caller reads the choice from those static fields, not from the result Intent. The
 * context passed in must be a SongsListActivity, or the casts in the click handler throw
 * ClassCastException.
 */
package com.belririo.videoeditor.videotools.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belririo.videoeditor.videotools.APPHelper;
import com.belririo.videoeditor.videotools.R;
import com.belririo.videoeditor.videotools.SongsListActivity;
import com.belririo.videoeditor.videotools.classes.RingtoneClass;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.AudioViewHolder> {

    Context mContext;
    /**
     * Static, so the list is shared by every instance and by other classes. Each new adapter
     * replaces it with the list passed to its constructor.
     */
    public static List<RingtoneClass> audio_array;


    public MusicAdapter(Context context, List<RingtoneClass> audio_array) {

        MusicAdapter.audio_array = audio_array;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return audio_array.size();
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view   = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_songs_list, parent, false);
        return new AudioViewHolder(view);
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        TextView txt_song_title, txt_song_duration;
        RelativeLayout rel_row_main;

        public AudioViewHolder(View view) {
            super(view);

            rel_row_main         = view.findViewById(R.id.row_song_rel_main);
            txt_song_title       = view.findViewById(R.id.row_song_txt_title);
            txt_song_duration    = view.findViewById(R.id.row_song_txt_duration);

        }

    }

    // Binding
    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, final int position) {

        String songTitle  = audio_array.get(position).audio_title.trim();
        holder.txt_song_title.setText(songTitle);

        // audio_duration is in milliseconds and is divided down to whole seconds before
        // formatting, so any sub-second part is dropped.
        String timer = getTime(audio_array.get(position).audio_duration / 1000);
        holder.txt_song_duration.setText(timer);

        holder.rel_row_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bind-time position captured by this listener picks which track is returned.
                String audio_path = audio_array.get(position).audio_path;

                // The returned Intent carries no extras; the selection travels only through
                // APPHelper.selected_audio_path and selected_audio_duration.
                Intent returnIntent = new Intent();
                ((SongsListActivity)mContext).setResult(Activity.RESULT_OK, returnIntent);

                APPHelper.selected_audio_path       = audio_path;
                APPHelper.selected_audio_duration   = audio_array.get(position).audio_duration;

                ((SongsListActivity)mContext).finish();
            }
        });


    }

    // Time Format
    private String getTime(int time) {
        // Splits whole seconds into h:m:s with two-digit padding. For example, 3725 s becomes 1 h,
        // 2 min and 5 s, shown as "01:02:05". Hours are not capped at 24.
        int Hours = time / 3600;
        int Minutes = (time % 3600) / 60;
        int Seconds = (time % 3600) % 60;

        String Timer = String.format("%02d", Hours) +
                ":" + String.format("%02d", Minutes) + ":" +
                String.format("%02d", Seconds);

        return Timer;
    }

}
