// Stand-in for Minecraft's Entity: position, level, id, glowing, saving and removal.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private boolean removed, noGravity, glowing;
    protected double eyeHeight;

    protected Entity(EntityType<?> type, Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getEyeY() { return y + eyeHeight; }

    public void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    private void setGlowing(boolean glowing) { this.glowing = glowing; }
    public boolean isCurrentlyGlowing() { return glowing; }

    /** Whether the level writes the entity to disk when it saves. */
    public boolean shouldBeSaved() { return true; }

    public boolean isAlive() { return !removed; }
    /**
     * This only sets a flag. shouldBeSaved still answers true afterwards, whereas the game answers
     * false for a discarded entity.
     */
    public void discard() { removed = true; }
}
