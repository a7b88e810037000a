/*
 * Reflection helpers for a Bukkit server. They resolve classes from names built out of a version
 * segment of the server's package name plus stored prefixes and suffixes, read and write declared
 * fields, and send a packet through a chain of reflective calls on a player. Every name and
 * separator comes from the static strings table, filled once at class load by three decoding
 * routines and indexed through the numbers table. Lookup failures print a stack trace and yield
 * null instead of throwing.
 */
package org.github.sxmuray.tools;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ReflectionAPI {
    /**
     * Sixteen decoded texts shared by every method; an entry is null wherever its decoding failed.
     */
    private static String[] strings;
    private static int[] numbers;
    static {
    	// numbers must be filled first, because initDecodedStrings sizes and indexes strings
    	// through it and would otherwise hit a NullPointerException.
    	initIntConstants();
        initDecodedStrings();
    }
	
	public static Class<?> getNMSClass(String name) {
		// Splits the server class's package name on strings[0] and keeps piece 3, since numbers[1]
		// is 3; fewer than four pieces throws an uncaught ArrayIndexOutOfBoundsException.
		String version = Bukkit.getServer().getClass().getPackage().getName().split(strings[numbers[0]])[numbers[1]];
		return getClass(strings[numbers[2]] + version + strings[numbers[3]]+ name);
	}
	
	public static Class<?> getNMSClassArray(String name) {
		// Splits on strings[3] rather than strings[0], still keeps piece 3, and appends strings[6]
		// after the name.
		String version = Bukkit.getServer().getClass().getPackage().getName().split(strings[numbers[1]])[numbers[1]];
		return getClass(strings[numbers[4]] + version + strings[numbers[5]] + name + strings[numbers[6]]);
	}
	
	public static Class<?> getCraftClass(String name) {
		// Same version extraction, with strings[7] as the separator.
		String version = Bukkit.getServer().getClass().getPackage().getName().split(strings[numbers[7]])[numbers[1]];
		return getClass(strings[numbers[8]] + version + strings[numbers[9]]+ name);
	}
	
	public static Class<?> getBukkitClass(String name) {
		return getClass(strings[numbers[10]] + name);
	}
	
	/**
	 * Callers must null-check, since a missing class is reported only by a printed stack trace.
	 */
	public static Class<?> getClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public static Enum<?> getEnum(String name) {
		// Expects a class name and a constant name joined by strings[15]; exactly two pieces are
		// required, because numbers[3] is 2.
		String[] array  = name.split(strings[numbers[15]]);
		if (array.length==numbers[3]) {
			String enumName = array[numbers[0]];
			String enumConstantName = array[numbers[2]];
			Class<? extends Enum> enu = (Class<? extends Enum>) getClass(enumName);
			// A missing class gives null, but an unknown constant name makes Enum.valueOf throw an
			// uncaught IllegalArgumentException.
			return enu == null ? null : Enum.valueOf(enu, enumConstantName);
		}
		return null;
	}
	
	public static Object getFieldValue(Object classInstance, String fieldName) {
		try {
			// getDeclaredField searches only the runtime class itself, so an inherited field fails
			// and the method returns null.
			Field field = classInstance.getClass().getDeclaredField(fieldName);
			// 1 == numbers[2] is always true, so private fields become accessible.
			field.setAccessible((1 == numbers[2]));
			return field.get(classInstance);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static void setFieldValue(Object classInstance, String fieldName, Object value) {
		try {
			Field field = classInstance.getClass().getDeclaredField(fieldName);
			field.setAccessible((1 == numbers[2]));
			// Any failure is printed and swallowed, so the caller cannot tell whether the value
			// was stored.
			field.set(classInstance, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void sendPacket(Player player, Object packet) {
		try {
			// The zero-length arrays select and call a no-argument method named strings[11].
			Object entityPlayer = player.getClass().getMethod(strings[numbers[11]], new Class[numbers[0]]).invoke(player, new Object[numbers[0]]);
			// getField finds public fields only, including inherited ones.
			Object playerConnection = entityPlayer.getClass().getField(strings[numbers[12]]).get(entityPlayer);
			// The send method is matched by a single parameter whose type is resolved through
			// getNMSClass.
			playerConnection.getClass().getMethod(strings[numbers[13]], new Class[] { getNMSClass(strings[numbers[14]])}).invoke(playerConnection, new Object[] {packet});
		} catch (Exception e) {e.printStackTrace();}
	}
	
	// Base64-decodes the text, then XORs it with the repeating key
	private static String xorDecode(String text, String key) {
		// Base64 decoding happens before the XOR, so the XOR works on decoded characters.
		text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		char[] textChars = text.toCharArray();
		int length = textChars.length;
		int i = 0;
		while (i < length) {
			char c = textChars[i];
			// keyIndex always equals i, so character i uses key character i mod key length; with a
			// 3-character key, character 4 uses key character 1.
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
			i++;
		}
		return result.toString();
	}
	
	// Decrypts Base64 text with DES, using the first 8 bytes of the hashed key
	private static String decryptDes(String text, String key) {
		try {
			// The digest is cut to 8 bytes, or zero-padded if shorter, to give the DES key.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			// Invalid Base64, a wrong key or bad padding all end in the catch block and return
			// null.
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// Decrypts Base64 text, using the full hashed key
	private static String decryptHashedKey(String text, String key) {
		try {
			// The whole digest becomes the key, so its length must be a size the cipher accepts.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// Index table: every entry holds its own position
	private static void initIntConstants() {
		numbers = new int[17];
		numbers[0] = 0;
		numbers[1] = "   ".length();
		numbers[2] = " ".length();
		numbers[3] = " ".length() << " ".length();
		numbers[4] = " ".length() << (" ".length() << " ".length());
		numbers[5] = 5;
		numbers[6] = "   ".length() << " ".length();
		numbers[7] = 7;
		numbers[8] = 8;
		numbers[9] = 9;
		numbers[10] = 10;
		numbers[11] = 11;
		numbers[12] = "   ".length() << (" ".length() << " ".length());
		numbers[13] = 13;
		numbers[14] = 14;
		numbers[15] = 15;
		numbers[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
	}
	
	

	private static void initDecodedStrings() {
		// numbers[16] is 16, and slots 0 through 15 are each assigned exactly once below.
		strings = new String[numbers[16]];
		strings[numbers[0]] = decryptHashedKey("", "");
		strings[numbers[2]] = decryptDes("", "");
		strings[numbers[3]] = decryptDes("", "");
		strings[numbers[1]] = xorDecode("", "");
		strings[numbers[4]] = xorDecode("", "");
		strings[numbers[5]] = decryptDes("", "");
		strings[numbers[6]] = decryptHashedKey("", "");
		strings[numbers[7]] = xorDecode("", "");
		strings[numbers[8]] = xorDecode("", "");
		strings[numbers[9]] = xorDecode("", "");
		strings[numbers[10]] = decryptHashedKey("", "");
		strings[numbers[11]] = xorDecode("", "");
		strings[numbers[12]] = decryptDes("", "");
		strings[numbers[13]] = decryptHashedKey("", "");
		strings[numbers[14]] = decryptHashedKey("", "");
		strings[numbers[15]] = xorDecode("", "");
	}
}
