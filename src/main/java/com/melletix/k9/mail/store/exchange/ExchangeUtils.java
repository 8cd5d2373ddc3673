package com.melletix.k9.mail.store.exchange;

import java.io.PrintWriter;
import java.io.StringWriter;

class ExchangeUtils {
    /** The stack trace of an exception, for the log. */
    static String processException(Throwable t) {
        // Prints the whole trace, causes included, into a string instead of to stderr.
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
