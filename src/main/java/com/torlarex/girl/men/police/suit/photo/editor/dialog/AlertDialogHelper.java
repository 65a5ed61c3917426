/*
 * Shows a modal alert with a fixed title, a caller-supplied message and two buttons, and reports
 * the pressed button through DialogClickListener. show builds the dialog, fills its texts, wires
 * both buttons and displays it. Each button calls the listener first and then dismisses the
 * dialog.
 */
package com.torlarex.girl.men.police.suit.photo.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlarex.girl.men.police.suit.photo.editor.R;

public class AlertDialogHelper {
    public static void show(Activity activity, String message, String positiveText, String negativeText, boolean cancelable, final DialogClickListener listener) {
        // A null activity makes the call a no-op: no dialog is shown and the listener is never
        // invoked.
        if (activity != null) {
            final Dialog dialog = new Dialog(activity, R.style.WideDialog);
            // The no-title feature must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog);
            // A transparent window background lets the layout's own drawing show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // When cancelable is true, closing with the back key calls neither listener method.
            dialog.setCancelable(cancelable);
            TextView titleView = dialog.findViewById(R.id.tv_title);
            TextView messageView = dialog.findViewById(R.id.tv_message);
            TextView yesButton = dialog.findViewById(R.id.btn_yes);
            TextView noButton = dialog.findViewById(R.id.btn_no);
            yesButton.setText(positiveText);
            noButton.setText(negativeText);
            titleView.setText(R.string.alert);
            messageView.setText(message);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be non-null, because it is called before dismiss. If it
                    // throws, the dialog stays open.
                    listener.onConfirm();
                    dialog.dismiss();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * onConfirm follows the positive button and onCancel the negative one.
     */
    public interface DialogClickListener {
        void onCancel();

        void onConfirm();
    }
}
