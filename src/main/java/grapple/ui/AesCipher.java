/*
 * Turns a string into Base64 text of its AES ciphertext and back again, with one fixed 16-byte key
 * shared by both directions through getKey. Any failure is printed and turned into an empty string
 * instead of being thrown.
 */
package grapple.ui;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings with AES, encoded as Base64.
 */
public final class AesCipher {
    private static final byte[] keyBytes;
	static {
		keyBytes=new byte[] {  'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!' };
	}
	
	public static String encrypt(String str) {
		try {
			Key key;
			key = getKey();
			final Cipher cipher;
			// A bare "AES" lets the provider pick its default mode and padding; decrypt asks for
			// the same name, so the two sides match.
			cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE,key);
			final byte[] encoded;
			// getBytes and the new String in decrypt both use the platform default charset, so a
			// round trip relies on it being the same.
			encoded=cipher.doFinal(str.getBytes());
			final String result;
			result=Base64.getMimeEncoder().encodeToString(encoded);
			return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Callers cannot tell a failed encryption from an empty result, and a null input ends up
		// here as well.
		return "";
	}
	   
	public static String decrypt(String enc) {
		try {
			Key key;
			key = getKey();
			final Cipher cipher;
			cipher=Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			final byte[] decodedBytes;
	        decodedBytes=cipher.doFinal(Base64.getMimeDecoder().decode(enc));
			final String result;
			result=new String(decodedBytes);
			return result;
		}
		catch (Exception e)	{
			e.printStackTrace();
		}
		return "";
	}

	private static Key getKey() {
		final Key key;
        key = new SecretKeySpec(keyBytes, "AES");
		return key;
    }
}
