package databinding;

import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;

public final class AppItemBinding {
    public final MaterialCardView root;
    public final ImageView icon;
    public final TextView versionLine;
    public final TextView appName;
    public final TextView packageName;
    public final TextView sourceBadge;
    public final TextView riskSummary;
    public final TextView riskLabel;
    public final TextView riskScore;

    public AppItemBinding(MaterialCardView root, ImageView icon, TextView versionLine, TextView appName, TextView packageName, TextView sourceBadge, TextView riskSummary, TextView riskLabel, TextView riskScore) {
        this.root = root;
        this.icon = icon;
        this.versionLine = versionLine;
        this.appName = appName;
        this.packageName = packageName;
        this.sourceBadge = sourceBadge;
        this.riskSummary = riskSummary;
        this.riskLabel = riskLabel;
        this.riskScore = riskScore;
    }

    public MaterialCardView getRoot() {
        return root;
    }
}
