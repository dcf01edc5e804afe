/*
 * Builds an SSL socket factory that trusts one CA certificate bundled as a raw resource, picking
 * the resource from the client's base URL. The certificate goes into an empty in-memory key store.
 * That store initialises a trust manager factory, whose trust managers set up a TLS context that
 * supplies the socket factory. Any checked failure along the way is printed and null is returned,
 * so callers must handle a null factory.
 */
package com.velnetor.tools.utils;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CertificateUtil {

    public static SSLSocketFactory getSocketFactory(Context context) {
        SSLSocketFactory socketFactory = null;
        InputStream caInput = null;
        try {
            if (JrmfClient.getBaseUrl().startsWith("https://api2")) {
                caInput = context.getResources().openRawResource(R.raw.njrmf360);
            } else {
                caInput = context.getResources().openRawResource(R.raw.velnetor_global);
            }

            CertificateFactory cf = CertificateFactory.getInstance("");
            // generateCertificate reads one certificate from the stream and fails with
            // CertificateException if the resource does not hold one.
            X509Certificate ca = (X509Certificate) cf.generateCertificate(caInput);


            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty key store, which must happen before any
            // entry can be set.
            keyStore.load(null);
            keyStore.setCertificateEntry("", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The single certificate entry is the only trust anchor, so servers whose chains do
            // not lead to it fail the handshake.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context1 = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. A null SecureRandom lets
            // the provider use its default.
            context1.init(null, tmf.getTrustManagers(), null);
            socketFactory = context1.getSocketFactory();

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (CertificateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (KeyStoreException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (KeyManagementException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Stays null when any step above throws.
        return socketFactory;
    }
}
