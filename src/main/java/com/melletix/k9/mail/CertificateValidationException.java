package com.melletix.k9.mail;

import java.security.cert.X509Certificate;

/** Thrown when the server's certificate chain is not trusted; the chain is kept so the user can accept it. */
public class CertificateValidationException extends MessagingException {
    private final X509Certificate[] certChain;

    public CertificateValidationException(String message, X509Certificate[] certChain, Throwable throwable) {
        super(message, throwable);
        this.certChain = certChain;
    }

    /**
     * Returns the chain as it was passed in, so the user can be shown it and accept it.
     */
    public X509Certificate[] getCertChain() {
        return certChain;
    }
}
