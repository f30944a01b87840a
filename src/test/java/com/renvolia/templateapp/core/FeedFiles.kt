/*
 * Builds a mock server that answers each request with a sample feed file chosen by the last path
 * segment. It rewrites the file's base placeholder to the server's own address, so links inside
 * one feed lead back to the same server.
 */
package com.renvolia.templateapp.core

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

/**
 * Serves the sample feeds of stubs/feedserver/feeds on 127.0.0.1 as the stub server does, with
 * ${BASE} written as the server's URL. Files named in failing answer 500.
 */
fun feedServer(vararg failing: String): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val name = request.requestUrl?.pathSegments?.lastOrNull() ?: ""
            val file = File("stubs/feedserver/feeds", name)
            // The failing list is checked first, so a named file answers 500 even if it exists.
            // The query string plays no part, and a path with no segments looks up an empty name.
            return when {
                name in failing -> MockResponse().setResponseCode(500)
                !file.isFile -> MockResponse().setResponseCode(404)
                else -> MockResponse().setBody(
                    file.readText().replace("\${BASE}", server.url("/").toString().trimEnd('/'))
                )
            }
        }
    }
    server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    return server
}
