package rsdk.webgame.websocket;

/**
 * Result of an RWebSocket, always delivered on the UI thread.
 * code: "1" connected, "-1" connect failed, "-2" disconnected, "-3" connect timeout,
 * "2" message received (msg = the message), "-99" error (a message could not be queued).
 */
public interface RWebSocketCallback {
    void onCallback(String code, String msg);
}
