/*
 * Accepts a server certificate chain only if it passes two checks in order. First, the platform's
 * default X.509 trust managers must validate the chain. Second, at least one certificate in the
 * chain must carry a public key equal to one of the hard-coded pinned keys. A normal return means
 * acceptance. Every rejection ends in a thrown exception.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PinnedTrustManager implements X509TrustManager {

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Do not validate certificate chain
    }

    /**
     * Note that "throw null" raises a NullPointerException, not a CertificateException, so every
     * rejection reaches the caller as that type.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // A null or empty chain is rejected before any other work. With no certificates, the pin
        // loop below could never set secure.
        if (chain == null)
            throw null;

        if (chain.length <= 0)
            throw null;

        // Perform default check
        try
        {
            // Passing a null KeyStore to init makes the factory use the platform's default trusted
            // CA store. This stage therefore applies the usual chain-building, validity-period and
            // signature checks before any pin is looked at.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init((KeyStore) null);
            TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
            // Each manager the factory returns must accept the chain. Each one is cast to
            // X509TrustManager, and a failed cast is caught below like any other error.
            for (TrustManager trustManager : trustManagers)
            {
                ((X509TrustManager)trustManager).checkServerTrusted(chain, authType);
            }
        }
        catch (Exception e)
        {
            // Any exception from the default check, including a CertificateException with its
            // specific reason, is turned into the same NullPointerException used for the other
            // rejections.
            throw null;
        }

        // secure becomes true once any certificate in the chain matches a pin, whether it is the
        // leaf, an intermediate or the root. One match is enough, and the order of certificates
        // does not matter.
        boolean secure = false;
        for (X509Certificate certificate : chain)
        {
            // Consider certificate chain to be secure if any of the cert's
            // in the chain match a known public key
            String key = (new BigInteger(1, certificate.getPublicKey().getEncoded())).toString(16);
            // The key string is the certificate's getEncoded public key, read as a positive
            // BigInteger and printed in hex. The sign argument 1 stops a high first byte from
            // making the number negative. toString(16) drops leading zeros and emits lowercase, so
            // each comparison ignores case. Adding a pin means adding another branch holding the
            // full hex string in this form.
            if (key.equalsIgnoreCase("30820122300d06092a864886f70d01010105000382010f003082010a0282010100c9c0e50b11b8d8201edffaba98f3cfa713cabe881b8977958ce36385dc89e6fe8385a6d0f54f23e6deb419688318fc1fdb93075b6c3a0b752a5afd7f8b2e754dc79114d2ced67ba62c1497fa879c5299a021acd7aed151fda263f13e67ea06643368d7bd847bf9f7f1002bd2a708f354fe88442e052d20a4ef253e62de4b24c94890651fa4d49e8e33822c2001210bdaefa5f8e5cc8b7ec71b432190a629cc8c76fd6a1db237ce281784788aa07739868b560cc1d716b57716f5117359b69ed126a70da0024f6b2d75e54400a03a185b740a45534b65a13441045c0a8fcb281f669a8cb8d173d60db01765232200d6894cb123b9b9fadb3fdb60189fd8288bbf0203010001"))
                secure = true;
            else if (key.equalsIgnoreCase("30820122300d06092a864886f70d01010105000382010f003082010a0282010100f15956aa15808ce68f432a510b827b9a6d24dcaa0d78492c4682384bda64937e6cecd94407023e26470814e7077943a5db67393533a743a7593dc00b5acd2f0237ea878326366cc503fafc0367a20bcb795bce48f8407bd002215a9b7b3b7fa2e1f39513f3b3d5734d49aea029de9e38fd0641af7001f43c82325ec9840a65623a6f6eb19abe0e11f888a97c15d2cf4e0821a735235f054dcf6aba2d2c90dbbfc1c63ab8613791248189fe38996e710d099b4dcd09b6dd1ed9168b562a40fff9f60c8f5bf6a5e4fd768f5750a4d367cdc142c8fc4eb7db3199bfc76e592d038736b03b2f6232aafa127f4a75c89538404a76f86f513727829cac55f8d47659a10203010001"))
                secure = true;
            else if (key.equalsIgnoreCase("30820122300d06092a864886f70d01010105000382010f003082010a0282010100a81624d1c2ce4b92004964a2916a58d2f77f551c7cd7d3db1592076bd4c2fa72777166bb655b0f8eed0d326652034065781f6abd9f5c57236c1351d2bc8203d4ec14f921b983f36417d6e5a0492534c5bd478889adef6872d4547af16d2e02dbd363428e0c047eb6bcccddabd860fc4c0eea75366cd03ca53eb7b9cd8dc522bd0f6044a2bf38c4552dd5ca4efbcc47b08afde95600cb010f47fcf03a42aee4ca9e5c84442b656ccd49e26e9f2205ec4fb766f1470182e9f39888c01885d033beeac656a6c80bf165df0d817d30d57f391fe076c93513ecc5cae3f4c201773ff66c34ba28147dd6630f4a0e556000536b75b9a1f2af51173c0235878825413b8d0203010001"))
                secure = true;
            else if (key.equalsIgnoreCase("30820122300d06092a864886f70d01010105000382010f003082010a0282010100dd2f06aeaced0dfcae42dea3b9b901b8bea8dd3c282f1d65f6c14a2e018d42d93b10f7c92a8bb512056e5a7c0248e539c5b027f987ddfbcb681db9a13d899024dacd741dda94753ed7149b2b7d181881b5b1e378082c0e3a5ffbd7bdac89a0dad5398a75ed0f044d01aca57d7b661ee3a6c572bec24bec831e7cf944d0d7e311d731c0b8b33998ada74eb176f85c442160bbd28900afd1734190f64b5201c03c7c7a4b8b88f9490769cc921399f7293481325aae96ae4759292aebc6061a52e65445cf2b7df9b9ea328fe4fb8c295ccfcf671370e8cef9d884dc848309daab976d8b8f332d2fb797c3e4ce19c81eaa13b15010c598eaa7dd7b2cb7c58eccf16d0203010001"))
                secure = true;
            else if (key.equalsIgnoreCase("30820122300d06092a864886f70d01010105000382010f003082010a0282010100d59a515df4265b849743a5c6760bc804443204bc4bbded2c9af1a85fe9c53eedc4f2c49054f93a1a37b149e5e365ce85f999b22011620c26bb840cfc9976724e797762b84b181677da19b8b4dbeeb475922e6b6b66c561a5b0d9b84495be96fa83f413dd8513333f957dfaaf2969a3ef0032fe666007fa391afd79c1e0d9825fed184d890248691a83b951291c4e90dad07823aad3b7f0beb12cb0bd173fbd86de60ba09fede14acdfdb6ecedcf2ba9ca51780e0c5c6839d694bf068e9194c321d24896c86fbcafebdc18b341a2a581e0f500014638e7b8c216adb8c94668931103f022f39cee739dce8eaa71860bf683ffe2da99802a85b9494dca0f13301e90203010001"))
                secure = true;
            else if (key.equalsIgnoreCase("30820122300d06092a864886f70d01010105000382010f003082010a0282010100ac79815c422fa9ed211e6b2782e59ff1fab4564f5cc3daed14ed9ee9cb7419e1a54d9bbec18914344f2d6c6bb7a6196f5c6764cb0f3d3f502b085c5cc987d026da16e32c1e8484124ca4408c62d31ef8ad709a8295944991b40045cedb45b335486e62f548e8ad0f2f583caa9cfa9e1224c341ae2429c5ed52d75c21ef4b310485483c8eef75d9ee9882a50f35b9ef244624c9764619fec05aa0d7c07760e68a8405efc10978d7d3dc6a4a6b31061951a1d235f5c3c07910e6b879e92c64a7aac090ea3d0cce8b5361e42686e8c23084ca3f6883c689e2187e1c59e97e86ae2fc391618ac50d4481689ec46fdb30162194d34e75da6e3163ff72bd6db9d0e1610203010001"))
                secure = true;
            else if (key.equalsIgnoreCase("30820122300d06092a864886f70d01010105000382010f003082010a0282010100dc63911ac04b6a3844b4c62e85200d9a5987863db57ecc95dd8ef98b57029fc1e0109efd18e14dfd0fed67b74cdb08c805bfb257e6519a481eceb9d29e92b19a84b4bea631955c9818ff0391f607d55902687ef3d67ed4ea9f6433fde1efa8ba87aef49c321722d2aa09e0ba851d0b1ee384965c4ff0f94c49536de4f376ea56a2532df805d06e2418af38fe4c0a66e6c27b2f5aded216ad65ab39921edbcbd96a4e62a7be0229059a531bcd327f2b915a8f3de289192e98bfcf80f5f3d6fcefaab3f96e7eae2ba55222c0c058beca37efdca0e4e491b17599c53c2071707042d0fc1c2e80fb8abf2b21f051868bd704b01ac436eb8aa2e36298515517333d9f0203010001"))
                secure = true;
        }

        // Reached only after default validation has passed. A chain that validates but contains no
        // pinned key is still rejected here.
        if (!secure)
            throw null;
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
