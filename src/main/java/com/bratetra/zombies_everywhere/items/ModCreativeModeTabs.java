/*
 * Builds the mod's single creative tab and fills it in two stages. The `displayItems` callback
 * adds the mod's own items in a fixed order, and `onBuildCreativeTab` appends enchanted books. The
 * books come from that listener because enchantments must be looked up through the tab's registry
 * holders. The corrupted vanilla items appear only when the matching config flag is on, and
 * `register` must hand the deferred register to an event bus before the tab exists.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeModeTabs {

    /**
     * Tabs queued here under the "zombies_everywhere" namespace are created only after
     * `register(eventBus)` has attached this register to a bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "zombies_everywhere");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ZOMBIES_EVERYWHERE_TAB = CREATIVE_MODE_TABS.register(
            "zombies_everywhere_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.zombies_everywhere.zombies_everywhere_tab"))
                    .icon(() -> new ItemStack(ModItems.CORRUPTED_BLOOD.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(ModItems.CORRUPTED_BLOOD.get());
                        output.accept(ModItems.CORRUPTION_STAR.get());

                        // The config value is read each time this callback builds the tab contents
                        // rather than once at class load. The order of the `CORRUPTED_VANILLA`
                        // list sets the order of these items in the tab.
                        if (Config.VANILLA_ENHANCE_SHOW_IN_CREATIVE.get()) {
                            for (DeferredHolder<Item, ?> holder : ModItems.CORRUPTED_VANILLA) {
                                output.accept(holder.get());
                            }
                        }

                        // Each `accept` call appends to the tab in call order, so the position of
                        // these lines sets the display order.
                        output.accept(ModItems.CORRUPTED_SWORD.get());
                        output.accept(ModItems.CORRUPTED_HELMET.get());
                        output.accept(ModItems.CORRUPTED_CHESTPLATE.get());
                        output.accept(ModItems.CORRUPTED_LEGGINGS.get());
                        output.accept(ModItems.CORRUPTED_BOOTS.get());
                        output.accept(ModItems.CORRUPTED_BOW.get());
                        output.accept(ModItems.CORRUPTED_TRIDENT.get());
                        output.accept(ModItems.EXPLOSIVE_ARROW.get());

                        output.accept(ModItems.BURNING_ZOMBIE_SPAWN_EGG.get());
                        output.accept(ModItems.POISON_ZOMBIE_SPAWN_EGG.get());
                        output.accept(ModItems.FAST_ZOMBIE_SPAWN_EGG.get());
                        output.accept(ModItems.ELITE_ZOMBIE_SPAWN_EGG.get());
                        output.accept(ModItems.SUMMONER_ZOMBIE_SPAWN_EGG.get());
                        output.accept(ModItems.NORMAL_ZOMBIE_SPAWN_EGG.get());
                        output.accept(ModItems.PRIEST_ZOMBIE_SPAWN_EGG.get());

                        // 附魔书在下面的 onBuildCreativeTab 监听里追加
                    })
                    .build());

    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every creative tab, so this reference comparison drops all tabs
        // except this mod's own.
        if (event.getTab() != ZOMBIES_EVERYWHERE_TAB.get()) return;

        var parameters = event.getParameters();
        // Enchantments are looked up through the tab's registry holders supplied with the event,
        // not a static registry. `lookupOrThrow` throws if those holders have no enchantment
        // registry.
        HolderLookup.RegistryLookup<Enchantment> enchantLookup = parameters.holders().lookupOrThrow(Registries.ENCHANTMENT);

        // Each call adds up to six books for one enchantment id, so these four calls add at most
        // 24 books.
        addEnchantedBooks(event, enchantLookup, "splitting");
        addEnchantedBooks(event, enchantLookup, "arrow_collection");
        addEnchantedBooks(event, enchantLookup, "piercing_arrow");
        addEnchantedBooks(event, enchantLookup, "armor_pierce");
    }

    private static void addEnchantedBooks(BuildCreativeModeTabContentsEvent event,
                                           HolderLookup.RegistryLookup<Enchantment> lookup,
                                           String enchantmentId) {
        // Builds the key from the mod namespace and the given path, so "splitting" becomes
        // zombies_everywhere:splitting. An id that is absent from the lookup yields an empty
        // `Optional`.
        Optional<Holder.Reference<Enchantment>> holder = lookup.get(
                ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("zombies_everywhere", enchantmentId)));

        // A missing enchantment adds nothing and raises no error.
        holder.ifPresent(enchantment -> {
            // Levels 1 to 6 are fixed here and are not taken from the enchantment's own maximum
            // level.
            for (int lv : new int[]{1, 2, 3, 4, 5, 6}) {
                event.accept(EnchantedBookItem.createForEnchantment(
                        new EnchantmentInstance(enchantment, lv)));
            }
        });
    }

    /**
     * Attaches the tab register to the given bus. Until this runs, `ZOMBIES_EVERYWHERE_TAB` cannot
     * be resolved.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
