/*
 * Stand-in for the portal's servers that the app talks to: the news/content hosts that publish
 * .txt files and pictures, the hit counter (count.asp), the weather web service
 * (WeatherWebService.asmx), the statistics receiver (index.php?m=access&a=accessitem) and the
 * update file (apk/update.txt). Every host name the app uses is mapped to 127.0.0.1 by
 * stubs/hosts, so this one server answers them all, routing by URL path whatever the Host header.
 * User accounts: index.php?m=user, with an SMS gateway stand-in (/sms/send.php) that records what it sends.
 * Public documents and the mayor's mailbox: appserver/TestServlet and infoview_document_import.jsp.
 * Apps: index.php m=live_tv, m=life_query, m=item (store, download counts), m=rating (comments).
 *
 * Run from the project root: java stubs/PortalServer.java [port] [dataDir]
 * (defaults: port 80, dataDir stubs/data). Published files are served from dataDir by path as
 * they are; dynamic answers are computed from the request and the in-memory state below.
 *
 * Control endpoints, for tests only:
 *   POST /stub/publish?path=/x/y.txt  the body is served at that path from now on (overrides a file
 *                                     or a computed answer); an empty body drops the override
 *   GET  /stub/stats[?type=t]         statistics posts recorded: first line the count, then one
 *                                     line per record (decoded fields, k=v joined by &)
 *   GET  /stub/sms                    messages sent through the SMS gateway stand-in, one line
 *                                     each: "mobile content"
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class PortalServer {

    /** A dynamic endpoint: computes the reply for one request. */
    interface Route {
        Reply handle(Request req) throws IOException;
    }

    static class Request {
        String method;
        String path;
        String rawQuery;
        Map<String, String> query;
        byte[] body;
        /** The exchange: request headers (Cookie, Host, Content-Type) and response headers (Set-Cookie). */
        HttpExchange ex;

        /** The form fields of a url-encoded body. */
        Map<String, String> form() {
            return parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    static class Reply {
        int status;
        String type;
        byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(String s) {
            return new Reply(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final String TEXT = "text/plain;charset=UTF-8";

    // ---- in-memory state ----
    static final Map<String, Integer> counts = new TreeMap<String, Integer>();
    static final List<Map<String, String>> stats = new ArrayList<Map<String, String>>();
    static final Map<String, byte[]> published = new HashMap<String, byte[]>();

    // ---- route table: key is the path, or path?m=..&a=.. for index.php style calls ----
    static final Map<String, Route> routes = new LinkedHashMap<String, Route>();

    static {
        routes.put("/count/count.asp", PortalServer::count);
        routes.put("/WebServices/WeatherWebService.asmx/getWeatherbyCityName", PortalServer::weather);
        routes.put("/index.php?m=access&a=accessitem", PortalServer::accessItem);
        routes.put("/stub/publish", PortalServer::publish);
        routes.put("/stub/stats", PortalServer::readStats);
        // user
        routes.put("/index.php?m=user&a=code1", PortalServer::userCode);
        routes.put("/index.php?m=user&a=code2", PortalServer::userCode);
        routes.put("/index.php?m=user&a=validata", PortalServer::userValidata);
        routes.put("/index.php?m=user&a=register", PortalServer::userRegister);
        routes.put("/index.php?m=user&a=login", PortalServer::userLogin);
        routes.put("/index.php?m=user&a=editpwd", PortalServer::userEditPwd);
        routes.put("/index.php?m=user&a=editpassword", PortalServer::userEditPassword);
        routes.put("/index.php?m=user&a=appindex", PortalServer::userInfo);
        routes.put("/index.php?m=user&a=edit", PortalServer::userEdit);
        routes.put("/sms/send.php", PortalServer::smsSend);
        routes.put("/stub/sms", PortalServer::readSms);
        // gov
        routes.put("/appserver/TestServlet", PortalServer::testServlet);
        routes.put("/wcm/app/infoview/import/infoview_document_import.jsp", PortalServer::importLetter);
        // apps
        routes.put("/index.php?m=live_tv&a=appindex", req -> list(table("live_tv")));
        routes.put("/index.php?m=life_query&a=appindex", req -> list(table("life_query")));
        routes.put("/index.php?m=item&a=appindex", PortalServer::itemIndex);
        routes.put("/index.php?m=item&a=appitem", PortalServer::appItem);
        routes.put("/index.php?m=item&a=appitemimg", PortalServer::appItemImg);
        routes.put("/index.php?m=item&a=downloadnum", PortalServer::downloadNum);
        routes.put("/index.php?m=rating&a=appindex", PortalServer::ratingIndex);
        routes.put("/index.php?m=rating&a=add", PortalServer::ratingAdd);
    }

    static Path dataDir;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PortalServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("PortalServer on 127.0.0.1:" + port + ", data " + dataDir);
    }

    static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.rawQuery = ex.getRequestURI().getRawQuery();
            req.query = parse(req.rawQuery);
            req.body = readAll(ex.getRequestBody());
            req.ex = ex;
            Route route = null;
            if (req.query.containsKey("m") && req.query.containsKey("a")) {
                route = routes.get(req.path + "?m=" + req.query.get("m") + "&a=" + req.query.get("a"));
            }
            if (route == null) {
                route = routes.get(req.path);
            }
            synchronized (published) {
                if (published.containsKey(req.path))
                    route = null;
            }
            reply = route != null ? route.handle(req) : file(req.path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** A published file: from memory (/stub/publish) or from dataDir. */
    static Reply file(String path) throws IOException {
        byte[] mem;
        synchronized (published) {
            mem = published.get(path);
        }
        if (mem != null) {
            return new Reply(200, typeOf(path), mem);
        }
        Path f = dataDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(dataDir) || !Files.isRegularFile(f)) {
            return new Reply(404, TEXT, ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, typeOf(path), Files.readAllBytes(f));
    }

    static String typeOf(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "txt":
                return TEXT;
            case "html":
            case "htm":
                return "text/html;charset=UTF-8";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    // ---- dynamic endpoints ----

    /** count.asp?action=<url>: the app does not encode the url, so everything after action= is it. */
    static Reply count(Request req) {
        String q = req.rawQuery == null ? "" : req.rawQuery;
        int i = q.indexOf("action=");
        String action = i < 0 ? "" : decode(q.substring(i + 7));
        int n;
        synchronized (counts) {
            n = counts.getOrDefault(action, 0) + 1;
            counts.put(action, n);
        }
        return Reply.text(String.valueOf(n));
    }

    /**
     * Weather per city: province, code, low/high temperature, weather text, wind, icon of day and
     * night (the service's icon file names, e.g. 0 sunny, 1 cloudy, 2 overcast, 7 rain, 15 snow).
     */
    static final String[][] CITIES = {
            {"襄阳", "湖北", "57278", "8", "18", "多云转晴", "北风3-4级", "1", "0"},
            {"武汉", "湖北", "57494", "10", "19", "小雨", "东风小于3级", "7", "7"},
            {"北京", "北京", "54511", "-3", "9", "晴", "西北风4-5级", "0", "0"},
            {"哈尔滨", "黑龙江", "50953", "-18", "-9", "中雪", "西风3-4级", "15", "15"},
            {"广州", "广东", "59287", "16", "24", "阴", "南风小于3级", "2", "2"},
    };
    static final int WEATHER_FIELDS = 12;

    /** getWeatherbyCityName: an ArrayOfString as the web service answers it. */
    static Reply weather(Request req) {
        String city = req.query.getOrDefault("theCityName", "");
        String[] row = null;
        for (String[] c : CITIES) {
            if (c[0].equals(city)) {
                row = c;
            }
        }
        String[] s = new String[WEATHER_FIELDS];
        java.util.Arrays.fill(s, "");
        if (row != null) {
            Date now = new Date();
            s[0] = row[1];
            s[1] = row[0];
            s[2] = row[2];
            s[3] = row[2] + ".jpg";
            s[4] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
            s[5] = row[3] + "℃/" + row[4] + "℃";
            s[6] = new SimpleDateFormat("M月d日").format(now) + " " + row[5];
            s[7] = row[6];
            s[8] = row[7] + ".gif";
            s[9] = row[8] + ".gif";
            s[10] = "今日天气实况：" + row[5] + "；风向/风力：" + row[6];
            s[11] = row[0] + "，" + row[3] + "℃至" + row[4] + "℃，" + row[5] + "。";
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<ArrayOfString xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://WebXml.com.cn/\">\n");
        for (String v : s) {
            xml.append(v.isEmpty() ? "  <string />\n" : "  <string>" + v + "</string>\n");
        }
        xml.append("</ArrayOfString>");
        return new Reply(200, "text/xml;charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** index.php?m=access&a=accessitem: records one statistics post. */
    static Reply accessItem(Request req) {
        Map<String, String> record = new TreeMap<String, String>(req.form());
        synchronized (stats) {
            stats.add(record);
        }
        return json(1, "ok");
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            q.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return q.append('"').toString();
    }

    static Reply json(int flag, String msg) {
        return new Reply(200, "application/json;charset=UTF-8",
                ("{\"Flag\":" + flag + ",\"Msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    // ---- control endpoints ----

    static Reply publish(Request req) {
        String path = req.query.get("path");
        if (path == null || !path.startsWith("/")) {
            return new Reply(400, TEXT, "path=/... required".getBytes(StandardCharsets.UTF_8));
        }
        synchronized (published) {
            if (req.body.length == 0)
                published.remove(path);
            else
                published.put(path, req.body);
        }
        return Reply.text("published " + path);
    }

    static Reply readStats(Request req) {
        String type = req.query.get("type");
        StringBuilder lines = new StringBuilder();
        int n = 0;
        synchronized (stats) {
            for (Map<String, String> r : stats) {
                if (type == null || type.equals(r.get("type"))) {
                    n++;
                    StringBuilder line = new StringBuilder();
                    for (Map.Entry<String, String> e : r.entrySet()) {
                        line.append(line.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                    }
                    lines.append('\n').append(line);
                }
            }
        }
        return Reply.text(n + lines.toString());
    }

    // ---- helpers ----

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- user ----

    /** Users by phone: id, tel, password, username, Mobile, usex, uage, uposition, img. */
    static final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    /** Verification codes by session cookie: {phone, code}. */
    static final Map<String, String[]> codes = new HashMap<String, String[]>();
    /** Messages the SMS gateway stand-in sent: "mobile content". */
    static final List<String> sms = new ArrayList<String>();
    static final java.util.Random random = new java.util.Random();
    static final String CHINA_MOBILE = "1(3[4-9]|4[78]|5[0-27-9]|7[28]|8[2-478]|9[578])\\d{8}";
    static int uploads;

    /** The session id from the PHPSESSID cookie; a new session (and Set-Cookie) when there is none. */
    static String session(Request req) {
        String cookie = req.ex.getRequestHeaders().getFirst("Cookie");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("PHPSESSID=(\\w+)").matcher(cookie == null ? "" : cookie);
        if (m.find()) {
            return m.group(1);
        }
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        req.ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
        return id;
    }

    /**
     * code1 (registering: China Mobile numbers only) and code2 (finding the password: registered
     * numbers only): a new code for this session; Msg is the SMS gateway address that sends it.
     */
    static synchronized Reply userCode(Request req) {
        String tel = req.form().getOrDefault("tel", "");
        boolean register = "code1".equals(req.query.get("a"));
        if (register && !tel.matches(CHINA_MOBILE)) {
            return json(0, "不是中国移动的手机号码！");
        }
        if (!register && !users.containsKey(tel)) {
            return json(0, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(session(req), new String[] {tel, code});
        return json(1, "http://" + req.ex.getRequestHeaders().getFirst("Host") + "/sms/send.php?mobile=" + tel
                + "&content=" + java.net.URLEncoder.encode("您的验证码是" + code, StandardCharsets.UTF_8));
    }

    static synchronized Reply userValidata(Request req) {
        String[] c = codes.get(session(req));
        if (c == null) {
            return json(0, "请先获取验证码");
        }
        return c[1].equals(req.form().get("authnum")) ? json(1, "验证成功") : json(0, "验证码错误");
    }

    static synchronized Reply userRegister(Request req) {
        Map<String, String> f = req.form();
        String tel = f.getOrDefault("tel", "");
        String pwd = f.getOrDefault("password", "");
        if (tel.isEmpty() || pwd.isEmpty() || f.getOrDefault("username", "").isEmpty()) {
            return json(0, "信息不能为空");
        }
        if (!pwd.equals(f.get("repassword"))) {
            return json(0, "前后两次密码不一致");
        }
        if (users.containsKey(tel)) {
            return json(0, "该手机号已注册");
        }
        Map<String, String> u = new LinkedHashMap<String, String>();
        u.put("id", String.valueOf(users.size() + 1));
        u.put("tel", tel);
        u.put("username", f.get("username"));
        u.put("img", "");
        u.put("Mobile", f.getOrDefault("Mobile", "1"));
        u.put("usex", "");
        u.put("uage", "");
        u.put("uposition", "");
        u.put("password", pwd);
        users.put(tel, u);
        return json(1, "注册成功");
    }

    static synchronized Reply userLogin(Request req) {
        Map<String, String> f = req.form();
        Map<String, String> u = users.get(f.get("tel"));
        if (u == null || !u.get("password").equals(f.get("password"))) {
            return json(0, "手机号或密码错误");
        }
        return userReply(u, ",\"Msg\":\"登录成功\",\"Hash\":\"" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "\"");
    }

    /** appindex: the user's profile. */
    static synchronized Reply userInfo(Request req) {
        Map<String, String> u = users.get(req.form().get("tel"));
        return u == null ? json(0, "该手机号未注册") : userReply(u, "");
    }

    /** Flag 1, the extra members, and the user (all fields but the password) as the only List item. */
    static Reply userReply(Map<String, String> u, String extra) {
        StringBuilder item = new StringBuilder();
        for (Map.Entry<String, String> e : u.entrySet()) {
            if (!e.getKey().equals("password")) {
                item.append(item.length() == 0 ? "{" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
        }
        return new Reply(200, "application/json;charset=UTF-8",
                ("{\"Flag\":1" + extra + ",\"List\":[" + item + "}]}").getBytes(StandardCharsets.UTF_8));
    }

    /** editpwd (after the code check): sets a new password. */
    static synchronized Reply userEditPwd(Request req) {
        Map<String, String> f = req.form();
        Map<String, String> u = users.get(f.get("tel"));
        return u == null ? json(0, "该手机号未注册") : setPassword(u, f.get("password"), f.get("repassword"), "密码修改成功");
    }

    /** editpassword: sets a new password once the old one matches. */
    static synchronized Reply userEditPassword(Request req) {
        Map<String, String> f = req.form();
        Map<String, String> u = users.get(f.get("tel"));
        if (u == null || !u.get("password").equals(f.get("ypassword"))) {
            return json(0, "原始密码不正确");
        }
        return setPassword(u, f.get("xpassword"), f.get("repassword"), "修改成功");
    }

    static Reply setPassword(Map<String, String> u, String pwd, String again, String msg) {
        if (pwd == null || pwd.isEmpty()) {
            return json(0, "密码不能为空");
        }
        if (!pwd.equals(again)) {
            return json(0, "前后两次密码不一致");
        }
        u.put("password", pwd);
        return json(1, msg);
    }

    /** edit: multipart profile fields, the photo as part "uimg", served back from /upload/. */
    static synchronized Reply userEdit(Request req) {
        String type = req.ex.getRequestHeaders().getFirst("Content-Type");
        String delimiter = "\r\n--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
        String body = "\r\n" + new String(req.body, StandardCharsets.ISO_8859_1);
        Map<String, String> f = new HashMap<String, String>();
        byte[] photo = null;
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            byte[] value = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(1).equals("uimg")) {
                photo = value;
            } else {
                f.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        Map<String, String> u = users.get(f.get("tel"));
        if (u == null || !u.get("password").equals(f.get("password"))) {
            return json(0, "手机号或密码错误");
        }
        for (String k : new String[] {"username", "usex", "uage", "uposition"}) {
            if (f.containsKey(k)) {
                u.put(k, f.get(k));
            }
        }
        if (photo != null && photo.length > 0) {
            String path = "/upload/u" + u.get("id") + "_" + (++uploads) + (photo[0] == (byte) 0x89 ? ".png" : ".jpg");
            synchronized (published) {
                published.put(path, photo);
            }
            u.put("img", req.ex.getRequestHeaders().getFirst("Host") + path);
        }
        return json(1, "修改成功");
    }

    /** The SMS gateway stand-in: records the message and answers "Success". */
    static Reply smsSend(Request req) {
        String mobile = req.query.get("mobile");
        String content = req.query.get("content");
        if (mobile == null || content == null) {
            return Reply.text("Fail");
        }
        synchronized (sms) {
            sms.add(mobile + " " + content);
        }
        return Reply.text("Success");
    }

    static Reply readSms(Request req) {
        synchronized (sms) {
            return Reply.text(String.join("\n", sms));
        }
    }

    // ---- gov ----

    /**
     * Public documents (idxId, Mldh, chanleId, fileNum, title, publiSher, pubDate, keyWords,
     * content) and letters (emailId, key 7 咨询 / 8 建议 / 9 投诉, title, fromUser, dealUnit,
     * fromTime, fromContent, replyUnit, toTime, toContent): one tab-separated line each, seeded from
     * stubs/data/appserver in file order; posted letters go in front.
     */
    static List<String[]> documents, letters;
    static final int GOV_PAGE = 5;
    static final List<String> CATEGORIES = java.util.Arrays.asList("咨询", "建议", "投诉");

    static synchronized void loadGov() throws IOException {
        if (documents == null) {
            documents = rows("appserver/documents.txt");
            letters = rows("appserver/letters.txt");
        }
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /**
     * TestServlet: key 3 (&Mldh=), 4 (&chanleId=), 11 (all) and 6 (&keywords= in the number or the
     * title) list documents, 7/8/9 list letters, a page (&page=0,1,..) of GOV_PAGE rows as a JSON
     * array (an empty one past the end); key 5 (&Index=) is one document, 10 (&emailId=) one letter.
     */
    static synchronized Reply testServlet(Request req) throws IOException {
        loadGov();
        Map<String, String> q = req.query;
        String key = q.getOrDefault("key", "");
        if (!key.matches("[3456789]|1[01]")) {
            return new Reply(400, TEXT, ("unknown key " + key).getBytes(StandardCharsets.UTF_8));
        }
        boolean mail = key.matches("[789]|10");
        List<String> hits = new ArrayList<String>();
        String w = q.getOrDefault("keywords", "");
        for (String[] d : mail ? letters : documents) {
            boolean hit = key.equals("3") ? d[1].equals(q.get("Mldh"))
                    : key.equals("4") ? d[2].equals(q.get("chanleId"))
                    : key.equals("6") ? d[3].contains(w) || d[4].contains(w)
                    : key.equals("5") ? d[0].equals(q.get("Index"))
                    : key.equals("10") ? d[0].equals(q.get("emailId"))
                    : key.equals("11") || d[1].equals(key);
            if (!hit) {
                continue;
            }
            String reply = mail && !d[9].isEmpty() ? "已回复" : "未回复";
            hits.add(key.equals("5") ? object("title", d[4], "content", d[8], "crTime", d[6], "fileNum", d[3], "idxId", d[0],
                    "keyWords", d[7], "mldh", d[1], "pubDate", d[6], "publiSher", d[5])
                    : key.equals("10") ? object("title", d[2], "fromUser", d[3], "dealUnit", d[4], "fromTime", d[5],
                    "fromContent", d[6], "replyUnit", d[7], "toTime", d[8], "toContent", d[9], "reply", reply)
                    : mail ? object("title", d[2], "dealUnit", d[4], "reply", reply, "emailId", d[0])
                    : object("title", d[4], "publiSher", d[5], "idxId", d[0], "pubDate", d[6]));
        }
        if (key.equals("5") || key.equals("10")) {
            return hits.isEmpty() ? new Reply(404, TEXT, "no such item".getBytes(StandardCharsets.UTF_8)) : Reply.text(hits.get(0));
        }
        String p = q.getOrDefault("page", "");
        int page = p.matches("\\d{1,6}") ? Integer.parseInt(p) : 0;
        List<String> rows = hits.subList(Math.min(hits.size(), page * GOV_PAGE), Math.min(hits.size(), (page + 1) * GOV_PAGE));
        return Reply.text("[" + String.join(",", rows) + "]");
    }

    /**
     * infoview_document_import.jsp: a letter (ChannelId, sldw, slzt, sendgk, sendlb, sendcontent,
     * name, email, tel, add) is stored as not replied under its category and gets the next number;
     * one with a missing department, subject, content or category, or a subject over 50
     * characters, is refused (400).
     */
    static synchronized Reply importLetter(Request req) throws IOException {
        loadGov();
        Map<String, String> f = req.form();
        String subject = f.getOrDefault("slzt", "");
        String category = f.getOrDefault("sendlb", "");
        String error = f.getOrDefault("ChannelId", "").isEmpty() || f.getOrDefault("sldw", "").isEmpty() ? "请选择受理部门"
                : subject.trim().isEmpty() || f.getOrDefault("sendcontent", "").trim().isEmpty() ? "请填写主题和内容"
                : !CATEGORIES.contains(category) ? "受理类别不正确"
                : subject.length() > 50 ? "主题不能超过50字" : null;
        if (error != null) {
            return new Reply(400, "text/html;charset=UTF-8", ("<html><body>提交失败：" + error + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        int id = 0;
        for (String[] l : letters) {
            id = Math.max(id, Integer.parseInt(l[0]));
        }
        String number = String.valueOf(id + 1);
        letters.add(0, new String[]{number, String.valueOf(7 + CATEGORIES.indexOf(category)), subject, f.getOrDefault("name", ""),
                f.get("sldw"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), f.get("sendcontent"), "", "", ""});
        return new Reply(200, "text/html;charset=UTF-8",
                ("<html><body>提交成功！您的信件编号是：" + number + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object of name/value pairs, the values as strings. */
    static String object(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i > 0 ? "," : "").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return out.append('}').toString();
    }

    // ---- apps ----

    /** stubs/data/apps/<name>.txt: a header line of field names, then one tab-separated row per entry. */
    static List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(dataDir.resolve("apps/" + name + ".txt"), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String line : lines.subList(1, lines.size())) {
            String[] v = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 0; i < head.length; i++) {
                row.put(head[i], i < v.length ? v[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /** {"Flag":1,"List":[rows as objects of strings]}, the form BaseBean.parseList reads. */
    static Reply list(List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("{\"Flag\":1,\"List\":[");
        for (Map<String, String> row : rows) {
            out.append(out.charAt(out.length() - 1) == '[' ? "{" : ",{");
            for (Map.Entry<String, String> e : row.entrySet()) {
                out.append(out.charAt(out.length() - 1) == '{' ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            out.append('}');
        }
        return new Reply(200, "application/json;charset=UTF-8", out.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app store (buy_num counts downloads) and the comments, loaded once from stubs/data/apps. */
    static List<Map<String, String>> items, comments;

    static Map<String, String> item(String id) throws IOException {
        if (items == null) {
            items = table("item");
        }
        for (Map<String, String> row : items) {
            if (row.get("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** m=item&a=appindex&itemtype=: the apps of one type (2 phone games, 1 mobile zone). */
    static synchronized Reply itemIndex(Request req) throws IOException {
        item("");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : items) {
            if (row.get("itemtype").equals(req.query.get("itemtype"))) {
                rows.add(row);
            }
        }
        return list(rows);
    }

    static synchronized Reply appItem(Request req) throws IOException {
        Map<String, String> row = item(req.query.get("id"));
        return row == null ? json(0, "应用不存在") : list(java.util.Collections.singletonList(row));
    }

    /** m=item&a=appitemimg: the app's screenshots, one {"img":...} each. */
    static synchronized Reply appItemImg(Request req) throws IOException {
        Map<String, String> row = item(req.query.get("id"));
        if (row == null) {
            return json(0, "应用不存在");
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String img : row.get("imgs").split(",")) {
            rows.add(java.util.Collections.singletonMap("img", img));
        }
        return list(rows);
    }

    /** m=item&a=downloadnum, form id: one more download. */
    static synchronized Reply downloadNum(Request req) throws IOException {
        Map<String, String> row = item(req.form().get("id"));
        if (row == null) {
            return json(0, "应用不存在");
        }
        row.put("buy_num", String.valueOf(Integer.parseInt(row.get("buy_num")) + 1));
        return json(1, row.get("buy_num"));
    }

    /** m=rating&a=appindex&tyle=&newid=: the comments on one item (the app spells the type parameter tyle here). */
    static synchronized Reply ratingIndex(Request req) throws IOException {
        if (comments == null) {
            comments = table("rating");
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < comments.size(); i++) {
            Map<String, String> c = comments.get(i);
            if (c.get("type").equals(req.query.get("tyle")) && c.get("newid").equals(req.query.get("newid"))) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("id", String.valueOf(i + 1));
                row.put("tel", c.get("tel"));
                row.put("content", c.get("content"));
                row.put("add_time", c.get("add_time"));
                rows.add(row);
            }
        }
        return list(rows);
    }

    /** m=rating&a=add&tel=&type=&newid=&content=: stores a comment. */
    static synchronized Reply ratingAdd(Request req) throws IOException {
        String content = req.query.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return json(0, "评论内容不能为空");
        }
        ratingIndex(req);
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("type", req.query.getOrDefault("type", ""));
        c.put("newid", req.query.getOrDefault("newid", ""));
        c.put("tel", req.query.getOrDefault("tel", ""));
        c.put("content", content);
        c.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comments.add(c);
        return json(1, "评论成功");
    }
}
