/*
 * Builds a TLS SSLContext that trusts only the certificate in the asset "key.crt". The single
 * instance is created eagerly when the class loads. If any step fails, the exception is printed
 * and getSslContext returns null.
 */
package com.velvatra.metacollection.android.service.core.network.ssl;

import com.velvatra.metacollection.android.XApplication;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLProxy {
    private static SSLProxy proxy = new SSLProxy();

    /**
     * It has no initializer, so the value assigned during proxy's construction is not reset by
     * later static initialization.
     */
    private static SSLContext sslContext;

    public static SSLProxy getProxy()
    {
        return proxy;
    }

    private SSLProxy(){
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 读取assets中的证书
            InputStream caInput = XApplication.getApplication().getAssets().open("key.crt");
            Certificate cer = certificateFactory.generateCertificate(caInput);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            // The keystore was loaded empty, so this one entry is the only trust anchor.
            keyStore.setCertificateEntry("ca", cer);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom use the provider defaults, so no client
            // certificate is presented.
            sslContext.init(null, tmf.getTrustManagers(), null);

            caInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SSLContext getSslContext() {
        return sslContext;
    }
}
