/*
 * Sends rank-specific join and quit announcements on a Bukkit server. Each event handler asks the
 * permission provider from JoinGroups for the player's primary group. It builds group
 * configuration keys by joining a table string, the rank and another table string, then reads
 * flags and message templates from those keys. Four placeholders in each template are replaced
 * with the player name, rank, chat prefix and chat suffix, and the result is colored through
 * Utils.Color and delivered to every online player as chat, action bar or title; a join may also
 * launch a random firework. All keys, placeholder tokens and error texts come from stringTable,
 * which the static initializer fills after intTable because every index and size it uses is read
 * from intTable.
 */
package org.github.sxmuray.groups;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.github.sxmuray.JoinGroups;
import org.github.sxmuray.tools.ActionBar;
import org.github.sxmuray.tools.TitleAPI;
import org.github.sxmuray.tools.Utils;

public class Functions implements Listener {

    /**
     * Filled once by initIntTable; its entries serve as stringTable indexes and length, random
     * bounds, color and firework type selectors, the cipher mode and the DES key length.
     */
    private static int[] intTable;
    /**
     * Filled once by initStringTable with config paths, placeholder tokens and messages; an entry
     * is null when its cipher decoder failed.
     */
    private static String[] stringTable;

    static {
        // Must run before initStringTable, because that method and all three decoders read
        // intTable; with intTable still null, class initialization would fail with a
        // NullPointerException.
        initIntTable();
        // After this the tables are never written again, so the handlers may read them without
        // further setup.
        initStringTable();
    }

    private static void initIntTable() {
        // Holds sixty slots, indexes 0 to 59; initStringTable takes its own length from
        // intTable[59], so adding a string slot also means adding an int slot here.
        intTable = new int[60];
        // Each entry is a constant expression evaluated once at class load; changing one shifts
        // every stringTable read and every comparison that uses that entry.
        intTable[0] = (0x8b ^ 0x90) & ~(0x2a ^ 0x31);
        intTable[1] = " ".length();
        intTable[2] = " ".length() << " ".length();
        intTable[3] = "   ".length();
        intTable[4] = " ".length() << (" ".length() << " ".length());
        intTable[5] = 0xae ^ 0xab;
        intTable[6] = "   ".length() << " ".length();
        intTable[7] = 0xa0 ^ 0xa7;
        intTable[8] = " ".length() << "   ".length();
        intTable[9] = 0xcf ^ 0xc6;
        intTable[10] = (0x59 ^ 0x5c) << " ".length();
        intTable[11] = (0xba ^ 0x89) << (" ".length() << " ".length()) ^ (49 + 99 - 119 + 170);
        intTable[12] = "   ".length() << (" ".length() << " ".length());
        intTable[13] = 0x4e ^ 0x43;
        intTable[14] = ((17 + 149 - 80 + 65) ^ (0xaf ^ 0xa6) << (" ".length() << (" ".length() << " ".length()))) << " ".length();
        intTable[15] = (0x18 ^ 0xb ^ (0x69 ^ 0x6e) << (" ".length() << " ".length()));
        intTable[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        intTable[17] = (0x96 ^ 0xb7) << (" ".length() << " ".length()) ^ (73 + 138 - 65 + 3);
        intTable[18] = (0x4d ^ 0x44) << " ".length();
        intTable[19] = 0xd5 ^ 0xc6;
        intTable[20] = ((0x6f ^ 0x7e) << (" ".length() << " ".length()) ^ (0x64 ^ 0x25)) << (" ".length() << " ".length());
        intTable[21] = (0x30 ^ 0x2b) << (" ".length() << " ".length()) ^ (0xd3 ^ 0xaa);
        intTable[22] = ((100 + 4 - -31 + 0) ^ (0x62 ^ 0x41) << (" ".length() << " ".length())) << " ".length();
        intTable[23] = (0x17 ^ 0x26) << " ".length() ^ (0x2c ^ 0x59);
        intTable[24] = "   ".length() << "   ".length();
        intTable[25] = 0x56 ^ 0x4f;
        intTable[26] = (0xa8 ^ 0xa5) << " ".length();
        intTable[27] = 0x9c ^ 0x87;
        intTable[28] = (0x37 ^ 0x30) << (" ".length() << " ".length());
        intTable[29] = 0x71 ^ 0x6c;
        intTable[30] = ((0x36 ^ 0x3f) << "   ".length() ^ (0x72 ^ 0x35)) << " ".length();
        intTable[31] = (94 + 74 - 74 + 55) ^ (0x17 ^ 0x52) << " ".length();
        intTable[32] = " ".length() << (0x40 ^ 0x45);
        intTable[33] = (0x65 ^ 0x28) << " ".length() ^ (127 + 19 - 83 + 124);
        intTable[34] = ("   ".length() ^ (0x78 ^ 0x71) << " ".length()) << " ".length();
        intTable[35] = 0x41 ^ 0x62;
        intTable[36] = (0xa0 ^ 0xa9) << (" ".length() << " ".length());
        intTable[37] = (0x3d ^ 0x36) << " ".length() ^ (0x52 ^ 0x61);
        intTable[38] = ((0x7d ^ 0x5c) << " ".length() ^ (0xeb ^ 0xba)) << " ".length();
        intTable[39] = 0xa ^ 0x2d;
        intTable[40] = ((0x47 ^ 0x6e) ^ (0xa0 ^ 0xab) << (" ".length() << " ".length())) << "   ".length();
        intTable[41] = 0x16 ^ 0x3f;
        intTable[42] = ("   ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0x6d ^ 0x48)) << " ".length();
        intTable[43] = (0x1a ^ 5) << (" ".length() << " ".length()) ^ (0xc ^ 0x5b);
        intTable[44] = (0x36 ^ 0x3d) << (" ".length() << " ".length());
        intTable[45] = (0xf0 ^ 0xc5) << " ".length() ^ (0x7d ^ 0x3a);
        intTable[46] = (0x1d ^ 0xa) << " ".length();
        intTable[47] = 0x21 ^ 0xe;
        intTable[48] = "   ".length() << (" ".length() << (" ".length() << " ".length()));
        intTable[49] = 0x1d ^ 0x2c;
        intTable[50] = (0x97 ^ 0x8e) << " ".length();
        intTable[51] = 0x51 ^ 0x62;
        intTable[52] = ((0xc9 ^ 0x88) ^ (0x91 ^ 0x82) << (" ".length() << " ".length())) << (" ".length() << " ".length());
        intTable[53] = 0x66 ^ 0x53;
        intTable[54] = (0x21 ^ 0x3a) << " ".length();
        intTable[55] = (8 ^ 0x27) << " ".length() ^ (0x61 ^ 8);
        intTable[56] = ((0x58 ^ 0x49) ^ (1 ^ 0xa) << " ".length()) << "   ".length();
        intTable[57] = 0x60 ^ 0x59;
        intTable[58] = (0x77 ^ 0x6a) << " ".length();
        intTable[59] = 0x8c ^ 0xb7;
    }

    /**
     * Wraps the == test used by getColor and the firework type selection.
     */
    private static boolean intsEqual(int first, int second) {
        return first == second;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isZero(int value) {
        // A value XORed with itself is zero, so this is a plain test for zero.
        return value == (0xc1 ^ 0xc1);
    }

    /**
     * Serves as the loop bound test in decodeBase64Xor.
     */
    private static boolean isLessThan(int first, int second) {
        return first < second;
    }

    @EventHandler
    public void onQuitActionBar(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        // intTable[1] is the length of a one-space string, so it is one, and 0 ^ 0 is zero; the
        // ternary wrapped in toBoolean therefore equals the config boolean itself.
        if (toBoolean(JoinGroups.GetCfg().getBoolean(stringTable[intTable[37]]) ? intTable[1] : (0 ^ 0))) {
            // Clears the default quit message as soon as the feature is on, even when no provider
            // exists or the group flag is off, so the player can leave with no message at all.
            e.setQuitMessage(null);
            // Without a permission provider no rank can be looked up, so nothing more is sent.
            if (isNotNull(JoinGroups.getPermission())) {
                String rank = JoinGroups.getPermission().getPrimaryGroup(player);
                // A player with no primary group ends the handler with this exception instead of
                // building keys containing the text "null".
                if (isNull(rank)) throw new NullPointerException(stringTable[intTable[38]]);
                // The key is a table string, the rank and a second table string; for rank "vip"
                // between strings P and S the path read is P + "vip" + S.
                if (toBoolean(JoinGroups.GetGroup().getBoolean(String.valueOf(new StringBuilder().append(stringTable[intTable[39]]).append(rank).append(stringTable[intTable[40]]))) ? intTable[1] : (0 ^ 0))) {
                    for (Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); toBoolean(iterator.hasNext() ? intTable[1] : (0 ^ 0)); ) {
                        Player onlinePlayer = iterator.next();
                        // The template is read again for each recipient; it is the same config
                        // value every time, so a null skips every recipient alike.
                        String message = JoinGroups.GetGroup().getString(String.valueOf(new StringBuilder().append(stringTable[intTable[41]]).append(rank).append(stringTable[intTable[42]])));
                        if (isNull(message)) continue;
                        // Replacements run in order name, rank, prefix, suffix; text inserted by
                        // an earlier step that contains a later token is replaced as well.
                        message = message.replace(stringTable[intTable[43]], player.getName());
                        message = message.replace(stringTable[intTable[44]], rank);
                        message = message.replace(stringTable[intTable[45]], JoinGroups.getChatVault().getPlayerPrefix(player));
                        message = message.replace(stringTable[intTable[46]], JoinGroups.getChatVault().getPlayerSuffix(player));
                        // Colors after substitution, so color codes inside a prefix or suffix are
                        // translated too.
                        ActionBar.sendActionBar2(onlinePlayer, Utils.Color(message));
                    }
                }
            }
        }
    }

    private static boolean toBoolean(int n) {
        // Turns the 1-or-0 ternaries used in the handlers back into a boolean; any nonzero value
        // counts as true.
        return n != 0;
    }

    /**
     * Base64-decodes the input, decrypts it with a DES key derived from the key text, and reads
     * the plain bytes as UTF-8.
     */
    private static String decryptDes(String encoded, String keyText) {
        try {
            // The key text is hashed as UTF-8, and Arrays.copyOf cuts the digest to intTable[8]
            // bytes, or pads it with zero bytes if the digest is shorter.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // The cipher mode comes from intTable[2], the same entry decryptCipher uses.
            cipher.init(intTable[2], key);
            // The input must be Base64 text; the Base64 decoder throws on other characters, and
            // that lands in the catch below.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure, such as an unknown algorithm, bad padding or bad Base64, is printed and
            // returns null, so the stringTable slot assigned from it holds null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input into a UTF-8 string and XORs each char with the key text, cycling
     * through the key.
     */
    private static String decodeBase64Xor(String encoded, String keyText) {
        // Decoding to a String before the XOR means the XOR works on UTF-16 chars, not on raw
        // bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] key = keyText.toCharArray();
        // The key index starts at intTable[0] and grows by one per char; the modulo below wraps it
        // around the key.
        int keyIndex = intTable[0];
        char[] plainTextChars = encoded.toCharArray();
        int length = plainTextChars.length;
        for (int i = intTable[0]; isLessThan(i, length); ++i) {
            char t = plainTextChars[i];
            // With key "ab" and an even start index, three input chars are XORed with a, b, a; an
            // empty key with non-empty input divides by zero and throws ArithmeticException, which
            // nothing here catches.
            stringBuilder.append((char) (t ^ key[keyIndex++ % key.length]));
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Compares i against intTable[1] through intTable[17] in turn; every test runs because none
     * uses else, so if two entries were equal the later color would win, and an i matching none
     * returns null.
     */
    private Color getColor(int i) {
        Color c = null;
        if (intsEqual(i, intTable[1]))
            c = Color.AQUA;
        if (intsEqual(i, intTable[2]))
            c = Color.BLACK;
        if (intsEqual(i, intTable[3]))
            c = Color.BLUE;
        if (intsEqual(i, intTable[4]))
            c = Color.FUCHSIA;
        if (intsEqual(i, intTable[5]))
            c = Color.GRAY;
        if (intsEqual(i, intTable[6]))
            c = Color.GREEN;
        if (intsEqual(i, intTable[7]))
            c = Color.LIME;
        if (intsEqual(i, intTable[8]))
            c = Color.MAROON;
        if (intsEqual(i, intTable[9]))
            c = Color.NAVY;
        if (intsEqual(i, intTable[10]))
            c = Color.OLIVE;
        if (intsEqual(i, intTable[11]))
            c = Color.ORANGE;
        if (intsEqual(i, intTable[12]))
            c = Color.PURPLE;
        if (intsEqual(i, intTable[13]))
            c = Color.RED;
        if (intsEqual(i, intTable[14]))
            c = Color.SILVER;
        if (intsEqual(i, intTable[15]))
            c = Color.TEAL;
        if (intsEqual(i, intTable[16]))
            c = Color.WHITE;
        if (intsEqual(i, intTable[17]))
            c = Color.YELLOW;
        return c;
    }

    @EventHandler
    public void onQuitChatMessage(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        if (toBoolean(JoinGroups.GetCfg().getBoolean(stringTable[intTable[47]]) ? intTable[1] : (0 ^ 0))) {
            // Clears the default quit message under the same rule as onQuitActionBar, but gated by
            // its own config key.
            e.setQuitMessage(null);
            if (isNotNull(JoinGroups.getPermission())) {
                String rank = JoinGroups.getPermission().getPrimaryGroup(player);
                if (isNull(rank)) throw new NullPointerException(stringTable[intTable[48]]);
                // Needs both a true group flag and an isSet check on a second key before anything
                // is sent.
                if (toBoolean(JoinGroups.GetGroup().getBoolean(String.valueOf(new StringBuilder().append(stringTable[intTable[49]]).append(rank).append(stringTable[intTable[50]]))) ? intTable[1] : (0 ^ 0)) && toBoolean(JoinGroups.GetGroup().isSet(String.valueOf(new StringBuilder().append(stringTable[intTable[51]]).append(rank).append(stringTable[intTable[52]]))) ? intTable[1] : (0 ^ 0))) {
                    for (Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); toBoolean(iterator.hasNext() ? intTable[1] : (0 ^ 0)); ) {
                        Player onlinePlayer = iterator.next();
                        // Unlike the action bar handlers, this path has no null check on the
                        // template before the replace calls.
                        String message = JoinGroups.GetGroup().getString(String.valueOf(new StringBuilder().append(stringTable[intTable[53]]).append(rank).append(stringTable[intTable[54]])));
                        message = message.replace(stringTable[intTable[55]], player.getName());
                        message = message.replace(stringTable[intTable[56]], rank);
                        message = message.replace(stringTable[intTable[57]], JoinGroups.getChatVault().getPlayerPrefix(player));
                        message = message.replace(stringTable[intTable[58]], JoinGroups.getChatVault().getPlayerSuffix(player));
                        // Delivered as a normal chat line to each online player, including the one
                        // leaving if the server still lists them.
                        onlinePlayer.sendMessage(Utils.Color(message));
                    }
                }
            }
        }
    }

    @EventHandler
    public void onRanksJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        // This if has no braces, and its body is the whole if/else below, so the Vault check runs
        // only when the feature is on and a permission provider exists.
        if (toBoolean(JoinGroups.GetCfg().getBoolean(stringTable[intTable[0]]) ? intTable[1] : (0 ^ 0)) && isNotNull(JoinGroups.getPermission()))
            if (isZero(JoinGroups.IsVaultHooked() ? intTable[1] : (0 ^ 0)))
                Utils.getLoggs(stringTable[intTable[1]], intTable[1] != 0);
            else {
                // Reached only when Vault is hooked; otherwise the branch above logs
                // stringTable[1] through Utils.getLoggs with a true flag and sends nothing.
                String rank = JoinGroups.getPermission().getPrimaryGroup(player);
                if (isNull(rank)) throw new NullPointerException(stringTable[intTable[2]]);
                // The title, action bar and firework checks sit inside this block, so none of them
                // run unless the chat flag and its isSet key both pass.
                if (toBoolean(JoinGroups.GetGroup().getBoolean(String.valueOf(new StringBuilder().append(stringTable[intTable[3]]).append(rank).append(stringTable[intTable[4]]))) ? intTable[1] : (0 ^ 0)) && toBoolean(JoinGroups.GetGroup().isSet(String.valueOf(new StringBuilder().append(stringTable[intTable[5]]).append(rank).append(stringTable[intTable[6]]))) ? intTable[1] : (0 ^ 0))) {
                    for (Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); toBoolean(iterator.hasNext() ? intTable[1] : (0 ^ 0)); ) {
                        Player onlinePlayer = iterator.next();
                        // The template is read per recipient, with no null check before the
                        // replace calls.
                        String message = JoinGroups.GetGroup().getString(String.valueOf(new StringBuilder().append(stringTable[intTable[7]]).append(rank).append(stringTable[intTable[8]])));
                        message = message.replace(stringTable[intTable[9]], player.getName());
                        message = message.replace(stringTable[intTable[10]], rank);
                        message = message.replace(stringTable[intTable[11]], JoinGroups.getChatVault().getPlayerPrefix(player));
                        message = message.replace(stringTable[intTable[12]], JoinGroups.getChatVault().getPlayerSuffix(player));
                        onlinePlayer.sendMessage(Utils.Color(message));
                    }
                    // The title flag is checked once, and then every online player gets the title
                    // and subtitle.
                    if (toBoolean(JoinGroups.GetGroup().getBoolean(String.valueOf(new StringBuilder().append(stringTable[intTable[13]]).append(rank).append(stringTable[intTable[14]]))) ? intTable[1] : (0 ^ 0)))
                        for (Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); toBoolean(iterator.hasNext() ? intTable[1] : (0 ^ 0)); ) {
                            Player onlinePlayer = iterator.next();
                            String title = JoinGroups.GetGroup().getString(String.valueOf(new StringBuilder().append(stringTable[intTable[15]]).append(rank).append(stringTable[intTable[16]])));
                            String subtitle = JoinGroups.GetGroup().getString(String.valueOf(new StringBuilder().append(stringTable[intTable[17]]).append(rank).append(stringTable[intTable[18]])));
                            // A missing title or subtitle becomes an empty string so the replace
                            // calls work; TitleAPI is still called with the empty text.
                            if (isNull(title)) title = "";
                            if (isNull(subtitle)) subtitle = "";
                            title = title.replace(stringTable[intTable[19]], player.getName());
                            title = title.replace(stringTable[intTable[20]], rank);
                            title = title.replace(stringTable[intTable[21]], JoinGroups.getChatVault().getPlayerPrefix(player));
                            title = title.replace(stringTable[intTable[22]], JoinGroups.getChatVault().getPlayerSuffix(player));
                            // The subtitle uses its own four token entries, so its placeholders
                            // may differ from the title's.
                            subtitle = subtitle.replace(stringTable[intTable[23]], player.getName());
                            subtitle = subtitle.replace(stringTable[intTable[24]], rank);
                            subtitle = subtitle.replace(stringTable[intTable[25]], JoinGroups.getChatVault().getPlayerPrefix(player));
                            subtitle = subtitle.replace(stringTable[intTable[26]], JoinGroups.getChatVault().getPlayerSuffix(player));
                            // The title is sent uncolored, while chat and action bar messages pass
                            // through Utils.Color.
                            TitleAPI.sendTitle(onlinePlayer, title);
                            TitleAPI.sendSubTitle(onlinePlayer, subtitle);
                        }
                    // The action bar flag is checked independently of the title flag, so both may
                    // be sent on one join.
                    if (toBoolean(JoinGroups.GetGroup().getBoolean(String.valueOf(new StringBuilder().append(stringTable[intTable[27]]).append(rank).append(stringTable[intTable[28]]))) ? intTable[1] : (0 ^ 0)))
                        for (Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); toBoolean(iterator.hasNext() ? intTable[1] : (0 ^ 0)); ) {
                            Player onlinePlayer = iterator.next();
                            String message = JoinGroups.GetGroup().getString(String.valueOf(new StringBuilder().append(stringTable[intTable[29]]).append(rank).append(stringTable[intTable[30]])));
                            // A missing action bar template skips the recipient instead of
                            // failing.
                            if (isNull(message)) continue;
                            message = message.replace(stringTable[intTable[31]], player.getName());
                            message = message.replace(stringTable[intTable[32]], rank);
                            message = message.replace(stringTable[intTable[33]], JoinGroups.getChatVault().getPlayerPrefix(player));
                            message = message.replace(stringTable[intTable[34]], JoinGroups.getChatVault().getPlayerSuffix(player));
                            ActionBar.sendActionBar2(onlinePlayer, Utils.Color(message));
                        }
                    // Spawns a single firework at the joining player's location, not one per
                    // online player.
                    if (toBoolean(JoinGroups.GetGroup().getBoolean(String.valueOf(new StringBuilder().append(stringTable[intTable[35]]).append(rank).append(stringTable[intTable[36]]))) ? intTable[1] : (0 ^ 0))) {
                        // The cast relies on spawnEntity returning a Firework for
                        // EntityType.FIREWORK.
                        Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
                        FireworkMeta fwm = fw.getFireworkMeta();
                        // A new Random is made on each join and shared by every random choice
                        // below.
                        Random r = new Random();
                        // nextInt gives 0 up to intTable[5] minus one, so typeIndex runs from
                        // intTable[1] to intTable[5] + intTable[1] - 1; BALL is the default, so an
                        // index matching no test still has a type.
                        int typeIndex = r.nextInt(intTable[5]) + intTable[1];
                        FireworkEffect.Type type = FireworkEffect.Type.BALL;
                        if (intsEqual(typeIndex, intTable[1]))
                            type = FireworkEffect.Type.BALL;
                        if (intsEqual(typeIndex, intTable[2]))
                            type = FireworkEffect.Type.BALL_LARGE;
                        if (intsEqual(typeIndex, intTable[3]))
                            type = FireworkEffect.Type.BURST;
                        if (intsEqual(typeIndex, intTable[4]))
                            type = FireworkEffect.Type.CREEPER;
                        if (intsEqual(typeIndex, intTable[5]))
                            type = FireworkEffect.Type.STAR;
                        // The primary and fade colors are drawn independently from the same range,
                        // so they can come out equal.
                        int primaryIndex = r.nextInt(intTable[17]) + intTable[1];
                        int fadeIndex = r.nextInt(intTable[17]) + intTable[1];
                        // getColor returns null for an index matching none of its entries.
                        Color primaryColor = getColor(primaryIndex);
                        Color fadeColor = getColor(fadeIndex);
                        // Flicker and trail are each decided by a separate coin toss.
                        FireworkEffect effect = FireworkEffect.builder().flicker(r.nextBoolean()).withColor(primaryColor).withFade(fadeColor).with(type).trail(r.nextBoolean()).build();
                        fwm.addEffect(effect);
                        // The power runs from intTable[1] up to intTable[2] + intTable[1] - 1.
                        int power = r.nextInt(intTable[2]) + intTable[1];
                        fwm.setPower(power);
                        // Applies the effect and power to the spawned firework.
                        fw.setFireworkMeta(fwm);
                    }
                }
            }
    }

    /**
     * Fills each stringTable slot by passing literal arguments to one of the three decoders.
     */
    private static void initStringTable() {
        // The length is intTable[59], and slots intTable[0] through intTable[58] are written, so
        // those entries must stay below the length.
        stringTable = new String[intTable[59]];
        // decodeBase64Xor throws on failure, which would abort class initialization, while
        // decryptDes and decryptCipher return null and leave that slot null.
        stringTable[intTable[0]] = decodeBase64Xor("", "");
        stringTable[intTable[1]] = decryptCipher("", "");
        stringTable[intTable[2]] = decryptDes("", "");
        stringTable[intTable[3]] = decryptCipher("", "");
        stringTable[intTable[4]] = decryptDes("", "");
        stringTable[intTable[5]] = decryptDes("", "");
        stringTable[intTable[6]] = decryptCipher("", "");
        stringTable[intTable[7]] = decryptCipher("", "");
        stringTable[intTable[8]] = decryptDes("", "");
        stringTable[intTable[9]] = decodeBase64Xor("", "");
        stringTable[intTable[10]] = decryptCipher("", "");
        stringTable[intTable[11]] = decryptCipher("", "");
        stringTable[intTable[12]] = decryptDes("", "");
        stringTable[intTable[13]] = decryptCipher("", "");
        stringTable[intTable[14]] = decodeBase64Xor("", "");
        stringTable[intTable[15]] = decryptDes("", "");
        stringTable[intTable[16]] = decodeBase64Xor("", "");
        stringTable[intTable[17]] = decryptCipher("", "");
        stringTable[intTable[18]] = decodeBase64Xor("", "");
        stringTable[intTable[19]] = decryptDes("", "");
        stringTable[intTable[20]] = decodeBase64Xor("", "");
        stringTable[intTable[21]] = decryptDes("", "");
        stringTable[intTable[22]] = decodeBase64Xor("", "");
        stringTable[intTable[23]] = decodeBase64Xor("", "");
        stringTable[intTable[24]] = decryptCipher("", "");
        stringTable[intTable[25]] = decodeBase64Xor("", "");
        stringTable[intTable[26]] = decodeBase64Xor("", "");
        stringTable[intTable[27]] = decodeBase64Xor("", "");
        stringTable[intTable[28]] = decryptCipher("", "");
        stringTable[intTable[29]] = decryptDes("", "");
        stringTable[intTable[30]] = decodeBase64Xor("", "");
        stringTable[intTable[31]] = decodeBase64Xor("", "");
        stringTable[intTable[32]] = decryptDes("", "");
        stringTable[intTable[33]] = decodeBase64Xor("", "");
        stringTable[intTable[34]] = decryptCipher("", "");
        stringTable[intTable[35]] = decryptDes("", "");
        stringTable[intTable[36]] = decodeBase64Xor("", "");
        stringTable[intTable[37]] = decodeBase64Xor("", "");
        stringTable[intTable[38]] = decryptCipher("", "");
        stringTable[intTable[39]] = decryptDes("", "");
        stringTable[intTable[40]] = decryptDes("", "");
        stringTable[intTable[41]] = decryptCipher("", "");
        stringTable[intTable[42]] = decryptDes("", "");
        stringTable[intTable[43]] = decryptCipher("", "");
        stringTable[intTable[44]] = decryptCipher("", "");
        stringTable[intTable[45]] = decodeBase64Xor("", "");
        stringTable[intTable[46]] = decryptCipher("", "");
        stringTable[intTable[47]] = decodeBase64Xor("", "");
        stringTable[intTable[48]] = decodeBase64Xor("", "");
        stringTable[intTable[49]] = decryptCipher("", "");
        stringTable[intTable[50]] = decryptDes("", "");
        stringTable[intTable[51]] = decodeBase64Xor("", "");
        stringTable[intTable[52]] = decodeBase64Xor("", "");
        stringTable[intTable[53]] = decodeBase64Xor("", "");
        stringTable[intTable[54]] = decodeBase64Xor("", "");
        stringTable[intTable[55]] = decryptDes("", "");
        stringTable[intTable[56]] = decodeBase64Xor("", "");
        stringTable[intTable[57]] = decryptDes("", "");
        stringTable[intTable[58]] = decodeBase64Xor("", "");
    }

    /**
     * Works like decryptDes, but uses the whole digest as the key bytes without cutting or padding
     * it, and takes the key algorithm and cipher transformation from the literals here instead of
     * DES.
     */
    private static String decryptCipher(String encoded, String keyText) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // Uses the same mode entry, intTable[2], as decryptDes.
            cipher.init(intTable[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // Any failure is printed and returns null, leaving a null in the calling stringTable
            // slot.
            ex.printStackTrace();
            return null;
        }
    }
}
