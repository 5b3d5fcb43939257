// Stand-in for the app's server, which can't be had here: the data is in stubs/images, favourites and rewards in memory.
// From the project's root: java stubs/WallpaperServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.*;

public class WallpaperServer {
    static final int DAILY_CAP = 1;

    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<String, Integer> rewardsByUserAndDay = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new WallpaperServer()::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File image = new File("stubs" + path);
        byte[] body = path.startsWith("/images/") ? image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]
                : answer(path, params(exchange), exchange).replace('\'', '"').getBytes("UTF-8");
        exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(String path, Map<String, String> params, HttpExchange exchange) {
        String user = params.getOrDefault("user_id", "");
        Set<String> favourite = favourites.computeIfAbsent(user, k -> new HashSet<>());
        String userToday = user + LocalDate.now();
        StringJoiner data = new StringJoiner(",", "{'code':1,'data':[", "]}");
        File[] folders = new File("stubs/images").listFiles(File::isDirectory);
        Arrays.sort(folders);
        switch (path) {
            case "/api/image/getCategoryList":
                for (File folder : folders) data.add(folder.getName().replaceFirst("(.*?)_(.*)", "{'id':$1,'title':'$2'}"));
                return data.toString();
            case "/api/image/getImageByCategory":
                int page = Integer.parseInt(params.get("page")), size = Integer.parseInt(params.get("page_size"));
                for (File folder : folders) {
                    String[] files = folder.getName().startsWith(params.get("category_id") + "_") ? folder.list() : new String[0];
                    Arrays.sort(files);
                    for (int i = Math.max(0, (page - 1) * size); i < Math.min(files.length, page * size); i++) {
                        String id = files[i].replace(".png", "");
                        long like = favourites.values().stream().filter(set -> set.contains(id)).count();
                        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + folder.getName() + "/" + files[i];
                        data.add("{'image':'" + url + "','image_id':'" + id + "','like':" + like + "}");
                    }
                }
                return data.toString();
            case "/api/appUser/addFavorite":
            case "/api/appUser/removeFavorite":
                boolean add = path.endsWith("addFavorite");
                if (user.isEmpty()) return fail("please sign in first");
                if (add) favourite.add(params.get("image_id")); else favourite.remove(params.get("image_id"));
                return "{'code':1}";
            case "/api/advert/canFetchAd":
                boolean canFetch = rewardsByUserAndDay.getOrDefault(userToday, 0) < DAILY_CAP;
                return user.isEmpty() ? fail("please sign in first") : "{'code':1,'can_fetch':" + canFetch + "}";
            case "/api/advert/addInocme":
                rewardsByUserAndDay.merge(userToday, 1, Integer::sum);
                return "{'code':1}";
            case "/ip/local/geo/v1/district":
                InetAddress ip = exchange.getRemoteAddress().getAddress();
                return "{'code':1,'ip':'" + ip.getHostAddress() + "','data':{'loopback':" + ip.isLoopbackAddress() + ",'private':" + ip.isSiteLocalAddress() + "}}";
            default:
                return fail(path);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }

    private static String fail(String message) {
        return "{'code':0,'message':'" + message + "'}";
    }
}
