package org.github.sxmuray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class StartTest {
    @Test
    void theServerCreatesAndEnablesThePlugin() throws Exception {
        StandInServer server = new StandInServer();
        // Points the loader at the classes folder or jar that JoinGroups itself was loaded from.
        Plugin plugin = server.load(new File(JoinGroups.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        server.enable(plugin);

        assertSame(plugin, JoinGroups.getInstance());
        assertEquals(System.getProperty("project.version"), JoinGroups.getInstance().getVersion());
    }
}
