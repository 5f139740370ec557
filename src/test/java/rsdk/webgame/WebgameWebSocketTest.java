/*
 * Tests the bridge's WebSocket commands against MockWebServer. Each result is read from the
 * javascript: URL the bridge loads, which names the socket object and an RSDKCode. The first test
 * upgrades to a server that echoes every text message and answers a close with the same code and
 * reason. It then walks through connect, echo, disconnect and a send after the disconnect. The
 * second test connects to a port freed by shutting its server down, so the connection is refused.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebgameWebSocketTest extends WebgameTestBase {

    @Test
    public void connectEchoDisconnect() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued response is enough, since the test makes only one upgrade.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Closing back completes the close handshake, so the client can report the
                // disconnect.
                webSocket.close(code, reason);
            }
        }));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            bridge.createWebSocket("gameSocket");
            bridge.connectWebSocket("gameSocket", "ws://127.0.0.1:" + server.getPort() + "/");
            awaitUrl("javascript:gameSocket.webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_SUCCEED");
            bridge.sendWebSocketMessage("gameSocket", "{\"hp\":100}");
            // The echoed text arrives as a JSON string literal with escaped quotes, the form the
            // page's script reads.
            assertEquals("javascript:gameSocket.webSocketCallback(RSDKCode.RET_WEBSOCKET_RECEIVE_MSG_SUCCEED,\"{\\\"hp\\\":100}\")",
                    awaitUrl("javascript:gameSocket.webSocketCallback(RSDKCode.RET_WEBSOCKET_RECEIVE_MSG_SUCCEED"));
            bridge.disconnectWebSocket("gameSocket");
            awaitUrl("javascript:gameSocket.webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_DIS");
            // A send after the disconnect is answered with the error callback.
            bridge.sendWebSocketMessage("gameSocket", "late");
            awaitUrl("javascript:gameSocket.webSocketCallback(RSDKCode.RET_WEBSOCKET_ERROR");
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void refusedAddressFails() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The port is read before shutdown, so it names a local port that nothing is listening on.
        int port = server.getPort();
        server.shutdown();
        bridge.createWebSocket("gameSocket");
        bridge.connectWebSocket("gameSocket", "ws://127.0.0.1:" + port + "/");
        awaitUrl("javascript:gameSocket.webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_FAIL");
    }
}
