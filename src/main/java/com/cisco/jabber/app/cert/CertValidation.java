/*
 * Decides whether server certificate chains are trusted, using the platform's default trust
 * manager, and keeps an application keystore of certificates that were installed, each under a
 * host name as its alias. initialise starts a background handler thread that loads the keystore
 * from the app's files directory. installCertificate adds entries in memory and schedules a
 * delayed write of the whole store back to that file on the same thread. The static sStore is
 * shared between caller threads and the handler thread, and every read or write of it holds the
 * class lock. The verifyCertificate overloads parse each chain entry into an X509Certificate and
 * check the chain against the platform trust store, and two of them also check the host name.
 */
package com.cisco.jabber.app.cert;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;

import com.cisco.jabber.guest.sdk.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public final class CertValidation {

    private static final String TAG = "CertValidation";

    /**
     * Result codes returned by every verifyCertificate overload.
     */
    public static final int VALID = 0;
    public static final int INVALID = 1;

    /* cert storage */
    private static final String LOCAL_CERT_STORE = "store.bks";
    /**
     * Stays null until the handler thread has loaded it, so readers must check for null under the
     * class lock.
     */
    private static KeyStore sStore;
    /**
     * Used only for its files directory, where the keystore file is read and written; set by
     * initialise.
     */
    private static Context sContext;
    
    private static HandlerThread sHandlerThread;
    /**
     * Assigned in initialise and destroy but read by installCertificate on other threads, so
     * volatile makes the latest assignment visible to them.
     */
    private static volatile Handler sHandler;
    // load cert
    private static final int LOAD_CERTIFICATES_MSG = 1001;
	// store cert
    private static final int STORE_CERTIFICATES_MSG = 1002;
    /**
     * Runs on sHandlerThread's looper, so loading and saving the keystore happen off the caller's
     * thread. Returning false for any other message code leaves it unhandled.
     */
    private static Callback sCallback = new Callback() {

	    @Override
		public boolean handleMessage(Message msg) {
    		
    		switch(msg.what) {
    		
    		case LOAD_CERTIFICATES_MSG:
    			loadApplicationCertificates();
    			return true;
    			
    		case STORE_CERTIFICATES_MSG:
    			syncKeyStore();
    			return true;
    		}
    		
    		return false;
    	}
    };

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private CertValidation() {

    }

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * store. If the algorithm or store is unavailable, the exception is swallowed and the result
     * is null.
     */
    private static X509TrustManager createDefaultTrustManager() {
        X509TrustManager x509TrustManager = null;
        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(algorithm);
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            x509TrustManager = findX509TrustManager(trustManagers);
        } catch (NoSuchAlgorithmException e) {

        } catch (KeyStoreException e) {

        }
        return x509TrustManager;
    }
    
    /**
     * Only the thread and handler are released. sStore stays loaded, so lookups keep answering,
     * and a later initialise skips reloading because loading only fills a null store.
     */
    public static void destroy(){
    	if(null != sHandlerThread){
    		sHandlerThread.quit();
    		sHandlerThread = null;
    	}
    	sHandler = null;
    }

    /**
     * Returns the first X509TrustManager in array order, or null if the factory returned none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Must run before installCertificate, which posts to sHandler, and before any save, which
     * needs sContext.
     */
    public static void initialise(Context context) {
        sContext = context;
        sHandlerThread = new HandlerThread(TAG);
        sHandlerThread.start();
        sHandler = new Handler(sHandlerThread.getLooper(), sCallback);
        // Loading runs on the handler thread. Until it finishes, sStore is null, and install
        // calls made before then will throw, while lookups report the certificate as untrusted.
        sHandler.sendEmptyMessage(LOAD_CERTIFICATES_MSG);
    }

    /**
     * Install the certificate so that it will be trusted by the application.
     * The keystore is saved to disk after a delay.  MAY BLOCK!
     *
     * @param x509Cert trusted certificate
     * @param host     host name of server / session
     */
    
    public static void installCertificate(X509Certificate x509Cert, String host) {
        try {
            if (x509Cert == null) {
                return;
            }
            synchronized (CertValidation.class) {
                // The host name is the alias, so installing a second certificate for the same host
                // replaces the first.
                sStore.setCertificateEntry(host, x509Cert);
            }
            // Each install posts its own delayed save message. Several installs within 15 seconds
            // therefore cause several saves, and each one writes the whole store.
            Log.d(TAG, "installCertificate(), install cert:" + host);
            // delay save
            sHandler.sendEmptyMessageDelayed(STORE_CERTIFICATES_MSG, 15 * 1000);
        } catch (KeyStoreException e) {
            Log.e(TAG, "installCertificate(), KeyStoreException: ", e);
        }
    }

    /**
     * Only CertificateExpiredException from checkValidity, which compares against the current
     * time, makes this return true.
     */
    public static boolean isCertExpired(X509Certificate x509Cert) {
        try {
            x509Cert.checkValidity();
        } catch (CertificateExpiredException e) {
            return true;
        } catch (CertificateNotYetValidException e) {
            return false;
        }
        return false;
    }

    /**
     * Is this certificate trusted by our application?
     *
     * @param host host/realm
     * @return True if trusted by application, false otherwise
     */
    
    public static boolean isTrustedByApplication(X509Certificate x509Cert, String host) {

        try {
            synchronized (CertValidation.class) {
                // Nothing counts as trusted while the load is still pending.
                if (sStore == null) {
                    return false;
                }
                X509Certificate existingCert = (X509Certificate) sStore.getCertificate(host);
                if (existingCert != null) {
                    // A different certificate stored under the same host is rejected rather than
                    // replaced here.
                    if (!existingCert.equals(x509Cert)) {
                        Log.d(TAG, "isTrustedByApplication(), fail not equal hash: " + host);
                        return false;
                    }

                    if (isCertExpired(x509Cert)) {
                        Log.d(TAG, "isTrustedByApplication(), Certificate has expired, removing from trust");
                        // The entry is removed only in memory. The file changes only when a later
                        // save message runs.
                        sStore.deleteEntry(host);
                        return false;
                    }

                    Log.d(TAG, "isTrustedByApplication(), success: " + host);
                    return true;
                }

                Log.d(TAG, "isTrustedByApplication(), fail not exist hash: " + host);
            }
            return false;
        } catch (KeyStoreException e) {
            Log.d(TAG, "isTrustedByApplication(), fail exception: ", e);
            return false;
        }
    }

    /**
     * Load the application keystore
     */
    private static void loadApplicationCertificates() {
        synchronized (CertValidation.class) {
            if (sStore == null) {
                // The platform default keystore type is used both here and when saving, so the
                // file is always read back in the format it was written in.
                String defaultType = KeyStore.getDefaultType();
                FileInputStream input = null;
                try {
                    sStore = KeyStore.getInstance(defaultType);
                    File f = new File(sContext.getFilesDir(), LOCAL_CERT_STORE);
                    // On first run there is no file, so an empty in-memory store is created. The
                    // file itself is created on the first save.
                    if (!f.exists()) {
                        sStore.load(null, "".toCharArray());
                        return;
                    }

                    try {
                        input = new FileInputStream(f);
                        // If this load throws, the handler below discards the file and falls back
                        // to an empty store. Exceptions from that fallback load reach the outer
                        // catch blocks.
                        sStore.load(input, "".toCharArray());
                        Log.d(TAG, "loadApplicationCertificates(), finished");
                    } catch (Exception e) {
                        Log.d(TAG, "loadApplicationCertificates(), Exception: ", e);
                        //如果有异常，删除文件，重新load
                        f.delete();                        
                        sStore.load(null, "".toCharArray());
                    }

                } catch (KeyStoreException e) {
                    Log.d(TAG, "loadApplicationCertificates(), KeyStoreException: ", e);
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "loadApplicationCertificates(), FileNotFoundException: ", e);
                } catch (NoSuchAlgorithmException e) {
                    Log.d(TAG, "loadApplicationCertificates(), NoSuchAlgorithmException: ", e);
                } catch (CertificateException e) {
                    Log.d(TAG, "loadApplicationCertificates(), CertificateException: ", e);
                } catch (IOException e) {
                    Log.d(TAG, "loadApplicationCertificates(), IOException: ", e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            Log.d(TAG, "loadApplicationCertificates(), finally: IOException: ", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Store the application keystore
     */
    private static void syncKeyStore() {
        synchronized (CertValidation.class) {
            // Uses the same path that loadApplicationCertificates reads from.
            File f = new File(sContext.getFilesDir(), LOCAL_CERT_STORE);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, "syncKeyStore(), IOException: ", e);
                    return;
                }
            }

            FileOutputStream output = null;
            try {
                // Opening the stream truncates any existing file, so each save replaces the stored
                // keystore entirely.
                output = new FileOutputStream(f);
                sStore.store(output, "".toCharArray());
            } catch (FileNotFoundException e) {
                Log.e(TAG, "syncKeyStore(), FileNotFoundException: ", e);
            } catch (KeyStoreException e) {
                Log.e(TAG, "syncKeyStore(), KeyStoreException: ", e);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "syncKeyStore(), NoSuchAlgorithmException: ", e);
            } catch (CertificateException e) {
                Log.e(TAG, "syncKeyStore(), CertificateException: ", e);
            } catch (IOException e) {
                Log.e(TAG, "syncKeyStore(), IOException: ", e);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Log.e(TAG, "syncKeyStore(), finally, IOException: ", e);
                    }
                }
            }
        }
    }

    public static X509Certificate translatePEMtoCertificate(String certPEMString) {
        // The text is passed as UTF-8 bytes to the private overload, which returns null if the
        // certificate cannot be parsed.
        return translatePEMtoCertificate(certPEMString.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * Each entry is PEM text. Removing the BEGIN and END marker lines leaves only the Base64 body,
     * which decodes to DER bytes for the byte-array overload. Null entries in the resulting array
     * are skipped there.
     */
    public static int verifyCertificate(String[] certChain, String domain) {
        List<byte[]> decodedCerts = new ArrayList<byte[]>();
        for (String cert : certChain) {
            String clearCert = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
            clearCert = clearCert.replaceAll("-----END CERTIFICATE-----", "");
            byte[] decodedCert = Base64.decode(clearCert, Base64.DEFAULT);


            decodedCerts.add(decodedCert);
        }
        return verifyCertificate(decodedCerts.toArray(new byte[0][0]), domain);
    }

    /**
     * A null result means the chain passed. On failure the error is tied to chain[0], the leaf
     * certificate.
     */
    public static SslError verifyCertificates(X509Certificate[] chain, String authType) {
        try {
            // A fresh trust manager is built on every call, so it reflects the platform trust
            // store at that moment.
            X509TrustManager systemTrustmanager = createDefaultTrustManager();
            if (systemTrustmanager != null) {
                systemTrustmanager.checkServerTrusted(chain, authType);
            }
        } catch (CertificateException e) {
            return new SslError(SslError.SSL_UNTRUSTED, chain[0]);
        }
        return null;
    }

    /**
     * The X.509 CertificateFactory accepts either DER bytes or PEM text. Parse failures are
     * printed and produce null.
     */
    private static X509Certificate translatePEMtoCertificate(byte[] bytes) {
        X509Certificate x509cert = null;
        ByteArrayInputStream in = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            in = new ByteArrayInputStream(bytes);
            x509cert = (X509Certificate) cf.generateCertificate(in);
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return x509cert;
    }

    public static int verifyCertificate(byte[][] certChain, String domain) {
        // Null entries are skipped, so the chain shrinks. For example, {a, null, b} is checked as
        // [a, b].
        Log.d(TAG, "leng:" + certChain.length);
        List<X509Certificate> cs = new ArrayList<X509Certificate>();
        for (int i = 0; i < certChain.length; i++) {
            byte[] cert = certChain[i];
            if (cert == null) {
                continue;
            }
            // A chain entry that cannot be parsed yields null, and the chain is then reported as
            // INVALID.
            X509Certificate c = translatePEMtoCertificate(cert);
            if (c == null) {
                return INVALID;
            }
            cs.add(c);
        }
        try {
            // Only cs.get(0), the first non-null entry, is checked against the domain. An empty or
            // all-null chain makes get(0) throw, and that exception is caught below and returns
            // INVALID.
            StrictHostnameVerifier verify = new StrictHostnameVerifier();
            verify.verify(domain, cs.get(0));

        } catch (Exception e) {
            Log.w(TAG, "Certificate hostname mismatch. " + domain + " not in cert names", e);
            return INVALID;
        }

        // This overload checks only with the RSA auth type.
        SslError err = verifyCertificates(cs.toArray(new X509Certificate[cs.size()]), "RSA");
        if (err == null) {
            Log.d(TAG, "trust");
            return VALID;
        }
        Log.d(TAG, "untrust");
        return INVALID;
    }

    /**
     * Unlike the overloads that take a domain, this one checks no host name. It accepts the chain
     * if the platform trust manager passes it under either the RSA or the ECDSA auth type.
     */
    public static int verifyCertificate(byte[][] certChain) {
        Log.d(TAG, "verifyCertificate(), leng:" + certChain.length);
        List<X509Certificate> cs = new ArrayList<X509Certificate>();
        for (int i = 0; i < certChain.length; i++) {
            byte[] cert = certChain[i];
            if (cert == null) {
                continue;
            }
            X509Certificate c = translatePEMtoCertificate(cert);
            if (c == null) {
                return INVALID;
            }
            cs.add(c);
        }
        SslError err = null;
        X509Certificate[] ce = cs.toArray(new X509Certificate[cs.size()]);
        err = verifyCertificates(ce, "RSA");
        if (err == null) {
            Log.d(TAG, "verifyCertificate(), RSA trust");
            return VALID;
        }
        // Runs only after the RSA check failed. It reuses the same parsed array ce.
        err = verifyCertificates(ce, "ECDSA");
        if (err == null) {
            return VALID;
        }

        // err is non-null here, because both the RSA and the ECDSA checks failed.
        Log.d(TAG, "verifyCertificate(), ECDSA Untrusted error = " + err.toString());
        return INVALID;
    }

}
