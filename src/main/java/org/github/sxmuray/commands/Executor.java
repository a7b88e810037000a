/*
 * Handles a player-only command whose first argument picks one of two subcommands, and answers
 * with colour-translated chat lines and a sound. Each message text, config key, permission node
 * and placeholder is read from the static strings table, and each index and the colour-code
 * character come from the numbers table. The static initializer fills numbers first, because
 * initStrings and the three decoders index into it. In each subcommand, a player holding either of
 * two permissions gets the privileged action; any other player gets a configured message with a
 * placeholder replaced, plus a configured sound.
 */
package org.github.sxmuray.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.github.sxmuray.JoinGroups;
import org.github.sxmuray.tools.Utils;

/**
 * Bukkit command executor that keeps no per-instance state; every lookup goes through the two
 * static tables.
 */
public class Executor implements CommandExecutor
{

	// Lookup tables for the numeric constants and the decoded texts used by the command
	private static int[] numbers;
	/**
	 * Indexed by entries of numbers, not by literal positions, so each slot a message uses is
	 * fixed by initNumbers.
	 */
	private static String[] strings;

	/**
	 * The order matters: initStrings sizes its array with numbers[33] and stores into slots named
	 * by numbers, so calling it first would dereference a null array.
	 */
	static
	{
		initNumbers();
		initStrings();
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		// A non-player sender, such as the console, gets one message on the console and no further
		// handling, so the Player cast below cannot fail.
		if (!(sender instanceof Player)) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[1]]));

			// numbers[2] is " ".length(), which is 1, so this returns true.
			return numbers[2] != 0;
		}

		final Player player = (Player)sender;
		// With no arguments, three fixed lines are sent; this check also keeps the args lookups
		// below from running on an empty array.
		if (isZero(args.length)) {
			player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[2]]));
			player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[3]]));
			player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[4]]));

			return numbers[2] != 0;
		}

		// The argument at index numbers[1] is compared case-insensitively, and the boolean is
		// turned into 0 or 1 for the isNonZero test.
		if (isNonZero(args[numbers[1]].equalsIgnoreCase(Executor.strings[numbers[5]]) ? 1 : 0)) {
			// Either of two permission nodes grants access, because !isZero(x) and isNonZero(x)
			// both test for 1.
			if (!isZero(player.hasPermission(Executor.strings[numbers[6]]) ? 1 : 0) || isNonZero(player.hasPermission(Executor.strings[numbers[7]]) ? 1 : 0)) {
				player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[8]]));
				player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[9]]));
				player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[10]]));
				player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[11]]));
				player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[12]]));
				player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], Executor.strings[numbers[13]]));

				return numbers[2] != 0;
			}

			// The config value at one key has every occurrence of a placeholder text replaced by
			// the value at a second key, and is then colour-translated.
			player.sendMessage(
					ChatColor.translateAlternateColorCodes((char) numbers[0], JoinGroups.GetCfg().getString(Executor.strings[numbers[14]]).replace(Executor.strings[numbers[15]], JoinGroups.GetCfg().getString(Executor.strings[numbers[16]]))));
			Utils.APISound(player, JoinGroups.GetCfg().getString(Executor.strings[numbers[17]]));

			// The denied paths return numbers[1] != 0, while the granted paths return numbers[2]
			// != 0, which is true.
			return numbers[1] != 0;
		}

		// This is the second subcommand, tested only when the first one did not match.
		if (isNonZero(args[numbers[1]].equalsIgnoreCase(Executor.strings[numbers[18]]) ? 1 : 0)) {
			if (!isZero(player.hasPermission(Executor.strings[numbers[19]]) ? 1 : 0) || isNonZero(player.hasPermission(Executor.strings[numbers[20]]) ? 1 : 0)) {
				// The reload comes before the reply, so the confirmation text and sound below are
				// read from the freshly loaded config.
				JoinGroups.GetCfg().Reload();

				player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], JoinGroups.GetCfg().getString(Executor.strings[numbers[21]]).replace(Executor.strings[numbers[22]], JoinGroups.GetCfg().getString(Executor.strings[numbers[23]]))));
				Utils.APISound(player, JoinGroups.GetCfg().getString(Executor.strings[numbers[24]]));

				return numbers[2] != 0;
			}

			// A player without either reload permission gets this configured reply, and nothing is
			// reloaded.
			player.sendMessage(ChatColor.translateAlternateColorCodes((char) numbers[0], JoinGroups.GetCfg().getString(Executor.strings[numbers[25]]).replace(Executor.strings[numbers[26]], JoinGroups.GetCfg().getString(Executor.strings[numbers[27]]))));
			Utils.APISound(player, JoinGroups.GetCfg().getString(Executor.strings[numbers[28]]));

			return numbers[1] != 0;
		}

		// An argument that matches neither subcommand falls through to here and gets its own
		// configured message and sound.
		player.sendMessage(
				ChatColor.translateAlternateColorCodes((char) numbers[0], JoinGroups.GetCfg().getString(Executor.strings[numbers[29]]).replace(Executor.strings[numbers[30]], JoinGroups.GetCfg().getString(Executor.strings[numbers[31]]))));

		Utils.APISound(player, JoinGroups.GetCfg().getString(Executor.strings[numbers[32]]));

		return numbers[1] != 0;
	}

	/**
	 * Every entry is a constant expression built from string lengths, shifts and XORs. For
	 * example, numbers[3] is 1 << 1 = 2 and numbers[9] is 1 << 3 = 8.
	 */
	private static void initNumbers()
	{
		// It has 34 slots: index 33 holds the size of the strings array, and the other slots hold
		// indices or constants.
		Executor.numbers = new int[34];
		Executor.numbers[0] = (0xbd ^ 0xae) << " ".length();
		Executor.numbers[1] = (0x65 ^ 0x16 ^ "   ".length() << (" ".length() << (" ".length() << " ".length())))
				& (0xfd ^ 0xaa ^ (0x91 ^ 0x94) << (" ".length() << " ".length()) ^ -" ".length());
		Executor.numbers[2] = " ".length();
		Executor.numbers[3] = " ".length() << " ".length();
		Executor.numbers[4] = "   ".length();
		Executor.numbers[5] = " ".length() << (" ".length() << " ".length());
		Executor.numbers[6] = (0x3e ^ 0x19) << " ".length() ^ (0x18 ^ 0x53);
		Executor.numbers[7] = "   ".length() << " ".length();
		Executor.numbers[8] = 0xbb ^ 0x96 ^ (0x76 ^ 0x63) << " ".length();
		Executor.numbers[9] = " ".length() << "   ".length();
		Executor.numbers[10] = 0x59 ^ 0x50;
		Executor.numbers[11] = ((0x16 ^ 0x13) << " ".length() ^ (0x5f ^ 0x50)) << " ".length();
		Executor.numbers[12] = 0xf0 ^ 0xbd ^ (0x27 ^ 4) << " ".length();
		Executor.numbers[13] = "   ".length() << (" ".length() << " ".length());
		Executor.numbers[14] = (0x49 ^ 2) << " ".length() ^ 110 + 106 - 116 + 55;
		Executor.numbers[15] = (0x5b ^ 0x5c) << " ".length();
		Executor.numbers[16] = 112 + 135 - 157 + 57 ^ (0x62 ^ 0x45) << (" ".length() << " ".length());
		Executor.numbers[17] = " ".length() << (" ".length() << (" ".length() << " ".length()));
		Executor.numbers[18] = 0xcd ^ 0xb4 ^ (0x59 ^ 0x54) << "   ".length();
		Executor.numbers[19] = (0x58 ^ 0x23 ^ (0x1b ^ 0x22) << " ".length()) << " ".length();
		Executor.numbers[20] = 0xfb ^ 0x94 ^ (0x3f ^ 0x20) << (" ".length() << " ".length());
		Executor.numbers[21] = (0x9d ^ 0x98) << (" ".length() << " ".length());
		Executor.numbers[22] = 0x54 ^ 0x41;
		Executor.numbers[23] = (0x99 ^ 0x92) << " ".length();
		Executor.numbers[24] = 0xb ^ 0x1c;
		Executor.numbers[25] = "   ".length() << "   ".length();
		Executor.numbers[26] = 0xa1 ^ 0xb8;
		Executor.numbers[27] = (0x33 ^ 0x3e) << " ".length();
		Executor.numbers[28] = 0x53 ^ 0x48;
		Executor.numbers[29] = (0x53 ^ 0x54) << (" ".length() << " ".length());
		Executor.numbers[30] = 0xbc ^ 0xa1;
		Executor.numbers[31] = (0x7b ^ 0x74) << " ".length();
		Executor.numbers[32] = 0x2b ^ 0x34;
		// This value sizes strings, so it must stay larger than every index stored in
		// numbers[1..32].
		Executor.numbers[33] = " ".length() << (0x2a ^ 0x2f);
	}

	/**
	 * Base64-decodes the text as UTF-8, then XORs each character with the key, wrapping around the
	 * key; with a 3-character key, the fourth character uses key[0] again.
	 */
	private static String decodeXor(String encodedText, final String keyStr) {
		encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		final StringBuilder builder = new StringBuilder();
		final char[] key = keyStr.toCharArray();
		// j and i start at the same value and advance together, so j % key.length picks the key
		// position for each character.
		int j = Executor.numbers[1];
		final char[] encodedArr = encodedText.toCharArray();
		final int length = encodedArr.length;
		int i = Executor.numbers[1];

		while (isLess(i, length)) {
			final char encodedChar = encodedArr[i];
			builder.append((char)(encodedChar ^ key[j % key.length]));
			++j;
			++i;
		}

		return String.valueOf(builder);
	}

	/**
	 * This wrapper and isZero/isNonZero just turn the plain comparisons into calls; the booleans
	 * in onCommand become 0/1 to use them.
	 */
	private static boolean isLess(final int i0, final int i1) {
		return i0 < i1;
	}

	private static boolean isZero(final int i) {
		return i == 0;
	}

	/**
	 * Each slot is filled by one of three decoders, chosen per entry. A decoder that fails leaves
	 * null in its slot, because decryptDes and decryptDigestKey return null on any exception.
	 */
	private static void initStrings() {
		Executor.strings = new String[Executor.numbers[33]];
		Executor.strings[Executor.numbers[1]] = decryptDes("", "");
		Executor.strings[Executor.numbers[2]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[3]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[4]] = decryptDes("", "");
		Executor.strings[Executor.numbers[5]] = decryptDes("", "");
		Executor.strings[Executor.numbers[6]] = decodeXor("", "");
		Executor.strings[Executor.numbers[7]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[8]] = decodeXor("", "");
		Executor.strings[Executor.numbers[9]] = decryptDes("", "");
		Executor.strings[Executor.numbers[10]] = decodeXor("", "");
		Executor.strings[Executor.numbers[11]] = decryptDes("", "");
		Executor.strings[Executor.numbers[12]] = decryptDes("", "");
		Executor.strings[Executor.numbers[13]] = decodeXor("", "");
		Executor.strings[Executor.numbers[14]] = decodeXor("", "");
		Executor.strings[Executor.numbers[15]] = decryptDes("", "");
		Executor.strings[Executor.numbers[16]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[17]] = decodeXor("", "");
		Executor.strings[Executor.numbers[18]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[19]] = decodeXor("", "");
		Executor.strings[Executor.numbers[20]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[21]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[22]] = decodeXor("", "");
		Executor.strings[Executor.numbers[23]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[24]] = decryptDes("", "");
		Executor.strings[Executor.numbers[25]] = decryptDes("", "");
		Executor.strings[Executor.numbers[26]] = decryptDes("", "");
		Executor.strings[Executor.numbers[27]] = decryptDes("", "");
		Executor.strings[Executor.numbers[28]] = decryptDes("", "");
		Executor.strings[Executor.numbers[29]] = decryptDigestKey("", "");
		Executor.strings[Executor.numbers[30]] = decryptDes("", "");
		Executor.strings[Executor.numbers[31]] = decodeXor("", "");
		Executor.strings[Executor.numbers[32]] = decryptDes("", "");
	}

	private static boolean isNonZero(final int i) {
		return i != 0;
	}

	/**
	 * Builds a DES key from a message digest of the key string and decrypts the Base64-decoded
	 * input as UTF-8 text.
	 */
	private static String decryptDes(final String encryptedText, final String keyString) {
		try {
			final MessageDigest md = MessageDigest.getInstance("");
			final byte[] digestOfPassword = md.digest(keyString.getBytes(StandardCharsets.UTF_8));
			// Arrays.copyOf truncates the digest, or pads it with zeros, to numbers[9] = 8 bytes,
			// the length a DES key needs.
			final byte[] keyBytes = Arrays.copyOf(digestOfPassword, Executor.numbers[9]);
			final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			// numbers[3] is 2, the value of Cipher.DECRYPT_MODE.
			cipher.init(Executor.numbers[3], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception ex) {
			// Any failure, from digest lookup to padding, is printed and swallowed, so callers get
			// null instead of an exception.
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Works like decryptDes, except that the whole digest is the key, and the key algorithm and
	 * cipher transformation are the ones named here.
	 */
	private static String decryptDigestKey(final String encryptedText, final String keyString) {
		try {
			final MessageDigest md = MessageDigest.getInstance("");
			final byte[] digestOfPassword = md.digest(keyString.getBytes(StandardCharsets.UTF_8));
			// With no truncation, the key length equals the digest length, so the digest and
			// cipher chosen must agree on key size.
			final SecretKeySpec key = new SecretKeySpec(digestOfPassword, "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(Executor.numbers[3], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This null result ends up in the strings table, and onCommand uses those entries as text,
		// keys and permission nodes.
		return null;
	}
}
