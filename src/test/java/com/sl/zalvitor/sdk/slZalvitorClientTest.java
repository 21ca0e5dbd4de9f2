/*
 * Starts a local HttpServer whose one handler always returns the same JSON body, and that body
 * reports success. Each test sets static fields the handler reads: the status, an optional
 * signature header and a shortfall in the declared length. `queryCode` builds a client pointed at
 * that server, runs one order query and waits for the callback's result code. Each test expects a
 * failure code despite the success body.
 */
package com.sl.zalvitor.sdk;

import static org.junit.Assert.assertEquals;

import com.sl.zalvitor.sdk.model.slZalvitorResult;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The client refuses answers it can't trust, though their body reads as a success. */
@RunWith(RobolectricTestRunner.class)
public class slZalvitorClientTest {
    private static HttpServer server;
    /**
     * Volatile because the handler reads these on the server's own thread while the test thread
     * writes them.
     */
    private static volatile int status;
    private static volatile String sign;
    /** Bytes that the response's length promises beyond its body: the connection closes before them. */
    private static volatile int missing;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back later through `getAddress()`; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"message\":\"ok\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            if (sign != null) {
                exchange.getResponseHeaders().set("X-ZALVITOR-RESP-SIGN", sign);
            }
            // The declared length is the body plus `missing`; for example 35 body bytes with
            // missing 10 declares 45, so the client gets fewer bytes than promised.
            exchange.sendResponseHeaders(status, body.length + missing);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static String queryCode() throws Exception {
        slZalvitorClient client = slZalvitorClient.init(new slZalvitorConfig.Builder()
                .secretId("demo-id").secretKey("demo-key")
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").build());
        CompletableFuture<slZalvitorResult<?>> result = new CompletableFuture<>();
        // `result::complete` turns the callback into the future; the ten-second limit makes a
        // callback that never comes fail the test rather than hang it.
        client.queryOrderByMerchantNo("ORDER_1", result::complete);
        return result.get(10, TimeUnit.SECONDS).getCode();
    }

    @Test
    public void mismatchedResponseSignatureIsRejected() throws Exception {
        status = 200;
        // A header that is present but not computed from this body with the configured key.
        sign = "0123456789abcdef0123456789abcdef";
        assertEquals("SIGN_ERROR", queryCode());
    }

    @Test
    public void unsignedResponseIsRejected() throws Exception {
        status = 200;
        sign = null;
        assertEquals("SIGN_ERROR", queryCode());
    }

    @Test
    public void httpErrorIsRejected() throws Exception {
        status = 503;
        sign = null;
        assertEquals("HTTP_503", queryCode());
    }

    @Test
    public void bodyCutShortIsANetworkError() throws Exception {
        status = 200;
        sign = null;
        missing = 10;
        try {
            assertEquals("NETWORK_ERROR", queryCode());
        } finally {
            // Reset in finally because the static field would otherwise cut short the bodies in
            // later tests.
            missing = 0;
        }
    }
}
