/*
 * Starts KtorServer on a free local port with one file and fetches "/" over HTTP. It checks the
 * status code, the Content-Disposition header carrying the file name, and the body. After stop, a
 * new request to the same URL must fail with an IOException.
 */
package com.taldera.modules.gokit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The kit's file server: the receiver downloads the one shared file from "/". */
public class KtorServerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void servesTheFileOnItsPortUntilStopped() throws Exception {
        File pack = folder.newFile("pack.zip");
        Files.write(pack.toPath(), "zipped pack".getBytes(StandardCharsets.UTF_8));
        int port;
        // Binding port 0 makes the system pick a free port; the socket is closed before the server
        // takes that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        URL url = new URL("http://127.0.0.1:" + port + "/");
        KtorServer server = new KtorServer(port, pack);
        server.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            assertEquals(200, connection.getResponseCode());
            // The header carries the served file's own name, here pack.zip.
            assertEquals("file; filename=pack.zip", connection.getHeaderField("Content-Disposition"));
            try (InputStream body = connection.getInputStream()) {
                assertEquals("zipped pack", new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // stop runs in finally, so the port is released even when an assertion fails.
            server.stop();
        }
        // Once stopped, nothing answers on the port, so the connection attempt fails.
        assertThrows(IOException.class, () -> ((HttpURLConnection) url.openConnection()).getResponseCode());
    }
}
