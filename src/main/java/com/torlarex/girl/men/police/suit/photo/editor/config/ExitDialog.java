/*
 * Shows a bottom sheet with two actions: tapping the cancel row only closes the sheet, while
 * tapping the exit text closes it and then finishes the activity given to the constructor.
 */
package com.torlarex.girl.men.police.suit.photo.editor.config;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torlarex.girl.men.police.suit.photo.editor.R;

public class ExitDialog extends BottomSheetDialog implements View.OnClickListener {
    public Activity activity;
    public RelativeLayout cancelLayout;
    public TextView exitTextView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRlCancel:
                dismiss();
                break;
            case R.id.mTvExit:
                // The sheet is dismissed before the activity finishes, so its window is gone
                // before the activity that owns it is torn down.
                dismiss();
                activity.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exit_dialog_layout);
        setCancelable(true);

        // The views exist only after setContentView, so the listeners are attached here rather
        // than in the constructor.
        cancelLayout = findViewById(R.id.mRlCancel);
        exitTextView = findViewById(R.id.mTvExit);

        cancelLayout.setOnClickListener(this);
        exitTextView.setOnClickListener(this);

    }

    public ExitDialog(Activity activity) {
        super(activity, R.style.CustomBottomSheetDialogTheme);
        // The activity is kept so that the exit action can finish it.
        this.activity = activity;
    }
}
