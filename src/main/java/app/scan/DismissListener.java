/*
 * Dialog click handler that clears the activity's hasLoaded flag and then calls showUpdateBanner,
 * so that call already sees the flag as false.
 */
package app.scan;

import android.content.DialogInterface;

import com.quaratro.shield.ui.MainActivity;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity mainActivity = this.activity;
        mainActivity.hasLoaded = false;
        mainActivity.showUpdateBanner();
    }
}
