/*
 * Supplies the TLS socket factory for the HTTP client.
 */
package com.zenvetix.cospa.model.impl;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS socket factory of the client, on the system's trusted certificates.
 */
public class SslSocketFactoryProvider {

    public static SSLSocketFactory create() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null managers and a null random source make the context use the platform defaults,
            // including its trusted certificate store.
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A missing TLS provider is turned into an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
