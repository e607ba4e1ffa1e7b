package com.mibetec.directormodule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

    @Test
    public void settingTheAddressOpensLoginWithTheCompanyName() {
        MainView main = Flow.signIn();
        assertEquals("Demo Chit Funds Ltd", Flow.text(main, R.id.cmpname));
        assertEquals("Welcome : director", Flow.text(main, R.id.per_name));
    }
}
