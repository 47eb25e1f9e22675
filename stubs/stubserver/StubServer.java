// Stand-in for the app's servers (api.cathost.example, api.petclips.example and the image
// hosts), which can't be reached here. A small HTTP server that the app reaches through the JVM's
// proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). It builds each reply from the
// data files beside it: data/<index>/<array>.tsv (a header line of field names, then a row a
// record) and data/<index>/<key>.txt (a string); the articles come PAGE_ROWS at a time, the page
// given by ?page=N (1 when absent). Start: java -cp target/classes stubserver.StubServer [port] [data dir]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** host + path of each index the app asks for, and the folder of data/ that holds it */
    static final Map<String, String> INDEXES = Map.of(
            "api.petclips.example/api.index.video.php", "video",
            "api.cathost.example/api.index.php", "cat");
    /** fields whose values are picture URLs */
    static final List<String> PICTURES = List.of("photo", "poster", "shot1");
    /** articles in a page */
    static final int PAGE_ROWS = 3;

    private final HttpServer server;
    private final File data;

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String address = host + uri.getPath();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (INDEXES.containsKey(address)) {
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            int page = query.matches("page=[0-9]+") ? Integer.parseInt(query.substring(5)) : 1;
            body = index(new File(data, INDEXES.get(address)), page).getBytes(StandardCharsets.UTF_8);
        } else if (names(address)) {
            body = picture(address);
            type = "image/bmp";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** An index as JSON: an array for each .tsv (of the articles, those of the page), a string for
     *  each .txt, "total" all the articles; a whole-number count is a number, every other value a
     *  string. */
    String index(File dir, int page) throws IOException {
        StringBuilder json = new StringBuilder("{");
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().replaceFirst("\\.[a-z]+$", "");
            json.append(quote(name)).append(':');
            if (file.getName().endsWith(".txt")) {
                json.append(quote(Files.readString(file.toPath()).trim())).append(',');
                continue;
            }
            List<String[]> rows = rows(file);
            json.append('[');
            int first = name.equals("article") ? 1 + (page - 1) * PAGE_ROWS : 1;
            int end = name.equals("article") ? Math.min(rows.size(), first + PAGE_ROWS) : rows.size();
            for (int r = first; r < end; r++) {
                json.append(r > first ? ",{" : "{");
                for (int f = 0; f < rows.get(0).length; f++) {
                    String value = f < rows.get(r).length ? rows.get(r)[f] : "";
                    json.append(f > 0 ? "," : "").append(quote(rows.get(0)[f])).append(':')
                            .append(rows.get(0)[f].equals("count") && value.matches("[0-9]+") ? value : quote(value));
                }
                json.append('}');
            }
            json.append("],");
            if (name.equals("article")) {
                json.append("\"total\":").append(rows.size() - 1).append(',');
            }
        }
        json.setCharAt(json.length() - 1, '}');
        return json.toString();
    }

    /** Whether a picture field of any data file names the URL host + path. */
    private boolean names(String address) throws IOException {
        for (String index : INDEXES.values()) {
            for (File file : new File(data, index).listFiles((d, n) -> n.endsWith(".tsv"))) {
                List<String[]> rows = rows(file);
                for (int f = 0; f < rows.get(0).length; f++) {
                    for (int r = 1; PICTURES.contains(rows.get(0)[f]) && r < rows.size(); r++) {
                        if (f < rows.get(r).length && rows.get(r)[f].replaceFirst("^https?://", "").equals(address)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static List<String[]> rows(File file) throws IOException {
        return Files.readAllLines(file.toPath()).stream().filter(l -> !l.isBlank())
                .map(l -> l.split("\t", -1)).toList();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** A 160 x 120 BMP of one colour, taken from the picture's address. */
    static byte[] picture(String address) {
        int w = 160, h = 120, size = 54 + w * h * 3;
        int rgb = address.hashCode() | 0x404040;
        ByteBuffer bmp = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54)
                .putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(w * h * 3).putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int i = 0; i < w * h; i++) {
            bmp.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16));
        }
        return bmp.array();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/stubserver/data");
        System.out.println("stub server on 127.0.0.1:" + new StubServer(port, data).port());
    }
}
