// Stand-in for the app's backend (the WaterCameras JSON API and the ueditor file store), which cannot be reached.
// It answers on 127.0.0.1 only, keeps users' data in memory and serves the catalog and files of a data folder
// (system property "watermark.stubdata", default "stubs/server-data"). Point the app at it with
// -Dwatermark.server=127.0.0.1:<port> -Dwatermark.scheme=http, set before DataConstants is loaded.
package com.brabeno.watermarkcamera.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final String DATA_PROPERTY = "watermark.stubdata";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 10;

    public final Store store;
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Stand-in backend on http://" + s.host() + "/ - run the app with -Dwatermark.server=" + s.host()
                + " -Dwatermark.scheme=http");
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File(System.getProperty(DATA_PROPERTY, "stubs/server-data")));
    }

    StubServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the "watermark.server" property. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = new HashMap<String, String>();
            List<Part> files = new ArrayList<Part>();
            parse(ex, p, files);
            if (path.startsWith("/ueditor/")) {
                sendFile(ex, path, store.file(path.substring(9)));
            } else if (path.equals("/WaterCameras/static/view/index.html")) {
                send(ex, 200, "text/html; charset=utf-8", store.articlePage(v(p, "id")).getBytes("UTF-8"));
            } else if (path.startsWith("/WaterCameras/static/")) {
                sendFile(ex, path, store.dataFile(path.substring(1)));
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                Object r;
                synchronized (store) {
                    r = path.startsWith("/WaterCameras/") ? api(path.substring(14), p, files,
                            "http://" + (host != null ? host : host()) + "/WaterCameras/") : null;
                }
                if (r == null) send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                else sendJson(ex, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, m("state", "2"));
        }
    }

    /** One JSON endpoint; returns the reply object, or null for an unknown path. */
    private Object api(String api, Map<String, String> p, List<Part> files, String base) throws IOException {
        Store s = store;
        String uid = v(p, "userid");
        if (api.equals("promotioin/getpromotion")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> slot : s.catalog("slots")) {
                Map<String, Object> r = new LinkedHashMap<String, Object>(slot);
                r.put("state", s.slotState(v(slot, "id")));
                list.add(r);
            }
            return m("state", list.isEmpty() ? "1" : "0", "data", m("gold", s.gold(uid), "list", list));
        } else if (api.equals("promotioin/getAdvertinfo")) {
            return m("state", "0", "data", base + s.catalog.get("advertinfo"));
        } else if (api.equals("user/getUserGoldadd")) {
            return m("state", v(p, "gold").matches("[-+]?\\d{1,9}")
                    && s.addGold(v(p, "id"), Integer.parseInt(v(p, "gold"))) ? "0" : "1");
        } else if (api.equals("promotioin/Applyadver")) {
            String slot = v(p, "advert_role_id"), type = v(p, "type");
            Part img = part(files, "image");
            if (!"-1".equals(s.slotState(slot)) || img == null) {
                if ("2".equals(type) && v(p, "money").matches("\\d{1,9}")) s.addGold(uid, Integer.parseInt(v(p, "money")));
                return m("state", "1");
            }
            Map<String, Object> r = record(p, "userid", "advert_role_id", "article_id", "payHour", "money", "type");
            r.put("image", s.save("img", img));
            r.put("state", "0");
            r.put("addtime", now());
            // WeChat (type 1): only the order that WeChat Pay would settle; the advert and slot are for a paid one
            if ("1".equals(type)) return m("state", "0", "data", s.order(r));
            s.adverts.add(r);
            s.slotStates.put(slot, "0");
            return m("state", "0");
        } else if (api.equals("promotioin/getUserAdevert")) {
            // my adverts (AdvertApplyHistoryAct): slot text, article title, hours, money, state, time
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> a : s.adverts) {
                if (!uid.equals(a.get("userid"))) continue;
                Map<String, Object> r = new LinkedHashMap<String, Object>(a);
                r.put("role_explain", find(s.catalog("slots"), v(a, "advert_role_id")).get("role_explain"));
                r.put("title", v(find(s.articles, v(a, "article_id")), "title"));
                list.add(0, r);
            }
            List<?> pg = page(list, v(p, "curpage"));
            return m("state", pg.isEmpty() ? "1" : "0", "data", pg);
        } else if (api.equals("article/getArticleList")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> a : s.articles) {
                if (uid.equals(a.get("userid"))) list.add(0, m("id", a.get("id"), "title", a.get("title"),
                        "imgurl", a.get("imgurl"), "addtime", a.get("addtime")));
            }
            return m("state", "0", "list", page(list, v(p, "curpage")));
        } else if (api.equals("article/deleteArticle")) {
            return m("state", remove(s.articles, v(p, "id"), null) ? "0" : "1");
        } else if (api.equals("article/upload")) {
            // parts named "files"; reply the saved paths comma-joined, one per part in the parts' order
            List<String> paths = new ArrayList<String>();
            for (Part f : files) {
                if ("files".equals(f.name)) paths.add(s.save(v(p, "folder"), f));
            }
            return m("state", paths.isEmpty() ? "1" : "0", "imgurl", String.join(",", paths));
        } else if (api.equals("article/addArticle")) {
            Object blocks;
            try { // data = {"list":"<JSON array as a string>"}
                Object l = GSON.fromJson(v(p, "data"), Map.class).get("list");
                blocks = l instanceof String ? GSON.fromJson((String) l, List.class) : l;
            } catch (RuntimeException e) {
                blocks = null;
            }
            if (blocks == null || uid.isEmpty() || v(p, "title").isEmpty()) return m("state", "1");
            Map<String, Object> r = record(p, "userid", "title", "imgurl");
            r.put("addtime", now());
            r.put("list", blocks);
            s.articles.add(r);
            return m("state", "0");
        } else if (api.equals("promotioin/getAdvertList")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> b : s.catalog("banner")) {
                Map<String, Object> r = new LinkedHashMap<String, Object>(b);
                r.put("url", base + b.get("url"));
                list.add(r);
            }
            return m("state", "0", "data", list);
        } else if (api.equals("promotioin/announcementlist")) {
            return m("state", "0", "data", base + s.catalog.get("announcement"));
        } else if (api.equals("user/sendFeedback")) {
            if (v(p, "text").trim().isEmpty()) return m("state", "1");
            s.feedback.add(record(p, "id", "text"));
            return m("state", "0");
        } else if (api.equals("Water/getChargeWater")) {
            return m("state", "0", "data", page(s.catalog("paywater"), v(p, "index")));
        } else if (api.equals("Water/getWaterling")) {
            return m("state", "0", "data", page(s.ofType("templates", v(p, "type"), true), v(p, "index")));
        } else if (api.equals("poster/getStickerlist")) {
            return m("state", "0", "data", page(s.ofType("stickers", v(p, "type"), false), v(p, "index")));
        } else if (api.equals("Materiallib/getMateraLibList")) {
            return m("state", "0", "data", page(s.ofType("materials", v(p, "type"), false), v(p, "index")));
        } else if (api.equals("Water/uploadImage")) {
            Part img = part(files, "image");
            if (img == null || uid.isEmpty()) return m("state", "1");
            s.waters.add(m("id", s.nextId(), "userid", uid, "wid", "0", "image", s.save("img", img), "text", ""));
            return m("state", "0");
        } else if (api.equals("Water/savewaterImage")) {
            if (uid.isEmpty() || v(p, "id").isEmpty() || v(p, "image").isEmpty()) return m("state", "1");
            s.waters.add(m("id", s.nextId(), "userid", uid, "wid", v(p, "id"), "image", v(p, "image"), "text", v(p, "text")));
            return m("state", "0");
        } else if (api.equals("Water/getmyWaterImage")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> w : s.waters) {
                if (!v(p, "uid").isEmpty() && v(p, "uid").equals(w.get("userid"))) list.add(0, m("id", w.get("id"),
                        "wid", w.get("wid"), "image", w.get("image"), "text", w.get("text")));
            }
            return m("state", list.isEmpty() ? "1" : "0", "data", list);
        } else if (api.equals("Water/deleteImage")) {
            return m("state", remove(s.waters, v(p, "id"), uid) ? "0" : "1");
        } else if (api.equals("Water/getWaterImageInfo")) {
            Map<String, Object> t = find(s.catalog("templates"), v(p, "id"));
            return t.isEmpty() ? m("state", "1") : m("state", "0", "data", m("id", t.get("id"),
                    "position_type", t.get("position_type"), "model_image", t.get("model_image"), "waterwords", t.get("waterwords"),
                    "image", t.get("image"), "text", t.get("text")));
        } else if (api.equals("Water/styleApply")) {
            if (v(p, "wid").isEmpty()) return m("state", "1");
            Map<String, Object> r = record(p, "userid", "wid", "title", "contact_information", "remarks", "text", "money", "type");
            Part icon = part(files, "icon");
            if (icon != null) r.put("icon", s.save("img", icon));
            return m("state", "0", "data", m("orrdercode", s.order(r)));
        } else if (api.equals("share/addShare")) {
            s.shares.add(record(p, "userid", "type"));
            s.addGold(uid, ((Number) s.catalog.get("sharegold")).intValue());
            return m("state", "0");
        }
        return null;
    }

    /** Users' data (in memory) and the shipped catalog. Tests may read the lists and call setGold and nextId. */
    public static class Store {
        public final List<Map<String, Object>> waters = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
        /** Uploaded files by path under /ueditor/. */
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        public final Map<String, String> slotStates = new HashMap<String, String>();
        final Map<String, Integer> gold = new HashMap<String, Integer>();
        final Map<String, Object> catalog;
        final File dir;
        private int seq = 1000;

        @SuppressWarnings("unchecked")
        Store(File dir) throws IOException {
            this.dir = dir;
            InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "catalog.json")), "UTF-8");
            try {
                catalog = GSON.fromJson(in, Map.class);
            } finally {
                in.close();
            }
            for (Map<String, Object> t : catalog("templates")) t.put("waterwords", GSON.toJson(t.get("waterwords")));
        }

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> catalog(String key) {
            return (List<Map<String, Object>>) catalog.get(key);
        }

        /** Items of a catalog list whose "type" is the tab; tab "0" means all when zeroIsAll. */
        List<Map<String, Object>> ofType(String key, String type, boolean zeroIsAll) {
            List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : catalog(key)) {
                if ((zeroIsAll && "0".equals(type)) || type.equals(o.get("type"))) r.add(o);
            }
            return r;
        }

        /** "-1" free, "0" applied for; null for an unknown slot. */
        String slotState(String id) {
            if (find(catalog("slots"), id).isEmpty()) return null;
            return slotStates.containsKey(id) ? slotStates.get(id) : "-1";
        }

        public synchronized int gold(String uid) {
            Integer g = gold.get(uid);
            return g == null ? 0 : g;
        }

        public synchronized void setGold(String uid, int n) {
            gold.put(uid, n);
        }

        /** Adds delta (negative to pay); refused when the user is unknown or the balance would go negative. */
        synchronized boolean addGold(String uid, int delta) {
            if (uid.isEmpty() || gold(uid) + delta < 0) return false;
            gold.put(uid, gold(uid) + delta);
            return true;
        }

        public synchronized String nextId() {
            return String.valueOf(++seq);
        }

        String order(Map<String, Object> r) {
            String code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
            Map<String, Object> o = new LinkedHashMap<String, Object>(r);
            o.put("orrdercode", code);
            orders.add(o);
            return code;
        }

        /** Keeps an uploaded file and returns its path relative to /ueditor/. */
        synchronized String save(String folder, Part f) {
            int dot = f.filename.lastIndexOf('.');
            String path = "upload/" + (folder.matches("\\w+") ? folder : "img") + "/u" + nextId()
                    + (dot >= 0 ? f.filename.substring(dot) : ".png");
            files.put(path, f.data);
            return path;
        }

        /** A file under /ueditor/: an upload, a font alias of the catalog, or one of the data folder. */
        synchronized Object file(String path) {
            if (files.containsKey(path)) return files.get(path);
            Object font = ((Map<?, ?>) catalog.get("fonts")).get(path);
            return dataFile(font != null ? (String) font : "ueditor/" + path);
        }

        File dataFile(String rel) {
            File f = new File(dir, rel);
            return rel.contains("..") || !f.isFile() ? null : f;
        }

        /** The H5 page of an article: title and its blocks. */
        synchronized String articlePage(String id) {
            StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
            for (Map<String, Object> a : articles) {
                if (!id.equals(a.get("id"))) continue;
                b.append(esc(v(a, "title"))).append("</title></head><body><h2>").append(esc(v(a, "title"))).append("</h2>");
                for (Object o : (List<?>) a.get("list")) {
                    Map<?, ?> blk = (Map<?, ?>) o;
                    if (!v(blk, "url").isEmpty()) {
                        b.append("<p><img style=\"max-width:100%\" src=\"/ueditor/").append(esc(v(blk, "url"))).append("\"></p>");
                    }
                    if (!v(blk, "content").isEmpty()) {
                        b.append("<p style=\"").append(css(v(blk, "style"))).append("\">").append(esc(v(blk, "content"))).append("</p>");
                    }
                }
                return b.append("</body></html>").toString();
            }
            return b.append("文章不存在</title></head><body><p>文章不存在</p></body></html>").toString();
        }

        /** "bold=0,center=1,size=0,color=r,g,b" to CSS. */
        static String css(String style) {
            int c = style.indexOf(",color=");
            String flags = c < 0 ? style : style.substring(0, c);
            return (flags.contains("bold=1") ? "font-weight:bold;" : "") + (flags.contains("center=1") ? "text-align:center;" : "")
                    + (flags.contains("size=1") ? "font-size:1.4em;" : "") + "color:rgb(" + (c < 0 ? "0,0,0" : style.substring(c + 7)) + ")";
        }

        static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }

    /** A file part of a multipart body. */
    public static class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    // ---- requests and replies ----

    static void parse(HttpExchange ex, Map<String, String> p, List<Part> files) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] body = out.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
        } else {
            form(new String(body, "UTF-8"), p);
        }
    }

    static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Text parts go to p, parts with a filename (also filename="") to files. */
    static void multipart(byte[] b, String boundary, Map<String, String> p, List<Part> files) throws IOException {
        byte[] delim = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        int i = indexOf(b, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (i >= 0) {
            int start = i + delim.length - 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, "UTF-8");
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) files.add(new Part(name, filename, data));
            else if (name != null) p.put(name, new String(data, "UTF-8"));
            i = next + 2;
        }
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = from; i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void sendJson(HttpExchange ex, Object r) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes("UTF-8"));
    }

    static void sendFile(HttpExchange ex, String path, Object f) throws IOException {
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        byte[] b = f instanceof byte[] ? (byte[]) f : Files.readAllBytes(((File) f).toPath());
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        send(ex, 200, ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : ext.equals("ttf") ? "font/ttf"
                : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream", b);
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        OutputStream o = ex.getResponseBody();
        o.write(b);
        o.close();
    }

    // ---- small helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** A param or map value as text, "" when absent. */
    static String v(Map<?, ?> p, String k) {
        Object o = p.get(k);
        return o == null ? "" : o.toString();
    }

    /** A new record with a fresh id and the given params. */
    Map<String, Object> record(Map<String, String> p, String... keys) {
        Map<String, Object> r = m("id", store.nextId());
        for (String k : keys) r.put(k, v(p, k));
        return r;
    }

    /** The record with this id, or an empty map. */
    static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> r : list) if (id.equals(r.get("id"))) return r;
        return new HashMap<String, Object>();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static Part part(List<Part> files, String name) {
        for (Part f : files) if (name.equals(f.name)) return f;
        return null;
    }

    /** Removes the record with this id (and this owner unless owner is null). */
    static boolean remove(List<Map<String, Object>> list, String id, String owner) {
        for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
            Map<String, Object> r = it.next();
            if (id.equals(r.get("id")) && (owner == null || owner.equals(r.get("userid")))) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** Page n (1-based, default 1) of PAGE items. */
    static List<?> page(List<?> list, String n) {
        int from = ((n.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(n)) : 1) - 1) * PAGE;
        return new ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + PAGE)));
    }

}
