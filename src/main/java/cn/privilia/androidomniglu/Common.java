/*
 * Holds app-wide static state and helpers that all reach the system through global_activity, so
 * that field must be set before any other call. The helpers cover a private preferences store that
 * keeps lists as JSON array strings, string lookup by resource name, the stored language and
 * display density, toasts, the keyboard and status bar, and rendering a view to a white-backed
 * bitmap. That bitmap is shared as a PNG or printed as a single fitted PDF page.
 */
package cn.privilia.androidomniglu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import compoment.nuser2_compoment;
import compoment.nuser3_compoment;
import compoment.nuser4_1_compoment;
import compoment.nuser4_2_compoment;
import compoment.nuser4_compoment;
import compoment.nuser5_compoment;
import compoment.nuser6_compoment;
import compoment.nuser7_1_compoment;
import compoment.nuser7_compoment;
import compoment.nuser8_1_compoment;
import compoment.nuser8_compoment;
import compoment.nuser9_compoment;
import compoment.password1_compoment;
import compoment.password2_compoment;
import compoment.password3_compoment;
import compoment.user0_compoment;
import compoment.user1_compoment;
import compoment.user2_compoment;
import compoment.user3_compoment;
import compoment.user4_compoment;

/**
 * Shared state and helpers of the app: the current activity, the persistent key/value store,
 * string lookup by name, language, toasts, sizes and the share/print/document actions.
 */
public class Common {
    // the activity that hosts every overlay
    public static Activity global_activity;
    // index of the selected person in the person arrays, 0 = main account
    public static int global_PersonIndex = 0;

    // open profile / registration / password pages, removed together after a save
    public static user0_compoment global_us0;
    public static user1_compoment global_us1;
    public static user2_compoment global_us2;
    public static user3_compoment global_us3;
    public static user4_compoment global_us4;
    public static nuser2_compoment global_nus2;
    public static nuser3_compoment global_nus3;
    public static nuser4_compoment global_nus4;
    public static nuser4_1_compoment global_nus4_1;
    public static nuser4_2_compoment global_nus4_2;
    public static nuser5_compoment global_nus5;
    public static nuser6_compoment global_nus6;
    public static nuser7_compoment global_nus7;
    public static nuser7_1_compoment global_nus7_1;
    public static nuser8_compoment global_nus8;
    public static nuser8_1_compoment global_nus8_1;
    public static nuser9_compoment global_nus9;
    public static password1_compoment global_pw1;
    public static password2_compoment global_pw2;
    public static password3_compoment global_pw3;

    // true = password page opened alone, false = forgotten password chain pw1 -> pw3
    public static boolean onlypw = false;
    // true = mood questionnaire opened alone
    public static boolean onlyeq = false;
    public static boolean isRegister = false;
    public static boolean isFromRegister = false;
    // true = device tab is binding a device, false = measuring
    public static boolean isBtBind = false;

    // measurement context, "-1" = none
    public static String meal_interval = "-1";
    public static String beforemealbs = "-1";
    public static String aftermealbs = "-1";
    public static String last_feedback_bsc1 = "-1";
    public static String last_feedback_bsc2 = "-1";
    public static String last_Status_BSc = "-1";
    public static String last_Status_Hr = "-1";
    public static String last_MeasureTime = "-1";
    public static String last_BSc = "-1";
    public static String last_Sys = "-1";
    public static String last_Dia = "-1";
    // "1" = show the diabetes error dialog once
    public static String dis_error_display = "0";

    /**
     * Stays 0 until setDisplay or the first DpToPx reads it from global_activity.
     */
    private static float density = 0;

    // Enter closes the keyboard
    public static View.OnKeyListener return_key = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Other keys pass through. Enter is consumed on both down and up but acts only on
            // down, so one press hides the keyboard once.
            if (keyCode != KeyEvent.KEYCODE_ENTER) return false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                close_keyboard();
                v.clearFocus();
            }
            return true;
        }
    };

    private static SharedPreferences prefs() {
        // Every key lives in one private preferences file on the application context.
        return global_activity.getApplicationContext().getSharedPreferences("omniglu", Context.MODE_PRIVATE);
    }

    // missing key -> ""
    public static String get_valuebykey(String key) {
        return prefs().getString(key, "");
    }

    public static void set_valuebykey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // missing key -> empty array
    public static String[] get_array_valuebykey(String key) {
        String s = get_valuebykey(key);
        // Malformed JSON also yields an empty array.
        if (s.equals("")) return new String[0];
        try {
            JSONArray a = new JSONArray(s);
            String[] r = new String[a.length()];
            // optString returns each element as text, so numbers in the array come back as
            // strings.
            for (int i = 0; i < r.length; i++) r[i] = a.optString(i);
            return r;
        } catch (JSONException e) {
            return new String[0];
        }
    }

    // stored as a JSON array string
    public static void set_array_valuebykey(String key, ArrayList<String> list) {
        set_valuebykey(key, new JSONArray(list).toString());
    }

    // a string resource by name in the current language; the name itself when there is none
    public static String getStringResourceByName(String name) {
        Resources res = global_activity.getResources();
        // getIdentifier looks the name up at run time and returns 0 when no such string exists.
        int id = res.getIdentifier(name, "string", global_activity.getPackageName());
        if (id == 0) return name;
        return res.getString(id);
    }

    // applies the stored language to the app's resources and texts; number formats keep the device's locale
    public static void set_language() {
        String language = get_valuebykey("language");
        Locale locale;
        // Maps the stored codes tw, zh, en, km and th. An empty or other value returns without
        // changing the locale.
        if (language.equals("tw")) locale = Locale.TRADITIONAL_CHINESE;
        else if (language.equals("zh")) locale = Locale.SIMPLIFIED_CHINESE;
        else if (language.equals("en")) locale = Locale.ENGLISH;
        else if (language.equals("km")) locale = new Locale("km");
        else if (language.equals("th")) locale = new Locale("th");
        else return;
        Locale.setDefault(Locale.Category.DISPLAY, locale);
        // Both the application and the activity resources are updated, so strings looked up
        // through either context follow the language.
        Resources[] all = {global_activity.getApplicationContext().getResources(), global_activity.getResources()};
        for (Resources res : all) {
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    // safe from any thread
    public static void ShowToast(final String text) {
        // Captures the activity at call time, so a later change of global_activity does not
        // redirect this toast.
        final Activity a = global_activity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // display density and the stored language of global_activity
    public static void setDisplay() {
        density = global_activity.getResources().getDisplayMetrics().density;
        // Also applies the stored language, so density and texts are set together.
        set_language();
    }

    public static int DpToPx(double dp) {
        if (density == 0) density = global_activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 2.625 makes 10 dp 26.25, which gives 26.
        return (int) Math.round(dp * density);
    }

    // reversed copy
    public static String[] Reverse(String[] a) {
        String[] r = new String[a.length];
        // Returns a new array and leaves the input unchanged; an empty input gives an empty
        // result.
        for (int i = 0; i < a.length; i++) r[i] = a[a.length - 1 - i];
        return r;
    }

    // fade in
    public static void animate_alpha_action(View v) {
        // Starts fully transparent and reaches full opacity over 500 ms.
        v.setAlpha(0f);
        v.animate().alpha(1f).setDuration(500).start();
    }

    public static void close_keyboard() {
        InputMethodManager imm = (InputMethodManager) global_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = global_activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token.
        if (v == null) v = global_activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void set_status_color(Activity a) {
        a.getWindow().setStatusBarColor(Color.WHITE);
        // The light status bar flag makes the icons dark so they show on the white bar.
        a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static Bitmap view_bitmap(View v) {
        // Uses at least 1x1 because createBitmap rejects a zero size, as a view not yet laid out
        // would give. White is painted first so transparent parts come out white.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    // the view as a PNG in the app's cache, served by its FileProvider, through the share chooser
    public static void share(View v) {
        // Uses one fixed file name, overwritten by each share. The share folder is created if it
        // is missing.
        File f = new File(global_activity.getCacheDir(), "share/omniglu.png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            view_bitmap(v).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The content URI uses the authority package name plus .fileprovider, and the read grant
        // lets the chosen app open it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(global_activity, global_activity.getPackageName() + ".fileprovider", f));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        global_activity.startActivity(Intent.createChooser(intent, null));
    }

    // the view as one page, fitted, through the system print dialog
    public static void print(View v) {
        final Bitmap b = view_bitmap(v);
        PrintManager pm = (PrintManager) global_activity.getSystemService(Context.PRINT_SERVICE);
        pm.print("omniglu", new PrintDocumentAdapter() {
            // Attributes from the last onLayout; onWrite needs them to build the page at the
            // chosen paper size.
            PrintAttributes attrs;

            @Override
            public void onLayout(PrintAttributes oldAttrs, PrintAttributes newAttrs, CancellationSignal cancel, LayoutResultCallback cb, Bundle extras) {
                attrs = newAttrs;
                // Always one photo page. Passing true reports that the layout changed.
                cb.onLayoutFinished(new PrintDocumentInfo.Builder("omniglu.pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor fd, CancellationSignal cancel, WriteResultCallback cb) {
                PrintedPdfDocument pdf = new PrintedPdfDocument(global_activity, attrs);
                PdfDocument.Page page = pdf.startPage(0);
                Rect r = page.getInfo().getContentRect();
                // Picks a scale that fits the bitmap inside the printable area while keeping its
                // aspect. Example: an area of 540x720 and a bitmap of 1080x1920 give min(0.5,
                // 0.375) = 0.375, a 405x720 image at the area's top left.
                float s = Math.min(r.width() / (float) b.getWidth(), r.height() / (float) b.getHeight());
                Canvas c = page.getCanvas();
                // Translating before scaling keeps the offset in page units, so only the bitmap is
                // scaled.
                c.translate(r.left, r.top);
                c.scale(s, s);
                c.drawBitmap(b, 0, 0, null);
                pdf.finishPage(page);
                // The requested page ranges are not consulted. The single page is always written
                // and reported as all pages.
                try (FileOutputStream out = new FileOutputStream(fd.getFileDescriptor())) {
                    pdf.writeTo(out);
                    cb.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    cb.onWriteFailed(e.toString());
                }
                pdf.close();
            }
        }, null);
    }

    // the privacy statement in the browser
    public static void privacy() {
        // The address comes from a string resource, so it follows the current language's
        // resources.
        open_url(getStringResourceByName("privacy_url"));
    }

    // the terms of service in the browser
    public static void service() {
        open_url(getStringResourceByName("service_url"));
    }

    private static void open_url(String url) {
        global_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Unboxes the list into a byte array and encodes it as one Base64 line with no line breaks. An
     * empty list gives an empty string.
     */
    public static String encodeFileToBase64Binary(ArrayList<Byte> data) {
        byte[] b = new byte[data.size()];
        for (int i = 0; i < b.length; i++) b[i] = data.get(i);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    // first blood sugar value (mg/dL) to the server; reply as Http_Post: arg1 1 = success, arg2 != 0 = high
    public static void post_UpdateStatus(double bsMgdl, boolean isAfterMeal, Handler h) {
        Http_Post.post_UpdateStatus(bsMgdl, isAfterMeal, h);
    }
}
