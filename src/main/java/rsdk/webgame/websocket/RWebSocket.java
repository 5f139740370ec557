/*
 * Wraps one OkHttp WebSocket and turns its listener events into code/message pairs, posted to the
 * callback through a main-looper Handler. connect builds the request and replaces mWebSocket with
 * a new socket. The open and close paths compare the event's socket with mWebSocket under the
 * object's lock, so events from a replaced socket change no state. mOpened gates sendMessage, and
 * mClosedReported lets only the first close of the current socket report "-2". Before connect,
 * sendMessage reports "-99" and disconnect does nothing.
 */
package rsdk.webgame.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket connection of the game page (OkHttp). Every result goes to the callback on the UI
 * thread, because the callback loads javascript: URLs into the WebView.
 */
public class RWebSocket {
    /**
     * A handshake that takes longer than 10 s fails in onFailure with a SocketTimeoutException,
     * which is reported as "-3".
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();

    private final Context mContext;
    private final RWebSocketCallback mCallback;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private WebSocket mWebSocket;
    private boolean mOpened;
    private boolean mClosedReported;

    public RWebSocket(Context context, RWebSocketCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void connect(String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // An invalid URL is reported as a connect failure, still on the UI thread, and no
            // socket is created.
            post("-1", String.valueOf(e.getMessage()));
            return;
        }
        synchronized (this) {
            // The flags are reset in the same locked step as the swap, so the new socket starts
            // unopened and can report its own close.
            mOpened = false;
            mClosedReported = false;
            mWebSocket = sClient.newWebSocket(request, new Listener());
        }
    }

    /** Queues the message; OkHttp sends queued messages by itself. */
    public void sendMessage(String msg) {
        WebSocket webSocket;
        synchronized (this) {
            webSocket = mOpened ? mWebSocket : null;
        }
        // send returns false when the socket is closing or its outgoing queue is full. A null
        // message or an unopened socket is reported the same way, as "-99".
        if (webSocket == null || msg == null || !webSocket.send(msg)) {
            post("-99", "send failed: " + msg);
        }
    }

    public void disconnect() {
        WebSocket webSocket;
        synchronized (this) {
            webSocket = mWebSocket;
        }
        // close returns false when the socket is already closing or closed, and cancel then drops
        // it at once. mWebSocket stays set, so the listener's later event can still report the
        // end.
        if (webSocket != null && !webSocket.close(1000, "disconnect")) {
            webSocket.cancel();
        }
    }

    private void post(final String code, final String msg) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallback(code, msg);
            }
        });
    }

    private void reportClosed(WebSocket webSocket, String reason) {
        synchronized (this) {
            // Only the first close of the current socket is reported. A late close from a socket
            // replaced by connect, or a second close event, is dropped.
            if (webSocket != mWebSocket || mClosedReported) {
                return;
            }
            mClosedReported = true;
            mOpened = false;
        }
        post("-2", reason);
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (RWebSocket.this) {
                if (webSocket != mWebSocket) {
                    return;
                }
                mOpened = true;
            }
            post("1", "connected");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            post("2", text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering the peer's close frame with the same code completes the closing handshake.
            // The close is reported now, and reportClosed ignores the following onClosed.
            webSocket.close(code, reason);
            reportClosed(webSocket, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            reportClosed(webSocket, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            boolean opened;
            synchronized (RWebSocket.this) {
                opened = mOpened;
            }
            // After opening, a failure counts as a disconnect ("-2"). Before opening it is a
            // connect failure, reported as "-3" for a timeout and "-1" for anything else.
            if (opened) {
                reportClosed(webSocket, String.valueOf(t.getMessage()));
            } else if (t instanceof SocketTimeoutException) {
                post("-3", String.valueOf(t.getMessage()));
            } else {
                post("-1", String.valueOf(t.getMessage()));
            }
        }
    }
}
