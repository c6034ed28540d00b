/*
 * Stand-in for the app's backend server's keys: the RSA key that `signin` hands out as DataKey and
 * the MD5 form of passwords, for the test-only backend stand-in (stubs/server).
 */
package com.teltalio.stub.server;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * One 1024-bit RSA key pair per server run. The client encrypts pay passwords and bank data with
 * the public key from the last signin (util.EncrptUtil.RSAEncode: RSA/ECB/PKCS1Padding in 117-byte
 * blocks, Base64 with line breaks); decrypt undoes that.
 */
public class Crypto {
	private final KeyPair keyPair;

	public Crypto() {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			keyPair = gen.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The public key in .NET XML form, as the client's EncrptUtil reads it. */
	public String publicKeyXml() {
		RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
		return "<RSAKeyValue><Modulus>" + b64(key.getModulus()) + "</Modulus><Exponent>"
				+ b64(key.getPublicExponent()) + "</Exponent></RSAKeyValue>";
	}

	/** Decrypts a field the client encrypted with the signin key; the UTF-8 text. */
	public String decrypt(String base64) throws Exception {
		byte[] data = Base64.getMimeDecoder().decode(base64);
		PrivateKey key = keyPair.getPrivate();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int block = 128;
		for (int off = 0; off < data.length; off += block) {
			cipher.init(Cipher.DECRYPT_MODE, key);
			out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/** MD5 as util.EncrptUtil.getMd5String makes it: each char's low byte, upper-case hex. */
	public static String md5(String text) {
		try {
			char[] chars = text.toCharArray();
			byte[] bytes = new byte[chars.length];
			for (int i = 0; i < chars.length; i++) {
				bytes[i] = (byte) chars[i];
			}
			byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(BigInteger n) {
		byte[] bytes = n.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
		}
		return Base64.getEncoder().encodeToString(bytes);
	}
}
