/*
 * Adapter that lists device videos from AllVideosData in a RecyclerView, with a Glide-loaded
 * thumbnail, a title and a ready-formatted duration string per row. Taps are forwarded to the
 * abstract onVideosClickItem, which a subclass implements to react to the chosen video.
 */
package com.belririo.videoeditor.videotools.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belririo.videoeditor.videotools.R;
import com.belririo.videoeditor.videotools.classes.AllVideosData;

import java.util.ArrayList;

public abstract class GalleryVideoAdapter extends RecyclerView.Adapter<GalleryVideoAdapter.viewHolder> {

    Context mContext;
    ArrayList<AllVideosData> array_videos;
    RequestOptions requestOptions;

    public GalleryVideoAdapter(final Context context, ArrayList<AllVideosData> array_videos) {
        this.mContext = context;
        this.array_videos = array_videos;

        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_round_loading);
        // fitCenter scales the whole frame to fit inside the thumbnail view, so nothing is
        // cropped. The placeholder is shown while the image loads.
        requestOptions.fitCenter();
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflate Layout
        final View view = LayoutInflater.from(mContext).inflate(R.layout.row_videos_list, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull viewHolder holder, final int position) {

        final String imgUrl = "file://" + array_videos.get(position).getVideoUri();
        String videoTitle = array_videos.get(position).getVideoTitle().trim();
        // The duration is shown as stored, so any formatting must already be done in
        // AllVideosData.
        String videoDuration = array_videos.get(position).getVideoDuration().trim();

        // Image
        Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load(imgUrl).into(holder.img_video_thumb);

        // Title
        holder.txt_video_title.setText(videoTitle);

        // Duration
        holder.txt_video_duration.setText(videoDuration);

    }

    @Override
    public int getItemCount() {
        return array_videos.size();
    }

    // viewHolder
    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txt_video_title, txt_video_duration;
        RelativeLayout rel_main;
        ImageView img_video_thumb;

        public viewHolder(View view) {
            super(view);

            rel_main            = view.findViewById(R.id.row_videos_rel_main);
            img_video_thumb     = view.findViewById(R.id.row_videos_img_thumb);
            txt_video_title     = view.findViewById(R.id.row_videos_txt_title);
            txt_video_duration  = view.findViewById(R.id.row_videos_txt_duration);

            // Click Listener
            rel_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVideosClickItem(getBindingAdapterPosition(), view);
                }
            });

        }

    }

    // On Click Item
    public abstract void onVideosClickItem(int position, View view);

}
