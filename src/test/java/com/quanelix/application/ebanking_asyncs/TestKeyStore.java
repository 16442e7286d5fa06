/*
 * Registers a JCA provider named AndroidKeyStore that serves a KeyStore and an AES KeyGenerator,
 * both backed by one static map. The generator puts each new key in KEYS under the alias read from
 * its spec, and the store reads and writes the same map. A key generated under an alias is
 * therefore the very object later loaded by that alias. install has to run before anything asks
 * for the provider, and does nothing once a provider with that name is registered.
 */
package com.quanelix.application.ebanking_asyncs;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The host JVM has no "AndroidKeyStore": this in-memory one lets the app's encrypted preferences
 * (UserPreferences, MasterKeys) open under Robolectric. Test-only.
 */
public final class TestKeyStore {
    /**
     * Static and shared by every Store and AesGenerator instance, so keys outlive any single store
     * object.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private TestKeyStore() {
    }

    /** Adds the provider once per JVM (a later sandbox reuses the first one). */
    public static void install() {
        // The Security provider list is JVM-wide; returning early stops a second install from
        // adding a duplicate.
        if (Security.getProvider("AndroidKeyStore") != null) return;
        // Declared as an anonymous subclass because Provider's constructors are protected.
        Provider p = new Provider("AndroidKeyStore", "1.0", "in-memory key store for host tests") {
        };
        // Each entry maps a service type and algorithm to a class name that the JCA instantiates
        // by reflection. That is why Store and AesGenerator are public static classes with
        // no-argument constructors.
        p.put("KeyStore.AndroidKeyStore", Store.class.getName());
        p.put("KeyGenerator.AES", AesGenerator.class.getName());
        Security.addProvider(p);
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        /**
         * Entries are keys only: certificate queries return null, certificate entries are dropped
         * and no entry counts as a certificate entry.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * The creation date is always the time of the call.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        /**
         * Raw key bytes are wrapped as an AES SecretKeySpec.
         */
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { KEYS.put(alias, new SecretKeySpec(key, "AES")); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * store and load ignore their streams and passwords, so loading a store (even with null)
         * keeps whatever KEYS already holds.
         */
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** Takes the alias and size from the KeyGenParameterSpec (read by name, whatever loaded it). */
    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * These defaults hold until an init call replaces them: alias "key" and 256 bits.
         */
        private String alias = "key";
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        /**
         * A null SecureRandom keeps the current one.
         */
        @Override protected void engineInit(SecureRandom r) { random = r != null ? r : random; }
        @Override protected void engineInit(int size, SecureRandom r) { bits = size; engineInit(r); }
        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r) {
            try {
                // A spec lacking getKeystoreAlias or getKeySize ends in IllegalArgumentException.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                // A size of 0 or less keeps the previous bit count, for example the default 256.
                if (size > 0) bits = size;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            engineInit(r);
        }
        @Override protected SecretKey engineGenerateKey() {
            // The key length in bytes is bits / 8: 256 bits gives 32 random bytes, 128 gives 16.
            byte[] raw = new byte[bits / 8];
            random.nextBytes(raw);
            SecretKey key = new SecretKeySpec(raw, "AES");
            // Storing the key under the alias makes it visible to Store.engineGetKey. A later key
            // generated with the same alias replaces it.
            KEYS.put(alias, key);
            return key;
        }
    }
}
