// Stand-in for NeoForge's DeferredBlock: a block that exists once its register is attached.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class DeferredBlock<B extends Block> implements Supplier<B> {
    private final String id;
    private final Supplier<? extends B> factory;
    private B value;

    DeferredBlock(String id, Supplier<? extends B> factory) {
        this.id = id;
        this.factory = factory;
    }

    void bind() {
        value = factory.get();
        Blocks.register(id, value);
    }

    @Override
    public B get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }
}
