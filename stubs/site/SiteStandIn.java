/*
 * Stand-in for the video site that HdRezkaApi reads, which can't be had here: a small catalog in
 * code, served on loopback with the pages and ajax replies that HdRezkaApi reads. Every answer is
 * built from that catalog and the request. Runs alone as: java stubs/site/SiteStandIn.java PORT
 */
package site;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteStandIn {

    static final int PAGE_SIZE = 3;

    /** A translator of a title, with the episode count of each season (none for a film). */
    record Voice(String id, String name, String flag, int... episodes) {}

    /** inline: the page has no translator list and names its one voice in the player script. */
    record Title(String id, String name, String category, int year, boolean series, boolean announced,
            boolean inline, Voice... voices) {

        String link() {
            return "/" + category + "/" + id + "-" + name.toLowerCase(Locale.ROOT).replace(' ', '-') + ".html";
        }

        /** Even ids get links and images absolute on the stand-in's own host, odd ids relative ones. */
        String base(String host) {
            return Integer.parseInt(id) % 2 == 0 ? host : "";
        }
    }

    /** Top-nav entries: path and name, then each subcategory's path and name (" " a blank link). */
    static final String[][] NAV = {{"films", "Films", "drama", "Drama", "comedy", "Comedy", "best", " "},
            {"series", "Series", "drama", "Drama"}, {"cartoons", "Cartoons"},
            {"collections", "Collections", "classics", "Classics"}};

    static final Map<String, List<String>> COLLECTIONS = Map.of("classics", List.of("101", "301"));

    static final Voice DUB = new Voice("56", "Dub Studio", null), TEAM = new Voice("238", "Voice Team", "Ukrainian");

    static final List<Title> TITLES = List.of(
            new Title("101", "Quiet Harbor", "films/drama", 2020, false, false, false, DUB, TEAM),
            new Title("102", "Long Road", "films/drama", 2021, false, false, true, new Voice("110", "Original", null)),
            new Title("103", "North Wind", "films/drama", 2020, false, false, false, DUB),
            new Title("104", "Last Frontier", "films/drama", 2021, false, true, false),
            new Title("105", "Funny People", "films/comedy", 2020, false, false, false, TEAM),
            new Title("201", "City of Lights", "series/drama", 2020, true, false, false,
                    new Voice("56", "Dub Studio", null, 3, 2), new Voice("238", "Voice Team", "Ukrainian", 2)),
            new Title("202", "Island", "series/drama", 2021, true, false, true, new Voice("111", "Original", null, 3)),
            new Title("301", "Little Fox", "cartoons", 2021, false, false, false, DUB));

    /** The User-Agent of the last request. */
    public static volatile String lastUserAgent;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Site stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the stand-in on a loopback port, 0 for a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", SiteStandIn::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        String reply;
        if (path.equals("/ajax/get_cdn_series/")) {
            reply = ajax(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)), host);
        } else if (path.equals("/index.php")) {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String text = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            reply = list(t -> t.name.toLowerCase(Locale.ROOT).contains(text), query.get("page"), host);
        } else if (path.endsWith(".html")) {
            reply = titlePage(path, host);
        } else if (path.equals("/")) {
            reply = home();
        } else {
            reply = listPage(path, host);
        }
        byte[] body = (reply == null ? "<html><body>Not found</body></html>" : reply).getBytes(UTF_8);
        boolean json = reply != null && reply.startsWith("{");
        exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return fields;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text.replace("/", "").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String home() {
        StringBuilder b = new StringBuilder("<html><body><ul class=\"b-topnav__list\">");
        for (String[] entry : NAV) {
            b.append("<li class=\"b-topnav__item\"><a class=\"b-topnav__item-link\" href=\"/%s/\">%s</a>".formatted(entry[0], entry[1]));
            if (entry.length > 2) {
                b.append("<ul>");
                for (int i = 2; i < entry.length; i += 2) {
                    b.append("<li><a href=\"/%s/%s/\">%s</a></li>".formatted(entry[0], entry[i], entry[i + 1]));
                }
                b.append("</ul>");
            }
            b.append("</li>");
        }
        b.append("<li class=\"b-topnav__item\"><a class=\"b-topnav__item-link single\" href=\"/new/\">New</a></li></ul>");
        b.append("<select class=\"select-year\">");
        TITLES.stream().map(t -> t.year).distinct().sorted(Comparator.reverseOrder())
                .forEach(year -> b.append("<option value=\"%d\">%d</option>".formatted(year, year)));
        return b.append("</select></body></html>").toString();
    }

    /** Paths: [C/[S/]][best/[S/]Y/]page/N/, year/Y/page/N/, collections/[X/]page/N/. */
    static String listPage(String path, String host) {
        Matcher m = Pattern.compile("/((?:[^/]+/)*)page/(\\d+)/").matcher(path);
        if (!m.matches()) {
            return null;
        }
        List<String> s = new ArrayList<>(List.of(m.group(1).split("/")));
        s.removeIf(String::isEmpty);
        Predicate<Title> keep;
        if (s.isEmpty()) {
            keep = t -> true;
        } else if (s.get(0).equals("year") && s.size() == 2) {
            keep = t -> s.get(1).equals("" + t.year);
        } else if (s.get(0).equals("collections")) {
            keep = t -> COLLECTIONS.entrySet().stream()
                    .anyMatch(c -> (s.size() == 1 || s.get(1).equals(c.getKey()) && s.size() == 2) && c.getValue().contains(t.id));
        } else {
            boolean best = s.size() > 2 && s.get(1).equals("best");
            String category = best ? s.get(0) + (s.size() == 4 ? "/" + s.get(2) : "") : String.join("/", s);
            String year = best ? s.get(s.size() - 1) : null;
            keep = t -> (t.category + "/").startsWith(category + "/") && (year == null || year.equals("" + t.year));
        }
        return list(keep, m.group(2), host);
    }

    /** One page of the titles kept; null (404) for a page past the last one. */
    static String list(Predicate<Title> keep, String pageText, String host) {
        List<Title> found = TITLES.stream().filter(keep).toList();
        int page = number(pageText), from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= found.size()) {
            return null;
        }
        StringBuilder b = new StringBuilder("<html><body><div class=\"b-content__inline_items\">");
        for (Title t : found.subList(from, Math.min(from + PAGE_SIZE, found.size()))) {
            String base = t.base(host);
            b.append("""
                    <div class="b-content__inline_item" data-id="%s"><div class="b-content__inline_item-cover%s">\
                    <a href="%s"><img src="%s/i/%s.jpg"></a></div><div class="b-content__inline_item-link">\
                    <a href="%s">%s</a><div>%d, %s</div></div></div>
                    """.formatted(t.id, t.announced ? " wait" : "", base + t.link(), base, t.id, base + t.link(), t.name,
                    t.year, t.series ? "Series" : "Film"));
        }
        return b.append("</div></body></html>").toString();
    }

    static String titlePage(String path, String host) {
        Title t = TITLES.stream().filter(x -> path.endsWith(x.link())).findFirst().orElse(null);
        if (t == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<html><head><meta property=\"og:type\" content=\"video.%s\"><title>%s</title></head><body>"
                .formatted(t.series ? "tv_series" : "movie", t.name));
        if (!t.inline && t.voices.length > 0) {
            b.append("<ul id=\"translators-list\">");
            for (Voice v : t.voices) {
                b.append("<li class=\"b-translator__item\" data-translator_id=\"%s\">%s%s</li>".formatted(v.id, v.name,
                        v.flag == null ? "" : "<img src=\"/i/flag.png\" title=\"" + v.flag + "\">"));
            }
            b.append("</ul>");
        }
        if (t.inline && t.series) {
            b.append("<ul id=\"simple-episodes-list\">").append(episodes(t, t.voices[0], host)).append("</ul>");
        }
        b.append("""
                <table class="b-post__info"><tr><td>Year:</td><td>%d</td></tr><tr><td>Genre:</td><td>%s</td></tr></table>
                <div class="b-post__description_title">%s (%d)</div><div class="b-post__description_text">About <b>%s</b>.</div>
                """.formatted(t.year, t.category, t.name, t.year, t.name));
        if (t.inline) {
            Voice v = t.voices[0];
            b.append(t.series
                    ? "<script>sof.tv.initCDNSeriesEvents(%s, %s, 1, 1, false, {\"id\":\"cdnplayer\"});</script>".formatted(t.id, v.id)
                    : "<script>sof.tv.initCDNMoviesEvents(%s, %s, false, {\"id\":\"cdnplayer\",\"streams\":%s});</script>"
                            .formatted(t.id, v.id, json(streams(host, t.id + "/" + v.id))));
        }
        return b.append("</body></html>").toString();
    }

    static String episodes(Title t, Voice v, String host) {
        StringBuilder b = new StringBuilder();
        for (int s = 1; s <= v.episodes.length; s++) {
            for (int e = 1; e <= v.episodes[s - 1]; e++) {
                b.append("<li class=\"b-simple_episode__item\" data-season_id=\"%d\" data-episode_id=\"%d\" data-cdn_url=\"%s\">Episode %d</li>"
                        .formatted(s, e, streams(host, t.id + "/" + v.id + "/" + s + "/" + e), e));
            }
        }
        return b.toString();
    }

    static String streams(String host, String path) {
        return "[360p]%s/stream/%s/360.mp4,[720p]%s/stream/%s/720.mp4".formatted(host, path, host, path);
    }

    static String ajax(Map<String, String> f, String host) {
        Title t = TITLES.stream().filter(x -> x.id.equals(f.get("id"))).findFirst().orElse(null);
        String translator = f.getOrDefault("translator_id", "").trim(), action = f.getOrDefault("action", "");
        Voice v = t == null ? null : Arrays.stream(t.voices).filter(x -> x.id.equals(translator)).findFirst().orElse(null);
        int season = number(f.get("season")), episode = number(f.get("episode"));
        if (v != null && t.series && action.equals("get_episodes")) {
            StringBuilder seasons = new StringBuilder("<ul>");
            for (int s = 1; s <= v.episodes.length; s++) {
                seasons.append("<li class=\"b-simple_season__item\" data-tab_id=\"%d\">Season %d</li>".formatted(s, s));
            }
            return "{\"success\":true,\"seasons\":%s,\"episodes\":%s}".formatted(json(seasons + "</ul>"),
                    json("<ul>" + episodes(t, v, host) + "</ul>"));
        }
        if (v != null && !t.series && action.equals("get_movie")) {
            return "{\"success\":true,\"url\":%s}".formatted(json(streams(host, t.id + "/" + v.id)));
        }
        if (v != null && t.series && action.equals("get_stream") && season >= 1 && season <= v.episodes.length
                && episode >= 1 && episode <= v.episodes[season - 1]) {
            return "{\"success\":true,\"url\":%s}".formatted(json(streams(host, t.id + "/" + v.id + "/" + season + "/" + episode)));
        }
        return "{\"success\":false,\"message\":\"Nothing found for this title, translator, season and episode\"}";
    }

    /** A JSON string; <, > and & escaped, since the reply is read as the body text of an HTML page. */
    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c").replace(">", "\\u003e")
                .replace("&", "\\u0026") + "\"";
    }
}
