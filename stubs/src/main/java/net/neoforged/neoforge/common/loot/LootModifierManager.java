// Stand-in for NeoForge's LootModifierManager: only the members this mod calls.
package net.neoforged.neoforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The global loot modifiers: the entries listed in every
 * data/neoforge/loot_modifiers/global_loot_modifiers.json on the classpath, each read from
 * data/&lt;ns&gt;/loot_modifiers/&lt;path&gt;.json through the codec registered for its "type".
 * Every loot roll (a death's drops, a chest) passes its loot through all of them in order.
 */
public final class LootModifierManager {
    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    /**
     * Reads the lists and modifier files straight from classpath resources instead of from the
     * data packs the server loads and reloads, as NeoForge does, so a data pack or a reload cannot
     * add, remove or replace modifiers here; a list with "replace" set to true drops only the
     * entries of lists the class loader returned before it.
     */
    public static synchronized void loadFromClasspath(ClassLoader classLoader) throws IOException {
        MODIFIERS.clear();
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        Enumeration<URL> lists = classLoader.getResources("data/neoforge/loot_modifiers/global_loot_modifiers.json");
        while (lists.hasMoreElements()) {
            JsonObject list = read(lists.nextElement()).getAsJsonObject();
            if (list.has("replace") && list.get("replace").getAsBoolean()) {
                entries.clear();
            }
            for (JsonElement entry : list.getAsJsonArray("entries")) {
                entries.add(ResourceLocation.parse(entry.getAsString()));
            }
        }
        Registry<MapCodec<? extends IGlobalLootModifier>> codecs =
                BuiltInRegistries.registryFor(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        for (ResourceLocation id : entries) {
            URL file = classLoader.getResource("data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json");
            if (file == null) {
                System.err.println("[LootModifierManager] Missing loot modifier file for " + id);
                continue;
            }
            JsonElement json = read(file);
            ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
            MapCodec<? extends IGlobalLootModifier> codec = codecs.get(type);
            if (codec == null) {
                System.err.println("[LootModifierManager] Unknown loot modifier type " + type + " in " + id);
                continue;
            }
            MODIFIERS.add(codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow());
        }
    }

    private static synchronized List<IGlobalLootModifier> loaded() {
        return List.copyOf(MODIFIERS);
    }

    /** Runs the loot through every loaded modifier, in load order. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        ObjectArrayList<ItemStack> loot = generatedLoot;
        for (IGlobalLootModifier modifier : loaded()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    private static JsonElement read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }
}
