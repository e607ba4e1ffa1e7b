package com.mibetec.directormodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stub.ChitcareService;

/** Drives the app as a user does, against the web service stand-in, which it starts once. */
final class Flow {

    static final String DOMAIN = "demochits";
    static final String USER = "director";
    static final String PASSWORD = "chit@123";

    static {
        try {
            ChitcareService.start(new File("stubs/service"));
        } catch (BindException alreadyStartedByAnotherSandbox) {
            // the stand-in is up
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Flow() {
    }

    /**
     * Runs the main looper, letting the app's request threads answer, until done holds and no
     * "Loading..." dialog is left showing.
     */
    static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean() && !loading()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity that from starts next, checks its class and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /** Sets the address from the launcher: the stand-in's domain, .com, Continue; Login opens. */
    static Login setAddress() {
        DomainActivity domain = launch(DomainActivity.class, null);
        type(domain, R.id.domain, DOMAIN);
        domain.findViewById(R.id.continuee).performClick();
        return next(domain, Login.class);
    }

    /** Signs in with a right user name and password; MainView opens. */
    static MainView signIn() {
        Login login = setAddress();
        type(login, R.id.emailloginText, USER);
        type(login, R.id.passwordloginText, PASSWORD);
        login.findViewById(R.id.btnSubmit).performClick();
        return next(login, MainView.class);
    }

    /** A dashboard tile, and the screen that it starts. */
    static <T extends Activity> T open(MainView main, int tile, Class<T> type) {
        main.findViewById(tile).performClick();
        return next(main, type);
    }

    /** Picks position in a spinner, as a user does, and clears the field that the pick fills. */
    static void pick(Activity activity, int spinner, int position, int filled) {
        ((TextView) activity.findViewById(filled)).setText("");
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        settle(() -> !text(activity, filled).isEmpty());
    }

    /** Picks position in a spinner and waits for the toast that it brings. */
    static void pickToToast(Activity activity, int spinner, int position, String toast) {
        ShadowToast.reset();
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        awaitToast(toast);
    }

    static void awaitToast(String toast) {
        settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The heights of the bars that the screen's chart draws, as shares of the tallest. */
    static List<String> bars(Activity activity) {
        BarChart chart = activity.findViewById(R.id.bid_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(),
                Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> heights = new ArrayList<>();
        for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent bar = drawn.getDrawnRect(i);
            heights.add(String.format(Locale.ROOT, "%.2f", (bar.bottom - bar.top) / chart.getHeight()));
        }
        return heights;
    }

    /** Asks the stand-in directly, as the app would, for the answer to a call. */
    static JSONObject ask(String call, JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://m." + DOMAIN + ".com/ChitcareServices.svc/" + call).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray(call + "Result").getJSONObject(0);
        }
    }

    /** The texts of a table's rows after its title row, each row's cells joined by "|". */
    static List<String> rows(Activity screen, int table) {
        TableLayout layout = screen.findViewById(table);
        List<String> rows = new ArrayList<>();
        for (int r = 1; r < layout.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(r);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    /** The activity stays, with nothing started next, once the app has settled. */
    static void assertStaysWithoutStarting(Activity activity) {
        settle(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
