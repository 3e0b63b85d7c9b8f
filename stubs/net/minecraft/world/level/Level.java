// Stand-in for Minecraft's Level: block states by position (air elsewhere), entities, game time,
// and what it plays (sounds and level events), kept as text until the host reads it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements LevelAccessor {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    protected long gameTime;

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public Map<BlockPos, BlockState> blocks() {
        return Collections.unmodifiableMap(blocks);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block with its break effects and, if drop is set, its loot. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity entity) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(2001, pos, Block.getId(state));
        if (drop) Block.dropResources(state, this, pos, null, entity, ItemStack.EMPTY);
        return removeBlock(pos, false);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /**
     * The level is saved and loaded again, as when the server restarts or a chunk unloads and
     * loads: the entities that are not saved are gone.
     */
    public void reload() {
        entities.forEach(e -> {
            if (!e.shouldBeSaved()) e.discard();
        });
    }

    /** The entities not yet discarded. */
    public List<Entity> getAllEntities() {
        entities.removeIf(e -> !e.isAlive());
        return List.copyOf(entities);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        heard.add(String.format(Locale.ROOT, "sound %s volume %.2f pitch %.2f", sound.location(), volume, pitch));
    }

    /** Event 2001 is a block's break particles and sound; data is the state's id. */
    public void levelEvent(int type, BlockPos pos, int data) {
        heard.add(type == 2001 ? "break effects of " + Block.stateById(data).getBlock() : "level event " + type);
    }

    /** What was played since the last call. */
    public List<String> takeHeard() {
        List<String> taken = List.copyOf(heard);
        heard.clear();
        return taken;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }
}
