/*
 * Exercises b_2 against a loopback HttpServer that records what it receives. Every request comes
 * from one helper carrying one header and one parameter. The assertions compare the seen string
 * and the values the echo handler answers. One GET case, one POST case whose callback is awaited
 * through a latch, and one closed-port case are covered. A fresh server on a free port is used for
 * each test.
 */
package com.bun.miitmdid.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class b_2Test {
    private HttpServer server;
    private String url;
    // what the server saw of the last request: method, path and query, header, user agent, body
    private volatile String seen;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The fields are joined by single spaces: a missing header becomes the text null, and
            // an empty body leaves a trailing space.
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Game") + " "
                    + exchange.getRequestHeaders().getFirst("User-Agent") + " " + body;
            // Status 201 and the got prefix make the handler's answer easy to tell apart from the
            // request in the assertions.
            byte[] answer = ("got " + body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/echo";
        // The user agent that every later seen string expects, set before each test.
        b_2.b("GameAgent/1.0");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private b_2 request(String target) {
        // The value holds a space and an ampersand so the assertions check encoding: a b&c is
        // expected as a+b%26c.
        return b_2.a(RuntimeEnvironment.getApplication()).a(target).a("X-Game", "mrswz")
                .a(Collections.singletonMap("name", "a b&c"));
    }

    @Test
    public void getSendsParamsAsQueryInTheCallingThread() {
        b_2 request = request(url);
        // With no method set, the expected URL carries the encoded parameter as its query string.
        assertEquals(url + "?name=a+b%26c", b_2.a(request));
        b_2.c_2 response = b_2.b(request);
        // The trailing space is the empty body of a GET.
        assertEquals("GET /echo?name=a+b%26c mrswz GameAgent/1.0 ", seen);
        assertEquals(201, b_2.c_2.b(response));
        // got followed by the empty body.
        assertEquals("got ", b_2.c_2.c(response));
        assertNull(b_2.c_2.a(response));
        assertTrue(b_2.h);
    }

    @Test
    public void postSendsParamsAsFormThroughTheCallback() throws Exception {
        // The callback is awaited through a latch with a 5-second limit, and the array carries its
        // values out of the anonymous class.
        final CountDownLatch done = new CountDownLatch(1);
        final String[] answer = new String[1];
        b_2 request = request(url).a(new b_2.b_3() {
            @Override
            public void a(Exception exception, int statusCode, String data) {
                answer[0] = exception + " " + statusCode + " " + data;
                done.countDown();
            }
        });
        request.g = "POST";
        // With POST the expected URL has no query, because the parameter moves to the body.
        assertEquals(url, b_2.a(request));
        request.a();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("POST /echo mrswz GameAgent/1.0 name=a+b%26c", seen);
        // A null exception, the handler's 201, and its echo of the form body.
        assertEquals("null 201 got name=a+b%26c", answer[0]);
    }

    @Test
    public void closedPortAnswersTheExceptionAndNoBody() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing listens there when the request runs.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        b_2.c_2 response = b_2.c(request("http://localhost:" + port + "/echo"));
        // For a closed port the test expects a non-null first value and a null third one.
        assertNotNull(b_2.c_2.a(response));
        assertNull(b_2.c_2.c(response));
    }
}
