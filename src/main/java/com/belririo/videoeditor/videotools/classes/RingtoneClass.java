/*
 * Holder for one audio track's metadata. The string fields default to empty, the ids to null and
 * the duration to 0.
 */
package com.belririo.videoeditor.videotools.classes;

import android.graphics.Bitmap;

public class RingtoneClass {

    public Long audio_id                     = null;
    public String audio_artist               = "";
    public String audio_title                = "";
    public String audio_path                 = "";
    public String audio_display_name         = "";
    /**
     * Milliseconds, as MusicAdapter divides it by 1000 to get seconds.
     */
    public int audio_duration                = 0;
    public Long audio_album_id               = null;
    public String audio_album                = "";
    public String audio_composer             = "";
    public Bitmap bmp_audio_thumbnail        = null;
}
