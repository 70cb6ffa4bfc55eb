package app.core;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogUtil {

	/**
	 * Logs at ERROR under the tag "corelog", with tag in brackets before the message. A throwable
	 * adds a newline and usually its stack trace.
	 */
	public static final void log(String tag, String message, Throwable thrown) {
		String msg;
		if (thrown != null) {
			msg = message + '\n';
			Throwable cause = thrown;
			// Walks the cause chain. Null afterwards means no UnknownHostException was found.
			while (cause != null && !(cause instanceof UnknownHostException)) {
				cause = cause.getCause();
			}
			// A failed host lookup anywhere in the cause chain is logged without a stack trace
			if (cause == null) {
				final StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, false);
				thrown.printStackTrace(pw);
				pw.flush();
				msg += sw.toString();
			}
		} else {
			msg = message;
		}
		Log.println(Log.ERROR, "corelog", "[" + tag + "]" + msg);
	}

	/** The SCE manager's messages go to the app's log. */
	public static void debug(String msg) {
		LogUtil2.debug(msg);
	}

	public static void info(String msg) {
		LogUtil2.info(msg);
	}

}
