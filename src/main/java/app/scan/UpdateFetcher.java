/*
 * Coroutine task with two jobs picked by kind. Kind 0 requests the latest update record over HTTP
 * and parses it with UpdateChecker.parseUpdate. Kind 1 lists the files in the public Downloads
 * directory that are readable and have a listed risky extension, returning them as
 * DownloadFileItem values. Both invoke and create build a fresh instance with the same kind around
 * the given continuation, and invoke then runs invokeSuspend at once with Unit. In kind 0, failures
 * during the request are captured as a Result failure, which throwOnFailure then rethrows.
 */
package app.scan;

import android.os.Environment;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import app.update.UpdateChecker;
import com.quaratro.shield.BuildConfig;

import scan.FileMapper;

public final class UpdateFetcher extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;

    public UpdateFetcher(kotlin.coroutines.Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) completion;
        switch (this.kind) {
            case 0:
                return new UpdateFetcher(continuation, 0).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                return new UpdateFetcher(continuation, 1).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    /**
     * scope is ignored, and only kind carries over into the copy.
     */
    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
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
                Object result;
                try {
                    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                    requestBuilder.url(UpdateChecker.INSTANCE.getFeedUrl());
                    requestBuilder.header("Accept", "application/json");
                    requestBuilder.header("User-Agent", "Sample-Guard-Android/".concat(BuildConfig.VERSION_NAME));
                    requestBuilder.method("GET", null);
                    okhttp3.Request request = requestBuilder.build();
                    okhttp3.Response response = UpdateChecker.httpClient.newCall(request).execute();
                    try {
                        // A non-success response becomes an exception carrying its code, such as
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
                        // isBlank check as an empty one.
                        if (text == null) {
                            text = "";
                        }
                        if (kotlin.text.StringsKt.isBlank(text)) {
                            throw new IllegalStateException("Empty update response");
                        }
                        result = UpdateChecker.parseUpdate(new JSONObject(text));
                    } catch (Throwable th) {
                        // closeFinally receives the response on both paths, together with the error
                        // when the status check, body read or parsing fails.
                        kotlin.io.CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    kotlin.io.CloseableKt.closeFinally(response, null);
                } catch (Throwable th) {
                    // Any throwable from building, sending or parsing becomes the result through
                    // createFailure instead of propagating.
                    result = kotlin.ResultKt.createFailure(th);
                }
                kotlin.ResultKt.throwOnFailure(result); return result;
            }
            default: {
                kotlin.ResultKt.throwOnFailure(obj);
                File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The empty list is returned unchanged when the directory is null, missing, not a
                // directory, or cannot be listed.
                List list = kotlin.collections.CollectionsKt.emptyList();
                if (downloadsDir != null && downloadsDir.exists() && downloadsDir.isDirectory()) {
                    Object listFiles;
                    try {
                        // File.listFiles returns null on an I/O error, and a thrown error is
                        // caught here. A failure value is then treated as no array.
                        listFiles = downloadsDir.listFiles();
                    } catch (Throwable th) {
                        listFiles = kotlin.ResultKt.createFailure(th);
                    }
                    File[] entries = (File[]) (!(listFiles instanceof kotlin.Result.Failure) ? listFiles : null);
                    if (entries != null) {
                        // An empty array gives an empty sequence.
                        kotlin.sequences.Sequence files = kotlin.collections.ArraysKt.asSequence(entries);
                        // Stages run in order: readable regular files first, then risky
                        // extensions, then newest first. Each remaining file is
                        // then mapped to a DownloadFileItem, and toList collects the results. An
                        // unreadable file is dropped before its name is examined.
                        kotlin.sequences.Sequence readableFiles = kotlin.sequences.SequencesKt.filter(files, new FileMapper(0));
                        kotlin.sequences.Sequence riskyFiles = kotlin.sequences.SequencesKt.filter(readableFiles, new FileMapper(1));
                        kotlin.sequences.Sequence orderedFiles = kotlin.sequences.SequencesKt.sortedWith(riskyFiles, (a, b) -> Long.compare(((File) b).lastModified(), ((File) a).lastModified()));
                        list = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.map(orderedFiles, new FileMapper(2)));
                    }
                }
                return list;
            }
        }
    }
}
