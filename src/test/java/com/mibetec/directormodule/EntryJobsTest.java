/*
 * Checks the entry path of the app. It covers the domain screen saving the service address and
 * refusing an empty or unknown domain, and Login signing in, refusing bad input and remembering
 * credentials on request. It also covers the dashboard tiles, each opening its screen only when a
 * network is connected, and logout. Each test begins with no saved preferences, so most build
 * their state through Flow.setAddress or Flow.signIn against the service that Flow starts. Saved
 * preferences are read back with Utilities.loadPref to show what a step stored, and a screen that
 * must not move on is checked with Flow.assertStaysWithoutStarting.
 */
package com.mibetec.directormodule;

import static com.mibetec.directormodule.Flow.assertStaysWithoutStarting;
import static com.mibetec.directormodule.Flow.awaitToast;
import static com.mibetec.directormodule.Flow.launch;
import static com.mibetec.directormodule.Flow.settle;
import static com.mibetec.directormodule.Flow.text;
import static com.mibetec.directormodule.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibetec.directormodule.models.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Setting the service address, logging in, and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    @Test
    public void settingTheAddressStoresItAndOpensLoginWithTheCompanyName() {
        Login login = Flow.setAddress();
        // The company name comes back from the service for the typed domain; it is both shown on
        // Login and saved under PERSONNAME.
        assertEquals("Demo Chit Funds Ltd", text(login, R.id.cmpname));
        assertEquals("Demo Chit Funds Ltd", Utilities.loadPref(login, "PERSONNAME", null));
        // The scheme is saved apart from the host, and the typed domain is saved with .com added,
        // once as BaseUrl and once as dom.
        assertEquals("http", Utilities.loadPref(login, "URLSecure", null));
        assertEquals("demochits.com", Utilities.loadPref(login, "BaseUrl", null));
        assertEquals("demochits.com", Utilities.loadPref(login, "dom", null));

        // With an address already saved, the launcher screen starts Login straight away instead of
        // asking again.
        Activity launcher = launch(DomainActivity.class, null);
        assertEquals(Login.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingOrUnknownDomainIsRefused() {
        DomainActivity domain = launch(DomainActivity.class, null);
        // With the box empty, the refusal toast comes at once from the click, and nothing is saved
        // under dom.
        domain.findViewById(R.id.continuee).performClick();
        assertEquals("Please provide domain name", ShadowToast.getTextOfLatestToast());
        assertNull(Utilities.loadPref(domain, "dom", null));

        // An unknown domain is refused only after the service answers, hence awaitToast instead of
        // reading the toast straight away.
        type(domain, R.id.domain, "nosuchchits");
        domain.findViewById(R.id.continuee).performClick();
        awaitToast("Enter Domain Name Correctly");
        // The domain screen neither opens Login nor finishes.
        assertStaysWithoutStarting(domain);
    }

    @Test
    public void loggingInOpensTheDashboardOfTheUser() {
        Login login = Flow.setAddress();
        // Waits until the logo has been loaded into a bitmap and any loading dialog has closed, so
        // that request has ended before the login request starts.
        ImageView logo = login.findViewById(R.id.imglogo);
        settle(() -> logo.getDrawable() instanceof BitmapDrawable);

        type(login, R.id.emailloginText, Flow.USER);
        type(login, R.id.passwordloginText, Flow.PASSWORD);
        login.findViewById(R.id.btnSubmit).performClick();
        // Flow.next asserts that the dashboard is what Login starts.
        MainView main = Flow.next(login, MainView.class);
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());
        // The dashboard greets the typed user name after "Welcome : " and repeats the company name
        // saved by the address step.
        assertEquals("Welcome : director", text(main, R.id.per_name));
        assertEquals("Demo Chit Funds Ltd", text(main, R.id.cmpname));

        // After a successful sign-in, a new Login forwards to the dashboard at once.
        Login again = launch(Login.class, null);
        assertEquals(MainView.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordOrAnEmptyUserNameIsRefused() {
        Login login = Flow.setAddress();
        // An empty user name is refused on the field itself, with no request sent.
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter email", ((EditText) login.findViewById(R.id.emailloginText)).getError());

        type(login, R.id.emailloginText, Flow.USER);
        type(login, R.id.passwordloginText, "wrong");
        login.findViewById(R.id.btnSubmit).performClick();
        // A wrong password is refused by the service with a toast; Login stays, and nothing is
        // saved under Login.
        awaitToast("Login failed");
        assertStaysWithoutStarting(login);
        assertNull(Utilities.loadPref(login, "Login", null));
    }

    @Test
    public void rememberMePrefillsTheNextLoginUntilUnticked() {
        Login login = Flow.setAddress();
        type(login, R.id.emailloginText, Flow.USER);
        type(login, R.id.passwordloginText, Flow.PASSWORD);
        ((CheckBox) login.findViewById(R.id.remember_checkk)).setChecked(true);
        // Ticking remember before the submit is what makes the next Login prefill both fields.
        login.findViewById(R.id.btnSubmit).performClick();
        MainView main = Flow.next(login, MainView.class);
        // Logging out through the dashboard's button opens Login afresh, so it reads the
        // remembered values.
        main.findViewById(R.id.logout).performClick();

        Login next = Flow.next(main, Login.class);
        assertEquals(Flow.USER, text(next, R.id.emailloginText));
        assertEquals(Flow.PASSWORD, text(next, R.id.passwordloginText));
        ((CheckBox) next.findViewById(R.id.remember_checkk)).setChecked(false);
        // Unticking clears the password field at once, and a Login opened afterwards has an empty
        // user name too, so the remembered values are dropped, not only hidden.
        assertEquals("", text(next, R.id.passwordloginText));
        assertEquals("", text(launch(Login.class, null), R.id.emailloginText));
    }

    @Test
    public void eachDashboardTileStartsItsScreen() {
        MainView main = Flow.signIn();
        // tiles and screens are parallel arrays: tile i must start screens[i], so both need the
        // same length and order.
        int[] tiles = {R.id.btnCustomerInf, R.id.btnCollectionDetails, R.id.btnOutStandingDetails,
                R.id.btnCompanyInvestment, R.id.btnBidPayable, R.id.btnAgentsPerformance,
                R.id.checkBankBalenceBtn, R.id.btn_OutstandingEntry};
        Class<?>[] screens = {CompanyInformationActivity.class, CollectionDetails.class,
                OutstandingDetailsActivity.class, CompanyInvestmentActivity.class, BidpaybleActivity.class,
                AgentPerformanceActivity.class, BankBalenceActivity.class, OutStandingEnquiryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so every loop round checks
            // only its own click's screen.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aTileNeedsAConnectedNetworkAFailoverOneIncluded() {
        MainView main = Flow.signIn();
        // A connected mobile network marked as failover must still count as connected.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo failover = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // setFailover is not public on NetworkInfo, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(failover, "setFailover",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(connectivity).setActiveNetworkInfo(failover);
        main.findViewById(R.id.btnCustomerInf).performClick();
        assertEquals(CompanyInformationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With no active network, the tile only toasts and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.btnCustomerInf).performClick();
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutReturnsToLoginAndLoginStays() {
        MainView main = Flow.signIn();
        // Logout toasts, finishes the dashboard and starts Login.
        main.findViewById(R.id.logout).performClick();
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // Login then staying put shows that the sign-in was not kept.
        assertStaysWithoutStarting(Flow.next(main, Login.class));
    }
}
