// Stand-in for Minecraft's TagKey: it holds its members, as the game's tag data would bind them.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

public final class TagKey<T> {
    private final String location;
    private final Set<T> members = new HashSet<>();

    public TagKey(String location) {
        this.location = location;
    }

    public void bind(T member) {
        members.add(member);
    }

    public boolean contains(T member) {
        return members.contains(member);
    }

    @Override
    public String toString() {
        return "#" + location;
    }
}
