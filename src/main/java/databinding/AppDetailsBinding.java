package databinding;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.button.MaterialButton;

public final class AppDetailsBinding {
    public final NestedScrollView root;
    public final MaterialButton btnSettings;
    public final MaterialButton btnUninstall;
    public final MaterialButton btnWhitelist;
    public final MaterialButton btnVtScan;
    public final ImageView imgIcon;
    public final TextView txtName;
    public final TextView txtPackage;
    public final TextView txtVersionInstaller;
    public final TextView txtInstalledHashLabel;
    public final TextView txtInstalledHash;
    public final TextView txtSigningHashLabel;
    public final TextView txtSigningHash;
    public final TextView txtPermsLabel;
    public final TextView txtRiskScore;
    public final TextView txtFlags;
    public final TextView txtInstalledLabel;
    public final TextView txtPerms;

    public AppDetailsBinding(NestedScrollView root, MaterialButton btnSettings, MaterialButton btnUninstall, MaterialButton btnWhitelist, MaterialButton btnVtScan, ImageView imgIcon, TextView txtName, TextView txtPackage, TextView txtVersionInstaller, TextView txtInstalledHashLabel, TextView txtInstalledHash, TextView txtSigningHashLabel, TextView txtSigningHash, TextView txtPermsLabel, TextView txtRiskScore, TextView txtFlags, TextView txtInstalledLabel, TextView txtPerms) {
        this.root = root;
        this.btnSettings = btnSettings;
        this.btnUninstall = btnUninstall;
        this.btnWhitelist = btnWhitelist;
        this.btnVtScan = btnVtScan;
        this.imgIcon = imgIcon;
        this.txtName = txtName;
        this.txtPackage = txtPackage;
        this.txtVersionInstaller = txtVersionInstaller;
        this.txtInstalledHashLabel = txtInstalledHashLabel;
        this.txtInstalledHash = txtInstalledHash;
        this.txtSigningHashLabel = txtSigningHashLabel;
        this.txtSigningHash = txtSigningHash;
        this.txtPermsLabel = txtPermsLabel;
        this.txtRiskScore = txtRiskScore;
        this.txtFlags = txtFlags;
        this.txtInstalledLabel = txtInstalledLabel;
        this.txtPerms = txtPerms;
    }

    public NestedScrollView getRoot() {
        return root;
    }
}
