// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (JDK HttpServer + Gson) that keeps accounts, profiles, portraits, health records and firmware upgrades in memory, hands out firmware files from a folder, and answers the weather and geocoder calls.
package com.galnelor.zeroner.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths: every APIService path under its base (userservice/, sportservice/, deviceservice/,
 * fileservice/), portraits under photo/, firmware files under firmware/, weather,
 * maps/api/geocode/json (DownloadWeatherDataTask's geocoder), and FindTestActivity's pages:
 * app/page/find/find.html and the test page web/test.do it links to; the plain pages of HelpWebActivity,
 * FAQActivity and BBSActivity (PAGES). Bodies are the JSON of
 * moldel/retrofit_send and moldel/retrofit_gain, named as their fields.
 * retCode: 0 success, 50001 parameter missing, 50003 wrong password, phone or weather key, 50004
 * account taken, 50012 no such user, 10404 nothing to give (profile without gender, no newer
 * firmware, no recorded upgrade).
 * Firmware folder: a file named {device_model}_{fw_version}.{ext} is the firmware of that model,
 * device_model being the number the app sends (Util.getModelType: 11 for I7, 6 for I6HR...), e.g.
 * 11_1.0.3.2.zip; fwupdate answers the highest version above the fw_version the band reports.
 * Downloads return the records whose day (sleep: end_time; heart rate, sports: start_time; the
 * others: record_date) falls in the ds days from st (yyyyMMdd), in this machine's time zone.
 * Weather is a climate estimate from latitude, season and solar hour, not a forecast; condition 0
 * sunny, 1 cloudy, 2 overcast, 3 rain, 4 snow, one per place and day.
 * Alone: java -cp target/test-classes:GSON_JAR com.galnelor.zeroner.stub.server.BackendServer [port] [firmware folder]
 */
public class BackendServer implements HttpHandler {
    private static final Map<String, String> TIME_FIELD = new HashMap<>();
    private static final Map<String, String> PAGES = new HashMap<>();
    static {
        PAGES.put("/app/page/help/phonemodel.html", "Phone models");
        PAGES.put("/app/page/help/problem.html", "Common problems");
        PAGES.put("/app/page/faq/faq.html", "FAQ");
        PAGES.put("/app/page/bbs/bbs.html", "Community");
        TIME_FIELD.put("sleep", "end_time");
        TIME_FIELD.put("heartrate", "start_time");
        TIME_FIELD.put("heartrateHours", "record_date");
        TIME_FIELD.put("weight", "record_date");
        TIME_FIELD.put("sports", "start_time");
        TIME_FIELD.put("walking", "record_date");
    }
    // city names by rounded latitude,longitude; in Chinese, since the app skips any address with ASCII letters or digits
    private static final Map<String, String> CITIES = new HashMap<>();
    static {
        String[] pairs = {"40,116", "北京市", "31,121", "上海市", "23,113", "广州市", "23,114", "深圳市", "22,114", "香港",
                "31,104", "成都市", "30,120", "杭州市", "31,114", "武汉市", "34,109", "西安市", "52,0", "伦敦",
                "41,-74", "纽约", "36,140", "东京", "49,2", "巴黎"};
        for (int i = 0; i < pairs.length; i += 2) CITIES.put(pairs[i], pairs[i + 1]);
    }
    private static final Pattern FIRMWARE = Pattern.compile("(\\d+)_(.+)\\.[^.]+");

    private final HttpServer server;
    private final File firmwareDir;
    private final Random random = new Random();
    private long nextUid = 100001;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final Map<Long, JsonObject> upgrades = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();

    private BackendServer(int port, File firmwareDir) throws IOException {
        this.firmwareDir = firmwareDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Port 0 takes a free port; firmwareDir may be null (no firmware to offer). */
    public static BackendServer start(int port, File firmwareDir) throws IOException {
        return new BackendServer(port, firmwareDir);
    }

    /** The base address for the zeroner.server property, ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The records of one kind (sleep, heartrate, heartrateHours, weight, sports, walking) stored so far. */
    public synchronized List<JsonObject> records(String kind) {
        return new ArrayList<>(records.getOrDefault(kind, new ArrayList<JsonObject>()));
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? new File(args[1]) : null);
        System.out.println("backend at " + s.url() + (s.firmwareDir == null ? "" : ", firmware from " + s.firmwareDir));
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/photo/")) {
                send(ex, photos.get(path.substring(7)), "image/jpeg");
            } else if (path.equals("/app/page/find/find.html") || path.equals("/web/test.do")) {
                send(ex, page(path.startsWith("/web/") ? 2 : 1).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else if (PAGES.containsKey(path)) {
                send(ex, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PAGES.get(path) + "</title></head><body><h3>"
                        + PAGES.get(path) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else if (path.startsWith("/firmware/")) {
                String name = path.substring(10);
                boolean known = firmwareDir != null && Arrays.asList(firmwareDir.list()).contains(name);
                send(ex, known ? Files.readAllBytes(new File(firmwareDir, name).toPath()) : null, "application/octet-stream");
            } else {
                JsonObject answer = answer(ex, path, q, body);
                send(ex, answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private JsonObject answer(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        switch (path) {
            case "/userservice/user/register": return register(json(body));
            case "/userservice/user/login": return login(json(body));
            case "/userservice/user/info": return info(Long.parseLong(q.get("uid")));
            case "/userservice/user/update": return update(json(body));
            case "/userservice/user/temporarypwd": return temporaryPassword(q.get("email"));
            case "/userservice/user/getbackpwd": return passwordByPhone(json(body));
            case "/userservice/user/changepwd": return changePassword(json(body));
            case "/userservice/user/exist/email": return code(accounts.containsKey(q.get("email")) ? 0 : 50012);
            case "/deviceservice/device/fwupdate": return fwupdate(json(body), base);
            case "/deviceservice/device/uploadUpgrade":
                JsonObject upgrade = json(body);
                upgrades.put(upgrade.get("uid").getAsLong(), upgrade);
                return code(0);
            case "/deviceservice/device/downloadUpgrade":
                JsonObject last = upgrades.get(Long.parseLong(q.get("uid")));
                return last == null ? code(10404) : with(last.deepCopy(), 0);
            case "/fileservice/upload_icon": return uploadIcon(ex, q.get("uid"), body, base);
            case "/weather": return weather(form(new String(body, StandardCharsets.UTF_8)));
            case "/maps/api/geocode/json": return geocode(q.get("latlng"));
        }
        String[] p = path.split("/");
        if (p.length == 5 && "sportservice".equals(p[1]) && "sport".equals(p[2]) && TIME_FIELD.containsKey(p[3])) {
            long uid = Long.parseLong(q.get("uid"));
            if ("upload".equals(p[4])) return upload(p[3], uid, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray());
            if ("download".equals(p[4])) return download(p[3], uid, Integer.parseInt(q.get("ds")), q.get("st"));
        }
        return null;
    }

    private JsonObject register(JsonObject in) {
        String account = str(in, "account"), password = str(in, "password");
        if (account == null || password == null) return code(50001);
        if (accounts.containsKey(account)) return code(50004);
        JsonObject user = new JsonObject();
        user.addProperty("uid", nextUid++);
        user.addProperty("bind_email", account);
        user.addProperty("password", password);
        user.addProperty("phone", str(in, "phone"));
        accounts.put(account, user);
        return with(uidOf(user), 0);
    }

    private JsonObject login(JsonObject in) {
        String account = str(in, "account"), password = str(in, "password");
        if (account == null || password == null) return code(50001);
        JsonObject user = accounts.get(account);
        // an account may also be named by the phone it registered with
        for (Iterator<JsonObject> it = accounts.values().iterator(); user == null && it.hasNext(); ) {
            JsonObject u = it.next();
            if (account.equals(str(u, "phone"))) user = u;
        }
        if (user == null) return code(50012);
        if (!password.equals(str(user, "password"))) return code(50003);
        return with(uidOf(user), 0);
    }

    private JsonObject info(long uid) {
        JsonObject user = user(uid);
        if (user == null) return code(50012);
        if (!user.has("gender") || user.get("gender").getAsInt() == 0) return code(10404);
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("phone");
        return with(out, 0);
    }

    private JsonObject update(JsonObject in) {
        JsonObject user = user(in.get("uid").getAsLong());
        if (user == null) return code(50012);
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!"uid".equals(e.getKey())) user.add(e.getKey(), e.getValue());
        }
        return code(0);
    }

    private JsonObject temporaryPassword(String email) {
        JsonObject user = email == null ? null : accounts.get(email);
        if (user == null) return code(50012);
        String password = String.format(Locale.US, "%06d", random.nextInt(1000000));
        user.addProperty("password", password);
        // the mail the real service would send
        System.out.println("mail to " + email + ": your temporary password is " + password);
        return code(0);
    }

    private JsonObject passwordByPhone(JsonObject in) {
        JsonObject user = accounts.get(str(in, "email"));
        if (user == null) return code(50012);
        if (!Objects.equals(str(in, "phone"), str(user, "phone"))) return code(50003);
        user.addProperty("password", str(in, "password"));
        return code(0);
    }

    private JsonObject changePassword(JsonObject in) {
        JsonObject user = user(in.get("uid").getAsLong());
        if (user == null) return code(50012);
        if (!Objects.equals(str(in, "old_password"), str(user, "password"))) return code(50003);
        user.addProperty("password", str(in, "new_password"));
        return code(0);
    }

    /** Stores the records as that uid's; one sent again (same time and source) replaces the stored one. */
    private JsonObject upload(String kind, long uid, JsonArray in) {
        String field = TIME_FIELD.get(kind);
        List<JsonObject> list = records.computeIfAbsent(kind, k -> new ArrayList<>());
        for (JsonElement e : in) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("uid", uid);
            list.removeIf(o -> o.get("uid").getAsLong() == uid && o.get(field).getAsLong() == r.get(field).getAsLong()
                    && Objects.equals(str(o, "data_from"), str(r, "data_from")));
            list.add(r);
        }
        return code(0);
    }

    private JsonObject download(String kind, long uid, int ds, String st) throws Exception {
        String field = TIME_FIELD.get(kind);
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(st));
        long from = c.getTimeInMillis() / 1000;
        c.add(Calendar.DAY_OF_MONTH, ds);
        long to = c.getTimeInMillis() / 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : records.getOrDefault(kind, new ArrayList<JsonObject>())) {
            long t = r.get(field).getAsLong();
            if (r.get("uid").getAsLong() == uid && t >= from && t < to) found.add(r);
        }
        found.sort(Comparator.comparingLong(r -> r.get(field).getAsLong()));
        JsonArray content = new JsonArray();
        for (JsonObject r : found) content.add(r);
        JsonObject out = code(0);
        out.add("content", content);
        return out;
    }

    private JsonObject fwupdate(JsonObject in, String base) {
        String model = str(in, "device_model"), best = null, bestName = null;
        String[] names = firmwareDir == null ? null : firmwareDir.list();
        for (String name : names == null ? new String[0] : names) {
            Matcher m = FIRMWARE.matcher(name);
            if (m.matches() && m.group(1).equals(model) && newer(m.group(2), str(in, "fw_version"))
                    && (best == null || newer(m.group(2), best))) {
                best = m.group(2);
                bestName = name;
            }
        }
        if (best == null) return code(10404);
        JsonObject firmware = new JsonObject();
        firmware.addProperty("fw_version", best);
        firmware.addProperty("download_link", base + "firmware/" + bestName);
        JsonObject out = code(0);
        out.add("firmware", firmware);
        return out;
    }

    /** Dotted versions compared number by number: 1.0.10 is newer than 1.0.9. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? digits(x[i]) : 0, v = i < y.length ? digits(y[i]) : 0;
            if (u != v) return u > v;
        }
        return false;
    }

    private static long digits(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    /** The app posts the picture as the one part of a multipart body. */
    private JsonObject uploadIcon(HttpExchange ex, String uid, byte[] body, String base) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), indexOf(body, boundary, 0)) + 4;
        byte[] end = new byte[boundary.length + 2];
        end[0] = '\r';
        end[1] = '\n';
        System.arraycopy(boundary, 0, end, 2, boundary.length);
        String name = uid + "_" + System.currentTimeMillis() + ".jpg";
        photos.put(name, Arrays.copyOfRange(body, start, indexOf(body, end, start)));
        JsonObject out = code(0);
        out.addProperty("url", base + "photo/" + name);
        return out;
    }

    private JsonObject weather(Map<String, String> fields) throws Exception {
        String time = fields.get("timestamp");
        if (time == null || !md5(time).equals(fields.get("key"))) return code(50003);
        double lat = Double.parseDouble(fields.get("lat")), lon = Double.parseDouble(fields.get("lon"));
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(Long.parseLong(time) * 1000);
        int day = c.get(Calendar.DAY_OF_YEAR);
        double solarHour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 + lon / 15;
        // warmest about 19 July in the north (19 January in the south) and at 15:00 solar time
        double season = Math.cos(2 * Math.PI * (day - 200) / 365.0) * (lat >= 0 ? 1 : -1);
        double temperature = 27 - 0.4 * Math.abs(lat) + 0.3 * Math.abs(lat) * season
                + 4 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        int condition = Math.floorMod(Objects.hash(Math.round(lat), Math.round(lon), c.get(Calendar.YEAR), day), 4);
        if (condition == 3 && temperature <= 0) condition = 4;
        JsonObject now = new JsonObject();
        now.addProperty("temperature", String.format(Locale.US, "%.1f", temperature));
        now.addProperty("condition", String.valueOf(condition));
        JsonObject out = new JsonObject();
        out.add("condition", now);
        return out;
    }

    /** Google's geocoder shape: one result whose one component is the city, as a locality. */
    private JsonObject geocode(String latlng) {
        // Google's geocoder answers a malformed latlng with the status INVALID_REQUEST. Here the
        // parse throws instead, and handle turns that into a bare HTTP 500.
        String[] ll = latlng.split(",");
        double lat = Double.parseDouble(ll[0].trim()), lon = Double.parseDouble(ll[1].trim());
        String city = CITIES.get(Math.round(lat) + "," + Math.round(lon));
        if (city == null) {
            // no name known: the coordinates themselves, in full-width digits so the app keeps them
            StringBuilder sb = new StringBuilder();
            for (char ch : String.format(Locale.US, "%.2f,%.2f", lat, lon).toCharArray()) {
                sb.append(ch >= '0' && ch <= '9' ? (char) (ch - '0' + '０') : ch);
            }
            city = sb.toString();
        }
        JsonObject component = new JsonObject();
        component.addProperty("long_name", city);
        component.addProperty("short_name", city);
        JsonArray types = new JsonArray();
        types.add("locality");
        types.add("political");
        component.add("types", types);
        JsonArray components = new JsonArray();
        components.add(component);
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", city);
        result.add("address_components", components);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject out = new JsonObject();
        out.add("results", results);
        // Any parsable latlng is answered with status OK, and no query parameter other than latlng
        // is read. Google's geocoder differs here: it can answer ZERO_RESULTS (for example for a
        // point far out at sea) and REQUEST_DENIED when there is no valid key.
        out.addProperty("status", "OK");
        return out;
    }

    private JsonObject user(long uid) {
        for (JsonObject u : accounts.values()) {
            if (u.get("uid").getAsLong() == uid) return u;
        }
        return null;
    }

    private static JsonObject uidOf(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("uid", user.get("uid"));
        return out;
    }

    private static JsonObject code(int retCode) {
        return with(new JsonObject(), retCode);
    }

    private static JsonObject with(JsonObject o, int retCode) {
        o.addProperty("retCode", retCode);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The find pages, through WVJBWebViewClient's bridge: each names its title and page id (1 the
     * find page, 2 the test page), and the find page asks preload_param_setting for the test
     * address, the uid and the portrait, and links to the test.
     */
    private static String page(int pageid) {
        String title = pageid == 1 ? "测评" : "健康测评";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p id=\"user\"></p><script>\n"
                + "function ready(bridge) {\n"
                + "  bridge.send({cmdname: 'pagetitle', data: [{title: encodeURIComponent('" + title + "'), pageid: " + pageid + "}]});\n"
                + (pageid != 1 ? "" : "  bridge.send({cmdname: 'preload_param_setting'}, function (answer) {\n"
                + "    var p = JSON.parse(answer).data[0], user = document.getElementById('user');\n"
                + "    if (p.portrait_url) { var img = document.createElement('img'); img.src = p.portrait_url; img.width = 64; user.appendChild(img); }\n"
                + "    var a = document.createElement('a'); a.href = p.url + '?uid=' + p.uid; a.textContent = '开始测评';\n"
                + "    user.appendChild(a);\n"
                + "  });\n")
                + "}\n"
                + "if (window.WebViewJavascriptBridge) ready(WebViewJavascriptBridge);\n"
                + "else document.addEventListener('WebViewJavascriptBridgeReady', function () { ready(WebViewJavascriptBridge); });\n"
                + "</script></body></html>";
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** null answers 404. */
    private static void send(HttpExchange ex, byte[] data, String type) throws IOException {
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
        }
        ex.close();
    }
}
