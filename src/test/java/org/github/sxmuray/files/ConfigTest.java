/*
 * Tests Config on files written into the plug-in's data folder: dotted paths reach nested keys,
 * unset paths give null or false, edits show only after Reload, and a missing file leaves
 * everything unset. The plug-in is enabled once before the tests, because Config finds its folder
 * through JoinGroups.getInstance().
 */
package org.github.sxmuray.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.github.sxmuray.JoinGroups;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class ConfigTest {
    @BeforeAll
    static void enableThePlugin() throws Exception {
        StandInServer server = new StandInServer();
        server.enable(server.load(new File(JoinGroups.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
        // Files.write below needs the folder to exist; mkdirs leaves an existing one as it is.
        JoinGroups.getInstance().getDataFolder().mkdirs();
    }

    @Test
    void readsDottedPathsAndReloadsEdits() throws Exception {
        File file = new File(JoinGroups.getInstance().getDataFolder(), "test-settings.yml");
        Files.write(file.toPath(), Arrays.asList("groups:", "  vip:", "    enabled: true", "    message: '&aHello'"));
        Config config = new Config("test-settings.yml");

        assertEquals("&aHello", config.getString("groups.vip.message"));
        assertTrue(config.getBoolean("groups.vip.enabled"));
        assertFalse(config.isSet("groups.admin.message"));
        // An unset path reads false, just as a stored false would.
        assertFalse(config.getBoolean("groups.admin.enabled"));

        Files.write(file.toPath(), Arrays.asList("groups:", "  vip:", "    message: '&bBye'"));
        assertEquals("&aHello", config.getString("groups.vip.message"));
        config.Reload();
        assertEquals("&bBye", config.getString("groups.vip.message"));
        // The key dropped from the file now reads false, so Reload replaces the old values rather
        // than merging the new ones into them.
        assertFalse(config.getBoolean("groups.vip.enabled"));
    }

    @Test
    void aMissingFileLeavesNothingSet() {
        Config config = new Config("no-such-settings.yml");

        assertNull(config.getString("groups.vip.message"));
        assertFalse(config.isSet("groups"));
    }
}
