/* Stand-in for Minecraft 1.20.1's DamageTypes (stubs/): the host's damage types and their loading; not the game's code. */
package net.minecraft.world.damagesource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's own damage types the host uses, plus every data/NS/damage_type/PATH.json found on the
 * classpath (read with Gson), in a registry keyed NS:PATH.
 */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire"), ON_FIRE = key("on_fire"), GENERIC = key("generic"),
            EXPLOSION = key("explosion"), PLAYER_EXPLOSION = key("player_explosion");
    private static final Pattern FILE = Pattern.compile("data/([a-z0-9_.-]+)/damage_type/([a-z0-9_./-]+)\\.json");

    private static ResourceKey<DamageType> key(String path) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path)); }

    /**
     * In this stub the registry starts with only these five game types and adds classpath JSON
     * files read for message_id alone, while the game builds its damage types from data packs with
     * scaling, exhaustion and effects as well.
     */
    public static MappedRegistry<DamageType> registry() {
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.f_268580_);
        registry.register(IN_FIRE, new DamageType("inFire"));
        registry.register(ON_FIRE, new DamageType("onFire"));
        registry.register(GENERIC, new DamageType("generic"));
        registry.register(EXPLOSION, new DamageType("explosion"));
        registry.register(PLAYER_EXPLOSION, new DamageType("explosion.player"));
        ClassLoader loader = DamageTypes.class.getClassLoader();
        for (String name : files(loader)) {
            Matcher m = FILE.matcher(name);
            if (!m.matches()) continue;
            try (InputStream in = loader.getResourceAsStream(name)) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                registry.register(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(m.group(1), m.group(2))),
                        new DamageType(json.get("message_id").getAsString()));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Bad damage type " + name, e);
            }
        }
        return registry;
    }

    /** Resource names under data/ in every classpath root (folders and jars). */
    private static List<String> files(ClassLoader loader) {
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("data"))) {
                if (url.getProtocol().equals("file")) {
                    Path root = Path.of(url.toURI()).getParent();
                    try (Stream<Path> walk = Files.walk(root.resolve("data"))) {
                        walk.filter(Files::isRegularFile).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                    }
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    jar.getJarFile().stream().map(e -> e.getName()).filter(n -> n.startsWith("data/")).forEach(names::add);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private DamageTypes() {}
}
