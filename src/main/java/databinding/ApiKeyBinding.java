package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

/** Views of the settings (Guard) section of the main layout, in the order MainActivity.onCreate looks them up. */
public final class ApiKeyBinding {
    public final MaterialButton btnCheckUpdate;
    public final MaterialButton btnClearKey;
    public final MaterialButton btnDonateGeneric;
    public final TextView btnGetApiKey;
    public final MaterialButton btnLangBn;
    public final MaterialButton btnLangEn;
    public final MaterialButton btnQuaratroWebsite;
    public final MaterialButton btnSaveKey;
    public final LinearLayout checksList;
    public final EditText etApiKey;
    public final TextView tvAboutDesc;
    public final TextView tvAboutTitle;
    public final TextView tvApiKeyDesc;
    public final TextView tvApiKeyTitle;
    public final TextView tvApiStatus;
    public final TextView statusText;
    public final TextView tvKeyStatus;
    public final TextView tvLanguageTitle;
    public final TextView tvOfficialAppId;
    public final TextView tvPanelTitle;
    public final TextView tvSupportDesc;
    public final TextView tvSupportTitle;
    public final TextView tvUpdateTitle;
    public final TextView tvWhitelistTitle;
    public final LinearLayout whitelistContainer;

    public ApiKeyBinding(MaterialButton btnCheckUpdate, MaterialButton btnClearKey, MaterialButton btnDonateGeneric, TextView btnGetApiKey, MaterialButton btnLangBn, MaterialButton btnLangEn, MaterialButton btnQuaratroWebsite, MaterialButton btnSaveKey, LinearLayout checksList, EditText etApiKey, TextView tvAboutDesc, TextView tvAboutTitle, TextView tvApiKeyDesc, TextView tvApiKeyTitle, TextView tvApiStatus, TextView statusText, TextView tvKeyStatus, TextView tvLanguageTitle, TextView tvOfficialAppId, TextView tvPanelTitle, TextView tvSupportDesc, TextView tvSupportTitle, TextView tvUpdateTitle, TextView tvWhitelistTitle, LinearLayout whitelistContainer) {
        this.btnCheckUpdate = btnCheckUpdate;
        this.btnClearKey = btnClearKey;
        this.btnDonateGeneric = btnDonateGeneric;
        this.btnGetApiKey = btnGetApiKey;
        this.btnLangBn = btnLangBn;
        this.btnLangEn = btnLangEn;
        this.btnQuaratroWebsite = btnQuaratroWebsite;
        this.btnSaveKey = btnSaveKey;
        this.checksList = checksList;
        this.etApiKey = etApiKey;
        this.tvAboutDesc = tvAboutDesc;
        this.tvAboutTitle = tvAboutTitle;
        this.tvApiKeyDesc = tvApiKeyDesc;
        this.tvApiKeyTitle = tvApiKeyTitle;
        this.tvApiStatus = tvApiStatus;
        this.statusText = statusText;
        this.tvKeyStatus = tvKeyStatus;
        this.tvLanguageTitle = tvLanguageTitle;
        this.tvOfficialAppId = tvOfficialAppId;
        this.tvPanelTitle = tvPanelTitle;
        this.tvSupportDesc = tvSupportDesc;
        this.tvSupportTitle = tvSupportTitle;
        this.tvUpdateTitle = tvUpdateTitle;
        this.tvWhitelistTitle = tvWhitelistTitle;
        this.whitelistContainer = whitelistContainer;
    }
}
