// Stand-in for the Paper server and its API.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** Prints what the player sees. */
public class Player implements CommandSender, BossBar.Listener {

    private final String name;
    private final Server server;
    private boolean online = true;

    public Player(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    /**
     * The id is derived from the bare name, so a player who rejoins under the same name gets the
     * same id. On a real server, the id comes from the account, not from this hash.
     */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

    public boolean isOnline() { return online; }

    public void quit() { online = false; }

    @Override
    public void sendMessage(Component message) { server.print(name + " chat", message); }

    @Override
    public void sendActionBar(Component message) { server.print(name + " action bar", message); }

    @Override
    public void showBossBar(BossBar bar) {
        bar.addListener(this);
        server.print(name + " boss bar " + bar.color() + " " + bar.overlay() + " " + bar.progress(), bar.name());
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bar.removeListener(this);
        server.out.println(name + " boss bar hidden");
    }

    @Override
    public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) { server.print(name + " boss bar", newName); }

    @Override
    public void bossBarProgressChanged(BossBar bar, float oldProgress, float progress) {
        server.out.println(name + " boss bar progress: " + progress);
    }

    @Override
    public String toString() { return name; }
}
