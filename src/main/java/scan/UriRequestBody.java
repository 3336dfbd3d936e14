/*
 * Request body that streams content from a Uri through a ContentResolver. writeTo opens the stream
 * only when the body is written, contentLength reports the declared length, and contentType reports
 * the media type.
 */
package scan;

import okhttp3.MediaType;

import okio.BufferedSink;
import okio.Okio;

import kotlin.io.CloseableKt;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.RequestBody;

public final class UriRequestBody extends RequestBody {
    public final MediaType contentType;
    public final long contentLength;
    public final ContentResolver resolver;
    public final Uri uri;

    public UriRequestBody(MediaType mediaType, long contentLength, ContentResolver contentResolver, Uri uri) {
        this.contentType = mediaType;
        this.contentLength = contentLength;
        this.resolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // A null stream from the resolver becomes an IllegalStateException. closeFinally receives the
        // stream on both paths, with the thrown error on the failing one.
        InputStream openInputStream = this.resolver.openInputStream(this.uri);
        if (openInputStream == null) {
            throw new IllegalStateException("Unable to read selected file for upload");
        }
        try {
            sink.writeAll(Okio.source(openInputStream));
        } catch (Throwable error) {
            CloseableKt.closeFinally(openInputStream, error);
            throw error;
        }
        CloseableKt.closeFinally(openInputStream, null);
    }

    /**
     * Non-positive lengths are reported as -1, so 0 gives -1 while 2048 stays 2048.
     */
    @Override
    public final long contentLength() {
        if (this.contentLength <= 0) {
            return -1L;
        }
        return this.contentLength;
    }

    @Override
    public final MediaType contentType() {
        return this.contentType;
    }
}
