package com.belririo.videoeditor.videotools.classes;

import android.net.Uri;

/**
 * One row of the video gallery: the MediaStore title, the file as a Uri (read back with getPath())
 * and the duration already formatted as text (mm:ss or hh:mm:ss).
 */
public class AllVideosData {

    private String videoTitle;
    private Uri videoUri;
    private String videoDuration;

    public String getVideoTitle() { return videoTitle; }

    public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }

    public Uri getVideoUri() { return videoUri; }

    public void setVideoUri(Uri videoUri) { this.videoUri = videoUri; }

    public String getVideoDuration() { return videoDuration; }

    public void setVideoDuration(String videoDuration) { this.videoDuration = videoDuration; }
}
