/*
 * Turns Serializable objects into letter strings and back by running Java object serialization and
 * mapping each byte to two letters. serialize writes the object and hands the bytes to bytesToHex.
 * deserialize reverses this through hexToBytes and an ObjectInputStream that resolves only the
 * class names in ALLOWED_CLASSES, so any other class in the stream ends the read with null.
 * Failures in either direction are logged through HttpUtils.logError.
 */
package com.quanelix.application.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.InnerCardBean;
import com.quanelix.common.beans.LoansBean;

public class ObjectCodec {
	/**
	 * Every class met in the stream, including list elements and nested beans, must be named here;
	 * adding a field of another object type to a listed bean makes its strings unreadable.
	 */
	private static final Set<String> ALLOWED_CLASSES = new HashSet<String>(Arrays.asList(
			AccountBean.class.getName(),
			InnerCardBean.class.getName(),
			LoansBean.class.getName(),
			ArrayList.class.getName(),
			String.class.getName(),
			String[].class.getName()));

	// Each byte is encoded as two letters 'a'..'p', high nibble first
	public static byte[] hexToBytes(String str) {
		// An odd-length string throws on the last charAt(i + 1); deserialize catches that and
		// returns null.
		byte[] bytes = new byte[str.length() / 2];
		char c = 'a';
		for (int i = 0; i < str.length(); i += 2) {
			c = str.charAt(i);
			// A 'p' gives 15, shifted to 240; adding 15 from a second 'p' wraps the byte to -1,
			// the inverse of bytesToHex.
			bytes[(i / 2)] = (byte) ((byte) c - 97);
			bytes[(i / 2)] = (byte) (bytes[(i / 2)] << 4);

			c = str.charAt(i + 1);
			bytes[(i / 2)] = (byte) (bytes[(i / 2)] + (c - 97));
		}
		return bytes;
	}

	public static Object deserialize(String str) {
		if ((str == null) || (str.length() == 0))
			return null;
		try {
			ByteArrayInputStream byteStream = new ByteArrayInputStream(hexToBytes(str));
			ObjectInputStream xs = new ObjectInputStream(byteStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!ALLOWED_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unsupported class");
					}
					return super.resolveClass(desc);
				}
			};

			return xs.readObject();
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return null;
	}

	public static String bytesToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xF drops the sign bits that the shift copies in, so byte -1 maps to
			// "pp" and 0x3C to "dm".
			int halfbyte = (data[i] >> 4) & 0xF;
			buf.append((char) (97 + halfbyte));
			halfbyte = data[i] & 0xF;
			buf.append((char) (97 + halfbyte));
		}
		return buf.toString();
	}

	public static String serialize(Serializable serializable) {
		// A null input gives "", while a write failure below gives null; deserialize turns both
		// back into null.
		if (serializable == null)
			return "";
		try {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			ObjectOutputStream xs = new ObjectOutputStream(bs);
			xs.writeObject(serializable);
			xs.close();
			return bytesToHex(bs.toByteArray());
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
		return null;
	}
}
