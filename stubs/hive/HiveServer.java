/*
 * Stand-in for the game's hive server, which is not rebuilt here. It answers every request on
 * localhost:18080, the port that R.string.hive_url names, with the JSON of a data file
 * (stubs/hive/hive.json, or the path given), read at each request so that an edit shows on refresh.
 * Start it with: java stubs/hive/HiveServer.java [data file]
 */
package hive;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class HiveServer {

    public static void main(String[] args) throws IOException {
        final Path data = Paths.get(args.length > 0 ? args[0] : "stubs/hive/hive.json");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(data);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Hive stand-in serving " + data + " at http://localhost:18080/");
    }
}
