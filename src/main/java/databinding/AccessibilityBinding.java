package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

/** Views of the remote-access (hijack) section of the main layout, in the order MainActivity.onCreate looks them up. */
public final class AccessibilityBinding {
    public final TextView accessibilityCount;
    public final LinearLayout accessibilityList;
    public final MaterialButton btnAccessibilitySettings;
    public final MaterialButton btnAdminSettings;
    public final MaterialButton btnNotificationSettings;
    public final TextView deviceAdminCount;
    public final LinearLayout deviceAdminList;
    public final TextView notificationListenerCount;
    public final LinearLayout notificationListenerList;
    public final TextView remoteToolsCount;
    public final LinearLayout remoteToolsList;
    public final TextView tvDeviceAdminTitle;
    public final TextView tvEnabledServicesTitle;
    public final TextView tvHijackDesc;
    public final TextView tvHijackHeaderTitle;
    public final TextView tvNotificationListenersTitle;
    public final TextView tvRemoteAppsTitle;

    public AccessibilityBinding(TextView accessibilityCount, LinearLayout accessibilityList, MaterialButton btnAccessibilitySettings, MaterialButton btnAdminSettings, MaterialButton btnNotificationSettings, TextView deviceAdminCount, LinearLayout deviceAdminList, TextView notificationListenerCount, LinearLayout notificationListenerList, TextView remoteToolsCount, LinearLayout remoteToolsList, TextView tvDeviceAdminTitle, TextView tvEnabledServicesTitle, TextView tvHijackDesc, TextView tvHijackHeaderTitle, TextView tvNotificationListenersTitle, TextView tvRemoteAppsTitle) {
        this.accessibilityCount = accessibilityCount;
        this.accessibilityList = accessibilityList;
        this.btnAccessibilitySettings = btnAccessibilitySettings;
        this.btnAdminSettings = btnAdminSettings;
        this.btnNotificationSettings = btnNotificationSettings;
        this.deviceAdminCount = deviceAdminCount;
        this.deviceAdminList = deviceAdminList;
        this.notificationListenerCount = notificationListenerCount;
        this.notificationListenerList = notificationListenerList;
        this.remoteToolsCount = remoteToolsCount;
        this.remoteToolsList = remoteToolsList;
        this.tvDeviceAdminTitle = tvDeviceAdminTitle;
        this.tvEnabledServicesTitle = tvEnabledServicesTitle;
        this.tvHijackDesc = tvHijackDesc;
        this.tvHijackHeaderTitle = tvHijackHeaderTitle;
        this.tvNotificationListenersTitle = tvNotificationListenersTitle;
        this.tvRemoteAppsTitle = tvRemoteAppsTitle;
    }
}
