/*
 * Uploads queued events as a background WorkManager job. doWork reads up to 100 of the oldest
 * stored events, encodes each as an EventEnvelope and posts the batch to the endpoint. It deletes
 * the batch only after a successful response and repeats until the table is empty; with 250 stored
 * events that means batches of 100, 100 and 50, then success.
 */
package com.adswizz.mercury.plugin.internal.work

import ads.event.EventEnvelope
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.adswizz.mercury.plugin.internal.db.MercuryEventDatabase
import com.google.protobuf.ByteString
import logging.AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

/**
 * Sends the stored Mercury events to the "mercury_endpoint" input, in batches of length-delimited
 * EventEnvelope messages, and deletes each batch once the server has taken it.
 */
class MercuryEventSyncWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // Without an endpoint the job fails outright, and WorkManager does not retry it.
        val endpoint = inputData.getString("mercury_endpoint") ?: return Result.failure()
        val dao = MercuryEventDatabase(applicationContext).eventDao()
        val client = OkHttpClient()
        while (true) {
            val events = dao.getEvents(BATCH_SIZE)
            // An empty read ends the run with success, including on the first pass when nothing is
            // queued.
            if (events.isEmpty()) return Result.success()
            val body = ByteArrayOutputStream()
            // writeDelimitedTo writes each message's length before it, so the server can split the
            // concatenated body back into envelopes.
            events.forEach { event ->
                EventEnvelope.newBuilder()
                    .setEventUuid(event.eventUuid)
                    .setPayloadMessageType(event.payloadMessageType)
                    .setClientFields(event.clientFields)
                    .setPayload(ByteString.copyFrom(event.payload))
                    .build()
                    .writeDelimitedTo(body)
            }
            val request = Request.Builder()
                .url(endpoint)
                .post(body.toByteArray().toRequestBody("application/x-protobuf".toMediaType()))
                .build()
            try {
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        AppLogger.error(TAG, "sync failed with HTTP ${response.code}")
                        // Returning here leaves the batch stored, so the retried run sends the
                        // same events again.
                        return Result.retry()
                    }
                }
            } catch (e: Exception) {
                AppLogger.error(TAG, e, "sync failed")
                return Result.retry()
            }
            // Deleting only after the server accepts the batch means a crash in between resends it
            // rather than losing it; the next loop then reads the next oldest batch.
            dao.delete(events)
        }
    }

    private companion object {
        const val TAG = "MercuryEventSyncWorker"
        const val BATCH_SIZE = 100
    }
}
