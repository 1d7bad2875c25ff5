/*
 * Adapter that fills a RecyclerView list of the user's created files from a list of
 * CreatedVideosData, showing name, formatted duration, file size and a thumbnail. Each row has two
 * tap targets, and both pass the row position and the tapped view to the abstract
 * onCreatedVideosAdapterClickItem, which a subclass must implement. The thumbnail choice depends
 * on the static CreatedVideosActivity.selected_category, so that value must be set before rows are
 * bound.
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
import com.belririo.videoeditor.videotools.APPHelper;
import com.belririo.videoeditor.videotools.CreatedVideosActivity;
import com.belririo.videoeditor.videotools.R;
import com.belririo.videoeditor.videotools.classes.CreatedVideosData;

import java.io.File;
import java.util.ArrayList;

public abstract class CreatedVideosAdapter extends RecyclerView.Adapter<CreatedVideosAdapter.ItemViewHolder> {

	Context mContext;
	LayoutInflater layout_inflater;
	ArrayList<CreatedVideosData> array_videos;
	/**
	 * Shared Glide options built once in the constructor: a loading placeholder and center
	 * cropping, applied to every thumbnail load.
	 */
	RequestOptions requestOptions;
	private long mOriginSizeFile;
	/**
	 * Holds the position of the most recently tapped row; it is updated just before the subclass
	 * callback runs.
	 */
	int selected_position;

	public CreatedVideosAdapter(Context context, ArrayList<CreatedVideosData> array_videos) {
		this.mContext = context;
		this.array_videos = array_videos;
		layout_inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		requestOptions = new RequestOptions();
		requestOptions.placeholder(R.drawable.ic_round_loading);
		requestOptions.centerCrop();
	}

	@NonNull
	@Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view   = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_creations, parent, false);
		return new ItemViewHolder(view);
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {

		TextView txt_video_name, txt_video_duration, txt_video_size;
		ImageView img_video_thumb;
		RelativeLayout rel_main, rel_more_menu;

		public ItemViewHolder(View view) {
			super(view);

			rel_main            = view.findViewById(R.id.row_creation_rel_main);
			img_video_thumb     = view.findViewById(R.id.row_creation_img_thumb);
			txt_video_name      = view.findViewById(R.id.row_creation_txt_title);
			txt_video_duration  = view.findViewById(R.id.row_creation_txt_duration);
			txt_video_size      = view.findViewById(R.id.row_creation_txt_size);
			rel_more_menu       = view.findViewById(R.id.row_creation_rel_more_menu);

		}

	}

	// Binding
	@Override
	public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

		String vName        = array_videos.get(position).videoName.trim();
		String vDuration    = APPHelper.formatTimeUnit(array_videos.get(position).duration).trim();
		final String videoPath   = array_videos.get(position).videoPath.trim();

		if (CreatedVideosActivity.selected_category == 2){
			holder.img_video_thumb.setImageResource(R.drawable.ic_row_music_icon);
		}else {
			holder.img_video_thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext).applyDefaultRequestOptions(requestOptions).load("file://" + videoPath).into(holder.img_video_thumb);
		}

		holder.txt_video_name.setText(vName);
		holder.txt_video_duration.setText(vDuration);

		// File.length() returns 0 for a missing file, so such a row shows "0" with the kilobyte
		// label rather than failing.
		File videoFile = new File(array_videos.get(position).videoPath);
		mOriginSizeFile = videoFile.length();
		long sizeKb = mOriginSizeFile / 1024;
		// Sizes over 1000 KB switch to megabytes using integer division, which drops the
		// remainder. For example, 2,097,152 bytes gives 2048 KB and then 2 MB, while 512,000 bytes
		// stays at 500 KB.
		if (sizeKb > 1000) {
			long sizeMb = sizeKb / 1024;
			holder.txt_video_size.setText(String.format("%s %s", sizeMb, mContext.getString(R.string.megabyte)));
		} else {
			holder.txt_video_size.setText(String.format("%s %s", sizeKb, mContext.getString(R.string.kilobyte)));
		}


		// Click Listener
		holder.rel_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the tap happens, not taken from the bind-time
				// argument, so it stays correct after items move. It can be
				// RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
				selected_position = holder.getBindingAdapterPosition();
				onCreatedVideosAdapterClickItem(selected_position, v);
			}
		});

		// This listener makes the same callback as the main row. The subclass tells the two apart
		// through the View argument.
		holder.rel_more_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected_position = holder.getBindingAdapterPosition();
				onCreatedVideosAdapterClickItem(selected_position, v);
			}
		});

	}

	@Override
	public int getItemCount() {
		return array_videos.size();
	}

	// On Click Item
	public abstract void onCreatedVideosAdapterClickItem(int position, View view);
}
