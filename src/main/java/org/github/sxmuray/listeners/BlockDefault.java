/*
 * Suppresses the default join and quit messages and, for qualifying players, broadcasts a
 * configured replacement instead. A static initializer fills an index table, then a table of six
 * configuration keys that are decoded once when the class loads. Both event handlers use those
 * keys to look up a toggle, a permission node and a message path in the plugin configuration. The
 * message text gets colour-code translation and then PlaceholderAPI substitution for the joining
 * or leaving player.
 */
package org.github.sxmuray.listeners;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.github.sxmuray.JoinGroups;

public class BlockDefault implements Listener {
    /**
     * Six decoded strings: slots 0 to 2 serve joins (toggle, permission, message path), and slots
     * 3 to 5 serve quits in the same order.
     */
    private static String[] keys;
    /**
     * Index table shared by every method; most entries serve as array indices, one as a colour
     * character and one as a cipher mode.
     */
    private static int[] NUMS;

    static {
        // numero must run first because cadenas and both decoders read NUMS.
        numero();
        cadenas();
    }

    private static void cadenas() {
        // NUMS[7] is 6, matching the indices 0 through 5 written below.
        keys = new String[NUMS[7]];
        keys[NUMS[0]] = desencriptar("", "");
        keys[NUMS[1]] = desencriptar("", "");
        keys[NUMS[3]] = desencriptarXOR("", "");
        keys[NUMS[4]] = desencriptarXOR("", "");
        keys[NUMS[5]] = desencriptar("", "");
        keys[NUMS[6]] = desencriptar("", "");
    }

    @EventHandler
    public void JoinUser(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // Every branch clears the default message; only a non-op holding the permission triggers
        // the custom broadcast, while ops stay silent.
        if (isOne(JoinGroups.GetCfg().getBoolean(keys[NUMS[0]]))) {
            if (isOne(p.isOp())) {
                event.setJoinMessage(null);
            } else if (isOne(p.hasPermission(keys[NUMS[1]]))) {
                event.setJoinMessage(null);
                Bukkit.broadcastMessage(
                        PlaceholderAPI
                                .setPlaceholders(p,
                                        ChatColor.translateAlternateColorCodes((char) NUMS[2],
                                                JoinGroups.GetCfg().getString(keys[NUMS[3]]))));
            } else {
                event.setJoinMessage(null);
            }
        } else {
            event.setJoinMessage(null);
        }
    }

    /**
     * Decodifica la cadena en Base64 y la desencripta con XOR usando la clave enviada
     */
    private static String desencriptarXOR(String cadena, String key) {
        // Base64 decoding comes first; the XOR then runs over the decoded characters, with j
        // wrapping through the key by modulo, so a 3-character key is reused at positions
        // 0,1,2,0,1 and so on.
        cadena = new String(Base64.getDecoder().decode(cadena.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder modifiedString = new StringBuilder();
        for (int i = 0, j = NUMS[0]; isLessThan(i, cadena.toCharArray().length); i++, j++) {
            modifiedString.append((char) (cadena.toCharArray()[i] ^ key.toCharArray()[j % key.length()]));
        }
        return String.valueOf(modifiedString);
    }

    /**
     * Comprueba que count es menor que end
     */
    private static boolean isLessThan(int count, int end) {
        return count < end;
    }

    private static void numero() {
        NUMS = new int[8];
        // Evaluates to 0, since 0x54^0x5d and 0xBE^0xB7 are both 0x09 and cancel out.
        NUMS[0] = 0x54 ^ 0x5d ^ 0xBE ^ 0xB7;
        NUMS[1] = 1;
        NUMS[2] = '&'; // CARACTER QUE SIGNIFICA color code
        NUMS[3] = 1 << 1; // también es Cipher.DECRYPT_MODE
        NUMS[4] = 3;
        NUMS[5] = 4;
        NUMS[6] = 5;

        // 3 << 1 is 6, the length of keys.
        NUMS[7] = 3 << 1;
    }

    /**
     * Returns its argument unchanged, so each condition behaves exactly like the raw boolean.
     */
    private static boolean isOne(boolean value) {
        return value;
    }


    @EventHandler
    public void QuitUser(PlayerQuitEvent event) {
        Player p = event.getPlayer();

        // Mirrors JoinUser, using key slots 3, 4 and 5 for the toggle, permission and message
        // path.
        if (isOne(JoinGroups.GetCfg().getBoolean(keys[NUMS[4]]))) {
            if (isOne(p.isOp())) {
                event.setQuitMessage(null);
            } else if (isOne(p.hasPermission(keys[NUMS[5]]))) {
                event.setQuitMessage(null);
                Bukkit.broadcastMessage(
                        PlaceholderAPI
                                .setPlaceholders(p,
                                        ChatColor.translateAlternateColorCodes((char) NUMS[2],
                                                JoinGroups.GetCfg().getString(keys[NUMS[6]]))));
            } else {
                event.setQuitMessage(null);
            }
        } else {
            event.setQuitMessage(null);
        }
    }

    /**
     * Genera una clave a partir de la clave enviada y Desencripta el parametro
     */
    private static String desencriptar(String cadena, String key) {
        try {
            // The digest of the key bytes becomes the secret key material, and NUMS[3] (2) selects
            // decryption mode.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(NUMS[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                    decode(cadena.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure prints the stack trace and returns null, which cadenas then stores in
            // that key slot.
            e.printStackTrace();
            return null;
        }
    }

}
