/*
 * Computes two SHA-256 values for an installed app: a digest of its APK file, and, through
 * PackageManager, a digest of its signing certificate. It returns them as Pair(apkSha, certSha).
 * invoke asks create for a fresh instance with the first argument stored in scope, then runs
 * invokeSuspend on it directly. Each half of the pair becomes null when its own step fails, so one
 * failure does not hide the other value.
 */
package app.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.scanner.ViewUtils;
import app.security.scan.AppInfoItem;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;

public final class PackageInfoLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create to the first argument that invoke received.
     */
    public Object scope;

    public final AppInfoItem appInfo;

    public final PackageManager packageManager;

    public PackageInfoLoader(AppInfoItem appInfo, PackageManager packageManager, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.appInfo = appInfo;
        this.packageManager = packageManager;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a new instance through create, so repeated invocations never share the
        // scope field.
        return ((PackageInfoLoader) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        PackageInfoLoader loader = new PackageInfoLoader(this.appInfo, this.packageManager, completion);

        loader.scope = value;

        return loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ViewUtils.throwIfFailure(obj);

        AppInfoItem appInfo = this.appInfo;

        boolean blank = StringsKt.isBlank(appInfo.apkPath);

        String certSha = null;

        String apkSha;

        // A blank apkPath skips file hashing entirely, which leaves apkSha null.
        if (!blank) {
            Object value;

            // Any Throwable from reading or hashing the file goes through ViewUtils.failure. A
            // Result.Failure value is then mapped to null, so a hashing error yields a null apkSha
            // instead of propagating.
            try {
                value = ViewUtils.computeFileSha256(new File(appInfo.apkPath));
            } catch (Throwable t) {
                value = ViewUtils.failure(t);
            }

            apkSha = (String) (value instanceof kotlin.Result.Failure ? null : value);
        } else {
            apkSha = null;
        }

        PackageManager packageManager = this.packageManager;

        // This check sits outside the try below. A null packageManager therefore throws, rather
        // than producing a null certSha.
        Intrinsics.checkNotNull(packageManager);

        String packageName = appInfo.packageName;

        try {
            int sdk = Build.VERSION.SDK_INT;

            int flags;

            // Signing certificates on API 28+, legacy signatures before
            if (sdk >= Build.VERSION_CODES.P) {
                flags = PackageManager.GET_SIGNING_CERTIFICATES;
            } else {
                flags = PackageManager.GET_SIGNATURES;
            }

            PackageInfo info;

            // From API 33 on, the flags go through the PackageInfoFlags overload. Older releases
            // use the int overload.
            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                info = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
            } else {
                info = packageManager.getPackageInfo(packageName, flags);
            }

            Intrinsics.checkNotNull(info);

            certSha = ViewUtils.getCertSha256(info);
        }
        catch (Exception ex) { }

        return new Pair(apkSha, certSha);
    }

}
