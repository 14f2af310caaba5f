package com.bratetra.zombies_everywhere.client.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.object.GeoBone;

class ZombieItemInHandLayerTest {

    private static GeoBone bone(String name) {
        return new GeoBone(null, name, 0, 22, 0, 0, 0, 0);
    }

    @Test
    void handsAreDrawnOnTheirArmsInTheArmsDisplayContext() {
        ServerLevel level = TestServer.level(); // boots the mod before its entity type is read
        EliteZombie zombie = new EliteZombie(ZombieEntities.ELITE_ZOMBIE.get(), level);
        ItemStack held = new ItemStack(Items.ARROW);
        zombie.setItemInHand(InteractionHand.MAIN_HAND, held);
        ZombieItemInHandLayer<EliteZombie> layer = new ZombieItemInHandLayer<>(null);

        assertSame(held, layer.getStackForBone(bone("RightArm"), zombie));
        assertNull(layer.getStackForBone(bone("LeftArm"), zombie), "empty off hand draws nothing");
        assertNull(layer.getStackForBone(bone("Head"), zombie));
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                layer.getTransformTypeForStack(bone("RightArm"), held, zombie));
        assertEquals(ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                layer.getTransformTypeForStack(bone("LeftArm"), held, zombie));
    }
}
