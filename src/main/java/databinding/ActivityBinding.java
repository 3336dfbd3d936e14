package databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** Views of the scanner section of the main layout, in the order MainActivity.onCreate looks them up. */
public final class ActivityBinding {
    public final MaterialButton btnClearHistory;
    public final MaterialButton btnOpenResult;
    public final MaterialButton btnRequestStorage;
    public final MaterialButton btnScanDownloads;
    public final MaterialButton btnScanUrl;
    public final MaterialButton btnSelectFile;
    public final MaterialButton btnSelectFileHidden;
    public final MaterialCardView detailsCard;
    public final TextView detailsText;
    public final EditText etUrlInput;
    public final TextView flaggedEnginesText;
    public final LinearLayout filesContainer;
    public final TextView harmlessCount;
    public final LinearLayout historyContainer;
    public final TextView maliciousCount;
    public final TextView messageText;
    public final MaterialCardView permissionCard;
    public final LinearLayout progressLayout;
    public final TextView progressText;
    public final TextView suspiciousCount;
    public final TextView targetNameText;
    public final TextView tvDownloadsStorageInfo;
    public final TextView tvDownloadsTitle;
    public final TextView tvHijackDesc;
    public final TextView tvHijackHeaderTitle;
    public final TextView tvHistoryTitle;
    public final TextView tvUrlTitle;
    public final TextView undetectedCount;
    public final TextView verdictBadge;

    public ActivityBinding(MaterialButton btnClearHistory, MaterialButton btnOpenResult, MaterialButton btnRequestStorage, MaterialButton btnScanDownloads, MaterialButton btnScanUrl, MaterialButton btnSelectFile, MaterialButton btnSelectFileHidden, MaterialCardView detailsCard, TextView detailsText, EditText etUrlInput, TextView flaggedEnginesText, LinearLayout filesContainer, TextView harmlessCount, LinearLayout historyContainer, TextView maliciousCount, TextView messageText, MaterialCardView permissionCard, LinearLayout progressLayout, TextView progressText, TextView suspiciousCount, TextView targetNameText, TextView tvDownloadsStorageInfo, TextView tvDownloadsTitle, TextView tvHijackDesc, TextView tvHijackHeaderTitle, TextView tvHistoryTitle, TextView tvUrlTitle, TextView undetectedCount, TextView verdictBadge) {
        this.btnClearHistory = btnClearHistory;
        this.btnOpenResult = btnOpenResult;
        this.btnRequestStorage = btnRequestStorage;
        this.btnScanDownloads = btnScanDownloads;
        this.btnScanUrl = btnScanUrl;
        this.btnSelectFile = btnSelectFile;
        this.btnSelectFileHidden = btnSelectFileHidden;
        this.detailsCard = detailsCard;
        this.detailsText = detailsText;
        this.etUrlInput = etUrlInput;
        this.flaggedEnginesText = flaggedEnginesText;
        this.filesContainer = filesContainer;
        this.harmlessCount = harmlessCount;
        this.historyContainer = historyContainer;
        this.maliciousCount = maliciousCount;
        this.messageText = messageText;
        this.permissionCard = permissionCard;
        this.progressLayout = progressLayout;
        this.progressText = progressText;
        this.suspiciousCount = suspiciousCount;
        this.targetNameText = targetNameText;
        this.tvDownloadsStorageInfo = tvDownloadsStorageInfo;
        this.tvDownloadsTitle = tvDownloadsTitle;
        this.tvHijackDesc = tvHijackDesc;
        this.tvHijackHeaderTitle = tvHijackHeaderTitle;
        this.tvHistoryTitle = tvHistoryTitle;
        this.tvUrlTitle = tvUrlTitle;
        this.undetectedCount = undetectedCount;
        this.verdictBadge = verdictBadge;
    }
}
