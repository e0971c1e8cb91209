/*
 * Stand-in for the app's backend server, which is not available here. A small HTTP server on the
 * JDK alone that keeps accounts, family members, measurement records, notes, devices and their pass
 * keys, SMS codes (checked here, never sent to the app), expert reports and reference values in
 * memory, and works out the results of an uploaded ECG file from its own samples (see analyse()).
 * Protocol (the app's side is Http_Post): POST /api/<call> with form fields, JSON reply
 * {"code":1,...}; codes 1 success, 2 no such account, 3 wrong password or bad input, 5 no such
 * record/device/report (or the device is another account's), 12 ECG analysis failed.
 * GET /img/<name>.png serves the article pictures.
 * Run: java stubs/backend/BackendServer.java [port]   (port 8080 by default; seeds a demo account)
 * Tests: BackendServer.start(0), port(), url(), addAccount(...), addRecord(...), sms(id), stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public class BackendServer {
    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String no = s.addAccount("rd886912345678", "12345678", "Demo");
        long day = 24 * 3600 * 1000L;
        for (int i = 5; i >= 1; i--)
            s.addRecord(no, new Date(System.currentTimeMillis() - i * day + i * 3600 * 1000L), syntheticEcg(62 + 3 * i, 30), i % 2 == 0 ? "1" : "3");
        s.notice = new String[]{"歡迎使用", "欢迎使用", "Welcome", "Welcome", "Welcome"};
        System.out.println("backend stand-in on " + s.url() + ", demo account rd886912345678 / 12345678");
    }

    // SetUserByID's positional fields, stored under the names of the app's person arrays
    static final String[] FIELDS = {"ProjectID", "ID", "Q1", "Q2", "Q3", "Q3SBP", "Q3DBP", "Q4", "Q4V", "Height", "Weight",
            "Birthday", "Sex", "morningdiabetes", "aftermealdiabetes", "userstatus", "UserName", "waistline", "isdrink",
            "isLowBS", "isSport", "SleepTime", "FamilySick", "isCovid19", "isCovid19Vaccine", "mood", "isgoutQ",
            "othermedQ", "coffeeQ", "waterQ"};
    // articles per language: title, tags, text, the short tip shown on the home page
    static final String[][][] ARTICLES = {
            {{"飯後散步", "運動,血糖", "飯後散步十五分鐘有助於穩定血糖。", "飯後走一走"}, {"好好睡覺", "睡眠", "規律睡眠讓心率變異度更好。", "今晚早點睡"}, {"多喝水", "飲食", "每天喝足夠的水。", "記得喝水"}},
            {{"饭后散步", "运动,血糖", "饭后散步十五分钟有助于稳定血糖。", "饭后走一走"}, {"好好睡觉", "睡眠", "规律睡眠让心率变异度更好。", "今晚早点睡"}, {"多喝水", "饮食", "每天喝足够的水。", "记得喝水"}},
            {{"Walk after meals", "sport,sugar", "A 15 minute walk after a meal helps to keep blood sugar steady.", "Take a walk after dinner"},
                    {"Sleep well", "sleep", "Regular sleep improves heart rate variability.", "Go to bed early tonight"},
                    {"Drink water", "diet", "Drink enough water every day.", "Remember to drink water"}}};
    static final String[] LANGS = {"tw", "cn", "en"};
    static final int FS = 250;

    static class Account { String id, password, project = "4", projectName = "Omniglu", sms = ""; long smsTime;
        List<Member> members = new ArrayList<>(); List<String> devices = new ArrayList<>(); Map<String, String> human = new HashMap<>(); }
    static class Member { Account acc; Map<String, String> p = new LinkedHashMap<>(); List<Rec> recs = new ArrayList<>(); }
    static class Rec { Member m; Map<String, String> f = new LinkedHashMap<>(); int[] ecg; Map<String, String> report; long due; }

    HttpServer http;
    Map<String, Account> accounts = new LinkedHashMap<>();
    Map<String, Member> members = new HashMap<>();
    Map<String, Rec> recs = new HashMap<>();
    Map<String, String[]> keys = new HashMap<>();   // device MAC -> {verify key, pass key, account ID}
    int nextUserNo = 1001, nextFileId = 1;
    public String[] notice = {"", "", "", "", ""};  // tw, cn, en, km, th
    public long expertDelayMs = 10000;              // the stand-in expert answers this long after SendProject
    Random random = new Random();

    public static BackendServer start(int port) throws Exception {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }
    public void stop() { http.stop(0); }
    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://localhost:" + port(); }

    /** Creates an account with a filled-in profile; returns its UserNo. */
    public synchronized String addAccount(String id, String password, String name) {
        List<String> f = new ArrayList<>(Arrays.asList("4", id, "0", "0", "0", "-1", "-1", "0", "-1", "170", "65", "1980/01/01", "1",
                "9", "9", "0", name, "80", "0", "0", "1", "3", "0-0-0-0", "0", "0", "3", "0", "0", "0", "0"));
        setUser(f, new HashMap<>(), "");
        accounts.get(id).password = password;
        return accounts.get(id).members.get(0).p.get("UserNo");
    }

    /** Analyses an ECG file as an upload at the given time would; returns the FileID, or the EE error code. */
    public synchronized String addRecord(String userNo, Date time, byte[] file, String meal) {
        Map<String, List<String>> q = new HashMap<>();
        q.put("meal", List.of(meal));
        try { return upload(members.get(userNo), file, q, time).f.get("FileID"); }
        catch (IllegalArgumentException e) { return e.getMessage(); }
    }

    void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            if (path.startsWith("/img/")) {
                int i = Math.abs(path.hashCode()) % 3;
                out = picture(new Color[]{new Color(0x4CAF50), new Color(0x2196F3), new Color(0xFF9800)}[i]);
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Map<String, List<String>> q = new HashMap<>();
                for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int e = kv.indexOf('=');
                    if (e > 0) q.computeIfAbsent(kv.substring(0, e), k -> new ArrayList<>()).add(URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
                }
                Map<String, Object> r = new LinkedHashMap<>();
                int code;
                synchronized (this) { code = call(path.substring(path.lastIndexOf('/') + 1), q, r, "http://" + ex.getRequestHeaders().getFirst("Host")); }
                r.put("code", code);
                out = json(r).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        }
        ex.close();
    }

    static String one(Map<String, List<String>> q, String k) { List<String> l = q.get(k); return l == null ? "" : l.get(0); }
    static boolean smsOk(Account a, String code) {
        return a != null && !a.sms.isEmpty() && a.sms.equals(code) && System.currentTimeMillis() - a.smsTime < 180000;
    }
    /** The code of the last SMS sent to the account's phone (what its owner reads on the phone). */
    public synchronized String sms(String id) { return accounts.get(id).sms; }
    static double num(String s) { try { return Double.parseDouble(s); } catch (Exception e) { return -1; } }
    static String day(Date d) { return new SimpleDateFormat("yyyy/MM/dd").format(d); }
    static String time(Date d) { return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(d); }

    int call(String api, Map<String, List<String>> q, Map<String, Object> r, String host) {
        Member m = members.get(one(q, "UserNo"));
        Rec rec = recs.get(one(q, "FileID"));
        Account a = accounts.get(one(q, "ID"));
        switch (api) {
            case "LoginByID":
                if (a == null) return 2;
                if (q.containsKey("Password") && !a.password.equals(one(q, "Password"))) return 3;
                snapshot(a, r, host);
                return 1;
            case "SetUserByID":
                return q.containsKey("f") ? setUser(q.get("f"), r, host) : 3;
            case "HistoryByUserNos":
                users(q.getOrDefault("UserNo", List.of()), r);
                return 1;
            case "SugarList":
                if (m == null) return 5;
                sugarList(m, r);
                return 1;
            case "UploadLp4Tiger": {
                if (m == null) return 5;
                byte[] file;
                try { file = Base64.getMimeDecoder().decode(one(q, "File")); } catch (IllegalArgumentException e) { file = new byte[0]; }
                try { upload(m, file, q, new Date()); }
                catch (IllegalArgumentException e) {
                    r.put("errorcode", e.getMessage());
                    if (file.length >= 2 * FS) r.put("image", graph(samples(file), 3, 10));
                    return 12;
                }
                users(List.of(m.p.get("UserNo")), r);
                return 1;
            }
            case "SendProject":
                if (rec == null || !rec.f.get("ReportStatus").equals("0")) return 5;
                rec.f.put("ReportStatus", "1");
                rec.f.put("ProjectID", one(q, "ProjectID"));
                rec.due = System.currentTimeMillis() + expertDelayMs;
                return 1;
            case "GetReport":
                if (rec == null) return 5;
                expert(rec);
                if (rec.report == null) return 5;
                r.putAll(rec.report);
                r.put("OneEcgBase64", graph(rec.ecg, 1, 10));
                r.put("SixEcgBase64", graph(rec.ecg, 6, 5));
                return 1;
            case "ECGGraph":
                if (rec == null) return 5;
                r.put("image", graph(rec.ecg, 3, 10));
                return 1;
            case "DeleteRecords": {
                Set<String> owners = new LinkedHashSet<>();
                for (String id : q.getOrDefault("FileID", List.of())) {
                    Rec d = recs.remove(id);
                    if (d == null) continue;
                    d.m.recs.remove(d);
                    owners.add(d.m.p.get("UserNo"));
                }
                if (owners.isEmpty()) return 5;
                users(new ArrayList<>(owners), r);
                return 1;
            }
            case "UpdateByMeasureTime": {
                // {MeasureTime, -1, -1, SBP, DBP, HR, BS}: the user's own readings for that record
                List<String> f = q.get("f");
                if (m == null || f == null || f.size() < 7) return 3;
                for (Rec x : m.recs) {
                    if (!x.f.get("MeasureTime").startsWith(f.get(0).trim())) continue;
                    x.f.put("FeedBack", "1");
                    if (num(f.get(6)) > 0) x.f.put("RealBsc", String.valueOf((int) num(f.get(6))));
                    x.f.put("RealSys", f.get(3));
                    x.f.put("RealDia", f.get(4));
                    x.f.put("RealHr", f.get(5));
                    return 1;
                }
                return 5;
            }
            case "UpdateNote": {
                // {sleep, medicines, mood, note text, FileID}
                List<String> f = q.get("f");
                if (f == null || f.size() < 5 || (rec = recs.get(f.get(4))) == null) return 5;
                rec.f.put("sleep", f.get(0));
                rec.f.put("medicine", f.get(1));
                rec.f.put("moodstatus", f.get(2));
                rec.f.put("notes", f.get(3));
                users(List.of(rec.m.p.get("UserNo")), r);
                return 1;
            }
            case "NewBind": {
                if (m == null) return 5;
                String dev = one(q, "Device");
                if (one(q, "Op").equals("1")) {
                    if (!m.acc.devices.remove(dev)) return 5;
                } else {
                    for (Account o : accounts.values()) if (o != m.acc && o.devices.contains(dev)) return 5;
                    if (!m.acc.devices.contains(dev)) m.acc.devices.add(dev);
                }
                r.put("devices", m.acc.devices);
                return 1;
            }
            case "Key": {
                // a device's pass key, issued per MAC and verify key to one account; "delete" drops it
                if (a == null) return 2;
                String mac = one(q, "Mac"), verify = one(q, "VerifyKey");
                String owner = a.id;
                if (mac.equals("delete"))
                    return keys.values().removeIf(k -> k[0].equals(verify) && k[2].equals(owner)) ? 1 : 5;
                String[] k = keys.get(mac);
                if (k != null && !k[2].equals(a.id)) return 5;
                if (k == null || !k[0].equals(verify)) keys.put(mac, k = new String[]{verify, String.format("%06d", random.nextInt(1000000)), a.id});
                r.put("PassKey", k[1]);
                return 1;
            }
            case "SendSMSRD": {
                // the SMS goes to a phone number "+886...": its account is "rd886..."
                if (!one(q, "Phone").matches("\\+\\d+")) return 3;
                String phone = one(q, "Phone").substring(1);
                a = accounts.get("rd" + phone);
                if (a == null) return 2;
                a.sms = String.format("%06d", random.nextInt(1000000));
                a.smsTime = System.currentTimeMillis();
                System.out.println("SMS to " + phone + ": code " + a.sms);
                return 1;
            }
            case "CheckSMS":
                // the code of the SMS sent to that phone, within 3 minutes
                return smsOk(accounts.get("rd" + one(q, "Phone").replace("+", "")), one(q, "Code")) ? 1 : 3;
            case "ChangePW":
                if (m == null) return 5;
                if (one(q, "Password").length() < 8) return 3;
                // a reset proves itself with the SMS code, which is then used up; the logged-in change sends none
                if (!one(q, "Code").isEmpty()) {
                    if (!smsOk(m.acc, one(q, "Code"))) return 3;
                    m.acc.sms = "";
                }
                m.acc.password = one(q, "Password");
                return 1;
            case "BsEdit": {
                // the member's first (reference) fasting or after-meal blood sugar, mg/dL
                double bs = num(one(q, "BS"));
                if (m == null || bs <= 0) return 3;
                String v = String.valueOf(Math.round(bs));
                m.p.put(one(q, "AfterMeal").equals("1") ? "EatBS" : "noEatBS", v);
                r.put("value", v);
                return 1;
            }
            case "UpdateStatus": {
                // warning when the value is in the diabetic range (fasting >= 126, after a meal >= 200 mg/dL)
                double bs = num(one(q, "BS"));
                if (m == null || bs <= 0) return 3;
                String v = String.valueOf(Math.round(bs));
                boolean after = one(q, "AfterMeal").equals("1");
                m.p.put(after ? "EatBS" : "noEatBS", v);
                r.put("value", v);
                r.put("warning", bs >= (after ? 200 : 126) ? 1 : 0);
                return 1;
            }
            case "GetHuman":
                if (a == null) return 2;
                r.put("New_name", a.members.get(0).p.get("UserName"));
                for (String k : new String[]{"SBP", "DBP", "BloodSugar"}) r.put(k, a.human.getOrDefault(k, ""));
                return 1;
            case "SetHuman":
                if (a == null) return 2;
                for (String k : new String[]{"SBP", "DBP", "BloodSugar"}) {
                    if (num(one(q, k)) <= 0) return 3;
                    a.human.put(k, one(q, k));
                }
                return 1;
            default:
                return 5;
        }
    }

    int setUser(List<String> f, Map<String, Object> r, String host) {
        String id = f.size() > 1 ? f.get(1) : "";
        if (f.size() < 26 || id.isEmpty() || id.equals("-1")) return 3;
        Member m = null;
        for (Member x : members.values()) if (x.p.get("ID").equals(id)) m = x;
        if (m == null) {
            // "X-n" is a family member of account X; any other new ID opens an account whose
            // password is the last 8 characters of the ID
            int dash = id.lastIndexOf('-');
            Account a = dash > 0 ? accounts.get(id.substring(0, dash)) : new Account();
            if (a == null) return 2;
            if (dash <= 0) {
                a.id = id;
                a.password = id.substring(Math.max(0, id.length() - 8));
                if (!f.get(0).isEmpty() && !f.get(0).equals("-1")) a.project = f.get(0);
                accounts.put(id, a);
            }
            m = new Member();
            m.acc = a;
            m.p.put("UserNo", String.valueOf(nextUserNo++));
            m.p.put("ID", id);
            for (int i = 2; i < FIELDS.length; i++) m.p.put(FIELDS[i], "-1");
            m.p.put("isActive", "1");
            m.p.put("CreateDate", day(new Date()));
            m.p.put("noEatBS", "-1");
            m.p.put("EatBS", "-1");
            a.members.add(m);
            members.put(m.p.get("UserNo"), m);
        }
        for (int i = 2; i < f.size() && i < FIELDS.length; i++) m.p.put(FIELDS[i], f.get(i));
        snapshot(m.acc, r, host);
        return 1;
    }

    // the account as the app caches it after a login
    void snapshot(Account a, Map<String, Object> r, String host) {
        Map<String, String> main = a.members.get(0).p;
        Map<String, Object> acc = new LinkedHashMap<>();
        acc.put("ID", a.id);
        acc.put("Password", a.password);
        acc.put("ProjectID", a.project);
        acc.put("ProjectName", a.projectName);
        acc.put("SAF", "1");
        acc.put("BSF", "1");
        for (String k : new String[]{"UserNo", "UserName", "Height", "noEatBS", "EatBS"}) acc.put(k, main.get(k));
        r.put("account", acc);
        List<Object> ms = new ArrayList<>();
        for (Member m : a.members) ms.add(m.p);
        r.put("members", ms);
        r.put("devices", a.devices);
        Map<String, Object> n = new LinkedHashMap<>();
        String[] names = {"tw", "cn", "en", "km", "th"};
        for (int i = 0; i < 5; i++) n.put(names[i], notice[i]);
        r.put("notice", n);
        Map<String, Object> arts = new LinkedHashMap<>();
        for (int l = 0; l < 3; l++) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ARTICLES[l].length; i++) {
                Map<String, String> x = new LinkedHashMap<>();
                x.put("title", ARTICLES[l][i][0]);
                x.put("tag", ARTICLES[l][i][1]);
                x.put("article", ARTICLES[l][i][2]);
                x.put("repeatarticle", ARTICLES[l][i][3]);
                x.put("image", host + "/img/article" + i + ".png");
                x.put("isrepeat", i < 2 ? "1" : "0");
                x.put("ispop", i == 0 ? "1" : "0");
                list.add(x);
            }
            arts.put(LANGS[l], list);
        }
        r.put("articles", arts);
    }

    // records per UserNo, newest first
    void users(List<String> nos, Map<String, Object> r) {
        Map<String, Object> u = new LinkedHashMap<>();
        for (String no : nos) {
            Member m = members.get(no);
            if (m == null) continue;
            List<Object> l = new ArrayList<>();
            for (Rec x : m.recs) { expert(x); l.add(x.f); }
            u.put(no, l);
        }
        r.put("users", u);
    }

    // the last 7 days (day1 oldest, "MM/dd" with "-1" when measured) and 12 weeks of estimated HbA1c %
    void sugarList(Member m, Map<String, Object> r) {
        long dayMs = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        List<String> days = new ArrayList<>(), start = new ArrayList<>(), end = new ArrayList<>(), value = new ArrayList<>();
        for (int i = 6; i >= 0; i--) {
            String d = day(new Date(now - i * dayMs));
            boolean measured = m.recs.stream().anyMatch(x -> x.f.get("MeasureTime").startsWith(d));
            days.add(d.substring(5) + (measured ? "-1" : ""));
        }
        for (int w = 11; w >= 0; w--) {
            String s = day(new Date(now - (7 * w + 6) * dayMs)), e = day(new Date(now - 7 * w * dayMs));
            double sum = 0; int n = 0;
            for (Rec x : m.recs) {
                String d = x.f.get("MeasureTime").substring(0, 10);
                if (d.compareTo(s) >= 0 && d.compareTo(e) <= 0) { sum += num(x.f.get("BSc")); n++; }
            }
            start.add(s);
            end.add(e);
            value.add(n == 0 ? "0" : String.format(Locale.US, "%.1f", (sum / n + 46.7) / 28.7));  // ADAG
        }
        r.put("days", days);
        r.put("value", value.get(11));
        r.put("start", start);
        r.put("end", end);
        r.put("values", value);
    }

    Rec upload(Member m, byte[] file, Map<String, List<String>> q, Date when) {
        Rec x = new Rec();
        x.m = m;
        x.ecg = samples(file);
        x.f.put("MeasureTime", time(when));
        x.f.put("FileID", String.valueOf(nextFileId));
        analyse(x, q);
        nextFileId++;
        int i = 0;
        while (i < m.recs.size() && m.recs.get(i).f.get("MeasureTime").compareTo(x.f.get("MeasureTime")) > 0) i++;
        m.recs.add(i, x);
        recs.put(x.f.get("FileID"), x);
        return x;
    }

    /*
     * ECG file format (shared with the device stand-in): no header, 16-bit little-endian unsigned
     * samples at 250 Hz, each the device's 14-bit raw value (rest level about 1176, R peaks a few
     * hundred above). 30 s is 15000 bytes.
     */
    static int[] samples(byte[] b) {
        int[] s = new int[b.length / 2];
        for (int i = 0; i < s.length; i++) s[i] = (b[2 * i] & 0xFF) | (b[2 * i + 1] & 0xFF) << 8;
        return s;
    }

    static double pct(double[] v, double p) {
        double[] c = v.clone();
        Arrays.sort(c);
        return c[(int) Math.min(c.length - 1, Math.round(p * (c.length - 1)))];
    }

    static int clamp(long v, int lo, int hi) { return (int) Math.max(lo, Math.min(hi, v)); }

    // Works out the record's values from the samples: R peaks, beat (RR) intervals, HRV indices,
    // the averaged beat, then blood sugar and pressure from the person's reference values.
    // Throws IllegalArgumentException(EE code) on a file with no usable signal.
    void analyse(Rec x, Map<String, List<String>> q) {
        int[] s = x.ecg;
        if (s.length < 10 * FS) throw new IllegalArgumentException("EE0200");          // under 10 s
        // baseline removal: minus the 0.25 s moving mean
        double[] y = new double[s.length];
        long[] sum = new long[s.length + 1];
        for (int i = 0; i < s.length; i++) sum[i + 1] = sum[i] + s[i];
        for (int i = 0; i < s.length; i++) {
            int a = Math.max(0, i - FS / 8), b = Math.min(s.length, i + FS / 8 + 1);
            y[i] = s[i] - (sum[b] - sum[a]) / (double) (b - a);
        }
        double up = pct(y, 0.995), down = -pct(y, 0.005);
        boolean reversed = down > up;                                              // R peaks point down: leads swapped
        if (reversed) for (int i = 0; i < y.length; i++) y[i] = -y[i];
        double amp = Math.max(up, down);
        if (amp < 20) throw new IllegalArgumentException("EE0500");                // flat: no signal
        double[] step = new double[y.length - 1];
        for (int i = 1; i < y.length; i++) step[i - 1] = Math.abs(y[i] - y[i - 1]);
        if (pct(step, 0.5) > 0.05 * amp) throw new IllegalArgumentException("EE0300"); // interference: noise all through
        List<Integer> peaks = new ArrayList<>();
        for (int i = FS / 10; i < y.length - FS / 10; i++) {
            if (y[i] < amp / 2) continue;
            boolean max = true;
            for (int j = i - FS / 10; j <= i + FS / 10 && max; j++) max = y[j] <= y[i] && (y[j] < y[i] || j >= i);
            if (max && (peaks.isEmpty() || i - peaks.get(peaks.size() - 1) > FS / 4)) peaks.add(i);
        }
        if (peaks.size() < 6) throw new IllegalArgumentException("EE4000");        // too few beats
        int n = peaks.size() - 1;
        double[] rr = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) mean += rr[i] = (peaks.get(i + 1) - peaks.get(i)) * 1000.0 / FS;
        mean /= n;
        double sd = 0, ssd = 0;
        for (int i = 0; i < n; i++) sd += (rr[i] - mean) * (rr[i] - mean);
        for (int i = 1; i < n; i++) ssd += (rr[i] - rr[i - 1]) * (rr[i] - rr[i - 1]);
        double sdnn = Math.sqrt(sd / n), rmssd = Math.sqrt(ssd / Math.max(1, n - 1)), mid = pct(rr, 0.5);
        int hr = (int) Math.round(60000 / mean);
        if (hr < 30 || hr > 220) throw new IllegalArgumentException("EE4500");     // out of range
        double[] mag = new double[y.length];
        for (int i = 0; i < y.length; i++) mag[i] = Math.abs(y[i]);
        if (sdnn / mean > 0.35 || amp < 5 * pct(mag, 0.5)) throw new IllegalArgumentException("EE9999");  // noise, not beats

        int score = clamp(Math.round(100 * (1 - Math.exp(-sdnn / 40))), 0, 100);
        double sd1 = rmssd / Math.sqrt(2), sd2 = Math.sqrt(Math.max(0, 2 * sdnn * sdnn - sd1 * sd1)), ratio = sd2 / Math.max(1, sd1);
        // breathing from the RR oscillation (crossings of the mean) -> pulse/respiration quotient
        int cross = 0;
        for (int i = 1; i < n; i++) if ((rr[i] - mean) * (rr[i - 1] - mean) < 0) cross++;
        double breaths = cross / 2.0 / (mean * n / 60000);
        List<String> sym = new ArrayList<>();
        if (rmssd / mean > 0.12) sym.add("AF");
        for (int i = 0; i + 1 < n; i++) if (rr[i] < 0.8 * mid && rr[i + 1] > 1.15 * mid) { sym.add("PVC"); break; }
        if (hr > 100) sym.add("HrFast");
        if (hr < 50) sym.add("HrSlow");

        // averaged beat from R - 0.25 s to R + 0.45 s
        int pre = FS / 4, len = FS * 7 / 10, cnt = 0;
        double[] avg = new double[len];
        for (int p : peaks) if (p - pre >= 0 && p - pre + len <= y.length) { cnt++; for (int j = 0; j < len; j++) avg[j] += y[p - pre + j]; }
        for (int j = 0; j < len; j++) avg[j] /= Math.max(1, cnt);
        double base = pct(avg, 0.5), ramp = avg[pre] - base, diff = 0;
        if (ramp <= 0) throw new IllegalArgumentException("EE4000");
        for (int p : peaks) if (p - pre >= 0 && p - pre + len <= y.length) {
            double d = 0;
            for (int j = 0; j < len; j++) d += Math.abs(y[p - pre + j] - avg[j]);
            diff += d / len / ramp / cnt;
        }
        int on = pre, off = pre;
        while (on > pre - FS / 10 && Math.abs(avg[on] - base) > 0.1 * ramp) on--;
        while (off < pre + FS / 10 && Math.abs(avg[off] - base) > 0.1 * ramp) off++;
        int t = off + FS / 25;
        for (int j = t; j < len; j++) if (avg[j] > avg[t]) t = j;
        int tEnd = t;
        while (tEnd < len - 1 && avg[tEnd] - base > 0.1 * (avg[t] - base)) tEnd++;
        int pk = Math.max(0, on - FS / 5);
        for (int j = pk; j < on - 2; j++) if (avg[j] > avg[pk]) pk = j;
        int pS = pk, pE = pk;
        while (pS > 0 && avg[pS] - base > 0.1 * (avg[pk] - base)) pS--;
        while (pE < on && avg[pE] - base > 0.1 * (avg[pk] - base)) pE++;
        double st = (avg[Math.min(len - 1, pre + FS / 10)] - base) / ramp;
        int qt = (tEnd - on) * 1000 / FS;
        boolean p = avg[pk] - base > 0.05 * ramp;

        // blood sugar: the person's reference for this meal state, moved by heart rate and HRV
        // against their earlier records, then calibrated by their own feedback readings
        Member m = x.m;
        String meal = one(q, "meal");
        boolean after = Arrays.asList("3", "4", "6", "9").contains(meal);
        double fast = num(m.p.get("noEatBS")), eat = num(m.p.get("EatBS"));
        boolean main = m.acc.members.get(0) == m;
        if (fast <= 0 && main) fast = num(m.acc.human.get("BloodSugar"));
        double ref = after ? (eat > 0 ? eat : fast > 0 ? fast + 40 : 140) : (fast > 0 ? fast : 100);
        double hrRef = 0, cal = 0;
        int hn = 0, cn = 0;
        for (Rec o : m.recs) {
            if (!meal.equals(o.f.get("mealstatus"))) continue;
            hrRef += num(o.f.get("HeartRate")); hn++;
            if (num(o.f.get("RealBsc")) > 0 && cn < 2) { cal += num(o.f.get("RealBsc")) - num(o.f.get("OriBsc")); cn++; }
        }
        hrRef = hn > 0 ? hrRef / hn : 70;
        int ori = clamp(Math.round(ref + 0.8 * (hr - hrRef) - Math.max(-20, Math.min(20, 0.2 * (sdnn - 40)))), 40, 400);
        int bs = clamp(Math.round(ori + (cn > 0 ? cal / cn : 0)), 40, 400);
        // Q3SBP/Q3DBP: the index of the band answered on nuser3 (asked only with hypertension, Q3 "1"):
        // systolic under 120, 120-139, 140-159, 160+ and diastolic under 80, 80-89, 90-99, 100+ mmHg
        boolean bp = "1".equals(m.p.get("Q3"));
        int sb = bp ? (int) num(m.p.get("Q3SBP")) : -1, db = bp ? (int) num(m.p.get("Q3DBP")) : -1;
        double sbpRef = sb >= 0 && sb <= 3 ? new int[]{110, 130, 150, 170}[sb] : -1, dbpRef = db >= 0 && db <= 3 ? new int[]{70, 85, 95, 105}[db] : -1;
        if (sbpRef <= 0) sbpRef = main && num(m.acc.human.get("SBP")) > 0 ? num(m.acc.human.get("SBP")) : 120;
        if (dbpRef <= 0) dbpRef = main && num(m.acc.human.get("DBP")) > 0 ? num(m.acc.human.get("DBP")) : 80;
        int sys = (int) Math.round(sbpRef + 0.5 * (hr - hrRef)), dia = (int) Math.round(dbpRef + 0.3 * (hr - hrRef));

        Map<String, String> f = x.f;
        f.put("HeartRate", String.valueOf(hr));
        f.put("newHeartRateScore", String.valueOf(score));
        f.put("newHeartRateIndex", String.valueOf(score >= 80 ? 5 : score >= 60 ? 4 : score >= 40 ? 3 : score >= 20 ? 2 : 1));
        f.put("newHeartRateLight", hr >= 60 && hr <= 100 ? (score >= 40 ? "1" : "2") : hr >= 50 && hr <= 110 ? "3" : "4");
        f.put("newPressureLight", rmssd >= 30 ? "1" : rmssd >= 15 ? "2" : "3");
        f.put("newTiredIndex", sdnn / mean > 0.15 ? "5" : ratio > 6 ? "4" : ratio > 3 ? "2" : ratio < 1 ? "3" : "1");
        f.put("PRQ", breaths >= 6 && breaths <= 40 ? String.format(Locale.US, "%.1f", hr / breaths) : "-1");
        f.put("fatigue", score >= 70 ? "5" : score >= 50 ? "4" : score >= 30 ? "3" : score >= 15 ? "1" : "2");
        f.put("symptoms", sym.toString());
        f.put("mi_state", Math.abs(st) > 0.4 ? "2" : Math.abs(st) > 0.25 ? "1" : "0");
        f.put("high_T", avg[t] - base > 0.8 * ramp ? "1" : "0");
        f.put("diff_mean", String.format(Locale.US, "%.2f", Math.max(0, diff - 0.15)));
        f.put("RLerror", reversed ? "1" : "0");
        f.put("OriBsc", String.valueOf(ori));
        f.put("BSc", String.valueOf(bs));
        f.put("RealBsc", "-1");
        f.put("BScIndex", bs > 198 ? "1" : bs < 70 ? "2" : bs >= 131 ? "3" : "4");
        f.put("BPc_sys", String.valueOf(sys));
        f.put("BPc_dia", String.valueOf(dia));
        f.put("BPcsysIndex", sys < 90 ? "3" : sys > 140 ? "2" : sys >= 130 ? "4" : "1");
        f.put("BPcdiaIndex", dia < 60 ? "3" : dia > 90 ? "2" : dia >= 85 ? "4" : "1");
        String med = Arrays.asList("1", "2").contains(one(q, "med")) ? one(q, "med") : "0";
        f.put("mealstatus", meal.isEmpty() || meal.equals("-1") ? "11" : meal);
        f.put("medicationstatus", med);
        f.put("lastEatTime", q.containsKey("eat") ? one(q, "eat") : "-1");
        f.put("morningdiabetes", m.p.get("morningdiabetes"));
        f.put("aftermealdiabetes", m.p.get("aftermealdiabetes"));
        f.put("userstatus", m.p.get("userstatus"));
        f.put("md_num", med.equals("0") ? "0" : "1");
        f.put("mood_mix", Arrays.asList("1", "2").contains(one(q, "depressed")) ? one(q, "depressed") : "0");
        f.put("AI_dis", one(q, "gi").equals("1") ? "1" : "0");
        for (String k : new String[]{"sleep", "medicine", "moodstatus", "notes"}) f.put(k, "-1");
        f.put("FeedBack", "0");
        f.put("ReportStatus", "0");
        // kept for the expert report
        f.put("PR", p ? (on - pS) * 1000 / FS + " ms" : "-");
        f.put("P", p ? (pE - pS) * 1000 / FS + " ms" : "-");
        f.put("QRS", (off - on) * 1000 / FS + " ms");
        f.put("T", (tEnd - off) * 1000 / FS + " ms");
        f.put("QT_QTc", qt + " / " + Math.round(qt / Math.sqrt(mean / 1000)) + " ms");
    }

    // the stand-in expert answers a record sent to it once expertDelayMs has passed
    void expert(Rec x) {
        if (!"1".equals(x.f.get("ReportStatus")) || System.currentTimeMillis() < x.due) return;
        Map<String, String> e = new LinkedHashMap<>();
        String sym = x.f.get("symptoms");
        e.put("MeasureTime", x.f.get("MeasureTime"));
        e.put("ReportTime", time(new Date(x.due)));
        e.put("HR", x.f.get("HeartRate") + " bpm");
        for (String k : new String[]{"PR", "P", "QRS", "T", "QT_QTc"}) e.put(k, x.f.get(k));
        e.put("Doctor", "Stand-in reviewer");
        e.put("Phase", sym.contains("AF") ? "Atrial fibrillation" : sym.contains("HrFast") ? "Sinus tachycardia" : sym.contains("HrSlow") ? "Sinus bradycardia" : "Sinus rhythm");
        e.put("OtherPhase", sym.contains("PVC") ? "Premature ventricular contractions" : "None");
        e.put("Comment", sym.equals("[]") ? "Heart rate " + e.get("HR") + ", QT " + e.get("QT_QTc") + ": within normal limits." : "Findings " + sym + ": please see your doctor.");
        e.put("Title", "ECG report");
        x.report = e;
        x.f.put("ReportStatus", "2");
    }

    // the trace as a PNG (Base64): rows of seconds each, on a pink grid
    static String graph(int[] s, int rows, int seconds) {
        int w = seconds * 100, h = 120;
        BufferedImage img = new BufferedImage(w, rows * h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, rows * h);
        g.setColor(new Color(0xF4C2C2));
        for (int i = 0; i < w; i += 20) g.drawLine(i, 0, i, rows * h);
        for (int i = 0; i < rows * h; i += 20) g.drawLine(0, i, w, i);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1.5f));
        for (int r = 0; r < rows; r++) {
            int from = r * seconds * FS, to = Math.min(s.length, from + seconds * FS);
            if (from >= to) break;
            double mean = 0;
            for (int i = from; i < to; i++) mean += s[i];
            mean /= to - from;
            for (int i = from + 1; i < to; i++)
                g.drawLine((i - 1 - from) * 100 / FS, (int) (r * h + h * 0.75 - (s[i - 1] - mean) / 8), (i - from) * 100 / FS, (int) (r * h + h * 0.75 - (s[i] - mean) / 8));
        }
        return Base64.getEncoder().encodeToString(png(img));
    }

    static byte[] picture(Color c) {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 320, 180);
        g.setColor(Color.WHITE);
        g.fillOval(110, 40, 100, 100);
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", o); } catch (Exception e) { throw new RuntimeException(e); }
        return o.toByteArray();
    }

    /** A synthetic ECG file in the format above: P-QRS-T beats at bpm, with a breathing swing of the beat intervals. */
    public static byte[] syntheticEcg(int bpm, int seconds) {
        int n = seconds * FS;
        double[] v = new double[n];
        double[][] waves = {{-0.2, 60, 0.025}, {-0.03, -40, 0.01}, {0, 600, 0.012}, {0.03, -120, 0.01}, {0.28, 150, 0.045}};
        for (double tb = 0.5; tb < seconds; tb += 60.0 / bpm * (1 + 0.05 * Math.sin(2 * Math.PI * tb / 4)))
            for (double[] w : waves)
                for (int i = Math.max(0, (int) ((tb + w[0] - 0.1) * FS)); i < Math.min(n, (tb + w[0] + 0.1) * FS); i++)
                    v[i] += w[1] * Math.exp(-Math.pow(i / (double) FS - tb - w[0], 2) / (2 * w[2] * w[2]));
        byte[] b = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Math.round(1176 + v[i]);
            b[2 * i] = (byte) raw;
            b[2 * i + 1] = (byte) (raw >> 8);
        }
        return b;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            return b.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder b = new StringBuilder("[");
            for (Object e : (Collection<?>) o) b.append(b.length() > 1 ? "," : "").append(json(e));
            return b.append(']').toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }
}
