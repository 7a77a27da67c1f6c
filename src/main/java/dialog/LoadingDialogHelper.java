/*
 * Shows an untitled, indeterminate progress dialog and returns it so the caller can dismiss it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class LoadingDialogHelper {

    public static Dialog show(Activity activity, String message, boolean cancelable) {
        return ProgressDialog.show(activity, null, message, true, cancelable);
    }
}
