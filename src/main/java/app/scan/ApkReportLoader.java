/*
 * Looks up an installed APK's report through VirusTotalScanner.scanFile. The file is labelled
 * with the app name followed by the package name in parentheses, and its size and ApkMetadata are
 * sent with the given SHA-256. invoke builds a fresh instance through create and then runs
 * invokeSuspend, whose return value is whatever scanFile returns.
 */
package app.scan;

import app.scanner.ViewUtils;
import app.security.scan.ApkMetadata;
import app.security.scan.AppInfoItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import virustotal.VirusTotalScanner;

public final class ApkReportLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final VirusTotalScanner fetcher;

    /**
     * Used only to read the API key. The scan call itself goes through fetcher.
     */
    public final VirusTotalScanner prefs;

    public final AppInfoItem appInfo;

    public final String sha256;

    public final ApkMetadata apkMeta;

    public ApkReportLoader(VirusTotalScanner fetcher, VirusTotalScanner prefs, AppInfoItem appInfo, String sha256, ApkMetadata apkMeta, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.fetcher = fetcher;
        this.prefs = prefs;
        this.appInfo = appInfo;
        this.sha256 = sha256;
        this.apkMeta = apkMeta;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) p1;

        return ((ApkReportLoader) create(scope, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Unlike PackageInfoLoader, the value argument is dropped, because invokeSuspend never
        // reads a scope.
        return new ApkReportLoader(this.fetcher, this.prefs, this.appInfo, this.sha256, this.apkMeta, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ViewUtils.throwIfFailure(result);

        VirusTotalScanner scanner = this.fetcher;

        String apiKey = this.prefs.getApiKey();

        String appName = this.appInfo.appName;

        String packageName = this.appInfo.packageName;

        // For example, appName Notes and packageName org.example.notes give "Notes
        // (org.example.notes)".
        String displayName = appName + " (" + packageName + ")";

        // The literal "APK" is passed as the type, and sha256, apkSizeBytes and apkMeta go through
        // unchanged.
        return scanner.scanFile(apiKey, "APK", displayName, this.sha256, this.appInfo.apkSizeBytes, this.apkMeta);
    }

}
