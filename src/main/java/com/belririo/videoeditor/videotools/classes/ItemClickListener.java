/*
 * Callback for item taps, reporting the tapped view and its position.
 */
package com.belririo.videoeditor.videotools.classes;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
