/*
 * Saves or clears the VirusTotal API key typed into the key entry view, using the prefs store
 * behind MainActivity. The action is fixed only by which constructor was called: binding first
 * gives save (mode 0), activity first gives clear (mode 1). After either change the input is
 * emptied, updateApiKeyStatus refreshes the shown status, and a short confirmation toast appears
 * in the current language.
 */
package app.scan;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.quaratro.shield.ui.MainActivity;
import databinding.ApiKeyBinding;
import kotlin.text.StringsKt;

public final class ApiKeyClickHandler implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final ApiKeyBinding binding;

    public ApiKeyClickHandler(ApiKeyBinding apiKeyBinding, MainActivity mainActivity) {
        this.mode = 0;
        this.binding = apiKeyBinding;
        this.activity = mainActivity;
    }

    public ApiKeyClickHandler(MainActivity mainActivity, ApiKeyBinding apiKeyBinding) {
        this.mode = 1;
        this.activity = mainActivity;
        this.binding = apiKeyBinding;
    }

    @Override
    public final void onClick(View view) {
        ApiKeyBinding apiKeyBinding = this.binding;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Surrounding whitespace is dropped before the length is measured. A 20-character
                // key pasted with spaces still passes, while a trimmed value of 15 characters is
                // rejected with a toast and nothing is stored.
                String key = StringsKt.trim(apiKeyBinding.etApiKey.getText().toString()).toString();
                if (key.length() < 16) {
                    Toast.makeText(mainActivity, mainActivity.language.equals("bn")
                            ? "\u09b8\u09a0\u09bf\u0995 VirusTotal API \u0995\u09c0 \u09aa\u09c7\u09b8\u09cd\u099f \u0995\u09b0\u09c1\u09a8\u0964"
                            : "Please paste a valid VirusTotal API key.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ((SharedPreferences) mainActivity.prefs.target).edit().putString("vt_api_key", StringsKt.trim(key).toString()).apply();
                apiKeyBinding.etApiKey.getText().clear();
                mainActivity.updateApiKeyStatus();
                Toast.makeText(mainActivity, mainActivity.language.equals("bn")
                        ? "VirusTotal API \u0995\u09c0 \u09a8\u09bf\u09b0\u09be\u09aa\u09a6\u09c7 \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09bf\u09a4 \u09b9\u09df\u09c7\u099b\u09c7\u0964"
                        : "VirusTotal API key saved locally.", Toast.LENGTH_SHORT).show();
                return;
            default:
                ((SharedPreferences) mainActivity.prefs.target).edit().remove("vt_api_key").apply();
                apiKeyBinding.etApiKey.getText().clear();
                mainActivity.updateApiKeyStatus();
                Toast.makeText(mainActivity, mainActivity.language.equals("bn")
                        ? "VirusTotal API \u0995\u09c0 \u09ae\u09c1\u099b\u09c7 \u09ab\u09c7\u09b2\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964"
                        : "VirusTotal API key cleared.", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
