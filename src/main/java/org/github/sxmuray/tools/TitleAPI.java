/*
 * Sends title and subtitle text to Bukkit players by building server packet objects through
 * reflection. Two static tables, numbers and strings, are filled once when the class loads,
 * numbers first because initStrings reads it to size and place its entries. Every array index,
 * array size, colour-code character, default tick length, class name and member name used later
 * comes from these tables. The public sendTitles overloads replace non-positive timings with table
 * defaults, colour the text through Utils.Color, and hand everything to send, which builds a times
 * packet, a title packet and a subtitle packet and sends them through ReflectionAPI. sendTitle and
 * sendSubTitle each build one packet from classes resolved by getMcClass and deliver it through
 * the local sendPacket, and clearTitle calls both.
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
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * All members are static, so the class is used without an instance, and both tables are shared by
 * every caller and every thread after class initialization.
 */
public class TitleAPI {
    /**
     * Integer table read by every method for array slots, array lengths, the cipher mode, the
     * colour-code character and the default fade-in, stay and fade-out ticks; it must be filled
     * before strings, whose size and slot positions come from it.
     */
    private static int[] numbers;
    /**
     * Text table holding class names, member names and text fragments, sized by numbers[49]; a
     * slot stays null if no initStrings line assigns it or if the cipher decoder for that slot
     * fails, and a null name passed to Class.forName or getMethod makes the lookup fail.
     */
    private static String[] strings;

    // Fills the numeric lookup table used for indices, sizes and defaults.
    private static void initNumbers() {
        // Each entry is built only from string lengths, shifts and XORs of constants, so the table
        // has no outside input and holds the same values on every run.
        numbers = new int[50];
        numbers[0] = (0x4b ^ 0x4e) << (" ".length() << " ".length());
        numbers[1] = (29 + 76 - 95 + 135 ^ (0x7c ^ 0x6d) << "   ".length()) << " ".length();
        numbers[2] = (0x8c ^ 0x89) << " ".length();
        numbers[3] = ((0x7f ^ 0x7a) << (" ".length() << " ".length()) ^ (0x73 ^ 0x62)) << "   ".length() & ((0x39 ^ 0xc
                ^ "   ".length() << (" ".length() << (" ".length() << " ".length()))) << "   ".length() ^ -" ".length());
        numbers[4] = " ".length();
        numbers[5] = " ".length() << " ".length();
        numbers[6] = "   ".length();
        numbers[7] = " ".length() << (" ".length() << " ".length());
        numbers[8] = (0x81 ^ 0x88) << " ".length() ^ (0x82 ^ 0x95);
        numbers[9] = "   ".length() << " ".length();
        numbers[10] = 0x3f ^ 0x38;
        numbers[11] = " ".length() << "   ".length();
        numbers[12] = 5 ^ 0xc;
        numbers[13] = 0xcc ^ 0xc7;
        numbers[14] = "   ".length() << (" ".length() << " ".length());
        numbers[15] = 0x57 ^ 0x5a;
        numbers[16] = (0x54 ^ 0x53) << " ".length();
        numbers[17] = 0x3d ^ 0x32;
        numbers[18] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        numbers[19] = (0x28 ^ 0x2f) << (" ".length() << " ".length()) ^ (0x2c ^ 0x21);
        numbers[20] = ((0xa7 ^ 0xb8) << (" ".length() << " ".length()) ^ (0xd5 ^ 0xa0)) << " ".length();
        numbers[21] = 65 + 72 - 74 + 74 ^ (0xc7 ^ 0x8a) << " ".length();
        numbers[22] = (0x5f ^ 0x4c) << " ".length();
        numbers[23] = 0x6b ^ 0x7e;
        numbers[24] = ((0xaf ^ 0xbc) << "   ".length() ^ 79 + 69 - 13 + 12) << " ".length();
        numbers[25] = 0x6c ^ 0x7b;
        numbers[26] = "   ".length() << "   ".length();
        numbers[27] = 0x60 ^ 0x79;
        numbers[28] = (0x1b ^ 0x16) << " ".length();
        numbers[29] = 0x57 ^ 0x4c;
        numbers[30] = (0x6c ^ 0x71 ^ (0x51 ^ 0x5c) << " ".length()) << (" ".length() << " ".length());
        numbers[31] = (0x10 ^ 0x3f) << (" ".length() << " ".length()) ^ 81 + 10 - 52 + 122;
        numbers[32] = (0x21 ^ 0x2e) << " ".length();
        numbers[33] = 0xdd ^ 0xc2;
        numbers[34] = " ".length() << (0x37 ^ 0x32);
        numbers[35] = " ".length() << (0x53 ^ 0x54) ^ 116 + 33 - 128 + 140;
        numbers[36] = (0x18 ^ 9) << " ".length();
        numbers[37] = 0x38 ^ 0x1b;
        numbers[38] = (0x62 ^ 0x6b) << (" ".length() << " ".length());
        numbers[39] = 0xfd ^ 0x96 ^ (0x1d ^ 0x3a) << " ".length();
        numbers[40] = (0x14 ^ 0x65) << " ".length() ^ 171 + 106 - 126 + 46;
        numbers[41] = (0x73 ^ 0x76) << "   ".length();
        numbers[42] = 0x2b ^ 2;
        numbers[43] = (0x45 ^ 0x50) << " ".length();
        numbers[44] = 0xb6 ^ 0xb1 ^ (0x2b ^ 0x20) << (" ".length() << " ".length());
        numbers[45] = (0x75 ^ 0x7e) << (" ".length() << " ".length());
        numbers[46] = (0xe0 ^ 0xb1) << " ".length() ^ 28 + 83 - 10 + 42;
        numbers[47] = (0x54 ^ 0x39 ^ (0x30 ^ 0xd) << " ".length()) << " ".length();
        numbers[48] = 0x20 ^ 0x1b ^ (0xbc ^ 0xb9) << (" ".length() << " ".length());
        numbers[49] = "   ".length() << (" ".length() << (" ".length() << " ".length()));
    }

    /**
     * Uses the default fade-in, stay and fade-out from numbers[0], numbers[1] and numbers[2], and
     * fills the subtitle slot with a fixed table string instead of caller text.
     */
    public static void sendTitles(Player player, String title) {
        send(player, TitleAPI.numbers[0], TitleAPI.numbers[1], TitleAPI.numbers[2],
                Utils.Color(title), TitleAPI.strings[TitleAPI.numbers[3]]);
    }

    public static void sendTitle(Player player, String title) {
        try {
            // Translates the alternate colour codes using the character cast from numbers[22]
            // before the text is wrapped and serialized, so only the translated form reaches the
            // packet.
            title = ChatColor.translateAlternateColorCodes((char) TitleAPI.numbers[22], title);

            // Reads a static field of a nested class picked by index numbers[3]; passing null to
            // get works only because the field is static, and a missing field throws
            // NoSuchFieldException, which the catch below ignores.
            final Object titleAction = getMcClass(TitleAPI.strings[TitleAPI.numbers[23]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]]
                    .getField(TitleAPI.strings[TitleAPI.numbers[24]]).get(null);

            // The serializer is another nested class of a server class; the static method named by
            // the table takes a String and returns the component object the packet constructor
            // needs.
            final Class<?> serializerClass = getMcClass(TitleAPI.strings[TitleAPI.numbers[25]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]];

            final String methodName = TitleAPI.strings[TitleAPI.numbers[26]];

            // numbers[4] sets the length of both the signature array and the argument array, and
            // numbers[3] is the slot each one fills, so the two arrays stay aligned for getMethod
            // and invoke.
            final Class<?>[] parameterTypes = new Class[TitleAPI.numbers[4]];
            parameterTypes[TitleAPI.numbers[3]] = String.class;

            final Method serializeMethod = serializerClass.getMethod(methodName, parameterTypes);
            final Object[] arguments = new Object[TitleAPI.numbers[4]];
            // The caller's text is placed between a fixed table prefix and suffix, and that
            // combined string is what the serializer parses.
            arguments[TitleAPI.numbers[3]] = String
                    .valueOf(new StringBuilder(TitleAPI.strings[TitleAPI.numbers[27]]).append(title)
                            .append(TitleAPI.strings[TitleAPI.numbers[28]]));

            // The invoke target is null because the serializer method is static; an exception
            // inside it arrives wrapped in InvocationTargetException and is swallowed.
            final Object titleComponent = serializeMethod.invoke(null, arguments);
            final Class<?> packetClass = getMcClass(TitleAPI.strings[TitleAPI.numbers[29]]);
            // The constructor signature is built in the same slot order as constructorArguments
            // below, action type first and component type second; getConstructor needs an exact
            // public match.
            final Class<?>[] constructorTypes = new Class[TitleAPI.numbers[5]];
            constructorTypes[TitleAPI.numbers[3]] = getMcClass(
                    TitleAPI.strings[TitleAPI.numbers[30]]).getDeclaredClasses()[TitleAPI.numbers[3]];
            constructorTypes[TitleAPI.numbers[4]] = getMcClass(
                    TitleAPI.strings[TitleAPI.numbers[31]]);

            // A signature mismatch throws NoSuchMethodException, which is caught and ignored, so
            // the title is then silently not sent.
            final Constructor<?> packetConstructor = packetClass.getConstructor(constructorTypes);
            final Object[] constructorArguments = new Object[TitleAPI.numbers[5]];
            constructorArguments[TitleAPI.numbers[3]] = titleAction;
            constructorArguments[TitleAPI.numbers[4]] = titleComponent;
            final Object packet = packetConstructor.newInstance(constructorArguments);
            // Delivery goes through the local sendPacket, not ReflectionAPI, so it uses the
            // connection lookup defined in this class.
            sendPacket(player, packet);
        } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchFieldException
                | NoSuchMethodException | SecurityException | InvocationTargetException e) {
        }
    }

    /**
     * Only stay can be chosen here; fade-in and fade-out use the table defaults. For example stay
     * 0 or -5 becomes numbers[1], while stay 40 is kept as 40.
     */
    public static void sendTitles(Player player, Integer stay, String title,
            String subtitle) {
        // Fade-in always takes the default here because this overload has no fade-in parameter.
        Integer fadeIn = TitleAPI.numbers[0];

        int stayTicks;
        // isNotPositive takes an int, so a null stay is unboxed and throws NullPointerException
        // before any packet is built.
        if (isNotPositive(stay)) {
            stayTicks = TitleAPI.numbers[1];
        } else {
            stayTicks = stay;
        }

        // Both strings are coloured through Utils.Color before send, which wraps them in table
        // fragments.
        send(player, fadeIn, stayTicks, TitleAPI.numbers[2], Utils.Color(title), Utils.Color(subtitle));
    }

    /**
     * Same as the stay overload but with all three timings taken from numbers[0], numbers[1] and
     * numbers[2].
     */
    public static void sendTitles(Player player, String title,
            String subtitle) {
        send(player, TitleAPI.numbers[0], TitleAPI.numbers[1], TitleAPI.numbers[2],
                Utils.Color(title), Utils.Color(subtitle));
    }

    /**
     * Each timing is checked on its own. For example fadeIn 10, stay 0 and fadeOut -1 become 10,
     * numbers[1] and numbers[2]. Any null timing throws NullPointerException on unboxing.
     */
    public static void sendTitles(Player player, Integer fadeIn, Integer stay,
            Integer fadeOut, String title, String subtitle) {
        Integer fadeInTicks, stayTicks, fadeOutTicks;

        if (isNotPositive(fadeIn)) {
            fadeInTicks = TitleAPI.numbers[0];
        } else {
            fadeInTicks = fadeIn;
        }

        if (isNotPositive(stay)) {
            stayTicks = TitleAPI.numbers[1];
        } else {
            stayTicks = stay;
        }

        if (isNotPositive(fadeOut)) {
            fadeOutTicks = TitleAPI.numbers[2];
        } else {
            fadeOutTicks = fadeOut;
        }

        send(player, fadeInTicks, stayTicks, fadeOutTicks, Utils.Color(title),
                Utils.Color(subtitle));
    }

    // Fills the string lookup table from its encoded forms.
    private static void initStrings() {
        // Each slot is filled by one of three decoders chosen per entry. Assignment order between
        // slots does not matter, but every index comes from numbers, so initNumbers must already
        // have run.
        strings = new String[numbers[49]];
        // The two cipher decoders print and return null on failure, but an exception from
        // decodeXorBase64 is not caught here and would abort class initialization.
        strings[numbers[3]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[4]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[5]] = decodeXorBase64("", "");
        strings[numbers[6]] = decodeXorBase64("", "");
        strings[numbers[7]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[8]] = decodeXorBase64("", "");
        strings[numbers[9]] = decodeXorBase64("", "");
        strings[numbers[10]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[11]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[12]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[2]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[13]] = decodeXorBase64("", "");
        strings[numbers[14]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[15]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[16]] = decodeXorBase64("", "");
        strings[numbers[17]] = decodeXorBase64("", "");
        strings[numbers[18]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[19]] = decodeXorBase64("", "");
        strings[numbers[20]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[21]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[0]] = decodeXorBase64("", "");
        strings[numbers[23]] = decodeXorBase64("", "");
        strings[numbers[24]] = decodeXorBase64("", "");
        strings[numbers[25]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[26]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[27]] = decodeXorBase64("", "");
        strings[numbers[28]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[29]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[30]] = decodeXorBase64("", "");
        strings[numbers[31]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[32]] = decodeXorBase64("", "");
        strings[numbers[33]] = decodeXorBase64("", "");
        strings[numbers[34]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[35]] = decodeXorBase64("", "");
        strings[numbers[36]] = decodeXorBase64("", "");
        strings[numbers[37]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[38]] = decodeXorBase64("", "");
        strings[numbers[39]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[22]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[40]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[41]] = decodeXorBase64("", "");
        strings[numbers[42]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[43]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[44]] = decodeXorBase64("", "");
        strings[numbers[45]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[46]] = decryptDesWithDigestKey(
                "", "");
        strings[numbers[47]] = decryptDesEmptyAlgorithm(
                "", "");
        strings[numbers[48]] = decryptDesEmptyAlgorithm(
                "", "");
    }

    // Base64-decodes the text and XORs it with the repeated key characters.
    private static String decodeXorBase64(String encoded,
            final String key) {
        // The input is first turned from Base64 into bytes and read as UTF-8, and the resulting
        // chars, not the raw bytes, are XORed below.
        encoded =
                new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                        StandardCharsets.UTF_8);

        final StringBuilder result = new StringBuilder();
        // The key chars repeat cyclically. For example, once keyIndex reaches 4 with a
        // three-character key, 4 % 3 selects keyChars[1].
        final char[] keyChars = key.toCharArray();
        int keyIndex = TitleAPI.numbers[3];
        final char[] encodedChars = encoded.toCharArray();

        // The loop runs once per decoded char and advances keyIndex in step with index, so each
        // output char uses exactly one key char.
        for (int length = encodedChars.length, index = TitleAPI.numbers[3]; isLess(
                index, length); ++index) {
            final char current = encodedChars[index];
            result
                    .append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            "".length();
            if (((0xC2 ^ 0xC4) << " ".length() << " ".length() ^ (0x11 ^ 0x3) << " ".length() << " ".length()) == "   ".length()) {
                return null;
            }
        }

        // The XORed chars are returned as a new String built from the accumulated result.
        return String.valueOf(result);
    }

    // Decrypts Base64 text with a key made from the digest of the given key text.
    private static String decryptDesEmptyAlgorithm(final String encrypted,
            final String keyText) {
        try {
            // The key bytes are the whole digest of the UTF-8 key text, and both the digest and
            // key algorithms come from string arguments in this call.
            final SecretKeySpec key = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
            // numbers[5] is passed to init as the cipher operation mode, the same value
            // decryptDesWithDigestKey uses.
            final Cipher cipher = Cipher.getInstance("");

            cipher.init(TitleAPI.numbers[5], key);

            // The Base64 text is decoded to raw bytes first, and doFinal processes them in one
            // call, so any padding error surfaces here and falls to the catch.
            final byte[] decrypted = cipher
                    .doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)));
            final String result = new String(decrypted, StandardCharsets.UTF_8);
            return result;

        } catch (final Exception e) {
            // Any failure is printed and null is returned; the caller stores that null in strings
            // without checking.
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 text with DES, keyed by the first eight digest bytes of the key text.
    private static String decryptDesWithDigestKey(String encrypted,
            final String keyText) {
        try {
            // Arrays.copyOf cuts the digest to numbers[11] bytes, or pads it with zero bytes if
            // the digest is shorter, giving the key length passed to the DES key spec.
            final SecretKeySpec key =
                    new SecretKeySpec(
                            Arrays.copyOf(
                                    MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)),
                                    TitleAPI.numbers[11]),
                            "DES");
            // A bare DES transformation uses the provider's default mode and padding.
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(TitleAPI.numbers[5], key);
            // The parameter is reused to hold the decrypted UTF-8 text, so the single return below
            // serves both the success and the failure path.
            encrypted =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(
                                    encrypted.getBytes(StandardCharsets.UTF_8))),
                            StandardCharsets.UTF_8);
        } catch (final Exception e) {
            // On failure the stack trace is printed and the parameter is set to null, which is
            // returned.
            e.printStackTrace();
            encrypted = null;
        }
        return encrypted;
    }

    /**
     * Sends two fixed table strings through the single-packet paths, title first and then
     * subtitle, each in its own packet.
     */
    public static void clearTitle(Player player) {
        sendTitle(player, TitleAPI.strings[TitleAPI.numbers[40]]);
        sendSubTitle(player, TitleAPI.strings[TitleAPI.numbers[41]]);
    }

    /**
     * Treats zero and negatives alike, so a timing of 0 is replaced by the default rather than
     * sent as zero ticks.
     */
    private static boolean isNotPositive(final int value) {
        return value <= 0;
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    /**
     * Follows the same steps as sendTitle but with its own table entries for the action field,
     * serializer, wrapping fragments and packet class.
     */
    public static void sendSubTitle(Player player, String subtitle) {
        try {
            // The colour-code character comes from numbers[22], the same table value sendTitle
            // uses.
            subtitle = ChatColor.translateAlternateColorCodes((char) TitleAPI.numbers[22],
                    subtitle);

            // The action is a static field of a nested class of a server class, read with a null
            // target; a missing field is ignored by the catch below.
            final Object subtitleAction = getMcClass(TitleAPI.strings[TitleAPI.numbers[32]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]]
                    .getField(TitleAPI.strings[TitleAPI.numbers[33]]).get(null);
            final Class<?> serializerClass = getMcClass(TitleAPI.strings[TitleAPI.numbers[34]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]];
            final String methodName = TitleAPI.strings[TitleAPI.numbers[35]];
            final Class<?>[] parameterTypes = new Class[TitleAPI.numbers[4]];
            parameterTypes[TitleAPI.numbers[3]] = String.class;
            final Method serializeMethod = serializerClass.getMethod(methodName, parameterTypes);

            final Object[] arguments = new Object[TitleAPI.numbers[4]];
            // The subtitle is wrapped between its own prefix and suffix from the table before
            // serialization.
            arguments[TitleAPI.numbers[3]] = String
                    .valueOf(new StringBuilder(TitleAPI.strings[TitleAPI.numbers[36]]).append(subtitle)
                            .append(TitleAPI.strings[TitleAPI.numbers[37]]));

            final Object subtitleComponent = serializeMethod.invoke(null, arguments);
            final Class<?> packetClass = getMcClass(TitleAPI.strings[TitleAPI.numbers[38]]);
            final Class<?>[] constructorTypes = new Class[TitleAPI.numbers[5]];
            // Constructor types are listed action first, component second, matching
            // constructorArguments below; a mismatch makes getConstructor throw and the subtitle
            // is dropped.
            constructorTypes[TitleAPI.numbers[3]] = getMcClass(TitleAPI.strings[TitleAPI.numbers[39]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]];
            constructorTypes[TitleAPI.numbers[4]] =
                    getMcClass(TitleAPI.strings[TitleAPI.numbers[22]]);

            final Constructor<?> packetConstructor =
                    packetClass.getConstructor(constructorTypes);

            final Object[] constructorArguments =
                    new Object[TitleAPI.numbers[5]];
            constructorArguments[TitleAPI.numbers[3]] = subtitleAction;
            constructorArguments[TitleAPI.numbers[4]] = subtitleComponent;
            final Object packet = packetConstructor.newInstance(constructorArguments);
            // Sent through the local sendPacket, which also swallows its own reflection failures.
            sendPacket(player, packet);
        } catch (IllegalAccessException | IllegalArgumentException | InstantiationException
                | NoSuchFieldException | NoSuchMethodException | SecurityException
                | InvocationTargetException e) {
        }
    }

    /**
     * Reaches the connection in three reflective steps: a player method named by the table returns
     * a handle, a public field of the handle holds the connection, and a connection method whose
     * parameter is the packet base class receives the packet. Failures are ignored, so a packet
     * may be dropped without notice.
     */
    private static void sendPacket(Player player, Object packet) {
        try {
            // The parameter-type array and argument array are both sized by numbers[3], so the
            // method lookup and the call use matching signatures.
            final Object handle =
                    player.getClass()
                            .getMethod(TitleAPI.strings[TitleAPI.numbers[45]],
                                    new Class[TitleAPI.numbers[3]])
                            .invoke(player,
                                    new Object[TitleAPI.numbers[3]]);
            final Object connection =
                    handle.getClass()
                            .getField(TitleAPI.strings[TitleAPI.numbers[46]])
                            .get(handle);
            // getMethod matches on the declared parameter type resolved by getMcClass, not on the
            // packet's own class, so the lookup works for any packet subtype.
            connection
                    .getClass().getMethod(TitleAPI.strings[TitleAPI.numbers[47]],
                            getMcClass(TitleAPI.strings[TitleAPI.numbers[48]]))
                    .invoke(connection, packet);
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException
                | NoSuchMethodException | SecurityException | InvocationTargetException e) {
        }
    }

    /**
     * Builds a full class name from a table prefix, the server version segment and a table
     * separator followed by the given name. The version is recomputed from Bukkit.getServer() on
     * every call; nothing is cached.
     */
    private static Class<?> getMcClass(String name) {
        // String.split treats the table separator as a regular expression, and the segment at
        // index numbers[6] is taken; a shorter package name throws ArrayIndexOutOfBoundsException.
        final String version = Bukkit.getServer().getClass().getPackage().getName()
                .split(TitleAPI.strings[TitleAPI.numbers[42]])[TitleAPI.numbers[6]];
        try {
            return Class
                    .forName(String.valueOf(new StringBuilder(TitleAPI.strings[TitleAPI.numbers[43]])
                            .append(version).append(TitleAPI.strings[TitleAPI.numbers[44]]).append(name)));
        } catch (ClassNotFoundException e) {
            // Wrapping in IllegalArgumentException lets callers that catch
            // IllegalArgumentException treat a missing class as a silently dropped packet.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Builds all three packets first and sends them only at the end, so a failure while building
     * any of them sends none. Unlike the single-packet methods, it resolves classes through
     * ReflectionAPI.getNMSClass and sends through ReflectionAPI.sendPacket.
     */
    private static void send(Player player, Integer fadeIn,
            Integer stay, Integer fadeOut, String title,
            String subtitle) {
        try {
            final Class<?> serializerClass = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[4]]).getDeclaredClasses()[TitleAPI.numbers[3]];
            final String methodName = TitleAPI.strings[TitleAPI.numbers[5]];
            final Class<?>[] parameterTypes = new Class[TitleAPI.numbers[4]];
            parameterTypes[TitleAPI.numbers[3]] = String.class;
            Method serializeMethod = serializerClass.getMethod(methodName, parameterTypes);
            final Object[] arguments = new Object[TitleAPI.numbers[4]];
            arguments[TitleAPI.numbers[3]] = String
                    .valueOf(new StringBuilder(TitleAPI.strings[TitleAPI.numbers[6]]).append(title)
                            .append(TitleAPI.strings[TitleAPI.numbers[7]]));
            // component first holds the serialized title; it is placed into both the times packet
            // and the title packet before being replaced by the subtitle component.
            Object component = serializeMethod.invoke(null, arguments);
            final Class<?> timesPacketClass = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[8]]);
            // The times constructor signature and argument array share length numbers[8] and the
            // same slot indices: action type, component type, then three int timings.
            final Class<?>[] timesConstructorTypes =
                    new Class[TitleAPI.numbers[8]];
            timesConstructorTypes[TitleAPI.numbers[3]] = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[9]]).getDeclaredClasses()[TitleAPI.numbers[3]];
            timesConstructorTypes[TitleAPI.numbers[4]] =
                    ReflectionAPI.getNMSClass(TitleAPI.strings[TitleAPI.numbers[10]]);
            // The timings are declared as primitive int, so Constructor.newInstance unboxes the
            // Integer arguments; a null there would throw IllegalArgumentException.
            timesConstructorTypes[TitleAPI.numbers[5]] = int.class;
            timesConstructorTypes[TitleAPI.numbers[6]] = int.class;
            timesConstructorTypes[TitleAPI.numbers[7]] = int.class;
            Constructor<?> packetConstructor =
                    timesPacketClass.getConstructor(timesConstructorTypes);
            final Object[] timesArguments = new Object[TitleAPI.numbers[8]];
            timesArguments[TitleAPI.numbers[3]] = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[11]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]].getField(TitleAPI.strings[TitleAPI.numbers[12]])
                    .get(null);
            timesArguments[TitleAPI.numbers[4]] = component;
            timesArguments[TitleAPI.numbers[5]] = fadeIn;
            timesArguments[TitleAPI.numbers[6]] = stay;
            timesArguments[TitleAPI.numbers[7]] = fadeOut;
            // The times packet carries the action read from a static field, the title component
            // and the fade-in, stay and fade-out ticks.
            final Object timesPacket = packetConstructor.newInstance(timesArguments);
            final Class<?> titlePacketClass = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[2]]);
            final Class<?>[] titleConstructorTypes =
                    new Class[TitleAPI.numbers[5]];
            titleConstructorTypes[TitleAPI.numbers[3]] = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[13]]).getDeclaredClasses()[TitleAPI.numbers[3]];
            titleConstructorTypes[TitleAPI.numbers[4]] =
                    ReflectionAPI.getNMSClass(TitleAPI.strings[TitleAPI.numbers[14]]);
            // packetConstructor is reassigned to the two-argument constructor of the title packet
            // class, and the subtitle packet below is built from this same constructor.
            packetConstructor = titlePacketClass.getConstructor(titleConstructorTypes);
            final Object[] titleArguments = new Object[TitleAPI.numbers[5]];
            titleArguments[TitleAPI.numbers[3]] = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[15]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]].getField(TitleAPI.strings[TitleAPI.numbers[16]])
                    .get(null);
            titleArguments[TitleAPI.numbers[4]] = component;
            final Object titlePacket = packetConstructor.newInstance(titleArguments);
            final Class<?> subtitleSerializerClass = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[17]]).getDeclaredClasses()[TitleAPI.numbers[3]];
            final String subtitleMethodName = TitleAPI.strings[TitleAPI.numbers[18]];
            final Class<?>[] subtitleParameterTypes = new Class[TitleAPI.numbers[4]];
            subtitleParameterTypes[TitleAPI.numbers[3]] = String.class;
            final Method subtitleSerializeMethod = subtitleSerializerClass.getMethod(subtitleMethodName, subtitleParameterTypes);
            final Object[] subtitleSerializeArguments =
                    new Object[TitleAPI.numbers[4]];
            subtitleSerializeArguments[TitleAPI.numbers[3]] = String
                    .valueOf(new StringBuilder(TitleAPI.strings[TitleAPI.numbers[19]]).append(subtitle)
                            .append(TitleAPI.strings[TitleAPI.numbers[20]]));
            // Overwriting component is safe here because the times and title packets have already
            // been built with the title component.
            component = subtitleSerializeMethod.invoke(null, subtitleSerializeArguments);
            final Object[] subtitleArguments = new Object[TitleAPI.numbers[5]];
            subtitleArguments[TitleAPI.numbers[3]] = ReflectionAPI
                    .getNMSClass(TitleAPI.strings[TitleAPI.numbers[21]])
                    .getDeclaredClasses()[TitleAPI.numbers[3]].getField(TitleAPI.strings[TitleAPI.numbers[0]])
                    .get(null);
            // The subtitle packet differs from the title packet only in its action field and
            // component.
            subtitleArguments[TitleAPI.numbers[4]] = component;
            final Object subtitlePacket =
                    packetConstructor.newInstance(subtitleArguments);
            // The packets are sent as times, then title, then subtitle; each is passed to
            // ReflectionAPI.sendPacket as a separate call.
            ReflectionAPI.sendPacket(player, timesPacket);
            ReflectionAPI.sendPacket(player, titlePacket);
            ReflectionAPI.sendPacket(player, subtitlePacket);
        } catch (Exception e) {
            // Every exception, including one from a send call, is printed and not rethrown, so
            // packets already sent before the failure stay sent.
            e.printStackTrace();
        }
    }

    static {
        // initNumbers must run before initStrings, since initStrings and the decoders index into
        // numbers; this block runs once when the class is initialized.
        initNumbers();
        initStrings();
    }
}
