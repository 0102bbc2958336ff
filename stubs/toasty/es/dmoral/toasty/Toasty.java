/*
 * Stand-in for the Toasty library (es.dmoral.toasty): the styled toasts are replaced by plain
 * Android toasts. Only the calls the app makes are here; each returns a Toast that the caller
 * shows with show().
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    /** A short toast with the message, for errors. */
    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    /** A short toast with the message, for information. */
    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
