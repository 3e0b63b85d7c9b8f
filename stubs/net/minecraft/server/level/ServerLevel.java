// Stand-in for Minecraft's ServerLevel: a level of the server, whose time the server ticks.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public void tickTime() {
        gameTime++;
    }
}
