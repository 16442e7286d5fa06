/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key and IV
 * the caller passes in. Each call builds its own Cipher, so the two static methods share no state
 * and can be called in any order.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtils {

	/*
	 * This function is for Decrypting encrypted bytes with given IV and KEY
	 */
	public static byte[] decrypt(byte[]iv,byte[] keyinBytes,byte[] encryptedPasswordInBytes) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException{
		// The IV must be 16 bytes, the AES block size; any other length makes cipher.init throw
		// InvalidAlgorithmParameterException.
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		// AES takes 16, 24 or 32-byte keys; any other length makes cipher.init throw
		// InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(keyinBytes, "AES");
		Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		// The input must be a whole number of 16-byte blocks, or IllegalBlockSizeException is
		// thrown; a wrong key or IV usually shows up as BadPaddingException. Padding removal takes
		// off 1 to 16 bytes, so 32 input bytes give 16 to 31 output bytes.
		return cipher.doFinal(encryptedPasswordInBytes);
	}

	/*
	 * This function is for Encrypting given bytes with given IV and KEY
	 */
	public static byte[] encrypt(byte[]iv,byte[] keyinBytes,byte[] encryptedPasswordInBytes) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec keySpec = new SecretKeySpec(keyinBytes, "AES");
		Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		// The third argument is treated as plaintext here, whatever its name says. PKCS5 always
		// adds padding, so 10 bytes come out as 16 and 16 bytes come out as 32.
		return  cipher.doFinal(encryptedPasswordInBytes);
	}

}
