package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for the game's entity: a level, removal and fire immunity. */
public abstract class Entity {
    private final Level level;
    private boolean removed;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean fireImmune() {
        return false;
    }

    public abstract void tick();
}
