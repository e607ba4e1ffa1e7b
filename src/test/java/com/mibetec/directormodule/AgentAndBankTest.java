/*
 * Checks two report screens reached from the dashboard after Flow.signIn: the agent performance
 * table, one row per agent, and the bank balance table, one row per account, each narrowed by the
 * branch spinner. A branch with nothing to show must bring its toast and hide the table. The agent
 * screen's menu logout must return to a Login that stays put, and an unreachable service must send
 * the balance screen back to the dashboard. The default locale is saved per test instance and
 * restored after each test, since one test switches it.
 */
package com.mibetec.directormodule;

import static com.mibetec.directormodule.Flow.awaitToast;
import static com.mibetec.directormodule.Flow.rows;
import static com.mibetec.directormodule.Flow.settle;
import static com.mibetec.directormodule.Flow.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.mibetec.directormodule.models.Utilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/** Agent performance with its menu logout, and bank balances. */
@RunWith(RobolectricTestRunner.class)
public class AgentAndBankTest {

    /**
     * JUnit builds a new instance for each test, so this holds the locale in force before that
     * test changes it.
     */
    private final Locale language = Locale.getDefault();

    @After
    public void restoreTheLanguage() {
        // Restoring it keeps a changed locale from leaking into later tests in the same run.
        Locale.setDefault(language);
    }

    /** Picks a branch and waits for its table to be filled again, or for its toast. */
    private static void pickBranch(Activity screen, int table, int position) {
        // Clearing old toasts keeps awaitToast from matching a toast that an earlier pick left
        // behind.
        ShadowToast.reset();
        ((TableLayout) screen.findViewById(table)).removeAllViews();
        ((Spinner) screen.findViewById(R.id.spinnerSelectBranch)).setSelection(position);
        // If the pick never puts a view back into the table, this wait fails after its timeout.
        settle(() -> ((TableLayout) screen.findViewById(table)).getChildCount() > 0);
    }

    @Test
    public void agentPerformanceSumsThisMonthsBusinessByAgent() {
        Locale.setDefault(Locale.CHINA); // month names that the service does not read
        AgentPerformanceActivity screen = Flow.open(Flow.signIn(), R.id.btnAgentsPerformance,
                AgentPerformanceActivity.class);
        settle(() -> rows(screen, R.id.tableagent).size() > 0);
        // Each cell's text begins with a space, and amounts carry thousands separators; before any
        // pick the table holds agents that the later branch pick narrows down.
        assertEquals(Arrays.asList(" Ravi Kumar| 1,500,000| 2", " Sita Devi| 400,000| 1", " Mohan Rao| 900,000| 1"),
                rows(screen, R.id.tableagent));

        // Position 2 is a branch with one agent, so only that agent's row remains.
        pickBranch(screen, R.id.tableagent, 2);
        assertEquals(Arrays.asList(" Mohan Rao| 900,000| 1"), rows(screen, R.id.tableagent));

        // Position 3 is a branch with no agents: the toast comes, and the table is hidden rather
        // than left empty.
        pickBranch(screen, R.id.tableagent, 3);
        awaitToast("There are no Agents");
        assertFalse(shown(screen, R.id.tableagent));
    }

    @Test
    public void theAgentScreensLogoutLogsOut() {
        AgentPerformanceActivity screen = Flow.open(Flow.signIn(), R.id.btnAgentsPerformance,
                AgentPerformanceActivity.class);
        // Fires the options menu item directly, as a tap on it would.
        shadowOf(screen).clickMenuItem(R.id.main_logout);
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        // Flow.next asserts that Login is the screen started next; Login then starting nothing
        // shows that the sign-in was not kept, since a kept sign-in sends Login straight to the
        // dashboard.
        Flow.assertStaysWithoutStarting(Flow.next(screen, Login.class));
    }

    @Test
    public void bankBalanceListsEachAccountOfTheBranch() {
        BankBalenceActivity screen = Flow.open(Flow.signIn(), R.id.checkBankBalenceBtn, BankBalenceActivity.class);
        settle(() -> rows(screen, R.id.TableCheckBanlance).size() > 0);
        // Four accounts, two per branch, fill the table before any pick.
        assertEquals(Arrays.asList(" Cash in Hand| 45,251", " State Bank A/c 1234| 1,250,000",
                " Cash in Hand| 18,400", " Canara Bank A/c 5678| 730,500"), rows(screen, R.id.TableCheckBanlance));

        // Position 2 keeps only the last two accounts.
        pickBranch(screen, R.id.TableCheckBanlance, 2);
        assertEquals(Arrays.asList(" Cash in Hand| 18,400", " Canara Bank A/c 5678| 730,500"),
                rows(screen, R.id.TableCheckBanlance));

        // Position 3 has no accounts, so the toast comes and the table is hidden.
        pickBranch(screen, R.id.TableCheckBanlance, 3);
        awaitToast("No Details Found");
        assertFalse(shown(screen, R.id.TableCheckBanlance));
    }

    @Test
    public void bankBalanceWithoutTheServiceReturnsToTheDashboard() {
        MainView main = Flow.signIn();
        // Saving a host with no service behind it as BaseUrl makes the screen's request fail.
        Utilities.savePref(main, "BaseUrl", "unreachable.com");
        BankBalenceActivity screen = Flow.open(main, R.id.checkBankBalenceBtn, BankBalenceActivity.class);
        // The failure gives this toast, and Flow.next then asserts that the screen starts the
        // dashboard again.
        awaitToast("Please check your Internet Connection");
        Flow.next(screen, MainView.class);
    }
}
