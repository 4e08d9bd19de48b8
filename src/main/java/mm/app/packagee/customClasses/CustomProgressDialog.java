/*
 * Subclasses ProgressDialog with only a context constructor and adds no behavior.
 */
package mm.app.packagee.customClasses;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context);
    }
}
