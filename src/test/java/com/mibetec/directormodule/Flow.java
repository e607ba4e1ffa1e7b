package com.mibetec.directormodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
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

    /** Runs the main looper, letting the app's request threads answer, until done holds. */
    static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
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

    /** Job 1 from the launcher: the stand-in's domain, .com, Continue; Login opens. */
    static Login setAddress() {
        DomainActivity domain = launch(DomainActivity.class, null);
        type(domain, R.id.domain, DOMAIN);
        domain.findViewById(R.id.continuee).performClick();
        return next(domain, Login.class);
    }

    /** Job 2: a right user name and password; MainView opens. */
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
}
