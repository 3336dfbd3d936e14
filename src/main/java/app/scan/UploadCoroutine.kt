/*
 * Uploads a pending file to VirusTotal and returns a ScanResult. It first checks the API key and
 * the size, then builds the request body from a local file or from a content URI. It posts a
 * multipart form, reads the analysis ID from the JSON reply, and hands that ID to the client's
 * pollAnalysis. Every failure before that returns early through buildErrorResult with the same
 * target fields, start time and fallback link, so those failures reach the caller as a result
 * instead of an exception.
 */
package app.scan

import com.quaratro.shield.ui.MainActivity
import scan.UriRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import virustotal.VirusTotalScanner
import app.security.scan.VtScanResult
import okhttp3.OkHttpClient

suspend fun uploadCoroutine(
    activity: MainActivity,
    target: PendingUploadTarget
): VtScanResult {
    val client = activity.vtScanner
    val apiKey = activity.prefs.getApiKey()
    val targetType = target.targetType
    val targetName = target.targetName
    val targetHash = target.sha256
    val targetBytes = target.fileSizeBytes
    val targetMeta = target.apkMeta
    val localFile = target.localFile
    val targetUri = target.safUri
    // A ContentResolver is fetched only when the target has a URI to read from.
    val resolver = if (targetUri != null) activity.contentResolver else null
    // One start timestamp is taken up front and passed to every result, whichever path produces
    // it.
    val start = System.currentTimeMillis()
    // A browser link built from the SHA-256 goes into every error result.
    val fallbackLink = "https://www.virustotal.com/gui/file/${target.sha256}"

    // This check comes before any body is built; error results in this function always pass a null
    // url.
    if (apiKey.isBlank()) {
        return VirusTotalScanner.buildErrorResult(
            targetType = targetType,
            targetName = targetName,
            sha256 = targetHash,
            url = null,
            fileSizeBytes = targetBytes,
            apkMeta = targetMeta,
            message = "VirusTotal API key is required to upload.",
            permalink = fallbackLink,
            scannedAtMs = start
        )
    }

    // 32L shl 20 is 33,554,432 bytes, so a 40 MB file is rejected here, while a file of exactly
    // that size passes because the test is strictly greater.
    if (targetBytes > (32L shl 20)) {
        return VirusTotalScanner.buildErrorResult(
            targetType = targetType,
            targetName = targetName,
            sha256 = targetHash,
            url = null,
            fileSizeBytes = targetBytes,
            apkMeta = targetMeta,
            message = "File exceeds 32 MB VirusTotal upload limit.",
            permalink = fallbackLink,
            scannedAtMs = start
        )
    }

    val mediaType = "application/octet-stream".toMediaType()
    // A local file takes priority; the URI path streams through UriRequestBody, with the declared
    // size from the target.
    val body = if (localFile != null) {
        localFile.asRequestBody(mediaType)
    } else {
        // Neither a local file nor a resolvable URI is available, so there is nothing to upload.
        if (resolver == null || targetUri == null) {
            return VirusTotalScanner.buildErrorResult(
                targetType = targetType,
                targetName = targetName,
                sha256 = targetHash,
                url = null,
                fileSizeBytes = targetBytes,
                apkMeta = targetMeta,
                message = "File source unavailable for upload.",
                permalink = fallbackLink,
                scannedAtMs = start
            )
        }
        UriRequestBody(mediaType, targetBytes, resolver, targetUri)
    }
    // The form field is named "file", and the target name is sent as the filename.
    val multipart = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", targetName, body)
        .build()

    val request = Request.Builder()
        .url("${VirusTotalScanner.apiBaseUrl}/api/v3/files")
        .header("x-apikey", apiKey)
        .header("Accept", "application/json")
        .post(multipart)
        .build()

    val netResp = try {
        // execute() is synchronous, so the upload blocks the thread this coroutine is running on,
        // and any exception it throws becomes an error result.
        (client.target as OkHttpClient).newCall(request).execute()
    } catch (e: Exception) {
        return VirusTotalScanner.buildErrorResult(
            targetType = targetType,
            targetName = targetName,
            sha256 = targetHash,
            url = null,
            fileSizeBytes = targetBytes,
            apkMeta = targetMeta,
            message = "Upload network error: ${e.message}",
            permalink = fallbackLink,
            scannedAtMs = start
        )
    }

    val analysisId = try {
        // use closes the response on every exit, including the early return for a non-2xx status.
        // The body is read before the status check.
        netResp.use {
            val text = it.body?.string().orEmpty()
            if (!it.isSuccessful) {
                return VirusTotalScanner.buildErrorResult(
                    targetType = targetType,
                    targetName = targetName,
                    sha256 = targetHash,
                    url = null,
                    fileSizeBytes = targetBytes,
                    apkMeta = targetMeta,
                    message = "Upload failed (HTTP ${it.code}).",
                    permalink = fallbackLink,
                    scannedAtMs = start
                )
            }
            // The ID comes from data.id; a missing object or field yields an empty string, which
            // is caught below, while malformed JSON throws into the catch.
            JSONObject(text).optJSONObject("data")?.optString("id").orEmpty()
        }
    } catch (e: Exception) {
        // JSON parse failures end up here too and are reported with the same network-error
        // wording.
        return VirusTotalScanner.buildErrorResult(
            targetType = targetType,
            targetName = targetName,
            sha256 = targetHash,
            url = null,
            fileSizeBytes = targetBytes,
            apkMeta = targetMeta,
            message = "Upload network error: ${e.message}",
            permalink = fallbackLink,
            scannedAtMs = start
        )
    }

    // An empty ID can occur even on a successful HTTP status, when the reply lacks data.id.
    if (analysisId.isBlank()) {
        return VirusTotalScanner.buildErrorResult(
            targetType = targetType,
            targetName = targetName,
            sha256 = targetHash,
            url = null,
            fileSizeBytes = targetBytes,
            apkMeta = targetMeta,
            message = "VirusTotal did not return an analysis ID.",
            permalink = fallbackLink,
            scannedAtMs = start
        )
    }

    // Polling continues from the analysis ID with the same target fields and fallback link, and
    // its result is returned as is.
    return client.pollAnalysis(
        apiKey,
        analysisId,
        targetType,
        targetName,
        targetHash,
        null,
        targetBytes,
        targetMeta,
        fallbackLink,
        7
    )
}
