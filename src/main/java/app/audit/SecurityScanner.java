/*
 * Scans the device for signs of remote control, surveillance and tampering, and also hosts a few
 * unrelated helpers that share the same fields. buildReport walks enabled accessibility services,
 * active device admins, enabled notification listeners and every installed package. It scores each
 * package with computeRiskScore and collects remote-tool and overlay findings, then hands
 * root-manager names and overlay findings to systemGuard for the device-wide checks. It then
 * subtracts capped penalties from 100 to produce one SecurityScanReport. The untyped fields are
 * reused by every role, and each method casts them to the types stored by its role's constructor,
 * so a method must only be called on an instance built by the matching constructor.
 */
package app.audit;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.quaratro.shield.ui.MainActivity;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import app.security.scan.AccessibilityFinding;
import app.security.scan.AppInfoItem;
import app.security.scan.DangerousPermissionInfo;
import app.security.scan.DeviceAdminFinding;
import app.security.scan.NotificationListenerFinding;
import app.security.scan.OverlayAppFinding;
import app.security.scan.RemoteToolFinding;
import app.security.scan.RiskLevel;
import app.security.scan.SecurityScanReport;
import app.security.scan.Severity;
import app.security.scan.SystemGuardCheck;
import app.security.scan.SystemGuardReport;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.http2.Http2Connection;
import virustotal.VirusTotalScanner;
import scan.RemoteSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;


/**
 * Holds one of several roles chosen by {@link #kind}: 0 an HTTP request (url, method, headers, body, tags),
 * 1 a task runner holder, 2 drawable tint tables, 3 the installed-app security scanner that detects
 * accessibility services, device admins, overlay permissions, notification listeners and remote tools.
 */
public final class SecurityScanner {
    /**
     * Role selector fixed by the constructor: 0 for the request constructor, 3 for the scanner
     * constructor, 2 for the no-argument constructor and 1 for the task-runner constructor.
     * toString formats only role 0; every other role falls back to Object.toString.
     */
    public final int kind;
    // State sets of androidx ThemeUtils (package-private there).
    private static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    private static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    private static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * Holds the url in role 0, the MainActivity in role 3, an int array in role 2 and the task
     * runner in role 1. buildReport and systemGuard cast it to MainActivity, and newBuilder and
     * toString cast it to HttpUrl.
     */
    public final Object context;
    /**
     * Holds the method string in role 0, the VirusTotalScanner in role 3 (read for the whitelist)
     * and, in role 2, the id group that getTintListForDrawableRes maps to the theme color list of
     * attribute 2130903289.
     */
    public Object store;
    /**
     * Holds the headers in role 0 (copied by Request.Builder.headers in newBuilder and iterated in toString)
     * and the RemoteSignature list in role 3, which buildReport scans first when checking a
     * package for remote tools.
     */
    public Object data;
    /**
     * Holds the body in role 0 and, in role 3, the keyword pairs that buildReport checks only when
     * no RemoteSignature prefix matched.
     */
    public Object lists;
    /**
     * Holds the tags map in role 0, the permission-to-label map in role 3 (which decides which
     * requested permissions count as dangerous) and an id group in role 2.
     */
    public Object map;
    /**
     * Holds the lowercase root-manager package names in role 3, an id group in role 2 and
     * Http2Connection.Listener.REFUSE_INCOMING_STREAMS in role 1.
     */
    public Object set;

    /**
     * Stores the request parts unchanged; newBuilder and toString later read them back through
     * casts, so each argument must keep the type declared here.
     */
    public SecurityScanner(HttpUrl url, String method, Headers headers, RequestBody body, Map tags) {
        kind = 0;
        this.context = url;
        this.store = method;
        data = headers;
        lists = body;
        map = tags;
    }

    /**
     * Builds the lookup tables that buildReport relies on, all ordered so that iteration order is
     * fixed.
     */
    public SecurityScanner(MainActivity context, VirusTotalScanner prefs) {
        kind = 3;
        this.context = context;
        this.store = prefs;
        // Each RemoteSignature pairs a lowercase package prefix with a category and a reason.
        // buildReport takes the first entry that matches, so more specific entries must stay ahead
        // of broader ones: "com.carriez.flutter_hbb" sits before "com.carriez." so that its own
        // reason wins for that package.
        data = CollectionsKt.listOf(new RemoteSignature[]{
            new RemoteSignature("com.anydesk.", "Remote Control", "AnyDesk remote access suite"),
            new RemoteSignature("com.teamviewer.", "Remote Control", "TeamViewer / QuickSupport / Host"),
            new RemoteSignature("com.carriez.flutter_hbb", "Remote Control", "RustDesk unattended remote access"),
            new RemoteSignature("com.carriez.", "Remote Control", "RustDesk remote tool"),
            new RemoteSignature("com.sand.airdroid", "Remote Control", "AirDroid remote control / mirror"),
            new RemoteSignature("com.sand.airmirror", "Screen Sharing", "AirMirror remote control client"),
            new RemoteSignature("com.realvnc.", "Remote Control", "RealVNC viewer / server"),
            new RemoteSignature("android.androidvnc", "Remote Control", "androidVNC remote client"),
            new RemoteSignature("com.iiordanov.bvnc", "Remote Control", "bVNC remote desktop"),
            new RemoteSignature("com.iiordanov.freebvnc", "Remote Control", "bVNC remote desktop"),
            new RemoteSignature("com.google.chromeremotedesktop", "Remote Control", "Chrome Remote Desktop"),
            new RemoteSignature("com.splashtop.", "Remote Control", "Splashtop remote access / SOS"),
            new RemoteSignature("com.screenconnect.", "Remote Control", "ScreenConnect / ConnectWise remote agent"),
            new RemoteSignature("tv.parsec.", "Remote Control", "Parsec remote desktop"),
            new RemoteSignature("com.hoptodesk", "Remote Control", "HopToDesk remote access"),
            new RemoteSignature("com.oray.sunlogin", "Remote Control", "AwSun / Sunlogin remote control"),
            new RemoteSignature("com.nanosystems.supremo", "Remote Control", "Supremo remote desktop"),
            new RemoteSignature("com.microsoft.rdc.", "Remote Control", "Microsoft Remote Desktop (RDP)"),
            new RemoteSignature("com.zoho.assist", "Remote Control", "Zoho Assist unattended support"),
            new RemoteSignature("com.logmein.", "Remote Control", "LogMeIn / Rescue remote control"),
            new RemoteSignature("com.bomgar.", "Remote Control", "BeyondTrust / Bomgar remote support"),
            new RemoteSignature("com.islonline.", "Remote Control", "ISL Online remote desktop"),
            new RemoteSignature("com.termux", "CLI / Tunneling", "Termux shell & remote tunnel environment"),
            new RemoteSignature("com.tailscale.ipn", "Tunneling / Mesh", "Tailscale mesh VPN tunnel"),
            new RemoteSignature("com.zerotier.one", "Tunneling / Mesh", "ZeroTier virtual LAN tunnel")
        });

        // Each pair holds a lowercase keyword and its reason, and is searched in both the
        // lowercased package name and the lowercased app label. Words of three characters or fewer
        // ("vnc", "rdp") are matched only as whole words, and "screen share" contains a space, so
        // it can only match in a label, never in a package name.
        lists = CollectionsKt.listOf(new Pair[]{
            new Pair("anydesk", "Keyword match: AnyDesk"),
            new Pair("teamviewer", "Keyword match: TeamViewer"),
            new Pair("quicksupport", "Keyword match: QuickSupport"),
            new Pair("rustdesk", "Keyword match: RustDesk"),
            new Pair("ultraviewer", "Keyword match: UltraViewer"),
            new Pair("hoptodesk", "Keyword match: HopToDesk"),
            new Pair("supremo", "Keyword match: Supremo"),
            new Pair("meshagent", "Keyword match: MeshAgent"),
            new Pair("meshcentral", "Keyword match: MeshCentral"),
            new Pair("atera", "Keyword match: Atera RMM"),
            new Pair("screenconnect", "Keyword match: ScreenConnect"),
            new Pair("splashtop", "Keyword match: Splashtop"),
            new Pair("airdroid", "Keyword match: AirDroid"),
            new Pair("ngrok", "Keyword match: Ngrok tunnel"),
            new Pair("cloudflared", "Keyword match: Cloudflared tunnel"),
            new Pair("remotedesktop", "Keyword match: Remote Desktop"),
            new Pair("screen share", "Keyword match: Screen Share"),
            new Pair("screenshare", "Keyword match: Screen Share"),
            new Pair("vnc", "Keyword match: VNC"),
            new Pair("rdp", "Keyword match: RDP"),
            new Pair("remote control", "Keyword match: Remote Control")
        });

        // Only permissions listed here are collected into DangerousPermissionInfo by buildReport,
        // so computeRiskScore never sees any other permission. The value is the short label shown
        // for each one; some labels differ from the permission name, such as
        // PROCESS_OUTGOING_CALLS becoming CALL_INTERCEPT.
        Map<String, String> permissionLabels = new LinkedHashMap<>(MapsKt.mapCapacity(14));
        permissionLabels.put("android.permission.READ_SMS", "READ_SMS");
        permissionLabels.put("android.permission.RECEIVE_SMS", "RECEIVE_SMS");
        permissionLabels.put("android.permission.SEND_SMS", "SEND_SMS");
        permissionLabels.put("android.permission.READ_CALL_LOG", "READ_CALL_LOG");
        permissionLabels.put("android.permission.PROCESS_OUTGOING_CALLS", "CALL_INTERCEPT");
        permissionLabels.put("android.permission.CAMERA", "CAMERA");
        permissionLabels.put("android.permission.RECORD_AUDIO", "MICROPHONE");
        permissionLabels.put("android.permission.ACCESS_FINE_LOCATION", "FINE_LOCATION");
        permissionLabels.put("android.permission.ACCESS_BACKGROUND_LOCATION", "BG_LOCATION");
        permissionLabels.put("android.permission.READ_CONTACTS", "CONTACTS");
        permissionLabels.put("android.permission.SYSTEM_ALERT_WINDOW", "SCREEN_OVERLAY");
        permissionLabels.put("android.permission.REQUEST_INSTALL_PACKAGES", "INSTALL_APKS");
        permissionLabels.put("android.permission.BIND_ACCESSIBILITY_SERVICE", "ACCESSIBILITY");
        permissionLabels.put("android.permission.MANAGE_EXTERNAL_STORAGE", "ALL_FILES");
        map = permissionLabels;

        // buildReport lowercases each installed package name before looking it up here, so entries
        // must stay lowercase. Every match is passed to systemGuard as a "Package: ..." root
        // indicator.
        set = SetsKt.setOf(new String[]{
            "com.topjohnwu.magisk",
            "io.github.huskydg.magisk",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.noshufou.android.su",
            "me.weishu.kernelsu",
            "me.bmax.apatch",
            "com.kingroot.kinguser",
            "com.kingo.root"
        });
    }

    /**
     * Each array groups drawable resource ids. getTintListForDrawableRes looks an id up in the
     * store, map and set groups when none of its explicit id checks applies.
     */
    public SecurityScanner() {
        kind = 2;
        context = new int[]{2131165300, 2131165298, 2131165224};
        store = new int[]{2131165248, 2131165283, 2131165255, 2131165250, 2131165251, 2131165254, 2131165253};
        data = new int[]{2131165297, 2131165299, 2131165241, 2131165293, 2131165294, 2131165295, 2131165296};
        lists = new int[]{2131165273, 2131165239, 2131165272};
        map = new int[]{2131165291, 2131165301};
        set = new int[]{2131165227, 2131165233, 2131165228, 2131165234};
    }

    /**
     * Keeps the runner in context and sets set to Http2Connection.Listener.REFUSE_INCOMING_STREAMS;
     * no other field is assigned in this role.
     */
    public SecurityScanner(TaskRunner taskRunner) {
        kind = 1;
        this.context = taskRunner;
        set = Http2Connection.Listener.REFUSE_INCOMING_STREAMS;
    }

    /**
     * Linear scan that stops at the first equal element; returns false for an empty array and
     * throws NullPointerException for a null one.
     */
    public static boolean arrayContains(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scores one package by adding fixed points per signal; the sum is capped at 100 by RangesKt.coerceAtMost.
     * For example, a sideloaded, non-system remote tool with an enabled accessibility service
     * gives 45 + 35 + 18 = 98 before permissions are counted. The early exits run in order: the
     * scanner's own package always gets 0, a whitelisted package always gets 5 even if it is a
     * remote tool, and a system app gets 0 unless it was flagged as a remote tool.
     */
    public static int computeRiskScore(String packageName, String ownPackage, boolean isSystem, boolean isWhitelisted,
            boolean isRemoteTool, boolean hasAccessibility, boolean hasAdmin, boolean hasNotifListener,
            boolean isSideloaded, List<DangerousPermissionInfo> permissions) {
        if (packageName.equals(ownPackage)) {
            return 0;
        }
        if (isWhitelisted) {
            return 5;
        }
        // Past this point a system app must be a remote tool. The !isSystem guards below therefore
        // only stop a system remote tool from collecting accessibility, admin or listener points.
        if (isSystem && !isRemoteTool) {
            return 0;
        }
        int score = isRemoteTool ? 45 : 0;
        if (hasAccessibility && !isSystem) {
            score += 35;
        }
        if (hasAdmin && !isSystem) {
            score += 25;
        }
        if (hasNotifListener && !isSystem) {
            score += 20;
        }
        if (isSideloaded) {
            score += 18;
        }
        // Reduces the DangerousPermissionInfo list to permission-name sets: every entry goes into
        // requested, and only the entries with isGranted go into granted. Most checks below use
        // requested, so merely declaring a permission already costs points.
        ArrayList requestedNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(permissions, 10));
        for (DangerousPermissionInfo info : permissions) {
            requestedNames.add(info.permission);
        }
        Set requested = CollectionsKt.toSet(requestedNames);
        ArrayList<DangerousPermissionInfo> grantedInfos = new ArrayList<>();
        for (DangerousPermissionInfo info : permissions) {
            if (info.isGranted) {
                grantedInfos.add(info);
            }
        }
        ArrayList grantedNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(grantedInfos, 10));
        for (DangerousPermissionInfo info : grantedInfos) {
            grantedNames.add(info.permission);
        }
        Set granted = CollectionsKt.toSet(grantedNames);
        // Both SMS read permissions share one charge: 18 if either is granted, otherwise 10 if
        // either is requested. An app that requests both and has neither granted adds 10, not 20.
        if (requested.contains("android.permission.READ_SMS") || requested.contains("android.permission.RECEIVE_SMS")) {
            score += !granted.contains("android.permission.READ_SMS") && !granted.contains("android.permission.RECEIVE_SMS")
                    ? 10 : 18;
        }
        // These charges apply whether or not the permission is granted; only the SMS pair and the
        // sensor group below look at grants.
        if (requested.contains("android.permission.SEND_SMS")) {
            score += 8;
        }
        if (requested.contains("android.permission.READ_CALL_LOG")) {
            score += 10;
        }
        if (requested.contains("android.permission.REQUEST_INSTALL_PACKAGES")) {
            score += 12;
        }
        if (requested.contains("android.permission.SYSTEM_ALERT_WINDOW")) {
            score += 10;
        }
        if (requested.contains("android.permission.BIND_ACCESSIBILITY_SERVICE")) {
            score += 15;
        }
        if (requested.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            score += 8;
        }
        // Granted sensor/location access adds up to 15 points
        int sensorScore = 0;
        if (granted.contains("android.permission.RECORD_AUDIO")) {
            sensorScore = 5;
        }
        if (granted.contains("android.permission.CAMERA")) {
            sensorScore += 4;
        }
        if (granted.contains("android.permission.ACCESS_FINE_LOCATION")) {
            sensorScore += 4;
        }
        if (granted.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
            sensorScore += 6;
        }
        // Sensor points are capped at 15 before being added. Granting microphone, camera, fine
        // location and background location gives 5 + 4 + 4 + 6 = 19, which counts as 15.
        return RangesKt.coerceAtMost(score + (sensorScore > 15 ? 15 : sensorScore), 100);
    }

    /**
     * Builds a four-entry ColorStateList that pairs the state sets DISABLED, PRESSED, FOCUSED and
     * EMPTY with colors in that order. The first color comes from theme attribute 2130903285, the second and
     * third both come from ColorUtils.compositeColors(highlight, baseColor) with identical inputs, and the last is
     * baseColor. ColorStateList picks the first state set that matches, so this order decides
     * which color wins.
     */
    public static ColorStateList createButtonColorStateList(Context context, int baseColor) {
        int[] colors = new int[4];
        int highlightColor = ThemeUtils.getThemeAttrColor(context, 2130903288);
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130903285);
        int[][] states = new int[4][];
        states[0] = DISABLED_STATE_SET;
        states[1] = PRESSED_STATE_SET;
        int pressedColor = ColorUtils.compositeColors(highlightColor, baseColor);
        states[2] = FOCUSED_STATE_SET;
        int focusedColor = ColorUtils.compositeColors(highlightColor, baseColor);
        states[3] = EMPTY_STATE_SET;
        colors[1] = pressedColor;
        colors[2] = focusedColor;
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Uses the flags overload from PackageManager.ApplicationInfoFlags.of(0) on API 33 and later, and the int overload with 0
     * before that. Any Throwable, including NameNotFoundException for a missing package, leaves
     * through rethrow unchecked. buildReport therefore wraps each call and falls back to a null
     * ApplicationInfo.
     */
    public static ApplicationInfo getApplicationInfoSafe(PackageManager manager, String packageName) {
        try {
            ApplicationInfo applicationInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationInfo = manager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0));
            } else {
                applicationInfo = manager.getApplicationInfo(packageName, 0);
            }
            return applicationInfo;
        } catch (Throwable thrown) {
            // rethrow never returns normally; its RuntimeException return type exists only so this
            // line compiles as a throw statement.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a three-layer drawable from the two star drawables at a square size taken from
     * dimenId. A drawable that is already a BitmapDrawable of exactly that size is reused; any
     * other drawable is rendered into a new ARGB_8888 bitmap first. The layer ids background,
     * secondaryProgress and progress must match the order of the layers.
     */
    public static LayerDrawable getRatingBarLayerDrawable(ResourceManagerInternal resourceManager, Context context, int dimenId) {
        int size = context.getResources().getDimensionPixelSize(dimenId);
        Drawable starOff = resourceManager.getDrawable(context, 2131165287);
        Drawable starHalf = resourceManager.getDrawable(context, 2131165288);
        BitmapDrawable background;
        BitmapDrawable progress;
        if (starOff instanceof BitmapDrawable && starOff.getIntrinsicWidth() == size
                && starOff.getIntrinsicHeight() == size) {
            background = (BitmapDrawable) starOff;
            // The progress layer wraps the same bitmap in a separate BitmapDrawable, so the REPEAT
            // tile mode set on it below does not change the background layer.
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            starOff.setBounds(0, 0, size, size);
            starOff.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // Horizontal REPEAT draws the single-star bitmap once per star across the layer's width;
        // the background and secondary layers are left untiled.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondaryProgress;
        if (starHalf instanceof BitmapDrawable && starHalf.getIntrinsicWidth() == size
                && starHalf.getIntrinsicHeight() == size) {
            secondaryProgress = (BitmapDrawable) starHalf;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            starHalf.setBounds(0, 0, size, size);
            starHalf.draw(canvas);
            secondaryProgress = new BitmapDrawable(bitmap);
        }
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    /**
     * mutate() is called first so the color filter lands on this drawable's own state instead of
     * on a constant state shared with other drawables from the same resource. A null mode is
     * replaced by PorterDuff.Mode.SRC_IN.
     */
    public static void setPorterDuffColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, mode == null ? PorterDuff.Mode.SRC_IN : mode));
    }

    /**
     * Returns a tint list for a drawable resource id, or null when the id belongs to no rule.
     * Explicit ids are checked first, then the store, map and set id groups, then one last single
     * id. It only works on a role-2 instance, because it casts those fields to int arrays.
     */
    public ColorStateList getTintListForDrawableRes(Context context, int resId) {
        if (resId == 2131165244) {
            return ContextCompat.getColorStateList(context, 2131034133);
        }
        if (resId == 2131165290) {
            return ContextCompat.getColorStateList(context, 2131034136);
        }
        if (resId == 2131165289) {
            // Builds three states from theme attribute 2130903338. When that attribute resolves to
            // a stateful list, its color for state DISABLED_STATE_SET and its default color are used.
            // Otherwise DISABLED_STATE_SET and FOCUSED_STATE_SET are read from the same attribute. The middle entry
            // always comes from attribute 2130903287.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList list = ThemeUtils.getThemeAttrColorStateList(context, 2130903338);
            if (list != null && list.isStateful()) {
                states[0] = DISABLED_STATE_SET;
                colors[0] = list.getColorForState(states[0], 0);
                states[1] = CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130903287);
                states[2] = EMPTY_STATE_SET;
                colors[2] = list.getDefaultColor();
            } else {
                states[0] = DISABLED_STATE_SET;
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130903338);
                states[1] = CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130903287);
                states[2] = EMPTY_STATE_SET;
                colors[2] = ThemeUtils.getThemeAttrColor(context, 2130903338);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == 2131165232) {
            return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130903285));
        }
        if (resId == 2131165226) {
            return createButtonColorStateList(context, 0);
        }
        if (resId == 2131165231) {
            return createButtonColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130903283));
        }
        // The condition is inverted: ids 2131165285 and 2131165286 skip this block and reach the
        // final return, and every other id goes through the group lookups.
        if (resId != 2131165285 && resId != 2131165286) {
            if (arrayContains((int[]) store, resId)) {
                return ThemeUtils.getThemeAttrColorStateList(context, 2130903289);
            }
            if (arrayContains((int[]) map, resId)) {
                return ContextCompat.getColorStateList(context, 2131034132);
            }
            if (arrayContains((int[]) set, resId)) {
                return ContextCompat.getColorStateList(context, 2131034131);
            }
            if (resId == 2131165282) {
                return ContextCompat.getColorStateList(context, 2131034134);
            }
            return null;
        }
        return ContextCompat.getColorStateList(context, 2131034135);
    }

    /**
     * Builds a Request.Builder from a role-0 instance. The tags are copied into a new LinkedHashMap, so adding
     * tags on the builder leaves this request's map untouched. The headers are copied by
     * Request.Builder.headers instead of keeping the stored object.
     */
    public Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder();
        builder.url((HttpUrl) context);
        builder.method((String) store, (RequestBody) lists);
        Map<Class<Object>, Object> tags = (Map) this.map;
        for (Map.Entry<Class<Object>, Object> tag : tags.entrySet()) builder.tag(tag.getKey(), tag.getValue());
        builder.headers((Headers) data);
        return builder;
    }

    /**
     * Runs the full scan on a role-3 instance. It collects the accessibility, admin and listener
     * findings first, because the per-package loop needs their package sets. Next it builds one
     * AppInfoItem per installed package, runs systemGuard on the overlay findings and root-manager
     * matches, and derives the final score. Each platform call is wrapped, so a failure removes
     * one signal instead of aborting the scan.
     */
    public SecurityScanReport buildReport() {
        Context context = (MainActivity) this.context;
        PackageManager pm = context.getPackageManager();
        Set whitelist = ((VirusTotalScanner) this.store).getWhitelistPackages();
        String ownPackage = context.getPackageName();
        // Used as the fallback list whenever a platform query below throws.
        List emptyList = CollectionsKt.emptyList();

        // 1. Enabled Accessibility Services
        List<AccessibilityFinding> accessibilityFindings = new ArrayList<>();
        // A missing or unexpected service object leaves am null, and the whole accessibility
        // section is skipped.
        Object accessibilityService = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        AccessibilityManager am = accessibilityService instanceof AccessibilityManager
                ? (AccessibilityManager) accessibilityService : null;
        if (am != null) {
            List<AccessibilityServiceInfo> enabled;
            try {
                // FEEDBACK_ALL_MASK requests enabled services of every feedback type, so no
                // service is missed because of how it reports feedback.
                enabled = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            } catch (Throwable ignored) {
                enabled = emptyList;
            }
            for (AccessibilityServiceInfo service : enabled) {
                // Services without resolve info, service info or a package name cannot be tied to
                // an installed app and are dropped.
                ResolveInfo resolveInfo = service.getResolveInfo();
                if (resolveInfo == null) {
                    continue;
                }
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo == null) {
                    continue;
                }
                String pkg = serviceInfo.packageName;
                if (pkg == null) {
                    continue;
                }

                ApplicationInfo appInfo = null;
                try {
                    // When the lookup fails, appInfo stays null: the service is then treated as
                    // non-system and labelled with its package name, so it still counts against
                    // the score unless whitelisted.
                    appInfo = getApplicationInfoSafe(pm, pkg);
                } catch (Throwable ignored) {
                }

                // A package counts as system when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is
                // set, so an updated preinstalled app is still treated as system.
                boolean isSystem = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

                String appName = pkg;
                if (appInfo != null) {
                    try {
                        appName = pm.getApplicationLabel(appInfo).toString();
                    } catch (Throwable ignored) {
                    }
                }

                // Turns capability bits into labels in a fixed order. A service with
                // window-content retrieval and gestures gets "Read Screen" and "Perform Touches"
                // joined with " • ". A service with none of the three bits gets "Active
                // Accessibility Control".
                List<String> capList = new ArrayList<>();
                int caps = service.getCapabilities();
                if ((caps & AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT) != 0) {
                    capList.add("Read Screen");
                }
                if ((caps & AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES) != 0) {
                    capList.add("Perform Touches");
                }
                if ((caps & AccessibilityServiceInfo.CAPABILITY_CAN_REQUEST_FILTER_KEY_EVENTS) != 0) {
                    capList.add("Capture Keys");
                }

                String capabilitiesText = capList.isEmpty() ? "Active Accessibility Control" : CollectionsKt.joinToString(capList, " • ", "", "", -1, "...", null);
                // When the service has no id, "package/serviceClass" built from its ServiceInfo is
                // used instead.
                String serviceId = service.getId();
                if (serviceId == null) {
                    serviceId = pkg + "/" + serviceInfo.name;
                }

                // Whitelist membership is an exact package-name match against the preference set.
                boolean isWhitelisted = whitelist.contains(pkg);

                accessibilityFindings.add(new AccessibilityFinding(
                        serviceId,
                        pkg,
                        appName,
                        isSystem,
                        isWhitelisted,
                        capabilitiesText
                ));
            }
        }

        // 2. Active Device Admin Components
        List<DeviceAdminFinding> adminFindings = new ArrayList<>();
        // Same pattern as the accessibility section: the service is resolved by instanceof, and it
        // is skipped when absent.
        Object policyService = context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        DevicePolicyManager dpm = policyService instanceof DevicePolicyManager ? (DevicePolicyManager) policyService : null;
        if (dpm != null) {
            List<ComponentName> activeAdmins;
            try {
                // getActiveAdmins returns null when no admin is active, and a thrown error is
                // mapped to null too; both leave the admin list empty.
                activeAdmins = dpm.getActiveAdmins();
            } catch (Throwable ignored) {
                activeAdmins = null;
            }
            if (activeAdmins != null) {
                for (ComponentName admin : activeAdmins) {
                    String pkg = admin.getPackageName();
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = getApplicationInfoSafe(pm, pkg);
                    } catch (Throwable ignored) {
                    }

                    boolean isSystem = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                            (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

                    String appName = pkg;
                    if (appInfo != null) {
                        try {
                            appName = pm.getApplicationLabel(appInfo).toString();
                        } catch (Throwable ignored) {
                        }
                    }

                    // The short flattened form keeps the package and class of the admin component,
                    // so two admins from one package stay separate findings.
                    String component = admin.flattenToShortString();
                    boolean isWhitelisted = whitelist.contains(pkg);

                    adminFindings.add(new DeviceAdminFinding(
                            component,
                            pkg,
                            appName,
                            isSystem,
                            isWhitelisted
                    ));
                }
            }
        }

        // 3. Enabled Notification Listeners
        List<NotificationListenerFinding> notifFindings = new ArrayList<>();
        String enabledString;
        try {
            // The secure setting holds the enabled listener components separated by ':'; a read
            // failure is treated like an unset value.
            enabledString = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        } catch (Throwable ignored) {
            enabledString = null;
        }
        if (enabledString != null && !StringsKt.isBlank(enabledString)) {
            Set<String> listedPkgs = new LinkedHashSet<>();
            // Each piece produced by StringsKt.split on the ':' separator is handled on its own;
            // pieces that end up empty are dropped.
            for (String entry : StringsKt.split(enabledString, new String[]{":"}, false, 0)) {
                String cleanEntry = StringsKt.trim(entry).toString();
                if (cleanEntry.length() == 0) {
                    continue;
                }
                // unflattenFromString returns null for text without a '/', and that case goes to
                // the fallback below, where the whole entry becomes the package name.
                ComponentName cn = ComponentName.unflattenFromString(cleanEntry);
                String listenerPkg = null;
                if (cn != null) {
                    listenerPkg = cn.getPackageName();
                }

                if (listenerPkg == null) {
                    // Fall back to the text before the first "/"
                    int slash = StringsKt.indexOf(cleanEntry, "/", 0, false);
                    listenerPkg = slash == -1 ? cleanEntry : cleanEntry.substring(0, slash);
                }
                // LinkedHashSet.add returns false for a repeat, so a package with several enabled
                // listener components yields one finding, keyed by its first entry.
                if (StringsKt.isBlank(listenerPkg) || !listedPkgs.add(listenerPkg)) {
                    continue;
                }

                ApplicationInfo appInfo = null;
                try {
                    appInfo = getApplicationInfoSafe(pm, listenerPkg);
                } catch (Throwable ignored) {
                }
                boolean isSystem = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                        (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

                String appName = listenerPkg;
                if (appInfo != null) {
                    try {
                        appName = pm.getApplicationLabel(appInfo).toString();
                    } catch (Throwable ignored) {
                    }
                }

                boolean isWhitelisted = whitelist.contains(listenerPkg);

                notifFindings.add(new NotificationListenerFinding(
                        cleanEntry,
                        listenerPkg,
                        appName,
                        isSystem,
                        isWhitelisted
                ));
            }
        }

        // 4. Scan Installed Application Packages
        Set<String> enabledAccPkgs = new LinkedHashSet<>();
        for (int idx = 0; idx < accessibilityFindings.size(); idx++) {
            String pn = accessibilityFindings.get(idx).packageName;
            if (!enabledAccPkgs.contains(pn)) {
                enabledAccPkgs.add(pn);
            }
        }
        Set<String> adminPkgs = new LinkedHashSet<>();
        for (int idx = 0; idx < adminFindings.size(); idx++) {
            String pn = adminFindings.get(idx).packageName;
            if (!adminPkgs.contains(pn)) {
                adminPkgs.add(pn);
            }
        }
        Set<String> notifPkgs = new LinkedHashSet<>();
        for (int idx = 0; idx < notifFindings.size(); idx++) {
            String pn = notifFindings.get(idx).packageName;
            if (!notifPkgs.contains(pn)) {
                notifPkgs.add(pn);
            }
        }

        // Permission details are requested so that requestedPermissions and
        // requestedPermissionsFlags are filled in, which the dangerous-permission and overlay
        // checks need. On API 33 and later the flags come from PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS). If the call throws, the
        // fallback list is used and the scan reports no installed apps.
        List<PackageInfo> installed;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                installed = pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS));
            } else {
                installed = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            }
        } catch (Exception ignored) {
            installed = emptyList;
        }

        List<AppInfoItem> appItems = new ArrayList<>();
        List<RemoteToolFinding> remoteFindings = new ArrayList<>();
        List<OverlayAppFinding> overlayFindings = new ArrayList<>();
        ArrayList<String> suspiciousApps = new ArrayList<>();

        // Packages without ApplicationInfo or a package name are skipped; every other package
        // becomes exactly one AppInfoItem.
        for (PackageInfo pkgInfo : installed) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            if (appInfo == null) {
                continue;
            }
            String pkg = pkgInfo.packageName;
            if (pkg == null) {
                continue;
            }

            boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            String appName = pkg;
            try {
                appName = pm.getApplicationLabel(appInfo).toString();
            } catch (Throwable ignored) {
            }

            // Known root manager packages
            if (((Set) set).contains(pkg.toLowerCase(Locale.ROOT))) {
                // The match is recorded under the original package name and later reported by
                // systemGuard as "Package: <name>". This costs 15 score points through
                // rootDetected, whether or not the package is a system app.
                suspiciousApps.add(pkg);
            }

            // Installer source
            String installerPkg = null;
            // getInstallSourceInfo on API 30 and later, getInstallerPackageName before that. Any
            // exception, such as a package removed during the scan, leaves installerPkg null.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    installerPkg = pm.getInstallSourceInfo(pkg).getInstallingPackageName();
                } else {
                    installerPkg = pm.getInstallerPackageName(pkg);
                }
            } catch (Exception ignored) {
            }

            // This is only the display label. System apps are always "System / Preinstalled",
            // whatever installer they report. An unknown installer such as "x.y.store" becomes
            // "Sideloaded (x.y.store)". An empty installer name or the package-installer apps stay
            // "Sideloaded / Unknown".
            String installerName = "Sideloaded / Unknown";
            if (isSystem) {
                installerName = "System / Preinstalled";
            } else if (installerPkg != null) {
                switch (installerPkg) {
                    case "com.android.vending":
                        installerName = "Google Play";
                        break;
                    case "com.sec.android.app.samsungapps":
                        installerName = "Galaxy Store";
                        break;
                    case "com.amazon.venezia":
                        installerName = "Amazon Appstore";
                        break;
                    case "com.huawei.appmarket":
                        installerName = "AppGallery";
                        break;
                    case "com.xiaomi.mipicks":
                    case "com.xiaomi.market":
                        installerName = "Xiaomi GetApps";
                        break;
                    case "com.oppo.market":
                    case "com.heytap.market":
                        installerName = "App Market";
                        break;
                    case "":
                    case "com.android.packageinstaller":
                    case "com.google.android.packageinstaller":
                        installerName = "Sideloaded / Unknown";
                        break;
                    default:
                        installerName = "Sideloaded (" + installerPkg + ")";
                        break;
                }
            }

            // The flag uses its own store list, which is not the same as the switch above.
            // Installers "com.bbk.appstore" and "com.oneplus.backuprestore" therefore leave
            // isSideloaded false, yet are labelled "Sideloaded (...)". A null or blank installer
            // counts as sideloaded, and the scanner's own package never does.
            boolean isSideloaded = !isSystem && (installerPkg == null || StringsKt.isBlank(installerPkg) || !SetsKt.setOf(new String[]{
                    "com.android.vending", "com.sec.android.app.samsungapps", "com.amazon.venezia",
                    "com.huawei.appmarket", "com.xiaomi.mipicks", "com.xiaomi.market",
                    "com.oppo.market", "com.heytap.market", "com.bbk.appstore", "com.oneplus.backuprestore"
            }).contains(installerPkg)) && !pkg.equals(ownPackage);

            // A missing sourceDir becomes "", which also stops the file-size read, so apkSize
            // stays 0.
            String sourceDir = appInfo.sourceDir;
            if (sourceDir == null) {
                sourceDir = "";
            }

            long apkSize = 0L;
            if (sourceDir.length() > 0) {
                try {
                    apkSize = new File(sourceDir).length();
                } catch (Throwable ignored) {
                    apkSize = 0L;
                }
            }

            // Dangerous Permissions Scanning
            List<DangerousPermissionInfo> dangerousPerms;
            String[] reqPerms = pkgInfo.requestedPermissions;
            if (reqPerms == null) {
                dangerousPerms = emptyList;
            } else {
                int[] flagsArr = pkgInfo.requestedPermissionsFlags;
                List<DangerousPermissionInfo> collectedPerms = new ArrayList<>();
                // Only permissions present in the label map are kept. A permission is granted when
                // the flag at the same index has REQUESTED_PERMISSION_GRANTED set. If the flags
                // array is missing or shorter than the permission list,
                // PackageManager.checkPermission decides instead, and a failure there counts as
                // not granted.
                for (int i = 0; i < reqPerms.length; i++) {
                    String perm = reqPerms[i];
                    String label = (String) ((Map) map).get(perm);
                    if (label != null) {
                        boolean isGranted = false;
                        if (flagsArr != null && i < flagsArr.length &&
                                (flagsArr[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            isGranted = true;
                        } else {
                            try {
                                isGranted = pm.checkPermission(perm, pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED;
                            } catch (Throwable ignored) {
                                isGranted = false;
                            }
                        }
                        collectedPerms.add(new DangerousPermissionInfo(perm, label, isGranted));
                    }
                }
                // The collected list is sorted granted first, then by short label, and the sorted
                // list is what gets stored on the AppInfoItem and scored.
                dangerousPerms = CollectionsKt.sortedWith(collectedPerms, ComparisonsKt.<DangerousPermissionInfo>compareBy(p -> !p.isGranted, p -> p.shortLabel));
            }

            // These four flags feed computeRiskScore and the AppInfoItem; the last three come from
            // the package sets built before the loop.
            boolean isWhitelisted = whitelist.contains(pkg);
            boolean hasAccessibility = enabledAccPkgs.contains(pkg);
            boolean hasAdmin = adminPkgs.contains(pkg);
            boolean hasNotifListener = notifPkgs.contains(pkg);

            // Screen Overlay permission check
            boolean hasOverlayPermission = false;
            boolean isOverlayGranted = false;
            String overlayModeDesc = "None";
            // The scanner's own package never produces an overlay finding, even when it declares
            // the permission.
            if (pkg.equals(ownPackage)) {
                hasOverlayPermission = false;
                isOverlayGranted = false;
                overlayModeDesc = "None";
            } else {
                String[] rawPermissions = pkgInfo.requestedPermissions;
                if (rawPermissions == null) {
                    hasOverlayPermission = false;
                    isOverlayGranted = false;
                    overlayModeDesc = "None";
                } else {
                    // The index returned for SYSTEM_ALERT_WINDOW is negative when the permission
                    // is not declared. When it is declared, the same index is used to read that
                    // permission's grant flag.
                    int idx = ArraysKt.indexOf(rawPermissions, "android.permission.SYSTEM_ALERT_WINDOW");
                    if (idx < 0) {
                        hasOverlayPermission = false;
                        isOverlayGranted = false;
                        overlayModeDesc = "None";
                    } else {
                        hasOverlayPermission = true;
                        int[] rawFlags = pkgInfo.requestedPermissionsFlags;
                        boolean sawGranted;
                        // The grant flag is trusted when present. Otherwise checkPermission is
                        // asked, and a failure there counts as not granted.
                        if (rawFlags == null || idx >= rawFlags.length || (rawFlags[idx] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0) {
                            try {
                                sawGranted = pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", pkgInfo.packageName) == PackageManager.PERMISSION_GRANTED;
                            } catch (Throwable ignored) {
                                sawGranted = false;
                            }
                        } else {
                            sawGranted = true;
                        }

                        // The app-op mode overrides the permission grant. MODE_ALLOWED means
                        // granted and MODE_IGNORED means not granted. MODE_DEFAULT, any other
                        // mode, or a failed or missing lookup falls back to the permission grant.
                        // On API 29 and later the mode comes from unsafeCheckOpNoThrow; earlier ones use
                        // checkOpNoThrow with the op string.
                        Object appOpsService = context.getSystemService(Context.APP_OPS_SERVICE);
                        AppOpsManager appOps = appOpsService instanceof AppOpsManager ? (AppOpsManager) appOpsService : null;
                        Integer opMode = null;
                        if (appOps != null) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    opMode = appOps.unsafeCheckOpNoThrow("android:system_alert_window", appInfo.uid, pkgInfo.packageName);
                                } else {
                                    opMode = appOps.checkOpNoThrow("android:system_alert_window", appInfo.uid, pkgInfo.packageName);
                                }
                            } catch (Throwable ignored) {
                                opMode = null;
                            }
                        }

                        // For example, a declared, ungranted app whose op is MODE_ALLOWED still
                        // becomes "AppOps: Allowed". A granted app whose op is MODE_IGNORED
                        // becomes "AppOps: Off" and is not active.
                        if (opMode != null && opMode == AppOpsManager.MODE_ALLOWED) {
                            isOverlayGranted = true;
                            overlayModeDesc = "AppOps: Allowed";
                        } else if (opMode != null && opMode == AppOpsManager.MODE_IGNORED) {
                            isOverlayGranted = false;
                            overlayModeDesc = "AppOps: Off";
                        } else if (opMode != null && opMode == AppOpsManager.MODE_DEFAULT) {
                            isOverlayGranted = sawGranted;
                            overlayModeDesc = sawGranted ? "AppOps: Default (Granted)" : "Declared (Off)";
                        } else {
                            isOverlayGranted = sawGranted;
                            overlayModeDesc = sawGranted ? "Permission Granted" : "Declared (Off)";
                        }
                    }
                }
            }

            // Remote Tool Signature Checking
            Pair remoteSig = null;
            // The own package is never matched. Both strings are lowercased with Locale.ROOT, so
            // matching does not depend on the device locale and the lowercase table entries still
            // match.
            if (!pkg.equals(ownPackage)) {
                String pLower = pkg.toLowerCase(Locale.ROOT);
                String appLower = appName.toLowerCase(Locale.ROOT);

                for (RemoteSignature knownSig : (List<RemoteSignature>) data) {
                    String prefix = knownSig.prefixOrKeyword;
                    // A package matches when it equals the entry or when it starts with the
                    // entry. The first matching signature stops the loop, and its
                    // category and reason become the finding.
                    if (pLower.equals(prefix) || StringsKt.startsWith(pLower, prefix, false)) {
                        remoteSig = new Pair(knownSig.displayCategory, knownSig.reasonLabel);
                        break;
                    }
                }

                // The keyword search runs only when no signature matched. It is skipped for system
                // apps whose package falls in one of the listed platform or vendor namespaces, so
                // words such as "vnc" inside those names cannot flag them.
                if (remoteSig == null &&
                        !(isSystem && (StringsKt.startsWith(pLower, "com.android.", false) || StringsKt.startsWith(pLower, "android.", false) || StringsKt.startsWith(pLower, "com.google.android.", false) ||
                                StringsKt.startsWith(pLower, "com.samsung.", false) || StringsKt.startsWith(pLower, "com.sec.", false) ||
                                StringsKt.startsWith(pLower, "com.qualcomm.", false) || StringsKt.startsWith(pLower, "com.miui.", false)))) {
                    for (Pair wordSig : (List<Pair>) lists) {
                        String word = (String) wordSig.getFirst();
                        String specifiedReason = (String) wordSig.getSecond();
                        // For example, "vnc" matches "com.x.vnc.viewer" or the label "my vnc",
                        // because dots, spaces and string ends bound the word. It does not match
                        // "com.avnc", because the letter before it is part of the word.
                        if (word.length() <= 3) {
                            // Short keywords must match as whole words
                            String regex = "(^|[^a-z0-9])" + word + "([^a-z0-9]|$)";
                            if (Pattern.compile(regex).matcher(pLower).find() ||
                                    Pattern.compile(regex).matcher(appLower).find()) {
                                String category = StringsKt.contains(word, "ngrok", false) || StringsKt.contains(word, "cloudflared", false) ? "Tunneling" : "Remote / Screen Share";
                                remoteSig = new Pair(category, specifiedReason);
                                break;
                            }
                        } else if (StringsKt.contains(pLower, word, false) || StringsKt.contains(appLower, word, false)) {
                            // Keywords "ngrok" and "cloudflared" produce the category "Tunneling";
                            // every other keyword produces "Remote / Screen Share".
                            String category = StringsKt.contains(word, "ngrok", false) || StringsKt.contains(word, "cloudflared", false) ? "Tunneling" : "Remote / Screen Share";
                            remoteSig = new Pair(category, specifiedReason);
                            break;
                        }
                    }
                }
            }

            boolean isRemoteTool = remoteSig != null;

            // Risk Score Calculation
            int score = computeRiskScore(pkg, ownPackage, isSystem, isWhitelisted, isRemoteTool,
                    hasAccessibility, hasAdmin, hasNotifListener, isSideloaded, dangerousPerms);

            // Thresholds on the score from computeRiskScore: 60 or more is HIGH, 30 to 59 is
            // MEDIUM, anything lower is LOW. A score of 98 is HIGH, and a whitelisted app's 5 is
            // LOW.
            RiskLevel riskLevel = RiskLevel.LOW;
            if (score >= 60) {
                riskLevel = RiskLevel.HIGH;
            } else if (score >= 30) {
                riskLevel = RiskLevel.MEDIUM;
            }

            // Every app that declares the overlay permission is recorded, granted or not.
            // systemGuard later splits these into active and declared-only using the grant decided
            // above.
            if (hasOverlayPermission) {
                String verName = pkgInfo.versionName;
                if (verName == null) {
                    verName = "1.0";
                }
                overlayFindings.add(new OverlayAppFinding(
                        pkg, appName, verName, isSystem, isOverlayGranted, isSideloaded,
                        installerName, isWhitelisted, sourceDir, score, overlayModeDesc
                ));
            }

            if (remoteSig != null) {
                String toolName = (String) remoteSig.getFirst();
                String reason = (String) remoteSig.getSecond();
                // A remote-tool finding's level ignores the numeric score: it is HIGH unless the
                // package is whitelisted.
                RiskLevel toolRiskLevel = isWhitelisted ? RiskLevel.LOW : RiskLevel.HIGH;
                remoteFindings.add(new RemoteToolFinding(
                        pkg, appName, toolName, reason,
                        isSystem, isWhitelisted, installerName, sourceDir, toolRiskLevel
                ));
            }

            long versionCode = 0L;
            // getLongVersionCode exists only from API 28; older releases read the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pkgInfo.getLongVersionCode();
            } else {
                versionCode = pkgInfo.versionCode;
            }
            String versionName = pkgInfo.versionName;
            if (versionName == null) {
                versionName = "1.0";
            }
            String matchedReason = remoteSig != null ? (String) remoteSig.getSecond() : null;

            appItems.add(new AppInfoItem(
                    pkg,
                    appName,
                    versionName,
                    versionCode,
                    isSystem,
                    installerPkg,
                    installerName,
                    isSideloaded,
                    sourceDir,
                    apkSize,
                    dangerousPerms,
                    isRemoteTool,
                    matchedReason,
                    hasAccessibility,
                    hasAdmin,
                    hasNotifListener,
                    hasOverlayPermission,
                    isOverlayGranted,
                    isWhitelisted,
                    score,
                    riskLevel,
                    pkgInfo.firstInstallTime,
                    pkgInfo.lastUpdateTime
            ));
        }

        // Each list is sorted by CollectionsKt.sortedWith with its compareBy chain. The sorted lists, not
        // the unsorted ones, are used for counting and stored in the report.
        List<AppInfoItem> sortedApps = CollectionsKt.sortedWith(appItems, ComparisonsKt.<AppInfoItem>compareBy(a -> -a.riskScore, a -> a.isSystemApp, a -> a.appName.toLowerCase(Locale.ROOT)));
        List<RemoteToolFinding> sortedRemote = CollectionsKt.sortedWith(remoteFindings, ComparisonsKt.<RemoteToolFinding>compareBy(f -> f.isWhitelisted, f -> f.appName.toLowerCase(Locale.ROOT)));

        // 5. Run System Guard parameters ADB, Proxies, Overlays, Root Indicators
        List<OverlayAppFinding> sortedOverlays = CollectionsKt.sortedWith(overlayFindings,
                ComparisonsKt.<OverlayAppFinding>compareBy(o -> !o.isActiveOverlay, o -> o.isWhitelisted, o -> !o.isSideloaded,
                        o -> o.isSystemApp, o -> -o.riskScore, o -> o.appName.toLowerCase(Locale.ROOT)));
        // Called after the package loop, because both of its inputs are filled only by that loop.
        SystemGuardReport systemGuard = systemGuard(suspiciousApps, sortedOverlays);

        // 6. Additional Packages Analysis
        int highRiskUnwhitelisted = 0;
        int sideloadedCount = 0;
        int dangerousSideloadedCount = 0;
        int highRiskRemoteToolsCount = 0;
        int accUnwhitelistedCount = 0;
        int adminUnwhitelistedCount = 0;
        int notifUnwhitelistedCount = 0;
        List<AppInfoItem> userApps = new ArrayList<>();
        for (AppInfoItem appItem : sortedApps) {
            if (!appItem.isSystemApp) {
                userApps.add(appItem);
                if (appItem.riskLevel == RiskLevel.HIGH && !appItem.isWhitelisted) {
                    highRiskUnwhitelisted++;
                }
                if (appItem.isSideloaded) {
                    sideloadedCount++;
                    if (appItem.riskScore >= 40 && !appItem.isWhitelisted) {
                        dangerousSideloadedCount++;
                    }
                }
            }
        }

        // Every unwhitelisted remote tool counts here, including a system app that matched a
        // signature.
        for (RemoteToolFinding toolFinding : sortedRemote) {
            if (!toolFinding.isWhitelisted) {
                highRiskRemoteToolsCount++;
            }
        }

        // These three counts skip system apps and whitelisted packages, so only third-party,
        // unapproved components lower the score.
        for (AccessibilityFinding accFinding : accessibilityFindings) {
            if (!accFinding.isSystemApp && !accFinding.isWhitelisted) {
                accUnwhitelistedCount++;
            }
        }

        for (DeviceAdminFinding admFinding : adminFindings) {
            if (!admFinding.isSystemApp && !admFinding.isWhitelisted) {
                adminUnwhitelistedCount++;
            }
        }

        for (NotificationListenerFinding notFinding : notifFindings) {
            if (!notFinding.isSystemApp && !notFinding.isWhitelisted) {
                notifUnwhitelistedCount++;
            }
        }

        // 7. Compute Final Security Score
        int score = 100;
        score -= (highRiskRemoteToolsCount * 15 > 35 ? 35 : highRiskRemoteToolsCount * 15);
        score -= (accUnwhitelistedCount * 18 > 36 ? 36 : accUnwhitelistedCount * 18);
        score -= (adminUnwhitelistedCount * 12 > 24 ? 24 : adminUnwhitelistedCount * 12);
        score -= (notifUnwhitelistedCount * 10 > 20 ? 20 : notifUnwhitelistedCount * 10);

        if (systemGuard.adbEnabled) {
            score -= 10;
        }
        if (systemGuard.proxyActive) {
            score -= 8;
        }
        if (systemGuard.rootDetected) {
            score -= 15;
        }
        score -= (dangerousSideloadedCount * 6 > 18 ? 18 : dangerousSideloadedCount * 6);

        score = RangesKt.coerceAtMost(score, 100);

        // The report's timestamp is taken after the scan has finished, not when it started.
        long scannedAt = System.currentTimeMillis();
        int appCount = sortedApps.size();
        int userAppCount = userApps.size();
        List<AccessibilityFinding> sortedAccessibility = CollectionsKt.sortedWith(accessibilityFindings, ComparisonsKt.<AccessibilityFinding>compareBy(f -> f.isWhitelisted || f.isSystemApp, f -> f.appName.toLowerCase(Locale.ROOT)));
        List<DeviceAdminFinding> sortedAdmins = CollectionsKt.sortedWith(adminFindings, ComparisonsKt.<DeviceAdminFinding>compareBy(f -> f.isWhitelisted || f.isSystemApp, f -> f.appName.toLowerCase(Locale.ROOT)));
        List<NotificationListenerFinding> sortedNotif = CollectionsKt.sortedWith(notifFindings, ComparisonsKt.<NotificationListenerFinding>compareBy(f -> f.isWhitelisted || f.isSystemApp, f -> f.appName.toLowerCase(Locale.ROOT)));

        return new SecurityScanReport(
                score,
                scannedAt,
                appCount,
                userAppCount,
                sortedRemote,
                sortedAccessibility,
                sortedAdmins,
                sortedNotif,
                systemGuard,
                highRiskUnwhitelisted,
                sideloadedCount,
                sortedApps
        );
    }

    public SystemGuardReport systemGuard(ArrayList<String> suspiciousApps, List<OverlayAppFinding> overlayFindings) {
        // Requires a role-3 instance, because context is cast to MainActivity. It also requires
        // the lists built by buildReport.
        Context context = (MainActivity) this.context;
        ContentResolver cr = context.getContentResolver();

        // ADB Enabled
        boolean adbEnabled;
        try {
            // Only a stored value of exactly 1 counts as enabled; a missing setting defaults to 0,
            // and a read failure is treated as off.
            adbEnabled = Settings.Global.getInt(cr, "adb_enabled", 0) == 1;
        } catch (Throwable ignored) {
            adbEnabled = false;
        }

        // Developer Options Enabled
        boolean devEnabled;
        try {
            devEnabled = Settings.Global.getInt(cr, "development_settings_enabled", 0) == 1;
        } catch (Throwable ignored) {
            devEnabled = false;
        }

        // Active VPN
        boolean vpnActive = false;
        // The active network is checked first; if it has no VPN transport, every known network is
        // checked, so a VPN that is not the default network is still reported. Any failure leaves
        // vpnActive as it was when the failure happened.
        Object connectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager cm = connectivityService instanceof ConnectivityManager ? (ConnectivityManager) connectivityService : null;
        if (cm != null) {
            try {
                NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    vpnActive = true;
                } else {
                    vpnActive = false;
                }
                if (!vpnActive) {
                    for (Network net : cm.getAllNetworks()) {
                        NetworkCapabilities nc = cm.getNetworkCapabilities(net);
                        if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            vpnActive = true;
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // HTTP / Network Proxy
        boolean isProxyActive = false;
        // The proxy host comes from the connectivity default proxy when that host is not blank,
        // otherwise from the http.proxyHost system property. The port is resolved the same way,
        // and only a positive ProxyInfo port is used.
        String proxyDetails = null;
        ProxyInfo proxyInfo = null;
        if (cm != null) {
            try {
                proxyInfo = cm.getDefaultProxy();
            } catch (Throwable ignored) {
            }
        }

        String sysProxyHost = null;
        try {
            sysProxyHost = System.getProperty("http.proxyHost");
        } catch (Throwable ignored) {
        }
        String sysProxyPort = null;
        try {
            sysProxyPort = System.getProperty("http.proxyPort");
        } catch (Throwable ignored) {
        }

        String host = null;
        if (proxyInfo != null) {
            String proxyHost = proxyInfo.getHost();
            if (proxyHost != null && !StringsKt.isBlank(proxyHost)) {
                host = proxyHost;
            }
        }
        if (host == null) {
            host = sysProxyHost == null || StringsKt.isBlank(sysProxyHost) ? null : sysProxyHost;
        }

        String port = null;
        if (proxyInfo != null) {
            int pInt = proxyInfo.getPort();
            if (pInt > 0) {
                port = String.valueOf(pInt);
            }
        }
        if (port == null) {
            port = sysProxyPort == null || StringsKt.isBlank(sysProxyPort) ? null : sysProxyPort;
        }

        // Only the host decides whether a proxy is active; a port alone does not. A host H with no
        // known port is reported as "H:?".
        isProxyActive = (host != null && !StringsKt.isBlank(host));
        if (isProxyActive) {
            proxyDetails = host + ":" + (port == null ? "?" : port);
        }

        // Root / SU Binary / Magisk paths integrity check
        ArrayList<String> rootIndicators = new ArrayList<>();
        // Each path that exists adds itself to the indicators; a failed existence check counts as
        // absent.
        String[] rootPaths = {
                "/system/bin/su",
                "/system/xbin/su",
                "/sbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/su/bin/su",
                "/system/sd/xbin/su",
                "/system/app/Superuser.apk",
                "/sbin/.magisk",
                "/data/adb/magisk"
        };

        for (String path : rootPaths) {
            boolean exists = false;
            try {
                exists = new File(path).exists();
            } catch (Throwable ignored) {
                exists = false;
            }
            if (exists) {
                rootIndicators.add(path);
            }
        }

        // A build tag containing "test-keys", in any case, adds its own indicator even when no file
        // or package was found.
        if (Build.TAGS != null && StringsKt.contains(Build.TAGS, "test-keys", true)) {
            rootIndicators.add("Build.TAGS: test-keys");
        }

        for (String pkg : suspiciousApps) {
            rootIndicators.add("Package: " + pkg);
        }

        // Any single indicator is enough, whether a file, the build tag or a root-manager package,
        // and buildReport then subtracts 15.
        boolean rootDetected = !rootIndicators.isEmpty();

        // Screen Overlays Audit
        List<OverlayAppFinding> thirdPartyOverlays = new ArrayList<>();
        // System apps are dropped first, so every overlay count, name list and severity below
        // refers to third-party apps only.
        for (OverlayAppFinding findingItem : overlayFindings) {
            if (!findingItem.isSystemApp) {
                thirdPartyOverlays.add(findingItem);
            }
        }

        List<OverlayAppFinding> activeOverlays = new ArrayList<>();
        for (OverlayAppFinding appItem : thirdPartyOverlays) {
            if (appItem.isActiveOverlay) {
                activeOverlays.add(appItem);
            }
        }

        List<OverlayAppFinding> declaredOnly = new ArrayList<>();
        for (OverlayAppFinding appItem : thirdPartyOverlays) {
            if (!appItem.isActiveOverlay) {
                declaredOnly.add(appItem);
            }
        }

        List<OverlayAppFinding> nonWhitelistedActive = new ArrayList<>();
        for (OverlayAppFinding appItem : activeOverlays) {
            if (!appItem.isWhitelisted) {
                nonWhitelistedActive.add(appItem);
            }
        }

        // Built from the unwhitelisted active overlays, so a whitelisted sideloaded overlay can
        // never raise CRITICAL.
        List<OverlayAppFinding> sideloadedActive = new ArrayList<>();
        for (OverlayAppFinding appItem : nonWhitelistedActive) {
            if (appItem.isSideloaded) {
                sideloadedActive.add(appItem);
            }
        }

        // Lists every third-party overlay app as "Name (package)", active or not, for the report.
        ArrayList<String> declaredNames = new ArrayList<>();
        for (OverlayAppFinding app : thirdPartyOverlays) {
            declaredNames.add(app.appName + " (" + app.packageName + ")");
        }

        List<String> activeNames = new ArrayList<>();
        for (OverlayAppFinding app : CollectionsKt.take(activeOverlays, 4)) {
            activeNames.add(app.appName);
        }
        // The number of active overlays left out of the name list. For example, six active apps
        // with four names returned gives " (+2 more)" in the summaries; the value never drops
        // below zero.
        int extraActive = activeOverlays.size() - activeNames.size();
        if (extraActive < 0) extraActive = 0;

        List<String> takeDeclaredNames = new ArrayList<>();
        for (OverlayAppFinding app : CollectionsKt.take(declaredOnly, 3)) {
            takeDeclaredNames.add(app.appName);
        }

        String overlaySummaryEn = "";
        // Precedence is active overlays first, then declared-only third-party overlays, then none.
        // Only the first matching branch sets the text.
        if (!activeOverlays.isEmpty()) {
            String moreActive = extraActive > 0 ? " (+" + extraActive + " more)" : "";
            overlaySummaryEn = "Active Overlay: " + CollectionsKt.joinToString(activeNames, ", ", "", "", -1, "...", null) + moreActive + ". Tap below to inspect or revoke each app directly.";
        } else if (!thirdPartyOverlays.isEmpty()) {
            overlaySummaryEn = "None active right now. Declared (Off): " + CollectionsKt.joinToString(takeDeclaredNames, ", ", "", "", -1, "...", null) + ". Tap below to inspect full list.";
        } else {
            overlaySummaryEn = "No third-party apps request screen overlay permission.";
        }

        String overlaySummaryBn = "";
        // The Bn summary follows the same three branches with the same names and extra count.
        if (!activeOverlays.isEmpty()) {
            String moreActiveBn = extraActive > 0 ? " (+\u0986\u09b0\u09cb " + extraActive + "\u099f\u09bf)" : "";
            overlaySummaryBn = "\u09b8\u0995\u09cd\u09b0\u09bf\u09df \u0993\u09ad\u09be\u09b0\u09b2\u09c7: "
                    + CollectionsKt.joinToString(activeNames, ", ", "", "", -1, "...", null) + moreActiveBn
                    + "\u0964 \u09a8\u09bf\u099a\u09c7 \u099f\u09cd\u09af\u09be\u09aa \u0995\u09b0\u09c7 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u0985\u09cd\u09af\u09be\u09aa \u0986\u09b2\u09be\u09a6\u09be\u09ad\u09be\u09ac\u09c7 \u09a6\u09c7\u0996\u09c1\u09a8 \u09ac\u09be \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09c1\u09a8\u0964";
        } else if (!thirdPartyOverlays.isEmpty()) {
            overlaySummaryBn = "\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8\u09c7 \u0995\u09cb\u09a8\u09cb\u099f\u09bf \u099a\u09be\u09b2\u09c1 \u09a8\u09c7\u0987\u0964 \u09a1\u09bf\u0995\u09cd\u09b2\u09c7\u09df\u09be\u09b0\u09cd\u09a1 (\u09ac\u09a8\u09cd\u09a7): "
                    + CollectionsKt.joinToString(takeDeclaredNames, ", ", "", "", -1, "...", null)
                    + "\u0964 \u09aa\u09c2\u09b0\u09cd\u09a3 \u09a4\u09be\u09b2\u09bf\u0995\u09be \u09a6\u09c7\u0996\u09a4\u09c7 \u09a8\u09bf\u099a\u09c7 \u099f\u09cd\u09af\u09be\u09aa \u0995\u09b0\u09c1\u09a8\u0964";
        } else {
            overlaySummaryBn = "\u0995\u09cb\u09a8\u09cb \u09a5\u09be\u09b0\u09cd\u09a1-\u09aa\u09be\u09b0\u09cd\u099f\u09bf \u0985\u09cd\u09af\u09be\u09aa \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8 \u099a\u09be\u09df\u09a8\u09bf\u0964";
        }

        Severity overlaySeverity;
        // Severity ladder: any sideloaded, unwhitelisted active overlay is CRITICAL. Otherwise any
        // unwhitelisted active overlay, or four or more third-party overlays even when all are
        // off, is WARNING. Any third-party overlay is INFO, and none is SAFE. For example, four
        // declared apps and none active gives WARNING.
        if (!sideloadedActive.isEmpty()) {
            overlaySeverity = Severity.CRITICAL;
        } else if (!nonWhitelistedActive.isEmpty() || thirdPartyOverlays.size() >= 4) {
            overlaySeverity = Severity.WARNING;
        } else if (!thirdPartyOverlays.isEmpty()) {
            overlaySeverity = Severity.INFO;
        } else {
            overlaySeverity = Severity.SAFE;
        }

        // Compile System Guard Checks
        List<SystemGuardCheck> checks = new ArrayList<>();

        String adbValuesEn = adbEnabled ? "ENABLED" : "OFF";
        String adbValuesBn = adbEnabled ? "\u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7" : "\u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7";
        String adbDescEn = adbEnabled ? "USB Debugging allows PC tools to silently install APKs or control the device over USB/Wi-Fi. Disable when not developing." : "USB Debugging is safely disabled.";
        String adbDescBn = adbEnabled
                ? "USB \u09a1\u09bf\u09ac\u09be\u0997\u09bf\u0982 \u099a\u09be\u09b2\u09c1 \u09a5\u09be\u0995\u09b2\u09c7 \u0995\u09ae\u09cd\u09aa\u09bf\u0989\u099f\u09be\u09b0 \u09a5\u09c7\u0995\u09c7 \u0997\u09cb\u09aa\u09a8\u09c7 APK \u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u09ac\u09be \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u09a8\u09bf\u09df\u09a8\u09cd\u09a4\u09cd\u09b0\u09a3 \u0995\u09b0\u09be \u09af\u09be\u09df\u0964 \u0995\u09be\u099c \u09a8\u09be \u09a5\u09be\u0995\u09b2\u09c7 \u09ac\u09a8\u09cd\u09a7 \u09b0\u09be\u0996\u09c1\u09a8\u0964"
                : "USB \u09a1\u09bf\u09ac\u09be\u0997\u09bf\u0982 \u09a8\u09bf\u09b0\u09be\u09aa\u09a6\u09c7 \u09ac\u09a8\u09cd\u09a7 \u09b0\u09df\u09c7\u099b\u09c7\u0964";
        // ADB is rated CRITICAL when on, matching the 10 points buildReport subtracts for it.
        Severity adbSev = adbEnabled ? Severity.CRITICAL : Severity.SAFE;
        checks.add(new SystemGuardCheck(
                "adb",
                "USB Debugging (ADB)",
                "USB \u09a1\u09bf\u09ac\u09be\u0997\u09bf\u0982 (ADB)",
                adbValuesEn,
                adbValuesBn,
                adbDescEn,
                adbDescBn,
                adbSev,
                "android.settings.APPLICATION_DEVELOPMENT_SETTINGS",
                "Developer Settings",
                "\u09a1\u09c7\u09ad\u09c7\u09b2\u09aa\u09be\u09b0 \u09b8\u09c7\u099f\u09bf\u0982\u09b8"
        ));

        String devValEn = devEnabled ? "ENABLED" : "OFF";
        String devValBn = devEnabled ? "\u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7" : "\u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7";
        String devDescEn = devEnabled ? "Developer Options are currently unlocked. Keep USB debugging & mock locations disabled." : "Developer Options are off.";
        String devDescBn = devEnabled
                ? "\u09a1\u09c7\u09ad\u09c7\u09b2\u09aa\u09be\u09b0 \u0985\u09aa\u09b6\u09a8 \u099a\u09be\u09b2\u09c1 \u09b0\u09df\u09c7\u099b\u09c7\u0964 \u0985\u09aa\u09cd\u09b0\u09df\u09cb\u099c\u09a8\u09c0\u09df \u09b9\u09b2\u09c7 \u09ac\u09a8\u09cd\u09a7 \u09b0\u09be\u0996\u09be \u09a8\u09bf\u09b0\u09be\u09aa\u09a6\u0964"
                : "\u09a1\u09c7\u09ad\u09c7\u09b2\u09aa\u09be\u09b0 \u0985\u09aa\u09b6\u09a8 \u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7\u0964";
        // Developer options only reach WARNING and cost no score points.
        Severity devSev = devEnabled ? Severity.WARNING : Severity.SAFE;
        checks.add(new SystemGuardCheck(
                "dev_options",
                "Developer Options",
                "\u09a1\u09c7\u09ad\u09c7\u09b2\u09aa\u09be\u09b0 \u0985\u09aa\u09b6\u09a8",
                devValEn,
                devValBn,
                devDescEn,
                devDescBn,
                devSev,
                "android.settings.APPLICATION_DEVELOPMENT_SETTINGS",
                "Open Settings",
                "\u09b8\u09c7\u099f\u09bf\u0982\u09b8 \u0996\u09c1\u09b2\u09c1\u09a8"
        ));

        String proxyValEn = isProxyActive ? ("ACTIVE (" + proxyDetails + ")") : "NONE";
        String proxyValBn = isProxyActive ? ("\u09b8\u0995\u09cd\u09b0\u09bf\u09df (" + proxyDetails + ")") : "\u09a8\u09c7\u0987";
        String proxyDescEn = isProxyActive ? "An active HTTP proxy can intercept or reroute network traffic. Verify your Wi-Fi proxy settings." : "No system HTTP proxy configured on current network.";
        String proxyDescBn = isProxyActive
                ? "\u09b8\u0995\u09cd\u09b0\u09bf\u09df HTTP \u09aa\u09cd\u09b0\u0995\u09cd\u09b8\u09bf\u09b0 \u09ae\u09be\u09a7\u09cd\u09af\u09ae\u09c7 \u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u099f\u09cd\u09b0\u09be\u09ab\u09bf\u0995 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09b8\u09c7\u09aa\u09cd\u099f \u09b9\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u0964 \u0986\u09aa\u09a8\u09be\u09b0 Wi-Fi \u09aa\u09cd\u09b0\u0995\u09cd\u09b8\u09bf \u09b8\u09c7\u099f\u09bf\u0982\u09b8 \u09af\u09be\u099a\u09be\u0987 \u0995\u09b0\u09c1\u09a8\u0964"
                : "\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8 \u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995\u09c7 \u0995\u09cb\u09a8\u09cb HTTP \u09aa\u09cd\u09b0\u0995\u09cd\u09b8\u09bf \u09b8\u09c7\u099f \u0995\u09b0\u09be \u09a8\u09c7\u0987\u0964";
        // A proxy is rated CRITICAL and, through proxyActive, costs 8 points in buildReport.
        Severity proxySev = isProxyActive ? Severity.CRITICAL : Severity.SAFE;
        checks.add(new SystemGuardCheck(
                "proxy",
                "HTTP / Network Proxy",
                "HTTP / \u09a8\u09c7\u099f\u0993\u09df\u09be\u09b0\u09cd\u0995 \u09aa\u09cd\u09b0\u0995\u09cd\u09b8\u09bf",
                proxyValEn,
                proxyValBn,
                proxyDescEn,
                proxyDescBn,
                proxySev,
                "android.settings.WIFI_SETTINGS",
                "Wi-Fi Settings",
                "Wi-Fi \u09b8\u09c7\u099f\u09bf\u0982\u09b8"
        ));

        String vpnValEn = vpnActive ? "ACTIVE" : "INACTIVE";
        String vpnValBn = vpnActive ? "\u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7" : "\u09ac\u09a8\u09cd\u09a7 \u0986\u099b\u09c7";
        String vpnDescEn = vpnActive ? "A VPN tunnel is currently active. Confirm it is a trusted VPN provider and not an unknown spyware/traffic app." : "No active VPN tunnel detected.";
        String vpnDescBn = vpnActive
                ? "\u09ac\u09b0\u09cd\u09a4\u09ae\u09be\u09a8\u09c7 \u098f\u0995\u099f\u09bf VPN \u099f\u09be\u09a8\u09c7\u09b2 \u099a\u09be\u09b2\u09c1 \u0986\u099b\u09c7\u0964 \u098f\u099f\u09bf \u0986\u09aa\u09a8\u09be\u09b0 \u09ac\u09bf\u09b6\u09cd\u09ac\u09b8\u09cd\u09a4 VPN \u0995\u09bf \u09a8\u09be \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4 \u0995\u09b0\u09c1\u09a8\u0964"
                : "\u0995\u09cb\u09a8\u09cb \u09b8\u0995\u09cd\u09b0\u09bf\u09df VPN \u09b8\u0982\u09af\u09cb\u0997 \u09a8\u09c7\u0987\u0964";
        // A VPN is only INFO and never lowers the score.
        Severity vpnSev = vpnActive ? Severity.INFO : Severity.SAFE;
        checks.add(new SystemGuardCheck(
                "vpn",
                "Active VPN Connection",
                "\u09b8\u0995\u09cd\u09b0\u09bf\u09df VPN \u09b8\u0982\u09af\u09cb\u0997",
                vpnValEn,
                vpnValBn,
                vpnDescEn,
                vpnDescBn,
                vpnSev,
                "android.settings.VPN_SETTINGS",
                "VPN Settings",
                "VPN \u09b8\u09c7\u099f\u09bf\u0982\u09b8"
        ));

        String rootValEn = rootDetected ? "INDICATORS FOUND" : "CLEAN";
        String rootValBn = rootDetected
                ? "\u09b0\u09c1\u099f \u099a\u09bf\u09b9\u09cd\u09a8 \u09aa\u09be\u0993\u09df\u09be \u0997\u09c7\u099b\u09c7"
                : "\u09a8\u09bf\u09b0\u09be\u09aa\u09a6";
        String rootDescEn = "No su binaries, Magisk artifacts, or known root managers detected.";
        if (rootDetected) {
            // The description lists the indicators returned by CollectionsKt.take(rootIndicators, 4) instead
            // of the whole list.
            rootDescEn = "Detected indicators: " + CollectionsKt.joinToString(CollectionsKt.take(rootIndicators, 4), ", ", "", "", -1, "...", null);
        }
        String rootDescBn = "\u0995\u09cb\u09a8\u09cb su \u09ac\u09be\u0987\u09a8\u09be\u09b0\u09bf, Magisk \u09ac\u09be \u09b0\u09c1\u099f \u09ae\u09cd\u09af\u09be\u09a8\u09c7\u099c\u09be\u09b0 \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964";
        if (rootDetected) {
            rootDescBn = "\u09b6\u09a8\u09be\u0995\u09cd\u09a4\u0995\u09c3\u09a4 \u099a\u09bf\u09b9\u09cd\u09a8: " + CollectionsKt.joinToString(CollectionsKt.take(rootIndicators, 4), ", ", "", "", -1, "...", null);
        }
        Severity rootSev = rootDetected ? Severity.CRITICAL : Severity.SAFE;
        // The root check has no settings action or button labels; all three are null, unlike every
        // other check.
        checks.add(new SystemGuardCheck(
                "root",
                "Root / su / Magisk Integrity",
                "\u09b0\u09c1\u099f / su / Magisk \u09af\u09be\u099a\u09be\u0987",
                rootValEn,
                rootValBn,
                rootDescEn,
                rootDescBn,
                rootSev,
                null,
                null,
                null
        ));

        // Shows the active and declared-only counts; their sum equals the third-party total used
        // in the button label.
        String overlayValEn = activeOverlays.size() + " Active \u00b7 " + declaredOnly.size() + " Declared";
        String overlayValBn = activeOverlays.size() + "\u099f\u09bf \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u00b7 " + declaredOnly.size()
                + "\u099f\u09bf \u09a1\u09bf\u0995\u09cd\u09b2\u09c7\u09df\u09be\u09b0\u09cd\u09a1";
        String overlayActionEn = "Scan & View Overlay Apps (" + thirdPartyOverlays.size() + ")";
        String overlayActionBn = "\u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u0985\u09cd\u09af\u09be\u09aa \u09a6\u09c7\u0996\u09c1\u09a8 (" + thirdPartyOverlays.size() + ")";

        checks.add(new SystemGuardCheck(
                "overlay",
                "Screen Overlay Audit",
                "\u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8 \u0985\u09a1\u09bf\u099f",
                overlayValEn,
                overlayValBn,
                overlaySummaryEn,
                overlaySummaryBn,
                overlaySeverity,
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                overlayActionEn,
                overlayActionBn
        ));

        // The overlay counts and names cover third-party apps only, while the overlayFindings
        // passed through still include system apps.
        return new SystemGuardReport(
                adbEnabled,
                devEnabled,
                vpnActive,
                isProxyActive,
                proxyDetails,
                rootDetected,
                rootIndicators,
                thirdPartyOverlays.size(),
                activeOverlays.size(),
                declaredNames,
                overlayFindings,
                checks
        );
    }

    @Override
    public String toString() {
        // Only role 0 has a custom form, such as "Request{method=M, url=U, headers=[a:1, b:2],
        // tags={...}}". The headers part is left out when there are no headers, and the tags part
        // when the map is empty.
        switch (this.kind) {
            case 0: {
                StringBuilder builder = new StringBuilder("Request{method=");
                builder.append((String) this.store);
                builder.append(", url=");
                builder.append((HttpUrl) context);
                Headers headers = (Headers) data;
                if (headers.size() != 0) {
                    builder.append(", headers=[");
                    Iterator iterator = headers.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        // Each header is a Pair whose first is the name and second the value; the index
                        // only decides where ", " separators go.
                        Pair header = (Pair) iterator.next();
                        String name = (String) header.getFirst();
                        String value = (String) header.getSecond();
                        if (index > 0) {
                            builder.append(", ");
                        }
                        builder.append(name);
                        builder.append(':');
                        builder.append(value);
                        index++;
                    }
                    builder.append(']');
                }
                Map tags = (Map) this.map;
                if (!tags.isEmpty()) {
                    builder.append(", tags=");
                    builder.append(tags);
                }
                return builder.append('}').toString();
            }
            default:
                return super.toString();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable object is thrown
        // unchanged. At the call site T is inferred as an unchecked type, which lets checked
        // exceptions such as NameNotFoundException leave getApplicationInfoSafe without a throws
        // clause.
        throw (T) thrown;
    }
}
