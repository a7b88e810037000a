/*
 * Tests ActionBar.sendActionBar's resend schedule: a proxy player logs the tick of every call made
 * on it, and the test checks that a third call comes at tick 55 or later.
 */
package org.github.sxmuray.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.github.sxmuray.JoinGroups;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class ActionBarTest {
    @Test
    void resendsTheBarInSixtyTickStepsOverTheDelay() throws Exception {
        StandInServer server = new StandInServer();
        server.enable(server.load(new File(JoinGroups.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
        long start = System.nanoTime();
        List<Long> sendTicks = new CopyOnWriteArrayList<>();
        // an offline player: each send asks whether it is online, and stops there
        Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class}, (proxy, method, args) -> {
            // Ticks are whole 50 ms steps since start, rounded down: a call 3.07 s in logs
            // 3_070_000_000 / 50_000_000 = tick 61.
            sendTicks.add((System.nanoTime() - start) / 50_000_000);
            return false;
        });

        ActionBar.sendActionBar(player, "Welcome", 121);
        // Polls every 100 ms for at most 100 rounds, about 10 s, stopping once three calls are
        // logged.
        for (int wait = 0; sendTicks.size() < 3 && wait < 100; wait++) {
            Thread.sleep(100);
        }

        // sent at once, then re-sent at ticks 1 and 61 of the 121; the bar is cleared at tick 122
        assertTrue(sendTicks.size() >= 3 && sendTicks.get(2) >= 55, "sent at ticks " + sendTicks);
    }
}
