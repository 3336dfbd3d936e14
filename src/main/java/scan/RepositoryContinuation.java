/*
 * Continuation object for VirusTotalScanner.scanUrl, holding its hash, URL, version and repository
 * values.
 */
package scan;

import virustotal.VirusTotalScanner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryContinuation extends ContinuationImpl {
    public VirusTotalScanner self;
    public String sha256;
    public String url;
    public String version;
    public String repository;
    public Object result;
    public int state;
    public final VirusTotalScanner scanner;

    public RepositoryContinuation(VirusTotalScanner virusTotalScanner, Continuation continuation) {
        super(continuation);
        this.scanner = virusTotalScanner;
    }

    /**
     * Stores the resumed value and sets the sign bit of state, then calls scanUrl again with null
     * arguments and this object.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.scanner.scanUrl(null, null, this);
    }
}
