/*
 * Plays two roles. As an exception it carries a type byte and a code, built by static factories
 * that sort a caught exception into a category by its class. As the uncaught-exception handler
 * made by getAppExceptionHandler from the application context, it writes a crash report of time,
 * app version, OS, device and stack trace to a log file and then ends the process. Factory
 * instances have no context, and handler instances have no type, code or cause.
 */
package com.solterix.spring;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.alipay.android.phone.mrpc.core.HttpException;
import com.solterix.spring.util.FileUtils;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

    /**
     * Type codes are distinct values from 1 to 9, and getType returns the stored byte widened to
     * int.
     */
    public static final byte TYPE_FILENOTFOUND = 9;
    public static final byte TYPE_HTTP_CODE = 3;
    public static final byte TYPE_HTTP_ERROR = 4;
    public static final byte TYPE_IO = 6;
    public static final byte TYPE_JSON = 8;
    public static final byte TYPE_NETWORK = 1;
    public static final byte TYPE_RUN = 7;
    public static final byte TYPE_SOCKET = 2;
    public static final byte TYPE_XML = 5;
    private int code;
    private AppContext mContext;
    private byte type;

    private AppException(byte type, int code, Exception excp) {
        super(excp);
        this.type = type;
        this.code = code;
    }

    private AppException(Context context) {
        // The cast fails with ClassCastException unless the application context is an AppContext.
        mContext = (AppContext) context;
    }

    private void dumpPhoneInfo(PrintWriter printWriter) throws PackageManager.NameNotFoundException {
        // Needs mContext, so only handler instances can call this.
        PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        printWriter.print("App Version: ");
        printWriter.print(pi.versionName);
        printWriter.print('_');
        printWriter.println(pi.versionCode);
        printWriter.println();
        printWriter.print("OS Version: ");
        printWriter.print(Build.VERSION.RELEASE);
        printWriter.print("_");
        printWriter.println(Build.VERSION.SDK_INT);
        printWriter.println();
        printWriter.print("Vendor: ");
        printWriter.println(Build.MANUFACTURER);
        printWriter.println();
        printWriter.print("Model: ");
        printWriter.println(Build.MODEL);
        printWriter.println();
        printWriter.print("CPU ABI: ");
        printWriter.println(Build.CPU_ABI);
        printWriter.println();
    }

    public static AppException file(Exception excp) {
        return new AppException(TYPE_FILENOTFOUND, 0, excp);
    }

    public static AppException getAppExceptionHandler(Context context) {
        AppException handler = new AppException(context.getApplicationContext());
        return handler;
    }

    private boolean handleException(Throwable ex) {
        // Returning false makes uncaughtException exit at once.
        if (ex == null || mContext == null) {
            return false;
        }

        try {
            // A false return means the log was overwritten rather than appended, and this also
            // counts as unhandled here.
            if (!saveToSDCard(ex)) {
                return false;
            }
        } catch (Exception e) {
            // a failed write still counts as handled
        } catch (Throwable t) {
            // Only Errors get here, since Exceptions are caught above; the Error is rethrown after
            // the thread starts, so System.exit below is not reached.
            ActivityStack.getInstance().getTopActivity();
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Looper.loop();
                }
            }.start();
            throw t;
        }
        // getTopActivity throws NoSuchElementException when the activity stack is empty, and in
        // that case the thread and the exit below are not reached.
        ActivityStack.getInstance().getTopActivity();
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        System.exit(0);
        return true;
    }

    public static AppException http(int statusCode) {
        return new AppException(TYPE_HTTP_CODE, statusCode, null);
    }

    public static AppException http(Exception excp) {
        return new AppException(TYPE_HTTP_ERROR, 0, excp);
    }

    public static AppException io(Exception excp) {
        return io(excp, 0);
    }

    public static AppException io(Exception excp, int errorLine) {
        // UnknownHostException and ConnectException are IOExceptions, so they are tested first to
        // get TYPE_NETWORK. errorLine becomes the code, but a non-IO exception goes to run with
        // code 0; for example, io(new ConnectException(), 12) has type 1 and code 12.
        if (excp instanceof UnknownHostException || excp instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, errorLine, excp);
        } else if (excp instanceof IOException) {
            return new AppException(TYPE_IO, errorLine, excp);
        }
        return run(excp);
    }

    public static AppException json(Exception excp) {
        return new AppException(TYPE_JSON, 0, excp);
    }

    public static AppException network(Exception excp) {
        // ConnectException extends SocketException, so this test must come before the
        // SocketException one or connection failures would be typed TYPE_SOCKET; anything
        // unmatched falls back to TYPE_HTTP_ERROR.
        if (excp instanceof UnknownHostException || excp instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, 0, excp);
        } else if (excp instanceof HttpException) {
            return http(excp);
        } else if (excp instanceof SocketException) {
            return socket(excp);
        }
        return http(excp);
    }

    public static AppException run(Exception excp) {
        return new AppException(TYPE_RUN, 0, excp);
    }

    private boolean saveToSDCard(Throwable ex) throws PackageManager.NameNotFoundException, IOException {
        boolean append = false;
        File dir = FileUtils.createFile("YPGame", "YPGLog.log");
        // append only when the log was last written more than 5 seconds ago
        if (System.currentTimeMillis() - dir.lastModified() > 5000) {
            append = true;
        }
        // A log written 3000 ms earlier is reopened without append, so its contents are replaced
        // and false is returned; one written 8000 ms earlier is appended to and true is returned.
        PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(dir, append)));
        printWriter.println(CommonUtils.formatCurrentTime("yyyy-MM-dd-HH-mm-ss"));
        dumpPhoneInfo(printWriter);
        printWriter.println();
        ex.printStackTrace(printWriter);
        printWriter.println();
        printWriter.close();
        // The result is the append flag, not whether the write succeeded; failures to open the
        // file or read package info throw instead.
        return append;
    }

    public static AppException socket(Exception excp) {
        return new AppException(TYPE_SOCKET, 0, excp);
    }

    public static AppException xml(Exception excp) {
        return new AppException(TYPE_XML, 0, excp);
    }

    public int getCode() {
        return this.code;
    }

    public int getType() {
        return this.type;
    }

    /**
     * The process exits once the exception is handled, and at once when it was not.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex)) {
            System.exit(0);
        }
    }

}
