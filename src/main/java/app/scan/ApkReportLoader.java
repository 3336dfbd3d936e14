/*
 * Submits an installed APK for scanning through VirusTotalScanner.scanFile. The file is labelled
 * with the app name followed by the package name in parentheses, and its size and ApkMetadata are
 * sent with the given url. invoke builds a fresh instance through h and then runs i, whose return
 * value is whatever scanFile returns.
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
    public final VirusTotalScanner apiClient;

    public final AppInfoItem appInfo;

    public final String url;

    public final ApkMetadata options;

    public ApkReportLoader(VirusTotalScanner fetcher, VirusTotalScanner apiClient, AppInfoItem appInfo, String url, ApkMetadata options, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.fetcher = fetcher;
        this.apiClient = apiClient;
        this.appInfo = appInfo;
        this.url = url;
        this.options = options;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) p1;

        return ((ApkReportLoader) create(scope, (kotlin.coroutines.Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // Unlike PackageInfoLoader, the value argument is dropped, because i never reads a scope.
        return new ApkReportLoader(this.fetcher, this.apiClient, this.appInfo, this.url, this.options, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.throwIfFailure(obj);

        VirusTotalScanner scanner = this.fetcher;

        String apiKey = this.apiClient.getApiKey();

        String appName = this.appInfo.appName;

        String packageName = this.appInfo.packageName;

        String temp = " (";

        // For example, appName Notes and packageName org.example.notes give "Notes
        // (org.example.notes)".
        String displayName = appName + temp + packageName + ")";

        // The literal "APK" is passed as the type, and url, apkSizeBytes and options go through
        // unchanged.
        return scanner.scanFile(apiKey, "APK", displayName, this.url, this.appInfo.apkSizeBytes, this.options);
    }

}
