// Stand-in for NeoForge's DeferredRegister. The stand-in game has no registry phase: the entries
// are made and registered when the register is attached to the mod bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

public abstract class DeferredRegister<T> {
    protected final String namespace;
    protected final List<DeferredBlock<?>> entries = new ArrayList<>();

    protected DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public void register(IEventBus modBus) {
        entries.forEach(DeferredBlock::bind);
    }

    public static class Blocks extends DeferredRegister<Block> {
        private Blocks(String namespace) {
            super(namespace);
        }

        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> factory) {
            DeferredBlock<B> entry = new DeferredBlock<>(namespace + ":" + name, factory);
            entries.add(entry);
            return entry;
        }
    }
}
