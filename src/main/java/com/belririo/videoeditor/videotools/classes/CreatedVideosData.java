/*
 * Plain holder for one created file's id, duration, path, name and URI.
 */
package com.belririo.videoeditor.videotools.classes;

import android.net.Uri;

public class CreatedVideosData {

    public long videoId;
    public long duration;
    public String videoPath, videoName;
    public Uri video_uri;
}
