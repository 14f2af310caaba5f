// Stand-in for NeoForge's ModLoader: finds the mod's classes, constructs its @Mod classes of the dist, registers its @EventBusSubscriber classes and posts the mod-bus registration events.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the mods once per JVM, in the given dist: the mod's classes are the ones beside each
 * {@code META-INF/neoforge.mods.toml} on the class path. Both starts and the tests boot through it.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final List<ModContainer> CONTAINERS = new ArrayList<>();
    private static IEventBus modBus;
    private static List<Class<?>> classes = List.of();

    /** The mod bus the loaded mods were given, or null before {@link #load}. */
    public static IEventBus getModBus() {
        return modBus;
    }

    public static List<ModContainer> getContainers() {
        return CONTAINERS;
    }

    /** The loaded mods' own classes (not yet initialised), as the loader scanned them. */
    public static List<Class<?>> getModClasses() {
        return classes;
    }

    /** Loads the mods (only the first call does anything) and the COMMON config. */
    public static synchronized void load(Dist dist) {
        if (modBus != null) return;
        FMLEnvironment.dist = dist;
        Items.AIR.getClass(); // the vanilla items register themselves first
        modBus = BusBuilder.builder().build();
        try {
            classes = modClasses();
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null || !List.of(mod.dist()).contains(dist)) continue;
                LOGGER.info("Constructing mod {} ({})", mod.value(), c.getName());
                construct(c, container(mod.value()));
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                // The modid attribute is ignored here, whereas NeoForge registers a subscriber
                // only for the mod its modid names.
                if (sub == null || !List.of(sub.value()).contains(dist)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        RegisterEvent.postAll(modBus);
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Only COMMON is loaded here. NeoForge also loads CLIENT configs on the client and SERVER
        // configs when a world loads.
        ModConfig.loadAll(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        TagLoader.loadAll(ModLoader.class.getClassLoader());
        // Tab contents are built after the config is loaded (the real game builds them when a creative screen opens).
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters(RegistryAccess.server());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(params);
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, params));
        }
        LOGGER.info("Loaded {} mod(s)", CONTAINERS.size());
    }

    private static ModContainer container(String modId) {
        for (ModContainer c : CONTAINERS) {
            if (c.getModId().equals(modId)) return c;
        }
        ModContainer c = new ModContainer(modId);
        CONTAINERS.add(c);
        return c;
    }

    /** Passes the bus, the container and the dist by type, as NeoForge does. */
    private static void construct(Class<?> c, ModContainer container) throws ReflectiveOperationException {
        // This takes the first public constructor without checking how many there are, whereas
        // NeoForge requires exactly one.
        Constructor<?> ctor = c.getConstructors()[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = FMLEnvironment.dist;
            else throw new IllegalArgumentException("Mod constructor takes " + types[i]);
        }
        ctor.newInstance(args);
    }

    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<String> names = new ArrayList<>();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            if (url.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (n.contains("$") || n.startsWith("net/minecraft/") || n.startsWith("net/neoforged/")
                    || n.startsWith("com/mojang/") || n.startsWith("software/") || n.startsWith("mezz/")) continue;
            classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
        }
        return classes;
    }
}
