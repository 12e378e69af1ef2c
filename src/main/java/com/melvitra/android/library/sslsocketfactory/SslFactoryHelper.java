/*
 * Builds a TLS SSLSocketFactory backed by the platform's default X509 trust manager and hands out
 * that same manager. Builder.trustManager() queries the default TrustManagerFactory on its first
 * call and caches the first X509TrustManager found. build() creates a fresh SSLContext on each
 * call, initialised with that cached manager, so the factory and manager from one builder always
 * match. Lookup failures surface as IllegalStateException rather than checked exceptions.
 */
package com.melvitra.android.library.sslsocketfactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory and its trust manager, both on the platform's trusted certificates.
 */
public final class SslFactoryHelper {

    /**
     * No instances; only the nested Builder is used.
     */
    private SslFactoryHelper() {

    }

    /**
     * build() and trustManager() of one builder belong together, as OkHttp wants them.
     */
    public static final class Builder {

        /**
         * Null until the first trustManager() call, then reused by every later call and every
         * build().
         */
        private X509TrustManager trustManager;

        public X509TrustManager trustManager() {
            if (trustManager == null) {
                try {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory use the platform's default trusted CA
                    // certificates.
                    factory.init((KeyStore) null);
                    // Only the first X509TrustManager is kept; any others are ignored.
                    for (TrustManager manager : factory.getTrustManagers()) {
                        if (manager instanceof X509TrustManager) {
                            trustManager = (X509TrustManager) manager;
                            break;
                        }
                    }
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException("No default trust manager", e);
                }
                // Covers a factory that returned no X509 manager, so the method never returns
                // null.
                if (trustManager == null) {
                    throw new IllegalStateException("No X509TrustManager in the default trust managers");
                }
            }
            return trustManager;
        }

        public SSLSocketFactory build() {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // uses the default source.
                sslContext.init(null, new TrustManager[]{trustManager()}, null);
                return sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No TLS context", e);
            }
        }
    }
}
