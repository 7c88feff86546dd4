/*
 * String helpers for stripping masks and accents, checking for blanks, title-casing words, and
 * SHA-1 hex hashing.
 */
package br.com.privadex.pedeaiclient.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;

public class StringUtils {

	public static String removeMask(String mask){
		// Keeps digits only, so "(12) 3456-7890" becomes "1234567890".
		return mask.replaceAll("[^\\d]", "");
	}
	
	public static String removeAccents(String str) {
		// NFD splits accented letters into a base letter plus a combining mark, and the mark is
		// then removed, so "ção" becomes "cao".
		return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
	}
	
	public static boolean isBlank(String s) {
		// Only the empty string counts: whitespace-only text is not blank, and null throws.
		return s.equals("");
	}
	
	public static boolean isNotBlank(String s) {
		return !s.equals("");
	}
	
	public static String titlelize(String s) {
		String result = s;
		
		if(!s.equals("")) {
			result = "";
			// Trimming and splitting on runs of spaces leaves single spaces between words. Letters
			// after the first keep their case.
			String[] array = s.trim().split(" +");
			
			if(array.length > 0) {
				for(int i = 0; i < array.length; i++) {
					result += (i == 0) ? capitalize(array[i]) : (" " + capitalize(array[i]));
				}
			}
		}
		
		return result;
	}
	
	public static String capitalize(String s) {
		// Empty input throws, since substring(0, 1) needs at least one character.
		return (s != null) ? s.substring(0, 1).toUpperCase().concat(s.substring(1)) : null;
	}
	
	// *** Método para converter a string(password) em SHA1 ***
	public static String toSHA1(String password) throws NoSuchAlgorithmException {
		
		MessageDigest md = MessageDigest.getInstance("SHA1");
		
		// getBytes uses the platform default charset, so non-ASCII input hashes according to that
		// charset.
		String s = new BigInteger(1, md.digest(password.getBytes())).toString(16);
		
		// Leading zero bytes are lost in the number, so pad to the digest's 40 hex digits.
		while(s.length() < 40)
		  s = "0"+s;
		
		return s;
	}
	
}
