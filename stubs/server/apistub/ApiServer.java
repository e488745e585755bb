/*
 * Stands in for the Twitter API server (api.twitter.com v1.1 REST, oauth, upload.twitter.com media upload,
 * stream.twitter.com filter stream, userstream.twitter.com user stream, pbs.twimg.com images) as twitter4j
 * 4.0.4 calls it. Runs on 127.0.0.1 at a free port; every answer is computed from the state loaded from
 * seed.json (beside this file) and changed by the requests. OAuth signatures are not checked; an access
 * token "<userId>-<anything>" signs in as that user.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import twitter4j.JSONArray;
import twitter4j.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    static class U { long id, image, banner, at; String sn, name, desc = "", url, loc = "", lang = "en", tz, color = "C0DEED"; boolean verified, prot; }
    static class S { long id, user, reply, replyUser, rt, quote, at; String text, source = "<a href=\"http://127.0.0.1\" rel=\"nofollow\">web</a>"; List<Long> media = new ArrayList<>(); Map<String, Object> place; Double lat, lon; }
    static class D { long id, from, to, at; String text; }
    static class L { long id, owner, at; String name, desc = "", mode = "public"; Set<Long> members = new LinkedHashSet<>(), subs = new LinkedHashSet<>(); }
    static class Q { long id, user, at; String query; }
    static class M { byte[] bytes; String type, ctype; boolean gone; }
    static class RT { String cb, verifier; long user; }
    static class Stream { long me; String[] track; LinkedBlockingQueue<String> q = new LinkedBlockingQueue<>(); }
    static class Err extends RuntimeException { int http, code; Err(int http, int code, String m) { super(m); this.http = http; this.code = code; } }

    static final Pattern ENT = Pattern.compile("https?://\\S+|(?<![\\w&])([#@$])(\\w+)");
    static URL httpsContext;

    final Map<Long, U> users = new LinkedHashMap<>();
    final TreeMap<Long, S> statuses = new TreeMap<>();
    final TreeMap<Long, D> dms = new TreeMap<>();
    final Map<Long, L> lists = new LinkedHashMap<>();
    final Map<Long, Q> searches = new LinkedHashMap<>();
    final Map<Long, M> media = new HashMap<>();
    final List<Map<String, Object>> places = new ArrayList<>();
    final Map<String, Set<Long>> rels = new HashMap<>();
    final Map<String, RT> requestTokens = new HashMap<>();
    final Map<String, Integer> calls = new HashMap<>();
    final List<Stream> streams = new CopyOnWriteArrayList<>();
    final Set<String> issued = ConcurrentHashMap.newKeySet();
    /** Endpoints (e.g. "statuses/home_timeline.json"; a prefix matches too) that answer 429 code 88 while listed. */
    public final Set<String> limited = ConcurrentHashMap.newKeySet();
    /** Users per cursor page when the client sends no count (Twitter's default is 20). */
    public volatile int pageSize = 20;
    public String base;
    /** The parameters of the last request to each endpoint (e.g. "statuses/home_timeline.json"). */
    public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    HttpServer http;
    ExecutorService pool;
    volatile boolean running = true;
    long seq;
    // the request being handled (under the lock)
    Map<String, String> p;
    Map<String, byte[]> files;
    long me;

    public static ApiServer start() throws Exception { return start(null); }

    /** Starts a server on 127.0.0.1 with the given seed JSON (null: stubs/server/apistub/seed.json). */
    public static ApiServer start(String seed) throws Exception {
        ApiServer a = new ApiServer();
        // the same port again where possible: twitter4j keeps a JVM-wide configuration (authorization URL)
        try {
            a.http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("apistub.port", 0)), 50);
        } catch (BindException e) {
            a.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        }
        a.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "apistub"); t.setDaemon(true); return t; });
        a.http.setExecutor(a.pool);
        a.http.createContext("/", a::handle);
        System.setProperty("apistub.port", "" + a.http.getAddress().getPort());
        a.base = "http://127.0.0.1:" + a.http.getAddress().getPort() + "/";
        if (seed == null) {
            InputStream in = ApiServer.class.getResourceAsStream("seed.json");
            seed = in != null ? new String(in.readAllBytes(), UTF_8) : Files.readString(Paths.get("stubs/server/apistub/seed.json"));
        }
        a.load(new JSONObject(seed));
        a.http.start();
        return a;
    }

    /** Points twitter4j at this server: its system properties, and upload.twitter.com routed here. */
    public ApiServer route() throws IOException {
        for (String k : new String[] {"restBaseURL", "streamBaseURL", "userStreamBaseURL"}) System.setProperty("twitter4j." + k, base + "1.1/");
        for (String[] k : new String[][] {{"requestToken", "request_token"}, {"authorization", "authorize"}, {"accessToken", "access_token"}, {"authentication", "authenticate"}}) {
            System.setProperty("twitter4j.oauth." + k[0] + "URL", base + "oauth/" + k[1]);
        }
        System.setProperty("twitter4j.jsonStoreEnabled", "true");
        synchronized (ApiServer.class) {
            if (httpsContext != null) return this;
            httpsContext = new URL("https://upload.twitter.com/");
        }
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override protected URLConnection openConnection(URL u) throws IOException {
                    String rest = System.getProperty("twitter4j.restBaseURL");
                    if ("upload.twitter.com".equals(u.getHost()) && rest != null) return new URL(rest + u.getFile().replaceFirst("^/1\\.1/", "")).openConnection();
                    return new URL(httpsContext, u.toString()).openConnection();
                }
            });
        } catch (Error e) {
            // already installed by this class from another class loader; it reads the same system property
        }
        return this;
    }

    /** Stops serving the files (photos, videos) of a status: they are answered 404 like unknown files. */
    public synchronized void forgetMedia(long statusId) {
        for (long id : statuses.get(statusId).media) media.get(id).gone = true;
    }

    public void stop() {
        running = false;
        for (Stream s : streams) s.q.add("");
        http.stop(0);
        pool.shutdownNow();
    }

    /** How many user streams (track null) or filter streams are open for the user. */
    public int streams(long user, boolean filter) {
        return (int) streams.stream().filter(st -> st.me == user && (st.track != null) == filter).count();
    }

    /** Closes every open stream from the server's side, as a dropped connection. */
    public void dropStreams() {
        for (Stream st : streams) st.q.add("\u0000");
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Files.readString(Paths.get(args[0])) : null).route().base);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    void load(JSONObject o) throws Exception {
        long now = System.currentTimeMillis();
        JSONArray a = o.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            U u = new U();
            u.id = j.getLong("id"); u.sn = j.getString("screen_name"); u.name = str(j, "name", u.sn); u.desc = str(j, "description", "");
            u.url = str(j, "url", null); u.loc = str(j, "location", ""); u.tz = str(j, "time_zone", null);
            u.color = str(j, "color", u.color); u.verified = "true".equals(str(j, "verified", "")); u.prot = "true".equals(str(j, "protected", ""));
            u.at = now - 86400000L * 1000;
            u.image = store(png(Color.HSBtoRGB(u.id * 0.173f, 0.6f, 0.9f)));
            users.put(u.id, u);
            seq = Math.max(seq, u.id);
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            for (String k : new String[] {"following", "muting", "blocking", "no_retweets"}) rel(k, j.getLong("id")).addAll(ids(j, k));
        }
        a = o.getJSONArray("statuses");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            S s = new S(), r;
            s.id = j.getLong("id"); s.user = j.getLong("user"); s.text = str(j, "text", ""); s.at = now - 60000L * Long.parseLong(str(j, "ago", "0"));
            if ((r = statuses.get(Long.parseLong(str(j, "reply_to", "0")))) != null) { s.reply = r.id; s.replyUser = r.user; }
            if ((r = statuses.get(Long.parseLong(str(j, "retweet_of", "0")))) != null) { s.rt = r.id; s.text = "RT @" + users.get(r.user).sn + ": " + r.text; s.media = r.media; }
            s.quote = Long.parseLong(str(j, "quote_of", "0"));
            JSONArray md = (JSONArray) j.opt("media");
            for (int k = 0; md != null && k < md.length(); k++) {
                s.media.add(store(png(Color.HSBtoRGB(s.id * 0.31f, 0.5f, 0.8f))));
                media.get(seq).type = md.getString(k);
            }
            JSONObject pl = (JSONObject) j.opt("place");
            if (pl != null) {
                String full = pl.getString("full_name");
                s.place = m("id", Long.toHexString(full.hashCode()), "url", base + "1.1/geo/id/" + Long.toHexString(full.hashCode()) + ".json", "place_type", "city",
                        "name", full.replaceFirst(",.*", ""), "full_name", full, "country_code", str(pl, "country_code", ""), "country", str(pl, "country", ""));
            }
            for (long f : ids(j, "favorited_by")) rel("fav", f).add(s.id);
            statuses.put(s.id, s);
            seq = Math.max(seq, s.id);
        }
        a = o.getJSONArray("direct_messages");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            D d = new D();
            d.id = j.getLong("id"); d.from = j.getLong("from"); d.to = j.getLong("to"); d.text = j.getString("text"); d.at = now - 60000L * Long.parseLong(str(j, "ago", "0"));
            dms.put(d.id, d);
            seq = Math.max(seq, d.id);
        }
        a = o.getJSONArray("lists");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            L l = new L();
            l.id = j.getLong("id"); l.owner = j.getLong("owner"); l.name = j.getString("name"); l.desc = str(j, "description", "");
            l.mode = str(j, "mode", "public"); l.members.addAll(ids(j, "members")); l.subs.addAll(ids(j, "subscribers")); l.at = now - 86400000L;
            lists.put(l.id, l);
            seq = Math.max(seq, l.id);
        }
        a = o.getJSONArray("saved_searches");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Q q = new Q();
            q.id = j.getLong("id"); q.user = j.getLong("user"); q.query = j.getString("query"); q.at = now - 86400000L;
            searches.put(q.id, q);
            seq = Math.max(seq, q.id);
        }
        a = o.getJSONArray("places");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            int type = Integer.parseInt(str(j, "type", "12"));
            places.add(m("name", j.getString("name"), "placeType", m("code", type, "name", type == 19 ? "Supername" : type == 12 ? "Country" : "Town"),
                    "url", "http://where.yahooapis.com/v1/place/" + j.getInt("woeid"), "parentid", Integer.parseInt(str(j, "parentid", type == 19 ? "0" : "1")),
                    "country", str(j, "country", ""), "woeid", j.getInt("woeid"), "countryCode", str(j, "countryCode", null)));
        }
    }

    static List<Long> ids(JSONObject j, String k) throws Exception {
        List<Long> r = new ArrayList<>();
        JSONArray a = (JSONArray) j.opt(k);
        for (int i = 0; a != null && i < a.length(); i++) r.add(a.getLong(i));
        return r;
    }

    static String str(JSONObject j, String k, String def) { return j.isNull(k) ? def : String.valueOf(j.opt(k)); }

    static byte[] png(int rgb) throws IOException {
        BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    long store(byte[] b) {
        M md = new M();
        md.bytes = b;
        String h = new String(b, 0, Math.min(12, b.length), ISO_8859_1);
        md.ctype = h.startsWith("\u0089PNG") ? "image/png" : h.startsWith("GIF8") ? "image/gif" : h.startsWith("ftyp", 4) ? "video/mp4" : "image/jpeg";
        md.type = md.ctype.equals("image/gif") ? "animated_gif" : md.ctype.equals("video/mp4") ? "video" : "photo";
        media.put(++seq, md);
        return seq;
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json;charset=utf-8", location = null;
        Object out;
        Stream st = null;
        synchronized (this) {
            try {
                String path = x.getRequestURI().getPath(), ep = path.replaceFirst("^/(1\\.1/)?", ""), method = x.getRequestMethod();
                parse(x);
                boolean over = rate(x, ep);
                lastParams.put(ep, new HashMap<>(p));
                Matcher mm = Pattern.compile("^media/(\\d+)").matcher(ep);
                if (mm.find()) {
                    M md = media.get(Long.parseLong(mm.group(1)));
                    if (md == null || md.gone) throw new Err(404, 34, "Sorry, that page does not exist");
                    out = md.bytes;
                    type = md.ctype;
                } else if (ep.startsWith("oauth/")) {
                    type = "text/html;charset=utf-8";
                    String tok = p.get("oauth_token");
                    RT r = requestTokens.get(tok);
                    if (ep.equals("oauth/request_token")) {
                        r = new RT();
                        r.cb = p.get("oauth_callback");
                        requestTokens.put(tok = "rt" + rnd(), r);
                        out = "oauth_token=" + tok + "&oauth_token_secret=" + rnd() + "&oauth_callback_confirmed=true";
                    } else if (ep.equals("oauth/access_token")) {
                        requestTokens.remove(tok);
                        if (r == null || r.user == 0 || !r.verifier.equals(p.get("oauth_verifier"))) throw new Err(401, 89, "Invalid request token.");
                        issued.add(tok = r.user + "-" + rnd());
                        out = "oauth_token=" + tok + "&oauth_token_secret=" + rnd() + "&user_id=" + r.user + "&screen_name=" + users.get(r.user).sn;
                    } else if (r == null) {
                        throw new Err(401, 89, "Invalid request token.");
                    } else if (p.containsKey("approve") || p.containsKey("deny")) {
                        U u = !p.containsKey("approve") ? null : users.values().stream().filter(v -> v.sn.equalsIgnoreCase(p.getOrDefault("screen_name", "")))
                                .findFirst().orElseThrow(() -> new Err(404, 50, "User not found."));
                        String q;
                        if (u == null) {
                            requestTokens.remove(tok);
                            q = "denied=" + tok;
                        } else {
                            r.user = u.id;
                            q = "oauth_token=" + tok + "&oauth_verifier=" + (r.verifier = rnd());
                        }
                        if (r.cb == null || r.cb.equals("oob")) {
                            out = "<html><body>" + (u == null ? "Denied." : "PIN: " + r.verifier) + "</body></html>";
                        } else {
                            out = "";
                            code = 302;
                            location = r.cb + (r.cb.contains("?") ? "&" : "?") + q;
                        }
                    } else {
                        out = "<html><body><form action=\"" + ep.substring(6) + "\" method=\"get\"><input type=\"hidden\" name=\"oauth_token\" value=\"" + tok + "\">"
                                + "<select name=\"screen_name\">" + users.values().stream().map(u -> "<option>" + u.sn + "</option>").collect(Collectors.joining())
                                + "</select><button name=\"approve\" value=\"1\">Authorize app</button><button name=\"deny\" value=\"1\">Cancel</button></form></body></html>";
                    }
                } else {
                    String t = p.getOrDefault("oauth_token", "");
                    me = t.matches("\\d+-.*") ? Long.parseLong(t.substring(0, t.indexOf('-'))) : 0;
                    if (!users.containsKey(me)) throw new Err(401, 89, "Invalid or expired token.");
                    if (over) throw new Err(429, 88, "Rate limit exceeded");
                    if (ep.equals("user.json") || ep.equals("statuses/filter.json")) {
                        st = new Stream();
                        st.me = me;
                        // a stream signed in at an earlier server on this port (tests) is held open and gets nothing
                        if (!issued.contains(t)) st.track = new String[0];
                        else if (ep.equals("user.json")) st.q.add(js(m("friends", new ArrayList<>(rel("following", me)))));
                        else st.track = p.getOrDefault("track", "").toLowerCase().split(",");
                        streams.add(st);
                        out = "";
                    } else {
                        Matcher id = Pattern.compile("/(\\d+)\\.json$").matcher(ep);
                        if (id.find()) p.put("id", id.group(1));
                        out = js(rest(method + " " + id.replaceFirst("/:id.json")));
                    }
                }
            } catch (Err e) {
                code = e.http;
                out = js(m("errors", List.of(m("message", e.getMessage(), "code", e.code))));
            } catch (RuntimeException e) {
                code = 400;
                out = js(m("errors", List.of(m("message", "Bad request: " + e, "code", 44))));
            }
        }
        x.getResponseHeaders().set("Content-Type", type);
        if (location != null) x.getResponseHeaders().set("Location", location);
        if (st != null) {
            stream(x, st);
            return;
        }
        byte[] b = out instanceof byte[] ? (byte[]) out : ((String) out).getBytes(UTF_8);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    void stream(HttpExchange x, Stream st) {
        try (OutputStream o = x.getResponseBody()) {
            x.sendResponseHeaders(200, 0);
            o.flush();
            while (running) {
                String l = st.q.poll(1, TimeUnit.SECONDS); // a blank line each second: a client gone is seen soon
                if ("\u0000".equals(l)) break;
                o.write(((l == null ? "" : l) + "\r\n").getBytes(UTF_8));
                o.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the client went away, or the server stops
        } finally {
            streams.remove(st);
            x.close();
        }
    }

    boolean rate(HttpExchange x, String ep) {
        long reset = (System.currentTimeMillis() / 900000 + 1) * 900;
        // a window per endpoint and user (access token), as the API counts user calls
        int n = calls.merge(ep + p.get("oauth_token") + reset, 1, Integer::sum);
        boolean over = n > 180 || limited.stream().anyMatch(ep::startsWith);
        x.getResponseHeaders().set("X-Rate-Limit-Limit", "180");
        x.getResponseHeaders().set("X-Rate-Limit-Remaining", "" + (over ? 0 : 180 - n));
        x.getResponseHeaders().set("X-Rate-Limit-Reset", "" + reset);
        return over;
    }

    void parse(HttpExchange x) throws IOException {
        p = new HashMap<>();
        files = new HashMap<>();
        form(x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = x.getRequestHeaders().getFirst("Content-Type"), a = x.getRequestHeaders().getFirst("Authorization");
        if (ct != null && ct.startsWith("multipart/")) {
            String s = new String(body, ISO_8859_1), b = "--" + ct.replaceFirst(".*boundary=\"?([^\";]*).*", "$1");
            for (int i = s.indexOf(b), he, next; i >= 0 && (he = s.indexOf("\r\n\r\n", i)) >= 0 && (next = s.indexOf("\r\n" + b, he)) >= 0; i = next + 2) {
                String h = s.substring(i, he);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h);
                if (!n.find()) continue;
                byte[] data = Arrays.copyOfRange(body, he + 4, next);
                if (h.contains("filename=")) files.put(n.group(1), data);
                else p.put(n.group(1), new String(data, UTF_8));
            }
        } else {
            form(new String(body, ISO_8859_1));
        }
        if (a != null) for (Matcher k = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(a); k.find(); ) p.put(k.group(1), URLDecoder.decode(k.group(2), UTF_8));
    }

    void form(String s) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    // ---------------------------------------------------------------- REST

    Object rest(String key) {
        U u;
        L l;
        switch (key) {
            case "GET statuses/home_timeline.json":
                return timeline(t -> (t.user == me || rel("following", me).contains(t.user) && !(t.rt != 0 && rel("no_retweets", me).contains(t.user))) && !rel("muting", me).contains(t.user));
            case "GET statuses/user_timeline.json": {
                long id = visible(who("user_id", "screen_name")).id;
                return timeline(t -> t.user == id);
            }
            case "GET statuses/mentions_timeline.json":
                return timeline(t -> t.user != me && t.rt == 0 && mentions(t, me));
            case "GET favorites/list.json": {
                Set<Long> fav = rel("fav", visible(who("user_id", "screen_name")).id);
                return timeline(t -> fav.contains(t.id));
            }
            case "GET lists/show.json":
                return list(list(), me);
            case "GET lists/statuses.json": {
                Set<Long> members = list().members;
                return timeline(t -> members.contains(t.user));
            }
            case "GET statuses/show/:id.json":
                return status(status(num("id", 0)), me);
            case "POST statuses/destroy/:id.json": {
                S s = status(num("id", 0));
                if (s.user != me) throw new Err(403, 183, "You may not delete another user's status.");
                Map<String, Object> r = status(s, me);
                statuses.values().removeIf(t -> t.id == s.id || t.rt == s.id);
                return r;
            }
            case "POST statuses/retweet/:id.json": {
                S o = original(status(num("id", 0)));
                if (myRetweet(o, me) != null) throw new Err(403, 327, "You have already retweeted this Tweet.");
                if (users.get(o.user).prot) throw new Err(403, 328, "Retweet is not permissible for this status.");
                S t = new S();
                t.user = me; t.rt = o.id; t.text = "RT @" + users.get(o.user).sn + ": " + o.text; t.media = o.media;
                return status(add(t), me);
            }
            case "POST favorites/create.json":
            case "POST favorites/destroy.json": {
                S s = status(num("id", 0));
                if (!flag("fav", original(s).id, key.contains("create"))) {
                    throw key.contains("create") ? new Err(403, 139, "You have already favorited this status.") : new Err(404, 144, "No status found with that ID.");
                }
                return status(s, me);
            }
            case "POST media/upload.json": {
                byte[] b = files.get("media");
                if (b == null) throw new Err(400, 38, "media parameter is missing.");
                long id = store(b);
                Map<String, Object> res = m("media_id", id, "media_id_string", "" + id, "size", b.length, "expires_after_secs", 86400);
                try {
                    BufferedImage im = ImageIO.read(new ByteArrayInputStream(b));
                    if (im != null) res.put("image", m("image_type", media.get(id).ctype, "w", im.getWidth(), "h", im.getHeight()));
                } catch (IOException e) {
                    // not an image
                }
                return res;
            }
            case "POST statuses/update.json": {
                S t = new S();
                t.user = me;
                t.text = p.getOrDefault("status", "");
                for (String m : p.getOrDefault("media_ids", "").split(",")) if (!m.isBlank()) {
                    if (!media.containsKey(Long.parseLong(m.trim()))) throw new Err(400, 324, "The validation of media ids failed.");
                    t.media.add(Long.parseLong(m.trim()));
                }
                if (t.text.isBlank() && t.media.isEmpty()) throw new Err(403, 170, "Missing required parameter: status.");
                String counted = t.text.replaceAll("https?://\\S+", "x".repeat(23));
                if (counted.codePointCount(0, counted.length()) > 140) throw new Err(403, 186, "Status is over 140 characters.");
                S o = statuses.descendingMap().values().stream().filter(v -> v.user == me && v.rt == 0).findFirst().orElse(null);
                if (o != null && !t.text.isEmpty() && o.text.equals(t.text)) throw new Err(403, 187, "Status is a duplicate.");
                o = statuses.get(num("in_reply_to_status_id", 0));
                if (o != null) { t.reply = o.id; t.replyUser = o.user; }
                Matcher q = Pattern.compile("/status(?:es)?/(\\d+)").matcher(t.text);
                if (q.find() && statuses.containsKey(Long.parseLong(q.group(1)))) t.quote = Long.parseLong(q.group(1));
                if (p.containsKey("lat")) { t.lat = Double.valueOf(p.get("lat")); t.lon = Double.valueOf(p.get("long")); }
                return status(add(t), me);
            }
            case "POST friendships/create.json":
                u = who("user_id", "screen_name");
                if (u.id == me) throw new Err(403, 158, "You can't follow yourself.");
                if (rel("blocking", u.id).contains(me)) throw new Err(403, 162, "You have been blocked from following this account at the request of the user.");
                rel(u.prot ? "pending" : "following", me).add(u.id);
                return user(u, me);
            case "POST friendships/destroy.json":
                u = who("user_id", "screen_name");
                rel("following", me).remove(u.id);
                rel("pending", me).remove(u.id);
                return user(u, me);
            case "POST friendships/update.json":
                u = who("user_id", "screen_name");
                if (p.containsKey("retweets")) flag("no_retweets", u.id, !Boolean.parseBoolean(p.get("retweets")));
                if (p.containsKey("device")) flag("device", u.id, Boolean.parseBoolean(p.get("device")));
                return relationship(users.get(me), u);
            case "GET friendships/show.json":
                return relationship(who("source_id", "source_screen_name"), who("target_id", "target_screen_name"));
            case "POST mutes/users/create.json":
            case "POST mutes/users/destroy.json":
                u = who("user_id", "screen_name");
                flag("muting", u.id, key.contains("create"));
                return user(u, me);
            case "POST blocks/create.json":
            case "POST blocks/destroy.json":
                u = who("user_id", "screen_name");
                if (flag("blocking", u.id, key.contains("create"))) {
                    rel("following", me).remove(u.id);
                    rel("pending", me).remove(u.id);
                    rel("following", u.id).remove(me);
                }
                return user(u, me);
            case "GET users/show.json":
            case "GET account/verify_credentials.json":
                return user(who("user_id", "screen_name"), me);
            case "GET users/lookup.json": {
                List<String> names = Arrays.asList(p.getOrDefault("screen_name", "").toLowerCase().split(","));
                List<String> ids = Arrays.asList(p.getOrDefault("user_id", "").split(","));
                List<Object> res = users.values().stream().filter(v -> ids.contains("" + v.id) || names.contains(v.sn.toLowerCase())).map(v -> user(v, me)).collect(Collectors.toList());
                if (res.isEmpty()) throw new Err(404, 17, "No user matches for specified terms.");
                return res;
            }
            case "GET friendships/no_retweets/ids.json":
                return new ArrayList<>(rel("no_retweets", me));
            case "GET followers/list.json": {
                long id = who("user_id", "screen_name").id;
                return cursor("users", users.keySet().stream().filter(f -> rel("following", f).contains(id)).collect(Collectors.toList()), f -> user(users.get(f), me));
            }
            case "GET friends/list.json": {
                List<Long> f = new ArrayList<>(rel("following", who("user_id", "screen_name").id));
                Collections.reverse(f);
                return cursor("users", f, v -> user(users.get(v), me));
            }
            case "GET mutes/users/list.json":
                return cursor("users", new ArrayList<>(rel("muting", me)), v -> user(users.get(v), me));
            case "GET blocks/list.json":
                return cursor("users", new ArrayList<>(rel("blocking", me)), v -> user(users.get(v), me));
            case "GET lists/members.json":
                return cursor("users", new ArrayList<>(list().members), v -> user(users.get(v), me));
            case "GET lists/subscribers.json":
                return cursor("users", new ArrayList<>(list().subs), v -> user(users.get(v), me));
            case "GET users/search.json": {
                String q = p.getOrDefault("q", "").toLowerCase();
                int n = (int) num("count", num("per_page", 20)), page = (int) Math.max(num("page", 1), 1);
                return users.values().stream().filter(v -> (v.sn + " " + v.name + " " + v.desc).toLowerCase().contains(q)).skip((long) (page - 1) * n).limit(n).map(v -> user(v, me)).collect(Collectors.toList());
            }
            case "GET search/tweets.json": {
                String q = p.getOrDefault("q", "");
                boolean popular = "popular".equals(p.get("result_type"));
                List<Object> res = timeline(t -> matches(t, q) && (!popular || users.keySet().stream().anyMatch(x -> rel("fav", x).contains(original(t).id))));
                long max = res.isEmpty() ? num("max_id", 0) : (Long) ((Map<?, ?>) res.get(0)).get("id"), count = num("count", 20);
                Map<String, Object> meta = m("max_id", max, "max_id_str", "" + max, "since_id", num("since_id", 0), "since_id_str", "" + num("since_id", 0), "count", count,
                        "completed_in", 0.01, "query", URLEncoder.encode(q, UTF_8), "refresh_url", "?since_id=" + max + "&q=" + URLEncoder.encode(q, UTF_8) + "&include_entities=1");
                if (res.size() >= count) {
                    long last = (Long) ((Map<?, ?>) res.get(res.size() - 1)).get("id");
                    meta.put("next_results", "?max_id=" + (last - 1) + "&q=" + URLEncoder.encode(q, UTF_8) + "&count=" + count + "&include_entities=1");
                }
                return m("statuses", res, "search_metadata", meta);
            }
            case "GET saved_searches/list.json":
                return searches.values().stream().filter(q -> q.user == me).map(this::savedSearch).collect(Collectors.toList());
            case "POST saved_searches/create.json": {
                Q q = new Q();
                q.id = ++seq; q.user = me; q.query = p.getOrDefault("query", ""); q.at = System.currentTimeMillis();
                searches.put(q.id, q);
                return savedSearch(q);
            }
            case "POST saved_searches/destroy/:id.json": {
                Q q = searches.get(num("id", 0));
                if (q == null || q.user != me) throw new Err(404, 34, "Sorry, that page does not exist");
                searches.remove(q.id);
                return savedSearch(q);
            }
            case "GET trends/available.json":
                return places;
            case "GET trends/place.json": {
                Map<String, Object> pl = places.stream().filter(v -> v.get("woeid").equals((int) num("id", 0))).findFirst().orElseThrow(() -> new Err(404, 34, "Sorry, that page does not exist"));
                Map<String, Integer> tags = new HashMap<>();
                for (S t : statuses.values()) {
                    if (t.rt != 0 || !pl.get("woeid").equals(1) && (t.place == null || !t.place.get("country_code").equals(pl.get("countryCode")))) continue;
                    for (Matcher h = ENT.matcher(t.text); h.find(); ) if ("#".equals(h.group(1))) tags.merge("#" + h.group(2), 1, Integer::sum);
                }
                String asOf = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
                List<Object> trends = tags.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                        .map(e -> m("name", e.getKey(), "url", "http://twitter.com/search?q=" + URLEncoder.encode(e.getKey(), UTF_8), "promoted_content", null,
                                "query", URLEncoder.encode(e.getKey(), UTF_8), "tweet_volume", e.getValue())).collect(Collectors.toList());
                return List.of(m("trends", trends, "as_of", asOf, "created_at", asOf, "locations", List.of(m("name", pl.get("name"), "woeid", pl.get("woeid")))));
            }
            case "GET lists/list.json": {
                long id = who("user_id", "screen_name").id;
                List<Object> res = new ArrayList<>();
                for (L v : lists.values()) if (v.owner == id && visible(v)) res.add(list(v, me));
                for (L v : lists.values()) if (v.subs.contains(id) && visible(v)) res.add(list(v, me));
                return res;
            }
            case "GET lists/memberships.json": {
                long id = who("user_id", "screen_name").id;
                return cursor("lists", lists.values().stream().filter(v -> v.members.contains(id) && visible(v)).collect(Collectors.toList()), v -> list(v, me));
            }
            case "POST lists/create.json":
            case "POST lists/update.json":
                l = key.contains("update") ? own(list()) : new L();
                if (l.id == 0) {
                    l.id = ++seq; l.owner = me; l.at = System.currentTimeMillis();
                    lists.put(l.id, l);
                }
                l.name = p.getOrDefault("name", l.name);
                l.mode = p.getOrDefault("mode", l.mode);
                l.desc = p.getOrDefault("description", l.desc);
                return list(l, me);
            case "POST lists/destroy.json":
                l = own(list());
                lists.remove(l.id);
                return list(l, me);
            case "POST lists/subscribers/create.json":
            case "POST lists/subscribers/destroy.json":
                l = list();
                if (key.contains("create")) l.subs.add(me);
                else l.subs.remove(me);
                return list(l, me);
            case "POST lists/members/create.json":
            case "POST lists/members/destroy.json":
                l = own(list());
                if (key.contains("create")) l.members.add(who("user_id", "screen_name").id);
                else l.members.remove(who("user_id", "screen_name").id);
                return list(l, me);
            case "GET direct_messages.json":
                return page(dms, d -> d.to == me, d -> dm(d, me));
            case "GET direct_messages/sent.json":
                return page(dms, d -> d.from == me, d -> dm(d, me));
            case "POST direct_messages/new.json": {
                u = who("user_id", "screen_name");
                if (!rel("following", u.id).contains(me)) throw new Err(403, 150, "You cannot send messages to users who are not following you.");
                D d = new D();
                d.id = ++seq; d.from = me; d.to = u.id; d.text = p.getOrDefault("text", ""); d.at = System.currentTimeMillis();
                dms.put(d.id, d);
                for (Stream st : streams) if (st.track == null && (st.me == d.from || st.me == d.to)) st.q.add(js(m("direct_message", dm(d, st.me))));
                return dm(d, me);
            }
            case "POST direct_messages/destroy.json": {
                D d = dms.get(num("id", 0));
                if (d == null || d.from != me && d.to != me) throw new Err(404, 34, "Sorry, that page does not exist");
                dms.remove(d.id);
                return dm(d, me);
            }
            case "POST account/update_profile.json":
                u = users.get(me);
                u.name = p.getOrDefault("name", u.name);
                u.url = p.getOrDefault("url", u.url);
                u.loc = p.getOrDefault("location", u.loc);
                u.desc = p.getOrDefault("description", u.desc);
                return user(u, me);
            case "POST account/update_profile_image.json":
                if (!files.containsKey("image")) throw new Err(400, 38, "image parameter is missing.");
                users.get(me).image = store(files.get("image"));
                return user(users.get(me), me);
            case "POST account/update_profile_banner.json":
                if (!files.containsKey("banner")) throw new Err(400, 38, "banner parameter is missing.");
                users.get(me).banner = store(files.get("banner"));
                return m();
            case "POST account/remove_profile_banner.json":
                users.get(me).banner = 0;
                return m();
            default:
                throw new Err(404, 34, "Sorry, that page does not exist");
        }
    }

    // ---------------------------------------------------------------- state helpers

    Set<Long> rel(String kind, long id) { return rels.computeIfAbsent(kind + id, k -> new LinkedHashSet<>()); }

    boolean flag(String kind, long id, boolean on) { return on ? rel(kind, me).add(id) : rel(kind, me).remove(id); }

    long num(String k, long def) { return p.containsKey(k) ? Long.parseLong(p.get(k)) : def; }

    static String rnd() { return Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36); }

    U who(String idKey, String snKey) {
        if (!p.containsKey(idKey) && !p.containsKey(snKey)) return users.get(me);
        return users.values().stream().filter(u -> p.containsKey(idKey) ? p.get(idKey).equals("" + u.id) : u.sn.equalsIgnoreCase(p.get(snKey)))
                .findFirst().orElseThrow(() -> new Err(404, 50, "User not found."));
    }

    U visible(U u) {
        if (u.prot && u.id != me && !rel("following", me).contains(u.id)) throw new Err(401, 179, "Not authorized.");
        return u;
    }

    S status(long id) {
        S s = statuses.get(id);
        if (s == null) throw new Err(404, 144, "No status found with that ID.");
        return s;
    }

    S original(S s) { return s.rt != 0 ? statuses.get(s.rt) : s; }

    S myRetweet(S o, long v) { return statuses.values().stream().filter(t -> t.rt == o.id && t.user == v).findFirst().orElse(null); }

    boolean visible(L l) { return l.mode.equals("public") || l.owner == me; }

    L list() {
        L l = lists.get(num("list_id", 0));
        if (l == null || !visible(l)) throw new Err(404, 34, "Sorry, that page does not exist");
        return l;
    }

    L own(L l) {
        if (l.owner != me) throw new Err(403, 34, "Sorry, that page does not exist");
        return l;
    }

    boolean mentions(S s, long v) { return Pattern.compile("(?i)(?<!\\w)@" + users.get(v).sn + "\\b").matcher(s.text).find(); }

    boolean matches(S s, String q) {
        for (String t : q.toLowerCase().split("\\s+")) {
            String n = t.replaceFirst("^(from|to|filter):@?", "");
            boolean photo = !s.media.isEmpty() && media.get(s.media.get(0)).type.equals("photo");
            if (t.startsWith("filter:")) {
                if (!(n.equals("links") ? s.text.contains("http") : n.equals("vine") ? s.text.contains("vine.co")
                        : !s.media.isEmpty() && (n.equals("media") || n.equals("videos") != photo))) return false;
                continue;
            }
            if (t.startsWith("from:") ? !users.get(s.user).sn.equalsIgnoreCase(n)
                    : t.startsWith("to:") ? s.replyUser == 0 || !users.get(s.replyUser).sn.equalsIgnoreCase(n)
                    : !s.text.toLowerCase().contains(t)) return false;
        }
        return true;
    }

    S add(S s) {
        s.id = ++seq;
        // created_at has whole seconds and the app orders by it: a burst of posts gets one second each
        s.at = Math.max(System.currentTimeMillis(), statuses.isEmpty() ? 0 : statuses.lastEntry().getValue().at + 1000);
        statuses.put(s.id, s);
        for (Stream st : streams) if (reaches(s, st)) st.q.add(js(status(s, st.me)));
        return s;
    }

    /** The user stream gets what reaches the user's home or mentions; the filter stream public statuses with all words of a tracked phrase. */
    boolean reaches(S s, Stream st) {
        String t = text(s).toLowerCase();
        if (st.track != null) return !users.get(s.user).prot && Arrays.stream(st.track).anyMatch(ph -> !ph.isBlank() && Arrays.stream(ph.trim().split("\\s+")).allMatch(t::contains));
        if (s.user == st.me) return true;
        if (rel("muting", st.me).contains(s.user)) return false;
        return rel("following", st.me).contains(s.user) && !(s.rt != 0 && rel("no_retweets", st.me).contains(s.user)) || s.rt == 0 && mentions(s, st.me);
    }

    List<Object> timeline(Predicate<S> f) { return page(statuses, t -> f.test(t) && (!users.get(t.user).prot || t.user == me || rel("following", me).contains(t.user)), t -> status(t, me)); }

    <T> List<Object> page(TreeMap<Long, T> src, Predicate<T> f, Function<T, Object> r) {
        long since = num("since_id", 0), max = num("max_id", Long.MAX_VALUE), count = Math.min(num("count", 20), 200), page = Math.max(num("page", 1), 1);
        return src.subMap(since, false, max, true).descendingMap().values().stream().filter(f).skip((page - 1) * count).limit(count).map(r).collect(Collectors.toList());
    }

    <T> Map<String, Object> cursor(String key, List<T> all, Function<T, Object> r) {
        int off = (int) Math.max(num("cursor", -1), 0), n = (int) num("count", pageSize), next = off + n < all.size() ? off + n : 0;
        return m(key, all.subList(Math.min(off, all.size()), Math.min(off + n, all.size())).stream().map(r).collect(Collectors.toList()),
                "next_cursor", next, "next_cursor_str", "" + next, "previous_cursor", -off, "previous_cursor_str", "" + -off);
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static String js(Object o) {
        StringJoiner j;
        if (o instanceof Map) {
            j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(JSONObject.quote((String) e.getKey()) + ":" + js(e.getValue()));
        } else if (o instanceof Collection) {
            j = new StringJoiner(",", "[", "]");
            for (Object v : (Collection<?>) o) j.add(js(v));
        } else {
            return o instanceof String ? JSONObject.quote((String) o) : String.valueOf(o);
        }
        return j.toString();
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    String text(S s) { return s.text + (s.media.isEmpty() ? "" : " " + base + "media/" + s.media.get(0)); }

    Map<String, Object> entities(String t) {
        List<Object> tags = new ArrayList<>(), symbols = new ArrayList<>(), mentions = new ArrayList<>(), urls = new ArrayList<>();
        for (Matcher x = ENT.matcher(t); x.find(); ) {
            List<Integer> ix = List.of(x.start(), x.end());
            U u = x.group(1) == null ? null : users.values().stream().filter(v -> v.sn.equalsIgnoreCase(x.group(2))).findFirst().orElse(null);
            if (x.group(1) == null) urls.add(m("url", x.group(), "expanded_url", x.group(), "display_url", x.group().replaceFirst("^https?://", ""), "indices", ix));
            else if (x.group(1).equals("#")) tags.add(m("text", x.group(2), "indices", ix));
            else if (x.group(1).equals("$") && x.group(2).matches("[A-Za-z]+")) symbols.add(m("text", x.group(2), "indices", ix));
            else if (x.group(1).equals("@") && u != null) mentions.add(m("screen_name", u.sn, "name", u.name, "id", u.id, "id_str", "" + u.id, "indices", ix));
        }
        return m("hashtags", tags, "symbols", symbols, "user_mentions", mentions, "urls", urls);
    }

    Map<String, Object> status(S s, long v) {
        S o = original(s);
        String t = text(s);
        Map<String, Object> e = entities(s.text), sz = m("w", 48, "h", 48, "resize", "fit"), r = m("created_at", date(s.at), "id", s.id, "id_str", "" + s.id, "text", t,
                "source", s.source, "truncated", false, "in_reply_to_status_id", s.reply == 0 ? null : s.reply, "in_reply_to_status_id_str", s.reply == 0 ? null : "" + s.reply,
                "in_reply_to_user_id", s.replyUser == 0 ? null : s.replyUser, "in_reply_to_screen_name", s.replyUser == 0 ? null : users.get(s.replyUser).sn,
                "user", user(users.get(s.user), v), "geo", s.lat == null ? null : m("type", "Point", "coordinates", List.of(s.lat, s.lon)),
                "coordinates", s.lat == null ? null : m("type", "Point", "coordinates", List.of(s.lon, s.lat)), "place", s.place, "is_quote_status", s.quote != 0,
                "retweet_count", statuses.values().stream().filter(x -> x.rt == o.id).count(), "favorite_count", users.keySet().stream().filter(x -> rel("fav", x).contains(o.id)).count(),
                "entities", e, "favorited", rel("fav", v).contains(o.id), "retweeted", myRetweet(o, v) != null, "lang", "en");
        if (!s.media.isEmpty()) {
            List<Object> ms = new ArrayList<>();
            String url = base + "media/" + s.media.get(0);
            for (long id : s.media) {
                M md = media.get(id);
                Map<String, Object> x = m("id", id, "id_str", "" + id, "indices", List.of(s.text.length() + 1, t.length()), "media_url", base + "media/" + id + "." + md.ctype.replaceFirst(".*/", ""),
                        "media_url_https", base + "media/" + id + "." + md.ctype.replaceFirst(".*/", ""), "url", url, "display_url", url.replaceFirst("^https?://", ""),
                        "expanded_url", url, "type", md.type, "sizes", m("thumb", sz, "small", sz, "medium", sz, "large", sz));
                if (!md.type.equals("photo")) x.put("video_info", m("aspect_ratio", List.of(1, 1), "variants", List.of(m("bitrate", md.type.equals("video") ? 832000 : 0, "content_type", "video/mp4", "url", base + "media/" + id + ".mp4"))));
                ms.add(x);
            }
            e.put("media", List.of(ms.get(0)));
            r.put("extended_entities", m("media", ms));
        }
        if (s.rt != 0) r.put("retweeted_status", status(o, v));
        if (statuses.containsKey(s.quote)) {
            r.put("quoted_status_id", s.quote);
            r.put("quoted_status_id_str", "" + s.quote);
            r.put("quoted_status", status(statuses.get(s.quote), v));
        }
        S my = myRetweet(o, v);
        if (my != null) r.put("current_user_retweet", m("id", my.id, "id_str", "" + my.id));
        return r;
    }

    Map<String, Object> user(U u, long v) {
        String img = base + "media/" + u.image + "_normal." + media.get(u.image).ctype.replaceFirst(".*/", "");
        return m("id", u.id, "id_str", "" + u.id, "name", u.name, "screen_name", u.sn, "location", u.loc, "description", u.desc, "url", u.url,
                "entities", m("url", m("urls", u.url == null ? List.of() : entities(u.url).get("urls")), "description", m("urls", entities(u.desc).get("urls"))),
                "protected", u.prot, "followers_count", users.keySet().stream().filter(f -> rel("following", f).contains(u.id)).count(), "friends_count", rel("following", u.id).size(),
                "listed_count", lists.values().stream().filter(l -> l.members.contains(u.id)).count(), "created_at", date(u.at), "favourites_count", rel("fav", u.id).size(),
                "utc_offset", null, "time_zone", u.tz, "geo_enabled", false, "verified", u.verified, "statuses_count", statuses.values().stream().filter(s -> s.user == u.id).count(),
                "lang", u.lang, "profile_background_color", u.color, "profile_background_image_url", null, "profile_image_url", img, "profile_image_url_https", img,
                "profile_banner_url", u.banner == 0 ? null : base + "media/" + u.banner, "profile_link_color", "1DA1F2", "profile_text_color", "333333",
                "following", rel("following", v).contains(u.id), "follow_request_sent", rel("pending", v).contains(u.id), "notifications", rel("device", v).contains(u.id));
    }

    Map<String, Object> relationship(U a, U b) {
        Set<Long> fa = rel("following", a.id), fb = rel("following", b.id);
        return m("relationship", m("source", m("id", a.id, "id_str", "" + a.id, "screen_name", a.sn, "following", fa.contains(b.id), "followed_by", fb.contains(a.id),
                "following_requested", rel("pending", a.id).contains(b.id), "notifications_enabled", rel("device", a.id).contains(b.id), "can_dm", fb.contains(a.id),
                "blocking", rel("blocking", a.id).contains(b.id), "muting", rel("muting", a.id).contains(b.id), "want_retweets", !rel("no_retweets", a.id).contains(b.id),
                "all_replies", false, "marked_spam", false), "target", m("id", b.id, "id_str", "" + b.id, "screen_name", b.sn, "following", fb.contains(a.id), "followed_by", fa.contains(b.id))));
    }

    Map<String, Object> list(L l, long v) {
        U o = users.get(l.owner);
        String slug = l.name.toLowerCase().replaceAll("[^a-z0-9_]+", "-");
        return m("id", l.id, "id_str", "" + l.id, "name", l.name, "full_name", "@" + o.sn + "/" + slug, "slug", slug, "description", l.desc, "uri", "/" + o.sn + "/lists/" + slug,
                "mode", l.mode, "member_count", l.members.size(), "subscriber_count", l.subs.size(), "following", l.subs.contains(v), "created_at", date(l.at), "user", user(o, v));
    }

    Map<String, Object> dm(D d, long v) {
        U f = users.get(d.from), t = users.get(d.to);
        return m("id", d.id, "id_str", "" + d.id, "text", d.text, "sender", user(f, v), "sender_id", f.id, "sender_id_str", "" + f.id, "sender_screen_name", f.sn,
                "recipient", user(t, v), "recipient_id", t.id, "recipient_id_str", "" + t.id, "recipient_screen_name", t.sn, "created_at", date(d.at), "entities", entities(d.text));
    }

    Map<String, Object> savedSearch(Q q) { return m("id", q.id, "id_str", "" + q.id, "name", q.query, "query", q.query, "position", null, "created_at", date(q.at)); }

    /** The newest status the given user posted, as the API shows it to that user (for the tests to inspect); null if none. */
    public synchronized Map<String, Object> lastStatusBy(long user) {
        return statuses.descendingMap().values().stream().filter(v -> v.user == user).findFirst().map(v -> status(v, user)).orElse(null);
    }
}
