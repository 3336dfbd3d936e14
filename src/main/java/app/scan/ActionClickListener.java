/*
 * One click handler whose action code selects one of four unrelated behaviours, casting target and
 * extra differently in each case. Code 0 forwards an app row to the adapter's onSelect. Code 1
 * sets hasLoaded and hides the dashboard banner. Code 2 clears pendingUpload and shows a scan
 * result. Any other code validates the URL field and, if it is non-empty, shows progress and
 * launches runUrlScan through BuildersKt.launch.
 */
package app.scan;

import android.widget.Toast;

import databinding.ActivityBinding;
import databinding.DashboardBinding;
import app.security.scan.AppInfoItem;
import app.security.scan.VtScanResult;
import com.quaratro.shield.ui.MainActivity;

import kotlin.text.StringsKt;

public final class ActionClickListener implements android.view.View.OnClickListener {
    /**
     * Decides how target and extra are cast. A mismatched pair throws ClassCastException only when
     * the click happens.
     */
    public final int action;
    public final Object target;
    public final Object extra;

    public ActionClickListener(Object target, int action, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.action) {
            case 0: {
                AppListAdapter adapter = (AppListAdapter) this.target;
                AppInfoItem item = (AppInfoItem) this.extra;
                adapter.onSelect.invoke(item);
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                DashboardBinding binding = (DashboardBinding) this.extra;
                activity.hasLoaded = true;
                binding.updateBanner.setVisibility(android.view.View.GONE);
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) this.target;
                VtScanResult result = (VtScanResult) this.extra;
                activity.pendingUpload = null;
                activity.renderReport(result);
                break;
            }
            default: {
                ActivityBinding binding = (ActivityBinding) this.target;
                MainActivity activity = (MainActivity) this.extra;
                String url = binding.etUrlInput.getText().toString();
                // The text is trimmed so that whitespace-only input counts as empty and shows the
                // toast instead of starting a scan. runUrlScan receives the trimmed text, not the
                // raw field.
                String trimmed = StringsKt.trim(url).toString();
                if (trimmed.length() == 0) {
                    String lang = activity.language;
                    String msg;
                    // Any language other than "bn", including "en", gets the English message.
                    if (lang.equals("bn")) {
                        msg = "\u0985\u09a8\u09c1\u0997\u09cd\u09b0\u09b9 \u0995\u09b0\u09c7 \u0986\u0997\u09c7 \u098f\u0995\u099f\u09bf URL \u09aa\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c1\u09a8\u0964";
                    } else {
                        msg = "Please paste a URL first.";
                    }
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    activity.pendingUpload = null;
                    String lang = activity.language;
                    String msg;
                    if (lang.equals("bn")) {
                        msg = "VirusTotal-\u098f URL \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8 \u0995\u09b0\u09be \u09b9\u099a\u09cd\u099b\u09c7...";
                    } else {
                        msg = "Submitting URL to VirusTotal API v3...";
                    }
                    // The progress message is shown before the task is started, so it is visible
                    // while the submission runs.
                    activity.showProgress(msg, true);
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, 
                            (scope, cont) -> RunUrlScanKt.runUrlScan(activity, trimmed, cont));
                }
                break;
            }
        }
    }
}
