/* Stand-in for Forge 47's mod loading (stubs/): what FML does for one mod, for the host's launcher; not Forge's code. */
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<Class<?>, Object> LOADED = new ConcurrentHashMap<>();
    /** The @Mod.EventBusSubscriber classes registered so far, in order. */
    public static final List<Class<?>> SUBSCRIBERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Loads the @Mod class once per JVM: constructs it, registers the @Mod.EventBusSubscriber classes of its package
     * for the current dist, posts the register events and common setup on the mod bus. Returns the mod instance.
     */
    public static synchronized Object load(Class<?> modClass) {
        Object loaded = LOADED.get(modClass);
        if (loaded != null) return loaded;
        String id = modClass.getAnnotation(Mod.class).value();
        Object mod;
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + id, e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> c : classes(modClass)) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s != null && (s.modid().isEmpty() || s.modid().equals(id)) && List.of(s.value()).contains(FMLEnvironment.dist)) {
                s.bus().bus().register(c);
                SUBSCRIBERS.add(c);
            }
        }
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        for (var registry : ForgeRegistries.all()) bus.post(new RegisterEvent(registry));
        var setup = new FMLCommonSetupEvent();
        bus.post(setup);
        setup.runQueuedWork();
        LOADED.put(modClass, mod);
        return mod;
    }

    /** The classes of the mod class's package and below, from its directory or jar, loaded without initialising them. */
    static List<Class<?>> classes(Class<?> modClass) {
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root.resolve(prefix))) {
                    files.map(p -> root.relativize(p).toString().replace('\\', '/')).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(prefix) && n.endsWith(".class")).forEach(names::add);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes of " + modClass, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError skipped) {
                // A class that cannot load on this side holds no subscriber for it.
            }
        }
        return classes;
    }

    private ModLoader() {}
}
