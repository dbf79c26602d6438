// Recipe server stand-in: a small working replacement for the app's recipe server. It answers
// /apiutils/recipes/get_recipe.php?id=N&site=S with the recipe of that id from its data folder
// (recipes/N.json, the JSON that RecipeModel.loadRecipeFromJsonString reads), 404 for an unknown
// id, and serves /data/recipes/<site>/<thumbs or full>/<name> from its images folder. The app's
// URLs stay as they are: the JVM's http.proxyHost/http.proxyPort point them at this server.
package recipeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeServer {
    private static final Pattern RECIPE_ID = Pattern.compile("(?:^|&)id=(\\d+)(?:&|$)");
    private static final Pattern IMAGE = Pattern.compile("^/data/recipes/[\\w-]+/(?:thumbs|full)/([\\w.-]+)$");

    /** Starts the server on 127.0.0.1 at the given port (0: any free one), serving the folder. */
    public static HttpServer start(int port, final Path dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                Path file = fileFor(dataFolder, exchange);
                if (file != null && Files.isRegularFile(file)) {
                    byte[] body = Files.readAllBytes(file);
                    exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".json") ? "application/json" : "image/png");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static Path fileFor(Path dataFolder, HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/apiutils/recipes/get_recipe.php")) {
            String query = exchange.getRequestURI().getQuery();
            Matcher id = RECIPE_ID.matcher(query == null ? "" : query);
            return id.find() ? dataFolder.resolve("recipes").resolve(id.group(1) + ".json") : null;
        }
        Matcher image = IMAGE.matcher(path);
        return image.matches() ? dataFolder.resolve("images").resolve(image.group(1)) : null;
    }

    /** Points the JVM's HTTP proxy at the server, so that the app's URLs reach it. */
    public static void useAsProxy(HttpServer server) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/recipe-server"));
        System.out.println("recipe server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
