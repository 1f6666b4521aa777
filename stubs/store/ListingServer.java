// Stand-in for the app store's listing page, which can't be had here. It serves, on a loopback
// port, the page that MainActivity.web_update reads for one package id, built from the version
// and the notes it is given: the notes in the second div of class "PHBdkd", the version in the
// seventh span of class "htlgb". Other ids get 404. Point the app at it with the setting
// anescritic.tienda = url().
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ListingServer {

    private final HttpServer server;

    public ListingServer(String packageId, String version, String notes) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store/apps/details", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean found = query != null && Arrays.asList(query.split("&")).contains("id=" + packageId);
            byte[] body = found ? page(version, notes).getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String page(String version, String notes) {
        StringBuilder page = new StringBuilder("<html><body><div class=\"PHBdkd\"></div>");
        page.append("<div class=\"PHBdkd\">").append(escape(notes)).append("</div>");
        // The listing's facts come before the version, which is the seventh.
        for (int i = 0; i < 6; i++) {
            page.append("<span class=\"htlgb\"></span>");
        }
        page.append("<span class=\"htlgb\">").append(escape(version)).append("</span></body></html>");
        return page.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
