/*
 * Sends form-encoded POST requests to the backend and spreads each JSON reply into shared app
 * state before signalling a Handler. Every public post_* method builds a name/value form and an
 * optional Reply, then hands both to post. post raises the pending count, shows one shared
 * ProgressBar on the main thread and runs request on a new thread. The worker parses the reply and
 * stores the generic sections (users, devices, errorcode, image); on code 1 it also calls the
 * Reply. It then posts the view removal, sends the Message and posts the count decrement, in that
 * order. Screens read the results from Common keys and the static fields here once their Handler
 * runs.
 */
package cn.privilia.androidomniglu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import compoment.status_compoment;

/**
 * The app's client of its backend server (address: key "server_url", else the string resource).
 * Each post_* sends form fields to <server>/api/<call> on a background thread, stores the JSON reply
 * where the screens read it (Common keys and arrays, or the fields below), then sends the Handler
 * one Message: arg1 = the reply's code (1 success, 2 no such account, other codes as the server
 * gives them), 100 when the server can't be reached or the reply can't be read.
 */
public class Http_Post {
    // the server's special notices, one per language
    public static String global_tw = "", global_cn = "", global_en = "", global_km = "", global_th = "";
    // ECG analysis failure code (EExxxx) and the last ECG image (Base64 PNG)
    public static String global_errorcode = "", global_base64 = "";
    /**
     * Sent as the first form field, Version, of every request, with whatever value it holds at
     * send time; it stays 0 unless assigned.
     */
    public static int NowVersion = 0;
    // the device pass key (post_Key) and the SMS code that the server accepted (post_CheckSMS)
    public static String savekey = "", Code = "";
    /**
     * Filled by post_GetHuman from New_name, SBP, DBP and BloodSugar; a missing key leaves ""
     * there.
     */
    public static String human_New_name = "", human_SBP = "", human_DBP = "", human_BloodSugar = "";
    /**
     * Filled by post_GetReport, each from the reply key named after the prefix; every successful
     * call overwrites all fifteen, and absent keys become "".
     */
    public static String expert_MeasureTime = "", expert_ReportTime = "", expert_HR = "", expert_PR = "", expert_P = "",
            expert_QRS = "", expert_T = "", expert_QT_QTc = "", expert_Doctor = "", expert_Phase = "", expert_OtherPhase = "",
            expert_Comment = "", expert_Title = "", expert_OneEcgBase64 = "", expert_SixEcgBase64 = "";

    // the loading view, shown while requests are unanswered
    static View reading_view;
    /**
     * Counts requests started but not finished: incremented on the calling thread in post and
     * decremented on the main thread after the Message is sent, so the loading view goes only when
     * the last open request completes.
     */
    static final AtomicInteger pending = new AtomicInteger();

    // person arrays ("<name>_array", index = global_PersonIndex) from the account reply
    static final String[] PERSON = {"UserNo", "ID", "UserName", "Sex", "Birthday", "Height", "Weight", "waistline", "Q1", "Q2",
            "Q3", "Q3SBP", "Q3DBP", "Q4", "morningdiabetes", "aftermealdiabetes", "userstatus", "isdrink", "isLowBS", "isSport",
            "SleepTime", "FamilySick", "isCovid19", "isCovid19Vaccine", "mood", "isgoutQ", "othermedQ", "coffeeQ", "waterQ",
            "isActive", "CreateDate"};
    // record arrays ("<UserNo>_<name>_array", newest first) from the history reply
    static final String[] RECORD = {"HeartRate", "newHeartRateScore", "newHeartRateIndex", "newHeartRateLight",
            "newPressureLight", "newTiredIndex", "BPcdiaIndex", "BPcsysIndex", "BScIndex", "BPc_dia", "BPc_sys", "BSc",
            "MeasureTime", "FileID", "PRQ", "morningdiabetes", "aftermealdiabetes", "userstatus", "mealstatus",
            "medicationstatus", "md_num", "FeedBack", "ReportStatus", "symptoms", "sleep", "medicine", "moodstatus", "notes",
            "fatigue", "mi_state", "lastEatTime", "mood_mix", "AI_dis", "RealBsc", "OriBsc"};
    /**
     * Stored per language key of the reply as "<lang>_ArticleList_<name>", so a "tw" list gives
     * "tw_ArticleList_title" and so on.
     */
    static final String[] ARTICLE = {"title", "image", "article", "tag", "repeatarticle", "isrepeat", "ispop"};

    /**
     * Per-call storage hook that runs on the worker thread, only when the reply's code is 1, and
     * before the Handler receives the Message, so stored values are ready when the screen reacts;
     * a throw turns arg1 into 100.
     */
    interface Reply {
        void store(JSONObject r) throws Exception;
    }

    /**
     * The stored key overrides the bundled resource, and a trailing slash is cut so that appending
     * "/api/" never yields a double slash.
     */
    static String server() {
        String url = Common.get_valuebykey("server_url");
        if (url.equals("")) url = Common.getStringResourceByName("server_url");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // form: name, value pairs; a String[] or List value is sent as a repeated field
    static void post(final String api, final Object[] form, final Reply reply, final Handler h) {
        // Built on the caller's thread, so a server_url change affects only requests started
        // afterwards.
        final String url = server() + "/api/" + api;
        // Counted before the worker starts, so the removal check below always includes this
        // request.
        pending.incrementAndGet();
        final Handler ui = new Handler(Looper.getMainLooper());
        // Views may only be touched on the main thread; one ProgressBar is shared by all
        // overlapping requests, created only when none is showing and an activity is known,
        // centred at wrap_content size (-2).
        ui.post(new Runnable() {
            @Override
            public void run() {
                if (reading_view == null && Common.global_activity != null) {
                    reading_view = new ProgressBar(Common.global_activity);
                    Common.global_activity.addContentView(reading_view, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Message belongs to h, so handleMessage runs on h's looper thread, not on
                // this worker.
                Message msg = h.obtainMessage();
                try {
                    // Any failure in this try ends in arg1 = 100, possibly after some values were
                    // already stored: connection, HTTP error status, unparsable JSON, a missing
                    // code or a Reply that throws.
                    JSONObject r = new JSONObject(request(url, form));
                    msg.arg1 = r.getInt("code");
                    // Is 0 when absent; post_UpdateStatus uses it as the high-range flag.
                    msg.arg2 = r.optInt("warning");
                    // These two are taken from any reply that has them, whatever its code; absent
                    // keys keep the previous value.
                    global_errorcode = r.optString("errorcode", global_errorcode);
                    global_base64 = r.optString("image", global_base64);
                    if (msg.arg1 == 1) {
                        // users and devices are stored for every call that returns them, so calls
                        // without a Reply of their own (history, upload, bind) still refresh the
                        // record and device arrays.
                        if (r.has("users")) store_users(r.getJSONObject("users"));
                        if (r.has("devices")) Common.set_array_valuebykey("device_array", column(r.getJSONArray("devices"), null));
                        if (reply != null) reply.store(r);
                    }
                } catch (Exception e) {
                    msg.arg1 = 100;
                }
                // the view goes before the reply is handled; the count drops after it
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper ahead of this request's decrement posted below,
                        // so a count of 1 means only this request is still open; while others are
                        // pending the view stays.
                        if (pending.get() == 1) remove_reading_iew();
                    }
                });
                // Sent between the two posts, so when h is on the main looper it runs after the
                // removal check but before the count drops.
                h.sendMessage(msg);
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        pending.decrementAndGet();
                    }
                });
            }
        }).start();
    }

    static String request(String url, Object[] form) throws Exception {
        // Example: NowVersion 0 and form {"UserNo", a list of "12" and "15"} give
        // "Version=0&UserNo=12&UserNo=15".
        StringBuilder b = new StringBuilder("Version=" + NowVersion);
        // The form must alternate name and value; an odd length throws and the call reports 100.
        // Names go out unencoded, while values pass through String.valueOf, so a double 110.5 is
        // sent as "110.5" and null as "null".
        for (int i = 0; i < form.length; i += 2) {
            Object v = form[i + 1];
            List<?> vs = v instanceof String[] ? Arrays.asList((String[]) v) : v instanceof List ? (List<?>) v : Collections.singletonList(v);
            for (Object o : vs) b.append('&').append(form[i]).append('=').append(URLEncoder.encode(String.valueOf(o), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 60 s to read before a timeout exception, which also yields 100.
        c.setConnectTimeout(10000);
        c.setReadTimeout(60000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(b.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws for an error HTTP status, so only successful responses are read.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at end of stream, collecting raw bytes first so multi-byte
        // UTF-8 characters split across buffers decode correctly.
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    // one field of each object (field null: the items themselves)
    static ArrayList<String> column(JSONArray a, String field) throws Exception {
        ArrayList<String> l = new ArrayList<>();
        // Objects lacking the field give "-1", keeping each list as long as the source array so
        // indexes line up across fields; e.g. [{"ID":"7"},{}] with field ID gives ["7","-1"].
        for (int i = 0; i < a.length(); i++) l.add(field == null ? a.getString(i) : a.getJSONObject(i).optString(field, "-1"));
        return l;
    }

    // records per UserNo -> "<UserNo>_<field>_array", and the newest record's check flags
    static void store_users(JSONObject users) throws Exception {
        // Each key is a UserNo; key "12" writes "12_HeartRate_array", "12_MeasureTime_array" and
        // so on, with one entry per record.
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String no = it.next();
            JSONArray recs = users.getJSONArray(no);
            for (String f : RECORD) Common.set_array_valuebykey(no + "_" + f + "_array", column(recs, f));
            // Index 0 is taken as the newest record; with no records every flag falls back to "0",
            // stored as e.g. "12_Lastmi_state".
            JSONObject last = recs.length() > 0 ? recs.getJSONObject(0) : new JSONObject();
            for (String f : new String[]{"mi_state", "high_T", "diff_mean", "RLerror"})
                Common.set_valuebykey(no + "_Last" + f, last.optString(f, "0"));
        }
    }

    // the account: main_* keys, person arrays, notices and article lists
    static void store_account(JSONObject r) throws Exception {
        // Every account field is copied as "main_<key>", which is where the main_UserNo and
        // main_ID read elsewhere in this class come from.
        JSONObject a = r.getJSONObject("account");
        for (Iterator<String> it = a.keys(); it.hasNext(); ) {
            String k = it.next();
            Common.set_valuebykey("main_" + k, a.getString(k));
        }
        // All four sections (account, members, notice, articles) are required; a missing one
        // throws after the earlier ones are stored, and the call reports 100.
        JSONArray m = r.getJSONArray("members");
        // Members fill the person arrays index by index, so global_PersonIndex 0 selects the first
        // member.
        for (String f : PERSON) Common.set_array_valuebykey(f + "_array", column(m, f));
        JSONObject n = r.getJSONObject("notice");
        global_tw = n.optString("tw");
        global_cn = n.optString("cn");
        global_en = n.optString("en");
        global_km = n.optString("km");
        global_th = n.optString("th");
        JSONObject articles = r.getJSONObject("articles");
        for (Iterator<String> it = articles.keys(); it.hasNext(); ) {
            String lang = it.next();
            for (String f : ARTICLE) Common.set_array_valuebykey(lang + "_ArticleList_" + f, column(articles.getJSONArray(lang), f));
        }
    }

    /**
     * One stateless Reply shared by login and profile update, which both return the account reply.
     */
    static final Reply ACCOUNT = new Reply() {
        @Override
        public void store(JSONObject r) throws Exception {
            store_account(r);
        }
    };

    // the person being measured
    static String person() {
        // Falls back to the account's own main_UserNo when the index is past the end of
        // UserNo_array, as before any member list was stored.
        String[] no = Common.get_array_valuebykey("UserNo_array");
        return Common.global_PersonIndex < no.length ? no[Common.global_PersonIndex] : Common.get_valuebykey("main_UserNo");
    }

    /**
     * Detaches the shared ProgressBar if it is attached and clears the reference, so the next
     * request creates a new one for the current activity.
     */
    public static void remove_reading_iew() {
        if (reading_view != null && reading_view.getParent() != null) ((ViewGroup) reading_view.getParent()).removeView(reading_view);
        reading_view = null;
    }

    // {ID} or {ID, password}: the reply (1 found, 2 no such account, 3 wrong password) holds the account
    public static void post_LoginByID(String[] a, Handler h) {
        // With two or more elements the password is sent too; with one, only the ID. a must not be
        // empty.
        post("LoginByID", a.length > 1 ? new Object[]{"ID", a[0], "Password", a[1]} : new Object[]{"ID", a[0]}, ACCOUNT, h);
    }

    // 26 or 30 positional profile fields (ProjectID, ID, Q1 ... mood[, isgoutQ, othermedQ, coffeeQ, waterQ]); an unknown ID registers
    public static void post_SetUserByID(String[] a, Handler h) {
        // The whole array goes out as repeated f fields (f=ProjectID&f=ID&...), so the server
        // reads the values by position.
        post("SetUserByID", new Object[]{"f", a}, ACCOUNT, h);
    }

    public static void post_HistoryByUserNos(ArrayList<String> userNos, Handler h) {
        // Each UserNo becomes one UserNo field; the returned records are stored by post's users
        // branch.
        post("HistoryByUserNos", new Object[]{"UserNo", userNos}, null, h);
    }

    public static void post_SugarList(final String userNo, Handler h) {
        post("SugarList", new Object[]{"UserNo", userNo}, new Reply() {
            @Override
            public void store(JSONObject r) throws Exception {
                ArrayList<String> days = column(r.getJSONArray("days"), null);
                // Days are numbered from 1, so the first becomes "<userNo>_day1".
                for (int i = 0; i < days.size(); i++) Common.set_valuebykey(userNo + "_day" + (i + 1), days.get(i));
                Common.set_valuebykey(userNo + "_value", r.getString("value"));
                Common.set_array_valuebykey(userNo + "_start_array", column(r.getJSONArray("start"), null));
                Common.set_array_valuebykey(userNo + "_end_array", column(r.getJSONArray("end"), null));
                Common.set_array_valuebykey(userNo + "_value_array", column(r.getJSONArray("values"), null));
            }
        }, h);
    }

    // the ECG file with the measuring context; on success the new record is index 0 of the person's arrays
    public static void post_UploadLp4Tiger(String fileBase64, Handler h) {
        // person() is read at call time, so global_PersonIndex must select the measured member
        // before uploading; the status_compoment values are sent as they stand.
        post("UploadLp4Tiger", new Object[]{"UserNo", person(), "File", fileBase64, "meal", status_compoment.meal_v,
                "med", status_compoment.med_v, "eat", status_compoment.eat_v, "gi", status_compoment.gi_v,
                "depressed", status_compoment.depressed_v}, null, h);
    }

    public static void post_GetReport(String fileId, Handler h) {
        post("GetReport", new Object[]{"FileID", fileId}, new Reply() {
            @Override
            public void store(JSONObject r) {
                // optString turns absent keys into "", so a report lacking a field clears the
                // previous value.
                expert_MeasureTime = r.optString("MeasureTime");
                expert_ReportTime = r.optString("ReportTime");
                expert_HR = r.optString("HR");
                expert_PR = r.optString("PR");
                expert_P = r.optString("P");
                expert_QRS = r.optString("QRS");
                expert_T = r.optString("T");
                expert_QT_QTc = r.optString("QT_QTc");
                expert_Doctor = r.optString("Doctor");
                expert_Phase = r.optString("Phase");
                expert_OtherPhase = r.optString("OtherPhase");
                expert_Comment = r.optString("Comment");
                expert_Title = r.optString("Title");
                expert_OneEcgBase64 = r.optString("OneEcgBase64");
                expert_SixEcgBase64 = r.optString("SixEcgBase64");
            }
        }, h);
    }

    // {FileID, ProjectID}
    public static void post_SendProject(String[] a, Handler h) {
        // a needs at least two elements.
        post("SendProject", new Object[]{"FileID", a[0], "ProjectID", a[1]}, null, h);
    }

    public static void post_DeleteRecords(ArrayList<String> fileIds, Handler h) {
        // Each FileID goes out as a repeated field.
        post("DeleteRecords", new Object[]{"FileID", fileIds}, null, h);
    }

    // the record's ECG image -> global_base64
    public static void post_ECGGraph(String fileId, Handler h) {
        post("ECGGraph", new Object[]{"FileID", fileId}, null, h);
    }

    // {MeasureTime, -1, -1, SBP, DBP, HR, BS mg/dL} of the current person's record
    public static void post_UpdateByMeasureTime(String[] a, Handler h) {
        // Tied to the member selected by global_PersonIndex; the array is sent as repeated f
        // fields in the order listed above.
        post("UpdateByMeasureTime", new Object[]{"UserNo", person(), "f", a}, null, h);
    }

    // {sleep, medicines, mood, note text, FileID}
    public static void post_UpdateNote(String[] a, Handler h) {
        post("UpdateNote", new Object[]{"f", a}, null, h);
    }

    // {UserNo, device id, "0" bind | "1" unbind}; device_array follows
    public static void post_NewBind(String[] a, Handler h) {
        post("NewBind", new Object[]{"UserNo", a[0], "Device", a[1], "Op", a[2]}, null, h);
    }

    // the pass key for the device's MAC and verify key -> savekey; mac "delete" drops it
    public static void post_Key(String mac, String verifyKey, Handler h) {
        // The account ID comes from main_ID, stored by the last login's account reply.
        post("Key", new Object[]{"ID", Common.get_valuebykey("main_ID"), "Mac", mac, "VerifyKey", verifyKey}, new Reply() {
            @Override
            public void store(JSONObject r) {
                // An absent PassKey leaves "" in savekey.
                savekey = r.optString("PassKey");
            }
        }, h);
    }

    public static void post_SendSMSRD(String phone, Handler h) {
        post("SendSMSRD", new Object[]{"Phone", phone}, null, h);
    }

    // the server checks the code entered against the SMS it sent to the phone; 1: the code is kept for the reset
    public static void post_CheckSMS(String phone, final String code, Handler h) {
        post("CheckSMS", new Object[]{"Phone", phone, "Code", code}, new Reply() {
            @Override
            public void store(JSONObject r) {
                // Stored only on code 1, since Replies run only then; a failed check keeps the
                // earlier code.
                Code = code;
            }
        }, h);
    }

    // {UserNo, new password}; a reset (not onlypw) sends its SMS code as proof
    public static void post_ChangePW(String[] a, Handler h) {
        // Sends an empty Code when Common.onlypw is set, otherwise the code kept by post_CheckSMS.
        post("ChangePW", new Object[]{"UserNo", a[0], "Password", a[1], "Code", Common.onlypw ? "" : Code}, null, h);
    }

    // {after meal "1"|"0", blood sugar mg/dL, UserNo}: the first (reference) value
    public static void post_BsEdit(final String[] a, Handler h) {
        post("BsEdit", new Object[]{"AfterMeal", a[0], "BS", a[1], "UserNo", a[2]}, new Reply() {
            @Override
            public void store(JSONObject r) throws Exception {
                // Only "1" selects main_EatBS; any other flag stores under main_noEatBS. The
                // server's value is kept, not the one sent.
                Common.set_valuebykey(a[0].equals("1") ? "main_EatBS" : "main_noEatBS", r.getString("value"));
            }
        }, h);
    }

    // arg2 != 0: the value is in the high range
    public static void post_UpdateStatus(double bsMgdl, final boolean isAfterMeal, Handler h) {
        // The double goes out via String.valueOf, e.g. 110.0 as "110.0"; the person is always the
        // account's main_UserNo, not the selected member.
        post("UpdateStatus", new Object[]{"UserNo", Common.get_valuebykey("main_UserNo"), "BS", bsMgdl, "AfterMeal", isAfterMeal ? "1" : "0"}, new Reply() {
            @Override
            public void store(JSONObject r) throws Exception {
                Common.set_valuebykey(isAfterMeal ? "main_EatBS" : "main_noEatBS", r.getString("value"));
            }
        }, h);
    }

    public static void post_GetHuman(String id, Handler h) {
        post("GetHuman", new Object[]{"ID", id}, new Reply() {
            @Override
            public void store(JSONObject r) {
                human_New_name = r.optString("New_name");
                human_SBP = r.optString("SBP");
                human_DBP = r.optString("DBP");
                human_BloodSugar = r.optString("BloodSugar");
            }
        }, h);
    }

    public static void post_SetHuman(String id, String bloodSugar, String sbp, String dbp, Handler h) {
        // Nothing is stored on success; only the code reaches the Handler.
        post("SetHuman", new Object[]{"ID", id, "BloodSugar", bloodSugar, "SBP", sbp, "DBP", dbp}, null, h);
    }
}
