package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** Views of the dashboard section of the main layout, in the order MainActivity.onCreate looks them up. */
public final class DashboardBinding {
    public final LinearLayout alertsContainer;
    public final MaterialButton btnAppInspectMini;
    public final MaterialButton btnFileScanMini;
    public final MaterialButton btnFullScan;
    public final MaterialButton btnHijackAuditMini;
    public final MaterialButton btnUrlScanMini;
    public final TextView detailsLink;
    public final MaterialCardView firstCard;
    public final MaterialCardView fourthCard;
    public final TextView highRiskAppsCount;
    public final TextView lastScanText;
    public final TextView primaryLink;
    public final TextView remoteToolsCount;
    public final CircularProgressIndicator scoreProgress;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView scoreText;
    public final MaterialCardView secondCard;
    public final TextView statusBadge;
    public final MaterialCardView thirdCard;
    public final TextView tvAnyDeskTitle;
    public final TextView tvCriticalAlertsTitle;
    public final TextView tvDashboardTitle;
    public final TextView tvHighRiskTitle;
    public final TextView tvHijackTitle;
    public final TextView tvListTitle;
    public final TextView tvQuickActionsTitle;
    public final TextView unsafePermissionsCount;
    public final MaterialCardView updateBanner;
    public final MaterialButton updateButton;
    public final TextView updateSubtitle;
    public final TextView updateTitle;
    public final TextView warningsCount;

    public DashboardBinding(LinearLayout alertsContainer, MaterialButton btnAppInspectMini, MaterialButton btnFileScanMini, MaterialButton btnFullScan, MaterialButton btnHijackAuditMini, MaterialButton btnUrlScanMini, TextView detailsLink, MaterialCardView firstCard, MaterialCardView fourthCard, TextView highRiskAppsCount, TextView lastScanText, TextView primaryLink, TextView remoteToolsCount, CircularProgressIndicator scoreProgress, SwipeRefreshLayout swipeRefresh, TextView scoreText, MaterialCardView secondCard, TextView statusBadge, MaterialCardView thirdCard, TextView tvAnyDeskTitle, TextView tvCriticalAlertsTitle, TextView tvDashboardTitle, TextView tvHighRiskTitle, TextView tvHijackTitle, TextView tvListTitle, TextView tvQuickActionsTitle, TextView unsafePermissionsCount, MaterialCardView updateBanner, MaterialButton updateButton, TextView updateSubtitle, TextView updateTitle, TextView warningsCount) {
        this.alertsContainer = alertsContainer;
        this.btnAppInspectMini = btnAppInspectMini;
        this.btnFileScanMini = btnFileScanMini;
        this.btnFullScan = btnFullScan;
        this.btnHijackAuditMini = btnHijackAuditMini;
        this.btnUrlScanMini = btnUrlScanMini;
        this.detailsLink = detailsLink;
        this.firstCard = firstCard;
        this.fourthCard = fourthCard;
        this.highRiskAppsCount = highRiskAppsCount;
        this.lastScanText = lastScanText;
        this.primaryLink = primaryLink;
        this.remoteToolsCount = remoteToolsCount;
        this.scoreProgress = scoreProgress;
        this.swipeRefresh = swipeRefresh;
        this.scoreText = scoreText;
        this.secondCard = secondCard;
        this.statusBadge = statusBadge;
        this.thirdCard = thirdCard;
        this.tvAnyDeskTitle = tvAnyDeskTitle;
        this.tvCriticalAlertsTitle = tvCriticalAlertsTitle;
        this.tvDashboardTitle = tvDashboardTitle;
        this.tvHighRiskTitle = tvHighRiskTitle;
        this.tvHijackTitle = tvHijackTitle;
        this.tvListTitle = tvListTitle;
        this.tvQuickActionsTitle = tvQuickActionsTitle;
        this.unsafePermissionsCount = unsafePermissionsCount;
        this.updateBanner = updateBanner;
        this.updateButton = updateButton;
        this.updateSubtitle = updateSubtitle;
        this.updateTitle = updateTitle;
        this.warningsCount = warningsCount;
    }
}
