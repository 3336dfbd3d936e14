/*
 * Coroutine task with two jobs picked by kind. Kind 0 requests the latest update record over HTTP
 * and parses it with UpdateChecker.parseUpdate. Kind 1 lists the files in the public Downloads
 * directory that are readable and have a listed risky extension, returning them as
 * DownloadFileItem values. Both c and h build a fresh instance with the same kind around the given
 * continuation, and c then runs i at once with f1.g_2.c. In kind 0, failures during the request
 * are captured into the returned f1.d_2 instead of being thrown.
 */
package app.scan;

import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import app.update.UpdateChecker;

import scan.FileMapper;
import scan.ScanRules;

public final class UpdateFetcher extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;

    public UpdateFetcher(kotlin.coroutines.Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        switch (kind) {
            case 0:
                return new UpdateFetcher(continuation, 0).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                return new UpdateFetcher(continuation, 1).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    /**
     * obj is ignored, and only kind carries over into the copy.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new UpdateFetcher(continuation, 0);
            default:
                return new UpdateFetcher(continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0: {
                kotlin.ResultKt.throwOnFailure(obj);
                okhttp3.OkHttpClient sharedClient = UpdateChecker.httpClient;
                Object result;
                try {
                    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                    requestBuilder.url(UpdateChecker.INSTANCE.getFeedUrl());
                    requestBuilder.header("Accept", "application/json");
                    requestBuilder.header("User-Agent", "Sample-Guard-Android/".concat("1.0.2"));
                    requestBuilder.method("GET", null);
                    okhttp3.Request request = requestBuilder.build();
                    okhttp3.OkHttpClient httpClient = UpdateChecker.httpClient;
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    try {
                        // A non-success response becomes an exception carrying response.d, such as
                        // "HTTP 404", which the outer catch captures.
                        if (!response.isSuccessful()) {
                            throw new IllegalStateException("HTTP " + response.code());
                        }
                        okhttp3.ResponseBody body = response.body();
                        String text;
                        if (body != null) {
                            text = body.string();
                        } else {
                            text = null;
                        }
                        // A missing body is treated as empty text, so it reaches the same
                        // y1.d_2.b0 check as an empty one.
                        if (text == null) {
                            text = "";
                        }
                        if (kotlin.text.StringsKt.isBlank(text)) {
                            throw new IllegalStateException("Empty update response");
                        }
                        result = UpdateChecker.parseUpdate(new JSONObject(text));
                    } catch (Throwable th) {
                        // a1.b_2.e receives the response on both paths, together with the error
                        // when the status check, body read or parsing fails.
                        kotlin.io.CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    kotlin.io.CloseableKt.closeFinally(response, null);
                } catch (Throwable th) {
                    // Any throwable from building, sending or parsing becomes the result through
                    // a1.b_2.i instead of propagating.
                    result = kotlin.ResultKt.createFailure(th);
                }
                kotlin.ResultKt.throwOnFailure(result); return result;
            }
            default: {
                kotlin.ResultKt.throwOnFailure(obj);
                Set set = ScanRules.dangerousExtensions;
                File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The empty list is returned unchanged when the directory is null, missing, not a
                // directory, or cannot be listed.
                List list = kotlin.collections.CollectionsKt.emptyList();
                if (externalStoragePublicDirectory != null && externalStoragePublicDirectory.exists() && externalStoragePublicDirectory.isDirectory()) {
                    Object listFiles;
                    try {
                        // File.listFiles returns null on an I/O error, and a thrown error is
                        // caught here. A failure value is then treated as no array.
                        listFiles = externalStoragePublicDirectory.listFiles();
                    } catch (Throwable th) {
                        listFiles = kotlin.ResultKt.createFailure(th);
                    }
                    File[] fileArr = (File[]) (!(listFiles instanceof kotlin.Result.Failure) ? listFiles : null);
                    if (fileArr != null) {
                        // An empty array gives an empty sequence.
                        kotlin.sequences.Sequence files = kotlin.collections.ArraysKt.asSequence(fileArr);
                        // Stages run in order: readable regular files first, then risky
                        // extensions, then newest first. Each remaining file is
                        // then mapped to a DownloadFileItem, and toList collects the results. An
                        // unreadable file is dropped before its name is examined.
                        kotlin.sequences.Sequence readableFiles = kotlin.sequences.SequencesKt.filter(files, new FileMapper(0));
                        kotlin.sequences.Sequence riskyFiles = kotlin.sequences.SequencesKt.filter(readableFiles, new FileMapper(1));
                        kotlin.sequences.Sequence orderedFiles = kotlin.sequences.SequencesKt.sortedWith(riskyFiles, (a, b) -> Long.compare(((File) b).lastModified(), ((File) a).lastModified()));
                        kotlin.sequences.Sequence source = orderedFiles;
                        list = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.map(source, new FileMapper(2)));
                    }
                }
                return list;
            }
        }
    }
}
