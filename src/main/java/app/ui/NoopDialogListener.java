/*
 * Dialog button handler that does nothing, shared through INSTANCE. The dialog still closes when
 * the button is pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoopDialogListener implements DialogInterface.OnClickListener {
    public static final NoopDialogListener INSTANCE = new NoopDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
