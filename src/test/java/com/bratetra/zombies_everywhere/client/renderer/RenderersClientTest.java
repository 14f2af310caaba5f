/*
 * Checks the entity, item and block renderers the client registers. It creates two zombies and
 * four projectiles, builds a 3x4 corruption gate, adds a poison trail, gives a zombie a trident
 * and the player the bow, then draws one frame. Every entity must be rendered, the gate and
 * fireballs must add vertices under their render types, and the trident's render type must appear.
 * It then rewrites the default animation file, runs the reload command and checks that the
 * zombie's idle animation length follows the file. The finally block restores the file, reloads,
 * and removes the entities, gate blocks and held bow.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.TestClient;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.PoisonTrailEntity;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.filemanager.ZombiesFileManager;
import com.bratetra.zombies_everywhere.items.ModItems;
import com.bratetra.zombies_everywhere.projectiles.ProjectileEntities;
import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateBlockEntity;
import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.model.TridentModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animation.Animation;

/** Job 26: the renderers the client start registers, run on a frame; the zombies' art reloads from config/. */
class RenderersClientTest {

    @Test
    void eachTypeHasItsRendererAndAFrameRunsThem() throws Exception {
        Minecraft mc = TestClient.get();
        ServerLevel level = TestClient.level();
        EntityRenderDispatcher renderers = mc.getEntityRenderDispatcher();
        List<Entity> spawned = new ArrayList<>();
        // The list order sets the indexes used below: 0 normal zombie, 1 priest zombie, 2
        // corrupted arrow, 3 explosive arrow, 4 fireball, 5 superball.
        for (EntityType<?> type : List.of(ZombieEntities.NORMAL_ZOMBIE.get(), ZombieEntities.PRIEST_ZOMBIE.get(),
                ProjectileEntities.CORRUPTED_ARROW.get(),
                ProjectileEntities.EXPLOSIVE_ARROW.get(), ProjectileEntities.BURNING_ZOMBIE_FIREBALL.get(),
                ProjectileEntities.BURNING_ZOMBIE_SUPERBALL.get())) {
            Entity entity = type.create(level);
            // x = 0.5 + index − 3 lines them up from −2.5 to 2.5 at y 66 and z 8.5.
            entity.moveTo(0.5 + spawned.size() - 3, 66, 8.5);
            spawned.add(entity);
        }
        // Index 1 is the priest zombie; its renderer reports the key its art is loaded under.
        assertEquals("priest_zombie", ((GeoZombieRenderer) (Object) renderers.getRenderer(spawned.get(1))).getEntityKey());
        assertInstanceOf(CorruptedArrowRenderer.class, renderers.getRenderer(spawned.get(2)));
        assertInstanceOf(ExplosiveArrowRenderer.class, renderers.getRenderer(spawned.get(3)));
        assertInstanceOf(BurningProjectileRenderer.class, renderers.getRenderer(spawned.get(5)));
        // The bow's "pull" property, which item models use to show the draw.
        assertNotNull(ItemProperties.getProperty(ModItems.CORRUPTED_BOW.get(),
                ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "pull")));

        BlockPos anchor = new BlockPos(0, 64, 12);
        // The cells of a 3x4 gate anchored at (0, 64, 12) and laid along the X axis.
        List<BlockPos> cells = CorruptionGateBlockEntity.computeBlocks(CorruptionGateType.SIZE_3X4, anchor, Direction.Axis.X);
        cells.forEach(p -> level.setBlock(p, ModBlocks.CORRUPTION_GATE_BLOCK.get().defaultBlockState(), 3));
        // Each cell records the anchor; the anchor then gets its size, a flag and a start time 200
        // ticks in the past.
        cells.forEach(p -> ((CorruptionGateBlockEntity) level.getBlockEntity(p)).setPersisted(anchor));
        ((CorruptionGateBlockEntity) level.getBlockEntity(anchor)).setSpec(3, 4, true, level.getGameTime() - 200);
        // The entities are added only now, after their renderers were checked and the gate was
        // built.
        spawned.forEach(level::addFreshEntity);
        PoisonTrailEntity.spawn(level, 4.5, 64, 8.5); // as a poison zombie leaves one
        // The trail is found by a one-block box around where it was spawned and added to the list,
        // so the rendered count and the cleanup include it.
        spawned.addAll(level.getEntitiesOfClass(PoisonTrailEntity.class, new AABB(4, 63, 8, 5, 65, 9)));
        assertInstanceOf(PoisonTrailRenderer.class, renderers.getRenderer(spawned.get(spawned.size() - 1)));
        ((BaseZombie) spawned.get(0)).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CORRUPTED_TRIDENT.get()));
        TestClient.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CORRUPTED_BOW.get()));
        // The original text is kept so the finally block can write it back.
        Path animations = ZombiesFileManager.ANIMATIONS_DIR.resolve("default.animation.json");
        String original = Files.readString(animations);
        try {
            Main.Frame frame = TestClient.frames(1);
            // Each spawned entity, six plus the trail, must be drawn in this frame.
            assertEquals(spawned.size(), frame.renderedEntities());
            assertTrue(frame.vertices().getOrDefault(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS), 0) > 0, "the gate");
            assertTrue(frame.vertices().getOrDefault(RenderType.entityCutoutNoCull(
                    ResourceLocation.withDefaultNamespace("textures/entity/enderdragon/dragon_fireball.png")), 0) > 0, "fireballs");
            assertTrue(frame.vertices().containsKey(RenderType.entitySolid(TridentModel.TEXTURE)), "the trident in the zombie's hand");
            // With the file as it ships, the idle animation lasts 1.0.
            assertEquals(1.0, idle((BaseZombie) spawned.get(0)).length(), "the jar's default animation");
            assertEquals("zombies_everywhere_external/priest_zombie", renderers.getRenderer(spawned.get(1))
                    .getTextureLocation(spawned.get(1)).getPath(), "the texture from config/ZombiesEverywhere/assets");

            // Three animations, each 2.5 long, so the reload shows up in the length.
            Files.writeString(animations, """
                    {"format_version": "1.8.0", "animations": {
                      "animation.model.idle": {"loop": true, "animation_length": 2.5, "bones": {}},
                      "animation.model.walk": {"loop": true, "animation_length": 2.5, "bones": {}},
                      "animation.model.run": {"loop": true, "animation_length": 2.5, "bones": {}}}}""");
            // A command source at permission level 4 runs the mod's reload for entity_configs.
            Main.getServer().getCommands().performPrefixedCommand(new CommandSourceStack("Player", 4),
                    "zombieseverywhere reload entity_configs");
            // One frame lets the client take up the reloaded animations.
            TestClient.frames(1);
            assertEquals(2.5, idle((BaseZombie) spawned.get(0)).length(), "the edited file, reloaded");
        } finally {
            // Restores and reloads the original file, so later tests see the default animation
            // again.
            Files.writeString(animations, original);
            Main.getServer().getCommands().performPrefixedCommand(new CommandSourceStack("Player", 4),
                    "zombieseverywhere reload entity_configs");
            spawned.forEach(Entity::discard);
            cells.forEach(p -> level.setBlock(p, Blocks.AIR.defaultBlockState(), 3));
            TestClient.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            TestClient.frames(1);
        }
    }

    /** What the zombie's walk/idle controller plays now. */
    private static Animation idle(BaseZombie zombie) {
        // The zombie's animation manager is looked up by its entity id, and the current animation
        // is read from the "Walk/Idle" controller.
        return zombie.getAnimatableInstanceCache().getManagerForId(zombie.getId())
                .getAnimationControllers().get("Walk/Idle").getCurrentAnimation();
    }
}
