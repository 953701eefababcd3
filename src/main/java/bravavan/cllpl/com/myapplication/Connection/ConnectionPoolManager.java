/*
 * Records error text in a local database through the AppDb DAOs, and prunes rows older than six
 * days after each insert. handleErrors stores an exception's class name and full stack trace, and
 * handleRecode stores text supplied by the caller; both write on the calling thread. webErrorLog
 * writes a WebViewConsole row on a one-thread pool instead. getTime gives the shared cutoff in
 * epoch seconds, the same unit the time fields are written in, and every method catches and logs
 * its own failures.
 */
package bravavan.cllpl.com.myapplication.Connection;

import android.util.Log;

import com.solderex.database.AppDb;
import com.solderex.database.entity.ErrorMessage;
import com.solderex.database.entity.WebViewConsole;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionPoolManager {

    private static final String TAG = "ConnectionPoolManager";

    /**
     * Stores the exception's stack trace and removes entries older than six days.
     *
     * @param e
     */
    public static void handleErrors(Exception e) {
        try {
            ErrorMessage errorMessage = new ErrorMessage();
            // fileName holds the exception's class name, not a source file name.
            errorMessage.fileName = e.getClass().getName();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String error = sw.toString();
            errorMessage.errorMessage = error;
            // Time is kept as epoch seconds in a String, matching the unit getTime returns, so the
            // prune compares like with like.
            errorMessage.time = String.valueOf(System.currentTimeMillis() / 1000);
            Log.i(TAG, error);
            AppDb.INSTANCE.getDb().errorMessageDao().insert(errorMessage);
            // The prune runs only if the insert did not throw, because an insert failure jumps
            // straight to the catch.
            AppDb.INSTANCE.getDb().errorMessageDao().deleteErrorSixDaysAgo(ConnectionPoolManager.getTime());
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    public static void handleRecode(String fileName, String errorMessage){
        try {
            ErrorMessage error = new ErrorMessage();
            error.time = String.valueOf(System.currentTimeMillis() / 1000);
            error.fileName = fileName;
            error.errorMessage = errorMessage;
            AppDb.INSTANCE.getDb().errorMessageDao().insert(error);
            AppDb.INSTANCE.getDb().errorMessageDao().deleteErrorSixDaysAgo(ConnectionPoolManager.getTime());
        }catch (Exception e){
            // The caller's fileName doubles as the log tag here.
            Log.e(fileName, e.getMessage());
        }
    }

    public static void webErrorLog(String filename, String errorMessage) {
        try {
            // A new one-thread pool per call; shutdown below lets the queued task finish and the
            // thread exit, while the caller returns before the row is written.
            ExecutorService fixedThreadPool = Executors.newFixedThreadPool(1);
            // The surrounding catch covers only creating and submitting this task; anything the
            // lambda throws happens on the pool thread.
            fixedThreadPool.execute(() -> {
                WebViewConsole web = new WebViewConsole();
                web.errorMessage = errorMessage;
                web.fileName = filename;
                web.time = String.valueOf(System.currentTimeMillis() / 1000);
                AppDb.INSTANCE.getDb().webViewConsoleDao().insert(web);
                AppDb.INSTANCE.getDb().webViewConsoleDao().deleteErrorSixDaysAgo(ConnectionPoolManager.getTime());
            });
            fixedThreadPool.shutdown();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static long getTime() {
        Calendar ca = Calendar.getInstance();
        // Subtracting six calendar days in the local time zone, e.g. now = 1,700,000,000 s gives
        // 1,699,481,600 s (minus 518,400), shifted by an hour across a daylight-saving change.
        ca.add(Calendar.DAY_OF_YEAR, -6);
        return ca.getTimeInMillis() / 1000;
    }
}
