// Stand-in for the web payment pages the GH shell shows in its WebViews (GHWebPayActivity: JS
// object GhSDKCall/GdSDKCall; GHHWWebPayActivity: callbackvn; GHWPActivity: GdSDKCall.notify). A
// small HTTP server on 127.0.0.1 keeps the orders it was asked to open and serves one page per
// order: the amount, a pay link and a close button (GHWPActivity's page also a Google Play button,
// notify("user-click-origin-pch")). The vnPay address (GHConfig.GH_VN_PAY, path /vnPay/order,
// upcode = Base64 of the order fields) opens an HW order for the item's points. Paying is not
// completed (the buyer leaves the payment provider) unless test code has called setPaid(true); a
// completed payment's page reports the order's points to the app the way that screen's page does.
package ghstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WebPayPageStandIn {
    /** Which screen's page: how it reports a payment and closes. */
    public enum Kind { WEB_PAY, HW_PAY, WP }

    private static class Order {
        final Kind kind;
        final int point;

        Order(Kind kind, int point) {
            this.kind = kind;
            this.point = point;
        }
    }

    private final HttpServer server;
    private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private volatile boolean paid;

    private WebPayPageStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/order/", this::serve);
        server.createContext("/vnPay/order", this::vnPay);
    }

    public static WebPayPageStandIn start() throws IOException {
        WebPayPageStandIn standIn = new WebPayPageStandIn();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** Test code only: whether the buyer completes the payment. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Opens an order worth point and gives the URL of its page. */
    public String newOrder(Kind kind, int point) {
        String id = String.valueOf(nextId.getAndIncrement());
        orders.put(id, new Order(kind, point));
        return getBaseUrl() + "/order/" + id;
    }

    /** This server's address (scheme://host:port), where the GH pay page addresses are served. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void vnPay(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = query != null && query.startsWith("upcode=")
                ? GHServerStandIn.parseForm(new String(Base64.getDecoder().decode(query.substring(7)), StandardCharsets.UTF_8))
                : new HashMap<String, String>();
        String point = fields.get("point");
        serve(exchange, point == null || !point.matches("\\d+") ? "/order/none" : URI.create(newOrder(Kind.HW_PAY, Integer.parseInt(point))).getPath());
    }

    private void serve(HttpExchange exchange) throws IOException {
        serve(exchange, exchange.getRequestURI().getPath());
    }

    private void serve(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        Order order = parts.length > 2 ? orders.get(parts[2]) : null;
        String html;
        int status = 200;
        if (order == null) {
            status = 404;
            html = "<html><body>No such order</body></html>";
        } else if (parts.length > 3 && "pay".equals(parts[3])) {
            html = page(order, paid ? "Paid " + order.point + " points" : "Payment not completed",
                    paid ? resultCall(order) : null, "");
        } else {
            html = page(order, "Order " + parts[2] + ": " + order.point + " points", enterCall(order),
                    "<a id=\"pay\" href=\"/order/" + parts[2] + "/pay\">Pay</a>" + (order.kind == Kind.WP
                            ? "<button id=\"origin\" onclick=\"GdSDKCall.notify('user-click-origin-pch')\">Google Play</button>" : ""));
        }
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String page(Order order, String text, String onload, String links) {
        return "<html><body" + (onload == null ? "" : " onload=\"" + onload + "\"") + "><p>" + text + "</p>" + links
                + "<button id=\"close\" onclick=\"" + closeCall(order) + "\">Close</button></body></html>";
    }

    private static String enterCall(Order order) {
        return order.kind == Kind.WP ? "GdSDKCall.notify('enter-page')" : null;
    }

    private static String resultCall(Order order) {
        switch (order.kind) {
            case WEB_PAY:
                return "GhSDKCall.SendPayResult(" + order.point + ")";
            case WP:
                return "GdSDKCall.notify('pch-result','{&quot;data&quot;:{&quot;epoint&quot;:" + order.point + "}}')";
            default:
                return null; // the Huawu page reports nothing to the app
        }
    }

    private static String closeCall(Order order) {
        switch (order.kind) {
            case HW_PAY:
                return "callbackvn.callbackClose()";
            case WP:
                return "GdSDKCall.close()";
            default:
                return "GhSDKCall.close()";
        }
    }
}
