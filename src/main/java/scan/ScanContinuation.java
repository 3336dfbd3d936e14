/*
 * Continuation object for VirusTotalScanner.pollAnalysis. Its fields hold values for that call,
 * and invokeSuspend re-enters the call after storing the resumed result.
 */
package scan;

import virustotal.VirusTotalScanner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.security.scan.ApkMetadata;

public final class ScanContinuation extends ContinuationImpl {
    public VirusTotalScanner self;
    public String displayName;
    public String packageName;
    public String repository;
    public String sha256;
    public String targetName;
    public String url;
    public ApkMetadata apkMeta;
    public String version;
    public long fileSize;
    public int progress;
    public int total;
    public Object result;
    public int state;
    public final VirusTotalScanner scanner;

    public ScanContinuation(VirusTotalScanner virusTotalScanner, Continuation continuation) {
        super(continuation);
        this.scanner = virusTotalScanner;
    }

    /**
     * Sets the sign bit of state, then calls pollAnalysis again with this object as its last
     * argument. Every other argument is null or zero.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.scanner.pollAnalysis(null, null, null, null, null, null, 0L, null, null, 0, this);
    }
}
