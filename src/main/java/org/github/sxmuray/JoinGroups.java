/*
 * Bukkit plugin entry class that, when the class loads, fills an integer table and then a table of
 * strings decrypted by three helper routines, and reads its config names, command name, plugin
 * names and log lines from those tables by index. onEnable stores the instance, opens two Config
 * files, starts bStats metrics, probes three other plugins, registers a command executor and two
 * listeners, and logs a block of lines. The configs, hook flags and Vault chat, permission and
 * economy providers are kept in static fields and exposed through static getters.
 */
package org.github.sxmuray;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.github.sxmuray.commands.Executor;
import org.github.sxmuray.files.Config;
import org.github.sxmuray.groups.Functions;
import org.github.sxmuray.listeners.BlockDefault;
import org.bstats.bukkit.Metrics;
import org.github.sxmuray.tools.Utils;

public class JoinGroups extends JavaPlugin {
    /**
     * Opened in onEnable from string slot 0; null until then, so GetCfg callers must run after
     * enable.
     */
    private static Config config;
    /**
     * Second Config, opened from string slot 1 and returned by GetGroup; it shares the class name
     * but is a separate static field.
     */
    private static Config JoinGroups;
    /**
     * Entry 0 holds 1, entries 1 and 2 hold 0, and each entry k from 3 to 39 holds k - 1, so
     * stringTable[intConstants[k]] reads string slot k - 1.
     */
    private static int[] intConstants;
    /**
     * A slot filled by decryptWithKey or decryptDes holds null if that decryption threw.
     */
    private static String[] stringTable;
    private static boolean PapiHook;
    private static boolean MvdWHook;
    /**
     * Assigned first thing in onEnable; null before the plugin is enabled.
     */
    public static JoinGroups instance;
    /**
     * These providers are filled by the setup methods only when GetHooks passes its second check;
     * otherwise they stay null from the static initializer.
     */
    public static Chat chat;
    public static Permission permissions;
    public static boolean Vault;
    public static Economy economy;
    /**
     * Instance initializers run during construction, so version is read once when the object is
     * built.
     */
    PluginDescriptionFile pdffile = this.getDescription();
    public String version = this.pdffile.getVersion();

    public static JoinGroups getInstance() {
        return instance;
    }

    /**
     * Null before onEnable has run.
     */
    public static Config GetCfg() {
        return config;
    }

    public static Config GetGroup() {
        return JoinGroups;
    }

    public static boolean IsPapiHooked() {
        return PapiHook;
    }

    public static boolean IsMvdWHooked() {
        return MvdWHook;
    }

    public static boolean IsVaultHooked() {
        return Vault;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // Fills the table of decoded strings used for config names, commands, plugin names and log lines
    private static void initStringTable() {
        // Entry 39 holds 38, so the array has slots 0 to 37, and each of them is written exactly
        // once below.
        stringTable = new String[intConstants[39]];
        stringTable[intConstants[1]] = decryptXor("", "");
        stringTable[intConstants[0]] = decryptDes("", "");
        stringTable[intConstants[3]] = decryptXor("", "");
        stringTable[intConstants[4]] = decryptXor("", "");
        stringTable[intConstants[5]] = decryptWithKey("", "");
        stringTable[intConstants[6]] = decryptWithKey("", "");
        stringTable[intConstants[7]] = decryptWithKey("", "");
        stringTable[intConstants[8]] = decryptDes("", "");
        stringTable[intConstants[9]] = decryptWithKey("", "");
        stringTable[intConstants[10]] = decryptWithKey("", "");
        stringTable[intConstants[11]] = decryptXor("", "");
        stringTable[intConstants[12]] = decryptWithKey("", "");
        stringTable[intConstants[13]] = decryptDes("", "");
        stringTable[intConstants[14]] = decryptXor("", "");
        stringTable[intConstants[15]] = decryptWithKey("", "");
        stringTable[intConstants[16]] = decryptXor("", "");
        stringTable[intConstants[17]] = decryptXor("", "");
        stringTable[intConstants[18]] = decryptWithKey("", "");
        stringTable[intConstants[19]] = decryptXor("", "");
        stringTable[intConstants[20]] = decryptWithKey("", "");
        stringTable[intConstants[21]] = decryptXor("", "");
        stringTable[intConstants[22]] = decryptWithKey("", "");
        stringTable[intConstants[23]] = decryptWithKey("", "");
        stringTable[intConstants[24]] = decryptXor("", "");
        stringTable[intConstants[25]] = decryptWithKey("", "");
        stringTable[intConstants[26]] = decryptDes("", "");
        stringTable[intConstants[27]] = decryptDes("", "");
        stringTable[intConstants[28]] = decryptDes("", "");
        stringTable[intConstants[29]] = decryptWithKey("", "");
        stringTable[intConstants[30]] = decryptXor("", "");
        stringTable[intConstants[31]] = decryptXor("", "");
        stringTable[intConstants[32]] = decryptDes("", "");
        stringTable[intConstants[33]] = decryptWithKey("", "");
        stringTable[intConstants[34]] = decryptXor("", "");
        stringTable[intConstants[35]] = decryptWithKey("", "");
        stringTable[intConstants[36]] = decryptWithKey("", "");
        stringTable[intConstants[37]] = decryptXor("", "");
        stringTable[intConstants[38]] = decryptDes("", "");
    }

    // Decrypts a Base64 string with a key derived from the digest of the second argument
    private static String decryptWithKey(final String s, final String s2) {
        try {
            // The digest of the key text becomes the raw key bytes, so the key length equals the
            // digest length; any exception from lookup, decryption or Base64 lands in the catch.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // Entry 3 holds 2, the value of Cipher.DECRYPT_MODE.
            instance.init(intConstants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            // The null returned here is stored in the table, so later use of that slot as a config
            // or command name can throw NullPointerException.
            ex.printStackTrace();
            return null;
        }
    }

    public void RegisterCommands() {
        // Reads string slot 22; Bukkit's getCommand returns null for a name not declared in the
        // plugin description, and then setExecutor throws.
        this.getCommand(stringTable[intConstants[23]]).setExecutor(new Executor());
    }

    public void onEnable() {
        // Set before anything else so getInstance is non-null for whatever onEnable goes on to
        // construct.
        instance = this;
        // config reads slot 0 through entry 1, and JoinGroups reads slot 1 through entry 0.
        config = new Config(stringTable[intConstants[1]]);
        JoinGroups = new Config(stringTable[intConstants[0]]);
        // Index entry 2 is passed as the bStats service id.
        new Metrics(this, intConstants[2]);
        // Hooks are probed before commands and listeners are registered, so the flags and Vault
        // providers are set by the time any command or event runs.
        this.GetHooks();
        this.RegisterCommands();
        this.RegisterFunctions();
        // Slots 2 to 11 are logged in order; the flag is intConstants[1] != 0, which is false
        // here, while GetHooks passes true; what the flag does is decided in Utils.getLoggs.
        Utils.getLoggs(stringTable[intConstants[3]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[4]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[5]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[6]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[7]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[8]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[9]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[10]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[11]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[12]], intConstants[1] != 0);
    }

    public void RegisterFunctions() {
        final PluginManager pluginManager = this.getServer().getPluginManager();
        // Both listeners are tied to this plugin, so Bukkit unregisters them when it is disabled.
        pluginManager.registerEvents(new Functions(), this);
        pluginManager.registerEvents(new BlockDefault(), this);
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    // Base64-decodes the first argument and XORs it with the characters of the second
    private static String decryptXor(final String s, final String s2) {
        // The Base64 text is decoded to a UTF-8 string first, so the key is XORed with decoded
        // characters, not raw bytes.
        final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s2.toCharArray();
        // n counts from 0 and picks key characters in a cycle: with a 3-character key, text
        // character 4 uses key character 4 % 3 = 1.
        int n = intConstants[1];
        final char[] charArray2 = s3.toCharArray();
        for (int length = charArray2.length, i = intConstants[1]; isLessThan(i, length); ++i) {
            sb.append((char)(charArray2[i] ^ charArray[n % charArray.length]));
            "".length();
            ++n;
            "".length();
            if (" ".length() > "   ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    // DES-decrypts a Base64 string with a key taken from the first bytes of the digest of the second argument
    private static String decryptDes(final String s, final String s2) {
        try {
            // Entry 9 holds 8, so the digest is cut to 8 bytes, the key size DES takes; a shorter
            // digest would be padded with zero bytes by Arrays.copyOf.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(intConstants[3], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void GetHooks() {
        // Each of the three blocks looks up one name, then checks whether the next slot's name is
        // enabled; missing, present but disabled, and enabled each log their own slot, here slots
        // 27, 26 and 25.
        if (isNotNull(Bukkit.getPluginManager().getPlugin(stringTable[intConstants[24]]))) {
            if (isNonZero(Bukkit.getPluginManager().isPluginEnabled(stringTable[intConstants[25]]) ? 1 : 0)) {
                // Entry 0 is 1, so this stores true; nothing in this class sets the hook flags
                // back to false.
                PapiHook = (intConstants[0] != 0);
                Utils.getLoggs(stringTable[intConstants[26]], intConstants[0] != 0);
            }
            else {
                Utils.getLoggs(stringTable[intConstants[27]], intConstants[0] != 0);
            }
        }
        else {
            Utils.getLoggs(stringTable[intConstants[28]], intConstants[0] != 0);
        }
        if (isNotNull(Bukkit.getPluginManager().getPlugin(stringTable[intConstants[29]]))) {
            if (isNonZero(Bukkit.getPluginManager().isPluginEnabled(stringTable[intConstants[30]]) ? 1 : 0)) {
                Vault = (intConstants[0] != 0);
                // Economy, permissions and chat are set up in that order; their boolean results
                // are ignored, so a missing provider leaves its field null while the success line
                // below is still logged.
                this.setupEconomy();
                this.setupPermissions();
                this.setupChat();
                Utils.getLoggs(stringTable[intConstants[31]], intConstants[0] != 0);
            }
            else {
                Utils.getLoggs(stringTable[intConstants[32]], intConstants[0] != 0);
            }
        }
        else {
            Utils.getLoggs(stringTable[intConstants[33]], intConstants[0] != 0);
        }
        if (isNotNull(Bukkit.getPluginManager().getPlugin(stringTable[intConstants[34]]))) {
            if (isNonZero(Bukkit.getPluginManager().isPluginEnabled(stringTable[intConstants[35]]) ? 1 : 0)) {
                MvdWHook = (intConstants[0] != 0);
                Utils.getLoggs(stringTable[intConstants[36]], intConstants[0] != 0);
            }
            else {
                Utils.getLoggs(stringTable[intConstants[37]], intConstants[0] != 0);
            }
        }
        else {
            Utils.getLoggs(stringTable[intConstants[38]], intConstants[0] != 0);
        }
    }

    public void onDisable() {
        // Slots 12 to 21 are logged in order on shutdown, with the same false flag onEnable uses.
        Utils.getLoggs(stringTable[intConstants[13]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[14]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[15]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[16]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[17]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[18]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[19]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[20]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[21]], intConstants[1] != 0);
        Utils.getLoggs(stringTable[intConstants[22]], intConstants[1] != 0);
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    static {
        // initStringTable indexes through intConstants and the decryption helpers read entries 3
        // and 9, so the integer table must be built first.
        initIntTable();
        initStringTable();
        permissions = null;
        chat = null;
        economy = null;
        // Both constant expressions come out false: 0 shifted is still 0, and the second masks 64
        // down to bit 0, leaving 0; with Vault also false, every hook starts off until GetHooks
        // sees the plugins.
        PapiHook = ((0x12 ^ 0x12) << (0x96 ^ 0xA6) != 0);
        MvdWHook = (((0x8B ^ 0x8F) << (0x79 ^ 0x7D) & ~((0x35 ^ 0x2C) << (0xA ^ 0x1A)) & 1) != 0);
        Vault = (intConstants[1] != 0);
    }

    private boolean setupEconomy() {
        // getRegistration returns null when no plugin has registered an Economy service; economy
        // then keeps its earlier value.
        final RegisteredServiceProvider<Economy> registration = this.getServer().getServicesManager().getRegistration(Economy.class);
        if (isNotNull(registration)) {
            economy = registration.getProvider();
        }
        // The constant part after && works out to -1137 < 1, which is true, so the method reports
        // only whether economy is non-null.
        return isNotNull(economy) && (intConstants[0] & "   ".length() << " ".length() ^ ((0x60 ^ 0x27) << (0xA3 ^ 0xA7) ^ -" ".length())) < " ".length();
    }

    private boolean setupChat() {
        final RegisteredServiceProvider<Chat> registration = this.getServer().getServicesManager().getRegistration(Chat.class);
        if (isNotNull(registration)) {
            chat = registration.getProvider();
        }
        // Here the constant part is -1 != 2, true, so the result is just whether chat is non-null.
        return isNotNull(chat) && (intConstants[0] & " ".length() << " ".length() << " ".length() & " ".length() << " ".length() ^ -" ".length()) != " ".length() << " ".length();
    }

    private boolean setupPermissions() {
        final RegisteredServiceProvider<Permission> registration = this.getServer().getServicesManager().getRegistration(Permission.class);
        if (isNotNull(registration)) {
            permissions = registration.getProvider();
        }
        // The constant part is -86017 < 2, true, so the result is just whether permissions is
        // non-null.
        return isNotNull(permissions) && (intConstants[0] & "   ".length() << " ".length() ^ ((0x1E ^ 0xB) << (0x66 ^ 0x6A) ^ -" ".length())) < " ".length() << " ".length();
    }

    /**
     * Null unless setupPermissions found a registered provider.
     */
    public static Permission getPermission() {
        return permissions;
    }

    public static Chat getChatVault() {
        return chat;
    }

    public String getVersion() {
        return this.version;
    }

    // Fills the table of integer constants used as indices and arguments
    private static void initIntTable() {
        (intConstants = new int[40])[0] = (0x4B ^ 0x4A);
        // Entry 0 above is 0x4B ^ 0x4A = 1; later entries are built from it by shifts, e.g. entry
        // 17 is 1 << (1 << (1 << 1)) = 1 << 4 = 16, and entry 25 is 3 << 3 = 24.
        intConstants[1] = 0;
        intConstants[2] = 0;
        intConstants[3] = intConstants[0] << intConstants[0];
        intConstants[4] = "   ".length();
        intConstants[5] = intConstants[0] << (intConstants[0] << intConstants[0]);
        intConstants[6] = 5;
        intConstants[7] = "   ".length() << intConstants[0];
        intConstants[8] = 7;
        intConstants[9] = intConstants[0] << "   ".length();
        intConstants[10] = 9;
        intConstants[11] = 10;
        intConstants[12] = 11;
        intConstants[13] = "   ".length() << (intConstants[0] << intConstants[0]);
        intConstants[14] = 13;
        intConstants[15] = 14;
        intConstants[16] = 15;
        intConstants[17] = intConstants[0] << (intConstants[0] << (intConstants[0] << intConstants[0]));
        intConstants[18] = 17;
        intConstants[19] = 18;
        intConstants[20] = 19;
        intConstants[21] = 20;
        intConstants[22] = 21;
        intConstants[23] = 22;
        intConstants[24] = 23;
        intConstants[25] = "   ".length() << "   ".length();
        intConstants[26] = 25;
        intConstants[27] = 26;
        intConstants[28] = 27;
        intConstants[29] = 28;
        intConstants[30] = 29;
        intConstants[31] = 30;
        intConstants[32] = 31;
        intConstants[33] = 32;
        intConstants[34] = 33;
        intConstants[35] = 34;
        intConstants[36] = 35;
        intConstants[37] = 36;
        intConstants[38] = 37;
        intConstants[39] = 38;
    }
}
