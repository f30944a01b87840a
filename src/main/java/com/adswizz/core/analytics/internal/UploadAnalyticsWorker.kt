/*
 * Runs as a WorkManager job that reads one stored event batch by the uuid in its input data. It
 * reshapes each stored event into a Pinpoint event with string attributes under a single session.
 * It then POSTs the JSON with an AWS Signature Version 4 header built by authorization from sha256
 * and hmac. The row is deleted on a 2xx answer or when its config is incomplete. After an HTTP
 * error or a thrown exception the row stays for WorkManager's retry.
 */
package com.adswizz.core.analytics.internal

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import storage.DatabaseHolder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Uploads the stored batch with the work's uuid to the Pinpoint events API of the project, signed
 * with the given keys, and deletes the batch once it was taken.
 */
class UploadAnalyticsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val uuid = inputData.getString("work_uuid") ?: return Result.failure()
        val projectId = inputData.getString("pinpoint_project_id")
        val accessKey = inputData.getString("pinpoint_access_key")
        val secretKey = inputData.getString("pinpoint_secret_access_key")
        val region = inputData.getString("pinpoint_region")
        // The batch uuid serves as the session id when none is given; a missing start time reads
        // as 0, the Unix epoch.
        val sessionId = inputData.getString("current_session_id") ?: uuid
        val sessionStart = inputData.getLong("current_session_start_timestamp", 0L)
        val dao = DatabaseHolder.database?.eventRecordDao() ?: return Result.failure()
        // A missing row means the batch was already removed, so there is nothing to send and the
        // work counts as done.
        val record = dao.get(uuid) ?: return Result.success()
        // Retrying cannot supply missing credentials or payload, so the row is dropped and the
        // work fails for good.
        if (projectId == null || accessKey == null || secretKey == null || region == null || record.payload == null) {
            dao.delete(uuid)
            return Result.failure()
        }

        val events = JSONObject()
        val stored = JSONArray(record.payload)
        for (i in 0 until stored.length()) {
            val event = stored.getJSONObject(i)
            val attributes = JSONObject()
                .put("category", event.optString("category"))
                .put("level", event.optString("level"))
            // Every param value is turned into text, so a number 3 is sent as "3" and a boolean as
            // "true".
            event.optJSONObject("params")?.let { p -> p.keys().forEach { attributes.put(it, p.get(it).toString()) } }
            // Keys are the uuid plus the index, e.g. uuid-0 and uuid-1, which keeps them unique
            // within one batch; Timestamp is the upload time.
            events.put("$uuid-$i", JSONObject()
                .put("EventType", event.optString("id"))
                .put("Timestamp", isoDate(Date()))
                .put("Attributes", attributes)
                .put("Session", JSONObject().put("Id", sessionId).put("StartTimestamp", isoDate(Date(sessionStart)))))
        }
        val body = JSONObject().put("BatchItem", JSONObject().put(sessionId, JSONObject()
            .put("Endpoint", JSONObject())
            .put("Events", events))).toString()

        val host = "pinpoint.$region.amazonaws.com"
        val path = "/v1/apps/$projectId/events"
        // This compact UTC string is both sent as X-Amz-Date and signed, so the header and the
        // signature must come from this one value.
        val amzDate = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        val request = Request.Builder()
            .url("https://$host$path")
            .header("X-Amz-Date", amzDate)
            .header("Authorization", authorization(host, path, body, amzDate, region, accessKey, secretKey))
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            OkHttpClient().newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // The row is deleted only after a 2xx answer, so any failed attempt keeps it
                    // for the retry.
                    dao.delete(uuid)
                    Result.success()
                } else {
                    AppLogger.error(TAG, "upload failed with HTTP ${response.code}")
                    Result.retry()
                }
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, e, "upload failed")
            Result.retry()
        }
    }

    private fun isoDate(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    /** AWS signature version 4 of a JSON POST to the mobiletargeting service. */
    private fun authorization(host: String, path: String, body: String, amzDate: String, region: String, accessKey: String, secretKey: String): String {
        // The first eight characters are the yyyyMMdd day, used in the credential scope and the
        // key chain.
        val day = amzDate.substring(0, 8)
        val signedHeaders = "content-type;host;x-amz-date"
        // Canonical request: method, path, an empty query line, lowercase headers each ending in a
        // newline, a blank line, the signed header list and the body hash. The content-type value
        // must match the sent header byte for byte, or the server computes a different signature.
        val canonical = "POST\n$path\n\ncontent-type:application/json; charset=utf-8\nhost:$host\nx-amz-date:$amzDate\n\n$signedHeaders\n${sha256(body)}"
        val scope = "$day/$region/$SERVICE/aws4_request"
        val toSign = "AWS4-HMAC-SHA256\n$amzDate\n$scope\n${sha256(canonical)}"
        var key = "AWS4$secretKey".toByteArray()
        // Derives the signing key as HMAC(HMAC(HMAC(HMAC("AWS4"+secret, day), region), service),
        // "aws4_request").
        listOf(day, region, SERVICE, "aws4_request").forEach { key = hmac(key, it) }
        val signature = hmac(key, toSign).joinToString("") { "%02x".format(it) }
        return "AWS4-HMAC-SHA256 Credential=$accessKey/$scope, SignedHeaders=$signedHeaders, Signature=$signature"
    }

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun hmac(key: ByteArray, text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray())

    private companion object {
        const val TAG = "UploadAnalyticsWorker"
        const val SERVICE = "mobiletargeting"
    }
}
