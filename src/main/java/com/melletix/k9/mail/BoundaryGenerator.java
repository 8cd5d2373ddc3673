/*
 * A shared singleton that produces random boundary strings from SecureRandom.
 */
package com.melletix.k9.mail;

import java.security.SecureRandom;
import java.util.Locale;

public class BoundaryGenerator {
    private static final BoundaryGenerator INSTANCE = new BoundaryGenerator();
    private final SecureRandom random = new SecureRandom();

    public static BoundaryGenerator getInstance() {
        return INSTANCE;
    }

    public String generateBoundary() {
        // Four dashes, then 16 and 8 uppercase hex digits, zero-padded, give 28 characters in all.
        return String.format(Locale.US, "----%016X%08X", random.nextLong(), random.nextInt());
    }
}
