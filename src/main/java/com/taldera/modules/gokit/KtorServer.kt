/*
 * Serves one file over HTTP with an embedded Ktor server on Netty at the given port, 8080 by
 * default. A GET on "/" sends the file as an attachment named by a Content-Disposition header; no
 * other path is routed.
 */
package com.taldera.modules.gokit

import io.ktor.application.call
import io.ktor.application.install
import io.ktor.features.CallLogging
import io.ktor.http.ContentDisposition
import io.ktor.http.HttpHeaders
import io.ktor.response.header
import io.ktor.response.respondFile
import io.ktor.routing.get
import io.ktor.routing.routing
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty

import java.io.File

class KtorServer(private val port: Int = 8080, private val file: File) {
    private val app = embeddedServer(Netty, port) {
        install(CallLogging)

        routing {
            get("/") {
                call.response.header(HttpHeaders.ContentDisposition, ContentDisposition.File
                    .withParameter(ContentDisposition.Parameters.FileName, file.name).toString())

                call.respondFile(file)
            }
        }
    }

    fun start() {
        // false means this returns at once while the server keeps running on its own threads.
        app.start(false)
    }

    fun stop() {
        // Zero grace period and timeout, so shutdown does not wait for in-flight downloads.
        app.stop(0, 0)
    }
}
