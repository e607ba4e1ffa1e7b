/*
 * Checks the outstanding enquiry screen in its four modes, chosen by position in its mode spinner:
 * by chit reference, by group, by person and all rows. The pick helper clears the dues table,
 * fills an autocomplete box and calls its item listener the way a dropdown tap would, then waits
 * for the table to be refilled. The popup helper taps the table, reads the instalment dialog's
 * figures and closes it. One test builds the screen through its own controller so that it can be
 * destroyed while the instalments are still loading.
 */
package com.mibetec.directormodule;

import static com.mibetec.directormodule.Flow.settle;
import static com.mibetec.directormodule.Flow.shown;
import static com.mibetec.directormodule.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The outstanding enquiry in its four modes, with the instalment popup. */
@RunWith(RobolectricTestRunner.class)
public class OutstandingEnquiryTest {

    /**
     * These are positions in the mode spinner; position 0, as the screen opens, is the chit
     * reference mode that the first tests use.
     */
    private static final int GROUP_WISE = 1;
    private static final int PERSON_WISE = 2;
    private static final int ALL = 3;

    private static OutStandingEnquiryActivity open() {
        return Flow.open(Flow.signIn(), R.id.btn_OutstandingEntry, OutStandingEnquiryActivity.class);
    }

    /** Waits for the box's suggestions and returns them. */
    private static List<String> offered(OutStandingEnquiryActivity screen, int box) {
        AutoCompleteTextView view = screen.findViewById(box);
        // The suggestions arrive from the service after the screen opens, so this waits for an
        // adapter with at least one item.
        settle(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        ListAdapter adapter = view.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /** Picks a suggestion as a user does: it fills the box and the box reports the click. */
    private static void pick(OutStandingEnquiryActivity screen, int box, String item) {
        // An item that is not offered gives -1, which is passed on to the listener unchanged.
        int position = offered(screen, box).indexOf(item);
        AutoCompleteTextView view = screen.findViewById(box);
        TableLayout table = screen.findViewById(R.id.outstanding_Tbllyt);
        // Emptying the table first makes the wait below end only on the rows of this pick.
        table.removeAllViews();
        // Passing false sets the text without filtering, so setting it opens no suggestion
        // dropdown.
        view.setText(item, false);
        // The listener is called directly with a null parent and an id of 0, so besides the
        // position it gets only the box as its view.
        view.getOnItemClickListener().onItemClick(null, view, position, 0);
        // If the pick never puts a view back into the table, this wait fails after its timeout.
        settle(() -> table.getChildCount() > 0);
    }

    private static void mode(OutStandingEnquiryActivity screen, int position) {
        ((Spinner) screen.findViewById(R.id.outstanding_spr)).setSelection(position);
    }

    private static List<String> rows(OutStandingEnquiryActivity screen) {
        return Flow.rows(screen, R.id.outstanding_Tbllyt);
    }

    /** Taps the dues table and returns the popup's Due, label, its value, Penalty, Net Due, Total. */
    private static List<String> popup(OutStandingEnquiryActivity screen, int instalments) {
        screen.findViewById(R.id.outstanding_Tbllyt).performClick();
        // Waits past the progress dialog until the latest dialog is the popup, recognised by its
        // close button.
        settle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.close_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The table has one header row plus one row per instalment.
        assertEquals(instalments + 1, ((TableLayout) dialog.findViewById(R.id.chit_refwise_outstanding_Tbl)).getChildCount());
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.due_textView, R.id.lessAtcr_title_tv, R.id.lessAtcr_item_tv, R.id.penalty_tv,
                R.id.netdue_textView, R.id.total_tv}) {
            texts.add(((TextView) dialog.findViewById(id)).getText().toString());
        }
        // Closing must dismiss the popup, leaving the screen ready for the next tap.
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        return texts;
    }

    @Test
    public void aChitReferenceShowsItsSubscriberDuesAndInstalments() {
        OutStandingEnquiryActivity screen = open();
        assertEquals(Arrays.asList("G101/5", "G101/9", "G102/3", "G102/8"), offered(screen, R.id.outStanding_autoCompl));
        pick(screen, R.id.outStanding_autoCompl, "G101/5");
        assertEquals("Anil Menon", text(screen, R.id.oustanding_SubName_txtvwe));
        // The second cell matches the popup's instalment rows, 2 here, and the last cell is the
        // sum of the three amounts before it: 9500 + 75 + 100 = 9725.
        assertEquals(Arrays.asList(" G101/5| 2| 9500| 75| 100| 9725"), rows(screen));
        // Net Due adds the labelled value to Due, 9,500 + 1,200 = 10,700, and Total adds the
        // penalty, 10,700 + 75 = 10,775; here the positive value is labelled Previous Due.
        assertEquals(Arrays.asList("9,500", "Previous Due", "1,200", "75", "10,700", "10,775"), popup(screen, 2));
    }

    @Test
    public void aNegativeLessAtCrLowersTheNetDue() {
        OutStandingEnquiryActivity screen = open();
        pick(screen, R.id.outStanding_autoCompl, "G101/9");
        // A negative value is labelled LessAtCr and still added: 4,500 + (-800) = 3,700, then
        // 3,700 + 20 = 3,720.
        assertEquals(Arrays.asList("4,500", "LessAtCr", "-800", "20", "3,700", "3,720"), popup(screen, 1));
    }

    @Test
    public void backWhileTheInstalmentsLoadLeavesNoDialogOnTheClosedScreen() throws Exception {
        // Opens the tile by hand and keeps the controller, which Flow.open does not return, so the
        // screen can be driven through pause, stop and destroy.
        MainView main = Flow.signIn();
        main.findViewById(R.id.btn_OutstandingEntry).performClick();
        ActivityController<OutStandingEnquiryActivity> controller = Robolectric.buildActivity(
                OutStandingEnquiryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        OutStandingEnquiryActivity screen = controller.get();
        pick(screen, R.id.outStanding_autoCompl, "G101/5");
        // The tap starts the instalments request, which shows the progress dialog.
        screen.findViewById(R.id.outstanding_Tbllyt).performClick();
        // Finishes and destroys the screen while that request is still running.
        screen.finish();
        controller.pause().stop().destroy();
        // Idles the main looper 40 times, with about 2 seconds of real sleep in all, so the
        // reply's callback runs after the screen is gone.
        for (int i = 0; i < 40; i++) { // the instalments' reply comes within this
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The latest dialog is still the progress dialog, so no popup was opened on the closed
        // screen, and that dialog is no longer showing.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof ProgressDialog);
        assertFalse(latest.isShowing());
    }

    @Test
    public void aGroupShowsTheDuesOfItsEnrolments() {
        OutStandingEnquiryActivity screen = open();
        // Group mode offers group codes instead of chit references.
        mode(screen, GROUP_WISE);
        assertEquals(Arrays.asList("G101", "G102", "G103"), offered(screen, R.id.outStanding_grpAutoCompl));
        pick(screen, R.id.outStanding_grpAutoCompl, "G102");
        // G102 has one enrolment, so the table has one row.
        assertEquals(Arrays.asList(" G102/3| 3| 28500| 250| 0| 28850"), rows(screen));

        pick(screen, R.id.outStanding_grpAutoCompl, "G103");
        // The wait in pick needed at least one child, and rows found none after the title, so the
        // table holds just its title row while the no-data text shows.
        assertTrue(shown(screen, R.id.noData_txtvew));
        assertEquals(0, rows(screen).size());
    }

    @Test
    public void aPersonShowsTheDuesOfTheirEnrolments() {
        OutStandingEnquiryActivity screen = open();
        // Person mode lists that person's enrolments across groups, here one in G101 and one in
        // G102.
        mode(screen, PERSON_WISE);
        assertEquals(Arrays.asList("Anil Menon", "Latha Nair", "Joseph Paul"),
                offered(screen, R.id.outStanding_personAutoCompl));
        pick(screen, R.id.outStanding_personAutoCompl, "Anil Menon");
        assertEquals(Arrays.asList(" G101/5| 2| 9500| 75| 100| 9725", " G102/3| 3| 28500| 250| 0| 28850"), rows(screen));
        // With rows to show, the no-data text stays hidden.
        assertFalse(shown(screen, R.id.noData_txtvew));
    }

    @Test
    public void allShowsEveryDuesRow() {
        OutStandingEnquiryActivity screen = open();
        mode(screen, ALL);
        // This mode fills the table without a pick, so the wait is on the rows directly.
        settle(() -> rows(screen).size() > 0);
        assertEquals(Arrays.asList(" G101/5| 2| 9500| 75| 100| 9725", " G101/9| 1| 4500| 20| 0| 4520",
                " G102/3| 3| 28500| 250| 0| 28850"), rows(screen));
    }
}
