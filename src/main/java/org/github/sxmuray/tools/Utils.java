/*
 * Static helpers for a Bukkit plugin: colour-code translation of strings and lists, console and
 * player messages with an optional prefix, PlaceholderAPI substitution, and playing a sound
 * described by a delimited string. When the class loads, the static block fills an integer index
 * table, then decodes a string table with one of three decoders (repeating-key XOR, a digest-keyed
 * cipher, or DES), and then sets the version flags from Bukkit's version string. Each helper that
 * reads constants or decodedStrings depends on that load having finished.
 */
package org.github.sxmuray.tools;

import be.maximvdw.placeholderapi.PlaceholderAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.github.sxmuray.JoinGroups;

public class Utils {

	/**
	 * Each flag is set once, at class load, from the running server's version string.
	 */
	public static boolean mc1_7, mc1_8, mc1_9, mc1_10, mc1_11, mc1_12, mc1_13, mc1_13_0, mc1_13_1;

	private static int[] constants;
	private static String[] decodedStrings;

	static {
		// The order matters: string decoding reads constants, and the version flags read both
		// tables.
		initConstants();
		initDecodedStrings();
		// Each flag splits the Bukkit version string on a decoded separator, keeps one element and
		// tests it for a decoded marker, with each flag using its own slots.
		mc1_7 = Bukkit.getBukkitVersion().split(decodedStrings[constants[8]])[constants[1]].contains(decodedStrings[constants[9]]);
		mc1_8 = Bukkit.getBukkitVersion().split(decodedStrings[constants[10]])[constants[1]].contains(decodedStrings[constants[11]]);
		mc1_9 = Bukkit.getBukkitVersion().split(decodedStrings[constants[12]])[constants[1]].contains(decodedStrings[constants[13]]);
		mc1_10 = Bukkit.getBukkitVersion().split(decodedStrings[constants[14]])[constants[1]].contains(decodedStrings[constants[15]]);
		mc1_11 = Bukkit.getBukkitVersion().split(decodedStrings[constants[16]])[constants[1]].contains(decodedStrings[constants[17]]);
		mc1_12 = Bukkit.getBukkitVersion().split(decodedStrings[constants[18]])[constants[1]].contains(decodedStrings[constants[19]]);
		mc1_13 = Bukkit.getBukkitVersion().split(decodedStrings[constants[20]])[constants[1]].contains(decodedStrings[constants[21]]);
		// Unlike the other flags, this one needs the element to equal the marker, ignoring case,
		// so an element that only contains it stays false.
		mc1_13_0 = Bukkit.getBukkitVersion().split(decodedStrings[constants[22]])[constants[1]].equalsIgnoreCase(decodedStrings[constants[23]]);
		mc1_13_1 = Bukkit.getBukkitVersion().split(decodedStrings[constants[24]])[constants[1]].contains(decodedStrings[constants[25]]);
	}

	/**
	 * Builds a new list in the same order with each entry colour-translated, leaving the input
	 * list unmodified.
	 */
	public static List<String> translateFromArray(List<String> list) {
		List<String> copy = new ArrayList<String>();
		for (String s : list) {
			copy.add(translate(s));
		}
		return copy;
	}

	public static String translate(String str) {
		// The marker char comes from constants[0], so this depends on initConstants having run.
		return ChatColor.translateAlternateColorCodes((char) constants[0], str);
	}

	/**
	 * Hashes the UTF-8 password, uses the digest as the key, Base64-decodes str and decrypts it;
	 * on any exception it prints the stack trace and returns null.
	 */
	private static String decryptCipher(String str, String password) {
		try {

			byte[] key = password.getBytes(StandardCharsets.UTF_8);
			key = MessageDigest.getInstance("").digest(key);
			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "");

			Cipher cipher = Cipher.getInstance("");
			// constants[3] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(constants[3], secretKeySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Base64-decodes str and XORs it with the repeating key
	private static String xorDecode(String str, String key) {
		str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int i = constants[1];

		for (char c : str.toCharArray()) {
			// XOR works on the UTF-16 chars of the decoded text, not on raw bytes; the counter
			// keeps growing and the modulo wraps it, so a 3-char key is applied at offsets 0, 1,
			// 2, 0, 1 and onward.
			sb.append((char) (c ^ keyChars[i++ % keyChars.length]));
		}

		return String.valueOf(sb);
	}

	private static String decryptDes(String str, String password) {

		try {
			byte[] key = password.getBytes(StandardCharsets.UTF_8);
			key = MessageDigest.getInstance("").digest(key);
			// DES takes an 8-byte key, and constants[9] is 8, so the digest is cut to its first 8
			// bytes.
			key = Arrays.copyOf(key, constants[9]);

			SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DES");

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[3], secretKeySpec);

			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends to the server console; when prefix is true, the decoded text in slot constants[2] is
	 * joined in front before colour translation.
	 */
	public static void getLoggs(String str, boolean prefix) {
		if (prefix) {
			Bukkit.getConsoleSender().sendMessage(
					ChatColor.translateAlternateColorCodes((char) constants[0], decodedStrings[constants[2]] + str));
		} else if (!prefix) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes((char) constants[0], str));
		}
	}

	public static String addDefaultColor(String str) {
		if (str == null)
			return null;
		// If the string does not already begin with the decoded marker in one slot, the text from
		// another slot is prepended; null passes through unchanged.
		if (!str.startsWith(decodedStrings[constants[3]])) {
			str = decodedStrings[constants[4]] + str;
		}
		return str;
	}

	public static String Color(String str) {
		// Same translation as translate but with a literal '&' instead of constants[0].
		return ChatColor.translateAlternateColorCodes('&', str);
	}

	public static String setPlaceholders(Player p, String message) {
		message = PlaceholderAPI.replacePlaceholders(p, message);
		return message;
	}

	public static void sendMessage(Player p, String message, boolean prefix) {
		if (prefix) {
			// The prefix is read from the plugin config under a decoded key on every call and
			// joined before translation, so colour codes in both prefix and message are applied.
			p.sendMessage(ChatColor.translateAlternateColorCodes((char) constants[0],
					JoinGroups.GetCfg().getString(decodedStrings[constants[1]]) + message));
		} else if (!prefix) {
			p.sendMessage(ChatColor.translateAlternateColorCodes((char) constants[0], message));
		}
	}

	public static String APISound(Player p, String soundSTR) {
		String s = soundSTR;
		// Expects sound name, volume and pitch joined by a decoded separator; volume is parsed as
		// an int and pitch as a float.
		String[] str = s.split(decodedStrings[constants[5]]);

		try {
			Sound sound = Sound.valueOf(str[constants[1]]);
			int sound_volume = Integer.valueOf(str[constants[2]]);
			float sound_pitch = Float.valueOf(str[constants[3]]);
			p.playSound(p.getLocation(), sound, sound_volume, sound_pitch);
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			getLoggs(decodedStrings[constants[6]] + s + decodedStrings[constants[7]], constants[2] != 0);
		}

		// The input string is returned whether or not the sound played.
		return s;
	}

	// Index table: entry 0 is the colour code char '&', entry k (k >= 1) holds k - 1
	private static void initConstants() {
		// Sized 27 so that index 26, which holds the decoded-strings array length, fits.
		constants = new int[27];
		constants[0] = (61 + 80 - -40 + 8 ^ (0xFC ^ 0xAB) << 1) << 1;
		constants[1] = (13 ^ 58 ^ 1 << (1 << (1 << 1))) << 1 & ((1 << (0x80 ^ 0x87) ^ 106 + 160 - 141 + 42) << 1 ^ -1);
		constants[2] = 1;
		constants[3] = 1 << 1;
		constants[4] = 3;
		constants[5] = 1 << (1 << 1);
		constants[6] = (17 ^ 62) << (1 << 1) ^ 60 + 136 - 94 + 83;
		constants[7] = 3 << 1;
		constants[8] = 217 ^ 140 ^ (151 ^ 190) << 1;
		constants[9] = 1 << 3;
		constants[10] = (63 ^ 54) << (1 << 1) ^ (187 ^ 150);
		constants[11] = (89 ^ 92) << 1;
		constants[12] = 90 ^ 81;
		constants[13] = 3 << (1 << 1);
		constants[14] = 23 ^ 26;
		constants[15] = (194 + 112 - 130 + 21 ^ (245 ^ 148) << 1) << 1;
		constants[16] = (138 ^ 197) ^ 1 << (3 << 1);
		constants[17] = 1 << (1 << (1 << 1));
		constants[18] = (124 + 129 - 97 + 27) ^ (78 ^ 29) << 1;
		constants[19] = (18 + 111 - 63 + 65 ^ (114 ^ 55) << 1) << 1;
		constants[20] = 154 ^ 137;
		constants[21] = ((53 ^ 50) << (1 << (1 << 1)) ^ (54 ^ 67)) << (1 << 1);
		constants[22] = 26 ^ 15;
		constants[23] = (180 + 133 - 228 + 96 ^ (17 ^ 78) << 1) << 1;
		constants[24] = 111 ^ 120;
		constants[25] = 3 << 3;
		constants[26] = 50 ^ 43 ^ (106 ^ 67) & (~(45 ^ 4));

	}

	private static void initDecodedStrings() {
		// Must run after initConstants, since the array length and every slot index come from
		// constants; a decoder that fails leaves null in its slot.
		decodedStrings = new String[constants[26]];
		decodedStrings[constants[1]] = xorDecode("", "");
		decodedStrings[constants[2]] = decryptCipher("", "");
		decodedStrings[constants[3]] = decryptDes("", "");
		decodedStrings[constants[4]] = xorDecode("", "");
		decodedStrings[constants[5]] = decryptCipher("", "");
		decodedStrings[constants[6]] = decryptCipher("", "");
		decodedStrings[constants[7]] = xorDecode("", "");
		decodedStrings[constants[8]] = xorDecode("", "");
		decodedStrings[constants[9]] = xorDecode("", "");
		decodedStrings[constants[10]] = xorDecode("", "");
		decodedStrings[constants[11]] = decryptCipher("", "");
		decodedStrings[constants[12]] = decryptCipher("", "");
		decodedStrings[constants[13]] = decryptDes("", "");
		decodedStrings[constants[14]] = xorDecode("", "");
		decodedStrings[constants[15]] = decryptCipher("", "");
		decodedStrings[constants[16]] = xorDecode("", "");
		decodedStrings[constants[17]] = decryptDes("", "");
		decodedStrings[constants[18]] = decryptDes("", "");
		decodedStrings[constants[19]] = decryptCipher("", "");
		decodedStrings[constants[20]] = decryptDes("", "");
		decodedStrings[constants[21]] = decryptDes("", "");
		decodedStrings[constants[22]] = decryptCipher("", "");
		decodedStrings[constants[23]] = decryptDes("", "");
		decodedStrings[constants[24]] = xorDecode("", "");
		decodedStrings[constants[25]] = xorDecode("", "");
	}
}
