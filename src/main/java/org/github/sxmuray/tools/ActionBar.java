/*
 * Shows a message in a player's action bar by reaching server-internal classes through reflection.
 * The class and member names it needs all come from the strings table, which is indexed through
 * intConstants. The static initializer fills both tables once, before any method runs.
 * sendActionBar2 compares the Bukkit version text and then either builds a text component plus
 * packet in sendPost12 or a byte-typed packet in sendPre12, and hands it to the matching packet
 * sender. sendActionBar wraps this with scheduled re-sends and a final clear. Reflection failures
 * are printed and swallowed, so callers never see an exception from a send.
 */
package org.github.sxmuray.tools;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.github.sxmuray.JoinGroups;

public class ActionBar {

    /**
     * Table of class names, method names, field names and separators, filled once by initStrings;
     * each reflective lookup reads a slot chosen through intConstants.
     */
    private static String[] strings;
    /**
     * Index and size table; it has to be populated before strings, because initStrings sizes its
     * array from intConstants[34] and picks every slot through this table.
     */
    private static int[] intConstants;

    static {
        // The order matters: running initStrings first would index into a null intConstants array
        // and fail class initialization.
        initIntConstants();
        initStrings();
    }

    /**
     * Calls a parameterless method, named by a strings entry, on the player's runtime class and
     * returns whatever it yields, or null on any reflection failure.
     */
    private static Object getNMSPlayer(Player player) {
        try {
            return player.getClass()
                    .getMethod(strings[intConstants[9]], new Class[intConstants[2]])
                    .invoke(player, new Object[intConstants[2]]);
        } catch (IllegalAccessException | IllegalArgumentException
                | NoSuchMethodException | SecurityException
                | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Hashes the key bytes, keeps the first intConstants[9] bytes of the digest as a DES key,
     * Base64-decodes the input and runs it through the cipher opened with opmode intConstants[3];
     * any exception is printed and yields null.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)),
                            intConstants[9]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], secretKey);
            return new String(cipher.doFinal(
                    Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Zero counts as non-negative, so a delay of 0 still schedules the clearing task in
     * sendActionBar.
     */
    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    /**
     * Resolves a class and takes one of its declared nested classes, then calls a static
     * String-taking method on it to turn the wrapped message into a component. It builds the
     * packet from that component plus a static field value of a third class, and sends it via
     * sendPacket.
     */
    public static void sendPost12(Player player, String message) {
        try {
            Class<?> nmsClass = getMcClass(strings[intConstants[19]]);
            Class clazz = nmsClass.getDeclaredClasses()[intConstants[2]];
            String methodName = strings[intConstants[20]];
            Class[] paramTypes = new Class[intConstants[0]];
            paramTypes[intConstants[2]] = String.class;
            Method method = clazz.getMethod(methodName, paramTypes);

            Object[] args = new Object[intConstants[0]];
            // The message is placed between a fixed prefix and suffix from the table before the
            // factory method parses it.
            args[intConstants[2]] = String.valueOf(
                    new StringBuilder().append(strings[intConstants[21]]).append(message)
                            .append(strings[intConstants[22]]));

            // A null receiver works only because the looked-up method is static; an instance
            // method would make invoke throw, which lands in the catch below.
            Object result = method.invoke(null, args);

            Class<?> argClass = getMcClass(strings[intConstants[23]]);
            Class mcClass = getMcClass(strings[intConstants[24]]);
            Class[] ctorParamTypes = new Class[intConstants[3]];
            ctorParamTypes[intConstants[2]] = nmsClass;
            ctorParamTypes[intConstants[0]] = argClass;

            // The constructor is matched on exactly the two resolved types, the outer class and
            // argClass, so getMcClass must find both or getConstructor fails.
            Constructor<?> constructor = mcClass.getConstructor(ctorParamTypes);
            Object[] ctorArgs = new Object[intConstants[3]];
            ctorArgs[intConstants[2]] = result;
            // get(null) reads a static field; its value fills the second constructor argument,
            // typed argClass.
            ctorArgs[intConstants[0]] = getMcClass(strings[intConstants[25]])
                    .getField(strings[intConstants[26]])
                    .get(null);

            Object packet = constructor.newInstance(ctorArgs);

            sendPacket(player, packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    /**
     * Gets the player's server-side handle through a named no-arg method, reads its connection
     * field, then finds and calls the send method whose single parameter type is resolved by
     * getMcClass. Only reflection exceptions are caught here; a null handle throws a
     * NullPointerException that reaches the caller, whereas sendPacket2 catches every Exception.
     */
    private static void sendPacket(Player player, Object packet) {
        try {
            Object nmsPlayer = player.getClass()
                    .getMethod(strings[intConstants[30]],
                            new Class[intConstants[2]])
                    .invoke(player, new Object[intConstants[2]]);

            Object connection = nmsPlayer.getClass()
                    .getField(strings[intConstants[31]])
                    .get(nmsPlayer);

            Class clazz = connection.getClass();
            String methodName = strings[intConstants[32]];
            Class[] paramTypes = new Class[intConstants[0]];
            paramTypes[intConstants[2]] = getMcClass(strings[intConstants[33]]);

            Method method = clazz.getMethod(methodName, paramTypes);

            Object[] args = new Object[intConstants[0]];
            args[intConstants[2]] = packet;
            method.invoke(connection, args);
        } catch (IllegalAccessException | IllegalArgumentException
                | NoSuchFieldException | NoSuchMethodException
                | SecurityException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String xorDecode(String encoded, String key) {
        // The parameter is reused to hold the Base64-decoded text, so the XOR loop below walks
        // decoded characters rather than the encoded input.
        encoded = new String(
                Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);

        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex advances alongside i and is reduced modulo the key length. With key "ab",
        // characters 0, 1, 2 are XORed with 'a', 'b', 'a'.
        int keyIndex = intConstants[2];
        char[] encodedChars = encoded.toCharArray();

        int length = encodedChars.length;
        for (int i = intConstants[2]; isLess(i, length); i++) {
            char c = encodedChars[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(sb);
    }

    /**
     * Same shape as sendPost12, except that the packet constructor takes the component and a byte,
     * passed as (byte) intConstants[3], and the packet goes out through sendPacket2 with its own
     * table entries.
     */
    public static void sendPre12(Player player, String message) {
        try {
            Class<?> nmsClass = getMcClass(strings[intConstants[10]]);
            Class clazz = nmsClass.getDeclaredClasses()[intConstants[2]];
            String methodName = strings[intConstants[11]];
            Class[] paramTypes = new Class[intConstants[0]];
            paramTypes[intConstants[2]] = String.class;
            Method method = clazz.getMethod(methodName, paramTypes);

            Object[] args = new Object[intConstants[0]];
            args[intConstants[2]] = String.valueOf(
                    new StringBuilder().append(strings[intConstants[12]]).append(message)
                            .append(strings[intConstants[13]]));

            Object result = method.invoke(null, args);

            Class mcClass = getMcClass(strings[intConstants[14]]);
            Class[] ctorParamTypes = new Class[intConstants[3]];
            ctorParamTypes[intConstants[2]] = nmsClass;
            ctorParamTypes[intConstants[0]] = byte.class;

            Constructor<?> constructor = mcClass.getConstructor(ctorParamTypes);
            Object[] ctorArgs = new Object[intConstants[3]];
            ctorArgs[intConstants[2]] = result;
            ctorArgs[intConstants[0]] = (byte) intConstants[3];

            Object packet = constructor.newInstance(ctorArgs);

            sendPacket2(player, packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline players are skipped before any version parsing or reflection happens.
     */
    public static void sendActionBar2(Player player, String message) {
        if (!player.isOnline()) {
            return;
        }

        // Picks the packet layout based on the running Bukkit version.
        boolean versionA = Bukkit.getBukkitVersion().split(strings[intConstants[2]])[intConstants[2]]
                .contains(strings[intConstants[0]]);
        boolean versionB = Bukkit.getBukkitVersion().split(strings[intConstants[3]])[intConstants[2]]
                .contains(strings[intConstants[4]]);
        boolean versionC = Bukkit.getBukkitVersion().split(strings[intConstants[5]])[intConstants[2]]
                .contains(strings[intConstants[6]]);
        boolean versionD = Bukkit.getBukkitVersion().split(strings[intConstants[7]])[intConstants[2]]
                .contains(strings[intConstants[8]]);

        if (!versionA && !versionB && !versionC && !versionD) {
            sendPost12(player, message);
        } else {
            sendPre12(player, message);
        }
    }

    /**
     * Does the same steps as sendPacket, but takes the handle method, connection field, send
     * method and packet class name from other table slots. It catches every Exception, including a
     * null handle.
     */
    public static void sendPacket2(Player player, Object packet) {
        try {
            Object nmsPlayer = player.getClass()
                    .getMethod(strings[intConstants[15]], new Class[intConstants[2]])
                    .invoke(player, new Object[intConstants[2]]);

            Object connection = nmsPlayer.getClass()
                    .getField(strings[intConstants[16]])
                    .get(nmsPlayer);

            Class clazz = connection.getClass();
            String methodName = strings[intConstants[17]];
            Class[] paramTypes = new Class[intConstants[0]];
            paramTypes[intConstants[2]] = getMcClass(strings[intConstants[18]]);

            Method method = clazz.getMethod(methodName, paramTypes);

            Object[] args = new Object[intConstants[0]];
            args[intConstants[2]] = packet;
            method.invoke(connection, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves as the loop bound test in xorDecode.
     */
    private static boolean isLess(int a, int b) {
        return a < b;
    }

    /**
     * Shows the message at once and, for a non-negative delay, schedules a clear at delay +
     * intConstants[0] ticks. The loop then schedules re-sends at delay minus successive multiples
     * of 60.
     */
    public static void sendActionBar(Player player, String message, int delay) {
        sendActionBar2(player, message);

        // The clear is scheduled before the loop decrements delay, so it uses the full original
        // delay and lands after every re-send, which all run at smaller tick offsets.
        if (isNonNegative(delay)) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Sending an empty string replaces the shown text, which clears the bar.
                    sendActionBar2(player, "");
                }
            }.runTaskLater(JoinGroups.getInstance(), delay + intConstants[0]);
        }

        // Re-sends the message in 60-tick steps while the remaining delay exceeds 60.
        while (isGreater(delay, intConstants[1])) {
            delay -= 60;
            // A final copy is needed because the anonymous runnable can capture only effectively
            // final locals, and delay keeps changing.
            final int remaining = delay;
            new BukkitRunnable() {
                @Override
                public void run() {
                    sendActionBar2(player, message);
                }
            }.runTaskLater(JoinGroups.getInstance(), remaining);
        }
    }

    /**
     * Takes the package name of the running server implementation class, splits it on a table
     * separator and keeps segment intConstants[4] as the version part. It builds prefix + version
     * + separator + name and loads that class. A missing class returns null, which later makes the
     * caller's reflection fail inside its catch.
     */
    private static Class<?> getMcClass(String name) {
        String serverVersion = Bukkit.getServer().getClass().getPackage().getName()
                .split(strings[intConstants[27]])[intConstants[4]];

        try {
            return Class.forName(String.valueOf(new StringBuilder()
                    .append(strings[intConstants[28]]).append(serverVersion)
                    .append(strings[intConstants[29]]).append(name)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Fills every slot with a value computed from constant expressions only, so the table is fixed
     * for the life of the class and does not depend on the server.
     */
    private static void initIntConstants() {
        // Slot 34 holds the length used for the strings array in initStrings.
        intConstants = new int[35];
        intConstants[0] = " ".length();
        intConstants[1] = ((0x15 ^ 0x56) << " ".length() ^ 74 + 93 - 117 + 87) << (" "
                .length() << " ".length());
        intConstants[2] = (0xb ^ 0x6a) & ~(0x73 ^ 0x12);
        intConstants[3] = " ".length() << " ".length();
        intConstants[4] = "   ".length();
        intConstants[5] = " ".length() << (" ".length() << " ".length());
        intConstants[6] = 0x18 ^ 0x1d;
        intConstants[7] = "   ".length() << " ".length();
        intConstants[8] = 133 + 102 - 99 + 25
                ^ (0xe0 ^ 0xb3) << " ".length();
        intConstants[9] = " ".length() << "   ".length();
        intConstants[10] = 0xc ^ 5;
        intConstants[11] = ((0x17 ^ 0x44) << " ".length()
                ^ 78 + 8 - 84 + 161) << " ".length();
        intConstants[12] = (0x74 ^ 0x6d) << "   ".length()
                ^ 72 + 166 - 184 + 141;
        intConstants[13] = "   ".length() << (" ".length() << " ".length());
        intConstants[14] = 0x22 ^ 0x2f;
        intConstants[15] = (0x8f ^ 0x88) << " ".length();
        intConstants[16] = 0x41 ^ 0x4e;
        intConstants[17] = " ".length() << (" ".length() << (" ".length() << " "
                .length()));
        intConstants[18] = "   ".length()
                ^ (0xb6 ^ 0xbf) << " ".length();
        intConstants[19] = (0x2a ^ 0x23) << " ".length();
        intConstants[20] = 0x5d ^ 0x4e;
        intConstants[21] = (0x4f ^ 0x4a) << (" ".length() << " ".length());
        intConstants[22] = (0xca ^ 0xa3) << " ".length()
                ^ 19 + 67 - -43 + 70;
        intConstants[23] = (0x9f ^ 0x94) << " ".length();
        intConstants[24] = (0xd1 ^ 0x92) << " ".length()
                ^ 93 + 82 - 90 + 60;
        intConstants[25] = "   ".length() << "   ".length();
        intConstants[26] = 0x1f ^ 6;
        intConstants[27] = (0x27 ^ 0x2a) << " ".length();
        intConstants[28] = 0x5b ^ 0x40;
        intConstants[29] = ((0xb1 ^ 0xbe) << " ".length()
                ^ (0xd ^ 0x14)) << (" ".length() << " ".length());
        intConstants[30] = 0xb ^ 0x16;
        intConstants[31] = (0x11 ^ 0x1e) << " ".length();
        intConstants[32] = 0x47 ^ 0x58;
        intConstants[33] = " ".length() << (0x17 ^ 0x12);
        intConstants[34] = 88 + 161 - 75 + 9
                ^ (0xf7 ^ 0xbc) << " ".length();
    }

    /**
     * Works like decryptDes but uses the whole digest as key material, and takes the digest, key
     * and cipher algorithm names from its own literals; on any exception it prints the trace and
     * returns null.
     */
    private static String decryptDefault(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(
                    Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each used slot is filled by one of the three decoders. A decoder that returns null leaves
     * its slot null, and this shows up only later as a failed reflective lookup in one of the send
     * methods.
     */
    private static void initStrings() {
        strings = new String[intConstants[34]];
        strings[intConstants[2]] = decryptDefault("", "");
        strings[intConstants[0]] = xorDecode("", "");
        strings[intConstants[3]] = decryptDes("", "");
        strings[intConstants[4]] = decryptDefault("", "");
        strings[intConstants[5]] = decryptDes("", "");
        strings[intConstants[6]] = decryptDefault("", "");
        strings[intConstants[7]] = decryptDefault("", "");
        strings[intConstants[8]] = xorDecode("", "");
        strings[intConstants[9]] = decryptDefault("", "");
        strings[intConstants[10]] = decryptDes("", "");
        strings[intConstants[11]] = decryptDefault("", "");
        strings[intConstants[12]] = xorDecode("", "");
        strings[intConstants[13]] = decryptDes("", "");
        strings[intConstants[14]] = decryptDefault("", "");
        strings[intConstants[15]] = decryptDefault("", "");
        strings[intConstants[16]] = decryptDes("", "");
        strings[intConstants[17]] = xorDecode("", "");
        strings[intConstants[18]] = decryptDes("", "");
        strings[intConstants[19]] = xorDecode("", "");
        strings[intConstants[20]] = decryptDefault("", "");
        strings[intConstants[21]] = xorDecode("", "");
        strings[intConstants[22]] = decryptDes("", "");
        strings[intConstants[23]] = xorDecode("", "");
        strings[intConstants[24]] = decryptDefault("", "");
        strings[intConstants[25]] = decryptDefault("", "");
        strings[intConstants[26]] = xorDecode("", "");
        strings[intConstants[27]] = decryptDefault("", "");
        strings[intConstants[28]] = xorDecode("", "");
        strings[intConstants[29]] = decryptDes("", "");
        strings[intConstants[30]] = xorDecode("", "");
        strings[intConstants[31]] = decryptDes("", "");
        strings[intConstants[32]] = decryptDefault("", "");
        strings[intConstants[33]] = xorDecode("", "");
    }
}
