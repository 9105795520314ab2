/*
 * Stand-in for the MDToast library: shows its text in a plain Android Toast. The type (info,
 * success, warning, error) only picked a colour there, so it is kept and not drawn.
 */
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

public class MDToast {

    public static final int TYPE_INFO = 0;
    private final Toast toast;
    private final int type;

    private MDToast(Toast toast, int type) {
        this.toast = toast;
        this.type = type;
    }

    public static MDToast makeText(Context context, String message, int duration) {
        return makeText(context, message, duration, TYPE_INFO);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        return new MDToast(Toast.makeText(context, message, duration), type);
    }

    public void show() {
        toast.show();
    }
}
