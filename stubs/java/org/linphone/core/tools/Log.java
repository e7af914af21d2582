// Stand-in for linphone-sdk-android (org.linphone.core.tools.Log), a native SIP stack that no registry serves here: the SDK's logger, following Factory's debug and log-collection settings.
package org.linphone.core.tools;

import org.linphone.core.Factory;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {

    /**
     * Joins the arguments (a Throwable with its stack trace) and writes them to logcat when debug
     * mode is on, and to the collection file when log collection is enabled.
     */
    public static void e(Object... objects) {
        StringBuilder text = new StringBuilder();
        for (Object o : objects) {
            if (o instanceof Throwable) {
                StringWriter trace = new StringWriter();
                ((Throwable) o).printStackTrace(new PrintWriter(trace));
                text.append(trace);
            } else {
                text.append(o);
            }
        }
        Factory factory = Factory.instance();
        if (factory.isDebugEnabled()) {
            android.util.Log.e(factory.getDebugTag(), text.toString());
        }
        String file = factory.getLogCollectionFile();
        if (file != null) {
            try {
                FileWriter out = new FileWriter(file, true);
                out.write("E " + text + "\n");
                out.close();
            } catch (IOException ignored) {
                // Logging must never break the caller.
            }
        }
    }
}
