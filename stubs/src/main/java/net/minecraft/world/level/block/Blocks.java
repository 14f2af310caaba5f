// Stand-in for Minecraft's Blocks: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the world and the mod use. STONE and GRASS_BLOCK make the flat ground. */
public final class Blocks {
    public static final Block AIR = new Block(Properties.of().air().replaceable().noCollission().noLootTable());
    public static final Block STONE = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block GRASS_BLOCK = new Block(Properties.of().strength(0.6F, 0.6F));
    public static final Block IRON_DOOR = new DoorBlock(Properties.of().strength(5.0F, 5.0F));
    public static final Block OAK_DOOR = new DoorBlock(Properties.of().strength(3.0F, 3.0F));
    public static final Block TORCH = new Block(Properties.of().noCollission().lightLevel(state -> 14));
    public static final Block LADDER = new Block(Properties.of().strength(0.4F, 0.4F));
    public static final Block VINE = new Block(Properties.of().replaceable().noCollission().strength(0.2F, 0.2F));
    public static final Block WEEPING_VINES = new Block(Properties.of().replaceable().noCollission());
    public static final Block WEEPING_VINES_PLANT = new Block(Properties.of().noCollission());
    public static final Block TWISTING_VINES = new Block(Properties.of().replaceable().noCollission());
    public static final Block TWISTING_VINES_PLANT = new Block(Properties.of().noCollission());
    /**
     * Cave vines give off no light in this stub, unlike Minecraft, where a cave vine bearing
     * berries gives light level 14.
     */
    public static final Block CAVE_VINES = new Block(Properties.of().noCollission());
    public static final Block CAVE_VINES_PLANT = new Block(Properties.of().noCollission());
    public static final Block SCAFFOLDING = new Block(Properties.of().noCollission());
}
