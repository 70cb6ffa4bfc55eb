package app.core;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogUtil {

	/**
	 * Logs at ERROR under the tag "corelog", with pTag in brackets before the message. A throwable
	 * adds a newline and usually its stack trace.
	 */
	public static final void log(String pTag, String pMsg, Throwable pThr) {
		String msg;
		if (pThr != null) {
			msg = pMsg + '\n';
			Throwable tt = pThr;
			// Walks the cause chain. Null afterwards means no UnknownHostException was found.
			while (tt != null && !(tt instanceof UnknownHostException)) {
				tt = tt.getCause();
			}
			// A failed host lookup anywhere in the cause chain is logged without a stack trace
			if (tt == null) {
				final StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, false);
				pThr.printStackTrace(pw);
				pw.flush();
				msg += sw.toString();
			}
		} else {
			msg = pMsg;
		}
		Log.println(Log.ERROR, "corelog", "[" + pTag + "]" + msg);
	}

	/** The SCE manager's messages go to the app's log. */
	public static void debug(String msg) {
		LogUtil2.debug(msg);
	}

	public static void info(String msg) {
		LogUtil2.info(msg);
	}

}
