/*
 * Checks five report screens opened from the dashboard: the figures in their text views, the
 * percentages derived from them and the heights of their chart bars. Each is checked first as
 * opened and then for other branches picked in the branch spinner. A branch with no data must
 * bring its toast and hide the table or chart, and an unreachable service must bring the
 * connection toast. The collection screen's date spinner is checked against answers fetched
 * straight from the service for each range. The default locale is saved per test instance and
 * restored after each test, since some tests switch it to one whose month names the service does
 * not read.
 */
package com.mibetec.directormodule;

import static com.mibetec.directormodule.Flow.awaitToast;
import static com.mibetec.directormodule.Flow.bars;
import static com.mibetec.directormodule.Flow.pick;
import static com.mibetec.directormodule.Flow.pickToToast;
import static com.mibetec.directormodule.Flow.settle;
import static com.mibetec.directormodule.Flow.shown;
import static com.mibetec.directormodule.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.mibetec.directormodule.models.Utilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

/** The report screens with a table and a chart, from their dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * JUnit builds a new instance for each test, so this holds the locale in force before that
     * test changes it.
     */
    private final Locale language = Locale.getDefault();

    @After
    public void restoreTheLanguage() {
        Locale.setDefault(language);
    }

    /**
     * These are positions in the branch spinners: 2 is a branch with figures of its own, 3 a
     * branch with none.
     */
    private static final int TOWN_BRANCH = 2;
    private static final int NEW_BRANCH = 3;

    /**
     * Comparing the whole list at once makes a failure show every field, not only the first that
     * differs.
     */
    private static void assertTexts(Activity screen, int[] ids, String... expected) {
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = text(screen, ids[i]);
        }
        assertEquals(Arrays.asList(expected), Arrays.asList(shown));
    }

    @Test
    public void companyInformationShowsEachBranchsSubscribers() {
        CompanyInformationActivity screen = Flow.open(Flow.signIn(), R.id.btnCustomerInf,
                CompanyInformationActivity.class);
        int[] table = {R.id.NpsValue, R.id.PsValue, R.id.SfValue, R.id.NpsPercentage,
                R.id.PsPercentage, R.id.Sfpercentage, R.id.TotalValue};
        settle(() -> !text(screen, R.id.TotalValue).isEmpty());
        // Percentages are shares of the total, 4 + 4 + 2 = 10, so 4 / 10 gives 40 and 2 / 10 gives
        // 20.
        assertTexts(screen, table, "4", "4", "2", "40", "40", "20", "10");
        // Bar heights are shares of the tallest bar: 4 / 4 = 1.00 and 2 / 4 = 0.50.
        assertEquals(Arrays.asList("1.00", "1.00", "0.50"), bars(screen));

        pick(screen, R.id.spinnerSelectBranch, TOWN_BRANCH, R.id.TotalValue);
        // For this branch 1 + 2 + 1 = 4, giving 25, 50 and 25, and bars of 1 / 2 = 0.50 and 2 / 2
        // = 1.00.
        assertTexts(screen, table, "1", "2", "1", "25", "50", "25", "4");
        assertEquals(Arrays.asList("0.50", "1.00", "0.50"), bars(screen));
    }

    @Test
    public void aBranchWithNoSubscribersHidesTheFigures() {
        CompanyInformationActivity screen = Flow.open(Flow.signIn(), R.id.btnCustomerInf,
                CompanyInformationActivity.class);
        settle(() -> !text(screen, R.id.TotalValue).isEmpty());
        // pickToToast resets the toasts first, so a toast from opening the screen cannot pass for
        // this one.
        pickToToast(screen, R.id.spinnerSelectBranch, NEW_BRANCH, "There are no Subscribers");
        // The table stays in the layout but invisible, while the chart is removed with GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.TableCustoInf).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bid_chart).getVisibility());
    }

    @Test
    public void companyInformationWithoutTheServiceSaysSo() {
        MainView main = Flow.signIn();
        // Pointing BaseUrl at a host with no service makes the screen's request fail.
        Utilities.savePref(main, "BaseUrl", "unreachable.com");
        Flow.open(main, R.id.btnCustomerInf, CompanyInformationActivity.class);
        awaitToast("Please check your Internet Connection");
    }

    @Test
    public void collectionDetailsShowsTodaysReceiptsByMode() {
        CollectionDetails screen = Flow.open(Flow.signIn(), R.id.btnCollectionDetails, CollectionDetails.class);
        int[] table = {R.id.CashAmt, R.id.ChqDDAmt, R.id.RTGSNEFTAmt, R.id.AdjAmt, R.id.Cashpercentage,
                R.id.ChqDDPercentage, R.id.RTGSNEFTPercentage, R.id.AdjPercentage, R.id.TotalAut};
        settle(() -> !text(screen, R.id.TotalAut).isEmpty());
        // Amounts start with a space and carry separators. The total is 15,000 + 50,000 + 120,000
        // + 0 = 185,000, and 15,000 / 185,000 = 8.108 shows as 8.11, while a zero share shows as
        // 0.
        assertTexts(screen, table, " 15,000", " 50,000", " 120,000", " 0", "8.11", "27.03", "64.86", "0",
                " 185,000");
        // Bars are shares of the largest mode, 120,000: 15,000 comes out as 0.13 and 50,000 as
        // 0.42.
        assertEquals(Arrays.asList("0.13", "0.42", "1.00", "0.00"), bars(screen));

        pick(screen, R.id.spinnerCollectionSelectBranch, TOWN_BRANCH, R.id.TotalAut);
        // All of this branch's 120,000 came by one mode, so that share is 100 and the others 0.
        assertTexts(screen, table, " 0", " 0", " 120,000", " 0", "0", "0", "100", "0", " 120,000");

        pickToToast(screen, R.id.spinnerCollectionSelectBranch, NEW_BRANCH, "There are no Subscribers");
        // The table is hidden once the picked branch has no subscribers.
        assertFalse(shown(screen, R.id.TableCollectionDetails));
    }

    /**
     * Each range of spinnerDate shows the sums that the service gives for the dates it means, on a
     * device whose language names the months otherwise.
     */
    @Test
    public void eachCollectionRangeAsksForTheDatesItMeans() throws Exception {
        Locale.setDefault(Locale.CHINA);
        LocalDate today = LocalDate.now();
        LocalDate month = today.withDayOfMonth(1);
        // quarters of a year that starts in April: April, July, October, January
        LocalDate quarter = today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
        // Rows follow spinnerDate positions 0 to 6: today, yesterday, month to date, last month,
        // this quarter, last quarter and year to date. For a date in May, (5 - 1) / 3 * 3 + 1 = 4,
        // so the quarter runs from 1 April to 30 June and the one before from 1 January to 31
        // March.
        LocalDate[][] ranges = {
                {today, today},
                {today.minusDays(1), today.minusDays(1)},
                {month, today},
                {month.minusMonths(1), month.minusDays(1)},
                {quarter, quarter.plusMonths(3).minusDays(1)},
                {quarter.minusMonths(3), quarter.minusDays(1)},
                {today.withDayOfYear(1), today}};
        // Uses English month names, the ones the service reads, whatever the device's language.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
        CollectionDetails screen = Flow.open(Flow.signIn(), R.id.btnCollectionDetails, CollectionDetails.class);
        settle(() -> !text(screen, R.id.TotalAut).isEmpty());
        for (int range = 0; range < ranges.length; range++) {
            // The expected sums come from asking the service for the whole company, BranchId 0,
            // over the range's dates.
            JSONObject expected = Flow.ask("CollectionInformation", new JSONObject().put("CollectionDetailsRequest",
                    new JSONObject().put("BranchId", 0).put("FromDate", ranges[range][0].format(format))
                            .put("ToDate", ranges[range][1].format(format))));
            // Picks the range and waits for the total to be filled again.
            pick(screen, R.id.spinnerDate, range, R.id.TotalAut);
            String[] keys = {"cash", "ChequeDD", "RTGSNEFT", "Adj", "Total"};
            int[] ids = {R.id.CashAmt, R.id.ChqDDAmt, R.id.RTGSNEFTAmt, R.id.AdjAmt, R.id.TotalAut};
            for (int i = 0; i < keys.length; i++) {
                // Spaces and separators are stripped before parsing, so " 185,000" compares as
                // 185000.
                assertEquals("range " + range + " " + keys[i], expected.getLong(keys[i]),
                        Long.parseLong(text(screen, ids[i]).replaceAll("[ ,]", "")));
            }
        }
    }

    @Test
    public void outstandingDetailsShowsLakhsDueByToday() {
        Locale.setDefault(Locale.CHINA); // month names that the service does not read
        OutstandingDetailsActivity screen = Flow.open(Flow.signIn(), R.id.btnOutStandingDetails,
                OutstandingDetailsActivity.class);
        int[] table = {R.id.NpsVal, R.id.PsVal, R.id.SfVal, R.id.NpsPercen, R.id.PsPercen, R.id.Sfpercen,
                R.id.TotalVal};
        settle(() -> !text(screen, R.id.TotalVal).isEmpty());
        // In lakhs, 1.3 + 2.5 + 0.75 = 4.55, so 2.5 / 4.55 = 54.945 shows as 54.95; the bars are
        // 1.3 / 2.5 = 0.52 and 0.75 / 2.5 = 0.30.
        assertTexts(screen, table, "1.3 L", "2.5 L", "0.75 L", "28.57", "54.95", "16.48", "4.55 L");
        assertEquals(Arrays.asList("0.52", "1.00", "0.30"), bars(screen));

        pick(screen, R.id.spinnerSelectBranch, TOWN_BRANCH, R.id.TotalVal);
        // Here 0.3 + 1 + 0.25 = 1.55, so 1 / 1.55 = 64.516 shows as 64.52.
        assertTexts(screen, table, "0.3 L", "1 L", "0.25 L", "19.35", "64.52", "16.13", "1.55 L");
    }

    @Test
    public void companyInvestmentShowsDividendInvestmentAndVacancies() {
        CompanyInvestmentActivity screen = Flow.open(Flow.signIn(), R.id.btnCompanyInvestment,
                CompanyInvestmentActivity.class);
        int[] table = {R.id.dividendNo, R.id.investmentNo, R.id.vacantCountNo};
        settle(() -> !text(screen, R.id.vacantCountNo).isEmpty());
        assertTexts(screen, table, "20800.75", "600000", "4");
        // The three bars share one scale, so against the investment of 600000 the dividend comes
        // to 0.03 and the vacancy count to 0.00.
        assertEquals(Arrays.asList("0.03", "1.00", "0.00"), bars(screen));

        pick(screen, R.id.spinnerSelectBranch, TOWN_BRANCH, R.id.vacantCountNo);
        // These are the second branch's figures, read after pick has seen the vacancy field
        // refilled.
        assertTexts(screen, table, "8300.25", "150000", "1");
    }

    @Test
    public void bidPayablesAreBucketedByDaysPending() {
        BidpaybleActivity screen = Flow.open(Flow.signIn(), R.id.btnBidPayable, BidpaybleActivity.class);
        int[] table = {R.id.above90Amt, R.id.between3090Amt, R.id.between1530Amt, R.id.lass15Amt,
                R.id.above90Percentage, R.id.between3090Percentage, R.id.between1530percentage,
                R.id.lass15Amtpercentage, R.id.TotalValue};
        settle(() -> !text(screen, R.id.TotalValue).isEmpty());
        // The buckets add up to 4.3 L, so 2.5 / 4.3 = 58.14 and 0.55 / 4.3 = 12.79; bars are
        // shares of 2.5, so 0.55 / 2.5 = 0.22.
        assertTexts(screen, table, "2.5 L", "0.75 L", "0.5 L", "0.55 L", "58.14", "17.44", "11.63", "12.79",
                "4.3 L");
        assertEquals(Arrays.asList("1.00", "0.30", "0.20", "0.22"), bars(screen));

        pick(screen, R.id.spinnerSelectBranch, TOWN_BRANCH, R.id.TotalValue);
        // Empty buckets show as 0 L with a share of 0, and 1 / 1.3 = 76.92.
        assertTexts(screen, table, "1 L", "0 L", "0 L", "0.3 L", "76.92", "0", "0", "23.08", "1.3 L");

        pickToToast(screen, R.id.spinnerSelectBranch, NEW_BRANCH, "There are no Subscribers");
        // With no subscribers, the chart is removed from the layout.
        assertEquals(View.GONE, screen.findViewById(R.id.bid_chart).getVisibility());
    }
}
