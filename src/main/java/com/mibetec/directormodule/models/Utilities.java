/*
 * Static helpers: a progress-dialog builder, string preferences kept in the Pref-Values file, and
 * boolean preferences kept in a separate Login_Preferences file. They also include a two-decimal
 * number formatter and getQuarter. getQuarter maps a month number to the date range of the current
 * or previous April-based quarter as text. Preference keys only match within one file, so a key
 * written by savePref cannot be read by getBooleanPref.
 */
package com.mibetec.directormodule.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utilities {

    public static Context domclass;
    public static final String PREF_USERNAME = "prefsusername";
    public static final String PREF_PASSWORD = "prefspasswrd";

    /**
     * The dialog is only built, not shown, so the caller must call show(). The back button cancels
     * it, but touching outside does not.
     */
    public static ProgressDialog progressDialog(Context context, String msg)
    {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        return pDialog;
    }

    public static void savePref(Context context, String prefKey, String prefValue)
    {
        // String values go to the Pref-Values file, the same file loadPref and removePref use.
        SharedPreferences sp = context.getSharedPreferences("Pref-Values",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(prefKey, prefValue);
        // commit() writes synchronously on the calling thread, and its success flag is ignored
        // here.
        editor.commit();
    }

    public static String loadPref(Context context, String prefKey, String defaultValue)
    {
        SharedPreferences sp1 = context.getSharedPreferences("Pref-Values",Context.MODE_PRIVATE);
        // Returns defaultValue when the key has never been saved in Pref-Values.
        return sp1.getString(prefKey, defaultValue);
    }

    /**
     * prefKey is a string resource ID, not the key itself. The key removed is the resource's text,
     * and an unknown ID throws Resources.NotFoundException.
     */
    public static void removePref(Context context, int prefKey)
    {
        SharedPreferences sp = context.getSharedPreferences("Pref-Values", Context.MODE_PRIVATE);
        Resources res=context.getResources();
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(res.getString(prefKey));
        editor.commit();
    }


    /**
     * Pattern #.## prints at most two fraction digits and drops trailing zeros: 3.14159 gives
     * 3.14, 2.50 gives 2.5 and 4.0 gives 4. Rounding is HALF_EVEN, and the decimal separator
     * follows the default locale.
     */
    private static final DecimalFormat twoDForm = new DecimalFormat("#.##");
    public static String getDecimalFormat(double decimal_value)
    {
        return twoDForm.format(decimal_value);
    }

    public static void savebooleanPref(Context context, String prefKey, boolean prefValue)
    {
        // Booleans live in Login_Preferences, apart from the string values in Pref-Values.
        SharedPreferences sp = context.getSharedPreferences("Login_Preferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(prefKey, prefValue);
        editor.commit();
    }

    public static boolean getBooleanPref(Context context, String prefKey, boolean defaultValue)
    {
        SharedPreferences sp1 = context.getSharedPreferences("Login_Preferences",Context.MODE_PRIVATE);
        return sp1.getBoolean(prefKey, defaultValue);
    }


    // current_Month is 1-based; quarters follow a fiscal year starting in April
    public  static  String getQuarter(String caption,int current_Month)
    {
        // Stays empty for a month outside 1 to 12, which no case below matches, so the method then
        // returns an empty string.
        String quarter = "";
        if(current_Month >= 1 && current_Month <= 3)
        {
            quarter="Q4";
        }
        if(current_Month >= 4 && current_Month <= 6)
        {
            quarter="Q1";
        }
        if(current_Month >= 7 && current_Month <= 9)
        {
            quarter="Q2";
        }
        if(current_Month >= 10 && current_Month <= 12)
        {
            quarter="Q3";
        }
        // Any caption other than CurrentQuarter, compared ignoring case, moves one quarter back.
        // Month 5 gives Q1, which then becomes Q4 (January to March). A null caption throws
        // NullPointerException.
        if(!caption.equalsIgnoreCase("CurrentQuarter"))
        {
            if(quarter.equalsIgnoreCase("Q1"))
            {
                quarter = "Q4";
            }
            else if(quarter.equalsIgnoreCase("Q2"))
            {
                quarter = "Q1";
            }
            else if(quarter.equalsIgnoreCase("Q3"))
            {
                quarter = "Q2";
            }
            else if(quarter.equalsIgnoreCase("Q4"))
            {
                quarter = "Q3";
            }
        }
        // The result is the start day, English month name and year, then the end day, month name
        // and year, all joined by single spaces. Month 8 with CurrentQuarter gives July through
        // September of the current year.
        String qr = "";
        switch (quarter)
        {
            case "Q1": {
                Calendar cal = Calendar.getInstance();
                //first day of the quarter's first month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // Day 1 is set before the month so that a lenient Calendar on, say, the 31st does
                // not roll a short month over into the next one.
                cal.set(Calendar.MONTH, Calendar.APRIL);
                // getActualMinimum of DAY_OF_MONTH is 1 for the Gregorian calendar, so start_Date
                // is 1.
                int start_Date= cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                // start_Month and end_Month add 1 to the 0-based Calendar.MONTH and are read only
                // by the log line.
                int start_Month=cal.get(Calendar.MONTH) + 1;
                // The year is the current one, but for the quarter before January to March.
                int start_Year=cal.get(Calendar.YEAR);
                // getMonths() is 0-based like Calendar.MONTH, and the names are English, as the
                // service reads them.
                String currentMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];
                cal = Calendar.getInstance();
                //last day of the quarter's last month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, Calendar.JUNE);
                // getActualMaximum gives the month's length, 30 for June, which becomes the end
                // day.
                int end_Date = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                int end_Month = cal.get(Calendar.MONTH) + 1;
                int end_Year = cal.get(Calendar.YEAR);
                String endMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];
                qr = start_Date + " "+ currentMonthName + " " +start_Year + " " + end_Date + " "+ endMonthName + " " + end_Year;
                Log.d("Q2 :",start_Year+"/"+start_Month+"/"+start_Date+" " + end_Year + "/" + end_Month + "/" + end_Date);
                break;
            }
            case "Q2": {
                Calendar cal = Calendar.getInstance();
                //first day of the quarter's first month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, Calendar.JULY);
                int start_Date = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                int start_Month=cal.get(Calendar.MONTH) + 1;
                int start_Year=cal.get(Calendar.YEAR);
                String currentMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];
                cal = Calendar.getInstance();
                //last day of the quarter's last month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
                int end_Date = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                int end_Month = cal.get(Calendar.MONTH) + 1;
                int end_Year = cal.get(Calendar.YEAR);
                String endMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];
                qr = start_Date + " "+ currentMonthName + " " +start_Year + " " + end_Date + " "+ endMonthName + " " + end_Year;
                Log.d("Q2 :",start_Year+"/"+start_Month+"/"+start_Date+" " + end_Year + "/" + end_Month + "/" + end_Date);
                break;
            }
            case "Q3": {
                Calendar cal = Calendar.getInstance();
                // Asked for from January to March, this is the last quarter of the year before.
                if (current_Month <= 3) cal.add(Calendar.YEAR, -1);
                //first day of the quarter's first month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, Calendar.OCTOBER);
                int start_Date= cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                int start_Month=cal.get(Calendar.MONTH) + 1;
                int start_Year=cal.get(Calendar.YEAR);
                String currentMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];
                cal = Calendar.getInstance();
                // The end Calendar is fresh, so the year step is repeated to keep December in the
                // same year as October.
                if (current_Month <= 3) cal.add(Calendar.YEAR, -1);
                //last day of the quarter's last month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, Calendar.DECEMBER);
                int end_Date = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                int end_Month = cal.get(Calendar.MONTH) + 1;
                int end_Year = cal.get(Calendar.YEAR);
                String endMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];
                qr =start_Date + " "+ currentMonthName + " " +start_Year + " " + end_Date + " "+ endMonthName + " " + end_Year;
                Log.d("Q2 :",start_Year+"/"+start_Month+"/"+start_Date+" " + end_Year + "/" + end_Month + "/" + end_Date);
                break;
            }

            case "Q4": {
                Calendar cal = Calendar.getInstance();
                //first day of the quarter's first month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // January to March are taken in the current year. That serves both as the current
                // quarter for months 1 to 3 and as the previous one for months 4 to 6.
                cal.set(Calendar.MONTH, Calendar.JANUARY);
                int start_Date = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                int start_Month = cal.get(Calendar.MONTH) + 1;
                int start_Year = cal.get(Calendar.YEAR);
                String currentMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];

                cal = Calendar.getInstance();

                //last day of the quarter's last month
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, Calendar.MARCH);

                int end_Date = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                int end_Month = cal.get(Calendar.MONTH) + 1;
                int end_Year = cal.get(Calendar.YEAR);

                String endMonthName = new DateFormatSymbols(Locale.ENGLISH).getMonths()[cal.get(Calendar.MONTH)];
                qr = start_Date + " "+ currentMonthName + " " +start_Year + " " + end_Date + " "+ endMonthName + " " + end_Year;
                Log.d("Q1 :",start_Year+"/"+start_Month+"/"+start_Date+" " + end_Year + "/" + end_Month + "/" + end_Date);
                break;
            }

        }
        return qr;
    }
}
