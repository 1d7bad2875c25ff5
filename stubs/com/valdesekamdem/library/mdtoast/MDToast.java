// Stand-in for the MDToast library's MDToast: shows a plain android.widget.Toast with the text.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast with a type (info, success, warning, error). This stand-in shows a plain Toast made by
 * Toast.makeText, so the type does not change how it looks.
 */
public class MDToast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * Makes a toast with the text and duration ({@link #LENGTH_SHORT} or {@link #LENGTH_LONG}).
     * The type is accepted and not used.
     */
    public static MDToast makeText(Context context, String message, int duration, int type) {
        return new MDToast(Toast.makeText(context, message, duration));
    }

    /** Shows the toast. */
    public void show() {
        toast.show();
    }
}
