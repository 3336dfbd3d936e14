/*
 * Request body that streams content from a Uri through a ContentResolver. m0 opens the stream only
 * when the body is written, o reports the declared length, and p reports the media type.
 */
package scan;

import G1.q_2;

import T1.d_2;
import T1.h;
import T1.n_2;
import T1.y_2;

import app.scanner.b_2;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Logger;

import O1.l_2;

public final class UriRequestBody extends l_2 {
    public final q_2 contentType;
    public final long contentLength;
    public final ContentResolver resolver;
    public final Uri uri;

    public UriRequestBody(q_2 mediaType, long j, ContentResolver contentResolver, Uri uri) {
        this.contentType = mediaType;
        this.contentLength = j;
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void m0(h sink) throws FileNotFoundException {
        // A null stream from the resolver becomes an IllegalStateException. b_2.e receives the
        // stream on both paths, with the thrown error on the failing one.
        InputStream openInputStream = this.resolver.openInputStream(this.uri);
        if (openInputStream == null) {
            throw new IllegalStateException("Unable to read selected file for upload");
        }
        try {
            Logger logger = n_2.a;
            sink.p(new d_2(openInputStream, 1, new y_2()));
        } catch (Throwable th) {
            b_2.e(openInputStream, th);
            throw th;
        }
        b_2.e(openInputStream, null);
    }

    /**
     * Non-positive lengths are reported as -1, so 0 gives -1 while 2048 stays 2048.
     */
    @Override
    public final long o() {
        long j = this.contentLength;
        if (j <= 0) {
            return -1L;
        }
        return j;
    }

    @Override
    public final q_2 p() {
        return this.contentType;
    }
}
