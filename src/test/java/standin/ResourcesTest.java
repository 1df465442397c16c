/*
 * Checks that every resource path the mod builds resolves on the classpath, and that the jar's
 * mixin setup matches the code. The first test reads the particle, sound and shader JSON files and
 * opens each texture, sound, shader stage, model and animation named by them, MilitaryModels and
 * ProjectileAssets. It starts a host only for the area renderer's texture. The second finds the
 * MixinConfigs entry in pom.xml, loads that config and its refmap, checks the mixin lists, and
 * checks that each injection target matches exactly one method of its owner class.
 */
package standin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.selectors.MatchResult;
import org.spongepowered.asm.mixin.injection.struct.MemberInfo;

import mivitec.militaryarmscore.MilitaryArmsCore;
import mivitec.militaryarmscore.api.projectile.ProjectileParameters;
import mivitec.militaryarmscore.client.model.MilitaryModels;
import mivitec.militaryarmscore.client.projectile.ProjectileAssets;
import mivitec.militaryarmscore.common.CoreEntities;
import mivitec.militaryarmscore.common.audio.CombatSounds;
import mivitec.militaryarmscore.common.effect.CoreParticles;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Issue 4: every resource path the code builds resolves, and the jar's mixin config. */
class ResourcesTest {
    private static final ResourceProvider ASSETS = ResourceProvider.classpath();

    /**
     * Closes the stream once it is parsed as UTF-8; a top-level value that is not a JSON object
     * makes getAsJsonObject throw.
     */
    private static JsonObject json(InputStream in) throws IOException {
        try (in) { return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(); }
    }
    private static JsonObject asset(String path) throws IOException { return json(ASSETS.m_215595_(new ResourceLocation(MilitaryArmsCore.ID, path))); }
    /** Throws FileNotFoundException when missing. */
    private static void exists(ResourceLocation at) throws IOException { ASSETS.m_215595_(at).close(); }
    /**
     * Builds the file id from a name found in a JSON file: its m_135815_ part is wrapped in prefix
     * and suffix and its m_135827_ part kept, so particle textures get textures/particle/ and
     * .png.
     */
    private static void exists(String name, String prefix, String suffix) throws IOException {
        ResourceLocation id = new ResourceLocation(name);
        exists(new ResourceLocation(id.m_135827_(), prefix + id.m_135815_() + suffix));
    }

    @Test void everyResourceTheCodeNamesResolves() throws IOException {
        // The least number of texture frames each particle's JSON must list; a registered particle
        // missing from this map makes frames.get return null and the unboxing throw.
        Map<String, Integer> frames = Map.of("impact_smoke", 8, "impact_fireball", 66, "flame_jet", 8, "impact_dust", 1, "napalm_flame", 1);
        for (var type : CoreParticles.PARTICLES.getEntries()) {
            var textures = asset("particles/" + type.getId().m_135815_() + ".json").getAsJsonArray("textures");
            assertTrue(textures.size() >= frames.get(type.getId().m_135815_()), type.getId().toString());
            for (JsonElement t : textures) exists(t.getAsString(), "textures/particle/", ".png");
        }
        JsonObject sounds = asset("sounds.json");
        for (var sound : CombatSounds.SOUNDS.getEntries()) {
            assertTrue(sounds.has(sound.getId().m_135815_()), sound.getId().toString());
            // A sound entry is either a plain name string or an object holding it in name; both
            // are checked as .ogg files under sounds/.
            for (JsonElement s : sounds.getAsJsonObject(sound.getId().m_135815_()).getAsJsonArray("sounds"))
                exists(s.isJsonObject() ? s.getAsJsonObject().get("name").getAsString() : s.getAsString(), "sounds/", ".ogg");
        }
        JsonObject shader = asset("shaders/core/plume.json");
        exists(shader.get("vertex").getAsString(), "shaders/core/", ".vsh");
        exists(shader.get("fragment").getAsString(), "shaders/core/", ".fsh");
        // A set, so a name that both MilitaryModels and a projectile style give is checked once;
        // BULLET goes through the kinetic factory and every other style through the explosive one,
        // and only model() of each result is used.
        Set<String> models = new HashSet<>(MilitaryModels.names());
        for (var style : ProjectileParameters.Style.values()) models.add(style == ProjectileParameters.Style.BULLET
                ? ProjectileParameters.kinetic(1, 0.1, false).model() : ProjectileParameters.explosive(style, 1, 1, 0).model());
        for (String name : models) {
            exists(ProjectileAssets.model(name));
            exists(ProjectileAssets.texture(name));
            // Every name needs the projectile model and texture; only names MilitaryModels lists
            // also need its asset's geometry, texture and animation.
            if (!MilitaryModels.names().contains(name)) continue;
            var asset = MilitaryModels.asset(name);
            for (ResourceLocation at : List.of(asset.geometry(), asset.texture(), asset.animation())) exists(at);
        }
        assertTrue(asset("animations/projectile.animation.json").getAsJsonObject("animations").has("animation.projectile.flight"));
        // A host is needed here only because the field texture comes from the live renderer, asked
        // about a new area entity in the client level.
        Host host = Host.start();
        @SuppressWarnings({ "unchecked", "rawtypes" })
        ResourceLocation fieldTexture = ((EntityRenderer) Host.renderers().get(CoreEntities.AREA.get())).m_5478_(CoreEntities.AREA.get().m_20615_(host.clientLevel()));
        exists(fieldTexture);
        host.stop();
    }

    /**
     * Jobs 8 and 19: the manifest entry the jar gets (pom.xml) names a config in the jar's resources that lists the four
     * mixins, and its refmap points every injection at the one method of the game it hooks.
     */
    @Test void manifestNamesTheMixinConfig() throws Exception {
        // Reads the manifest value straight from pom.xml; the first MixinConfigs element is used,
        // trimmed before the classpath lookup.
        Matcher entry = Pattern.compile("<MixinConfigs>([^<]+)</MixinConfigs>").matcher(Files.readString(Path.of("pom.xml")));
        assertTrue(entry.find());
        InputStream in = MilitaryArmsCore.class.getClassLoader().getResourceAsStream(entry.group(1).trim());
        assertNotNull(in, entry.group(1));
        JsonObject config = json(in);
        String pkg = config.get("package").getAsString();
        assertEquals("mivitec.militaryarmscore.mixin", pkg);
        Set<String> common = new HashSet<>(), client = new HashSet<>();
        config.getAsJsonArray("mixins").forEach(e -> common.add(e.getAsString()));
        config.getAsJsonArray("client").forEach(e -> client.add(e.getAsString()));
        assertEquals(Set.of("SmokeLineOfSightMixin", "SmokeSensingMixin", "SmokeTargetingMixin"), common);
        assertEquals(Set.of("FieldBlockLightMixin"), client);
        // Merged so the loop below covers the injections of all four mixins.
        client.addAll(common);
        InputStream refmap = MilitaryArmsCore.class.getClassLoader().getResourceAsStream(config.get("refmap").getAsString());
        assertNotNull(refmap, "refmap");
        JsonObject mappings = json(refmap).getAsJsonObject("mappings");
        for (String name : client) {
            // Loaded without initialisation, so no static code of the mixin class runs.
            Class<?> mixin = Class.forName(pkg + "." + name, false, getClass().getClassLoader());
            for (Method handler : mixin.getDeclaredMethods()) {
                // Only @Inject handlers are checked; each method name they target must have a
                // refmap entry under the mixin's internal class name.
                if (!handler.isAnnotationPresent(Inject.class)) continue;
                for (String method : handler.getAnnotation(Inject.class).method()) {
                    JsonElement target = mappings.getAsJsonObject(Type.getInternalName(mixin)).get(method);
                    assertNotNull(target, name + " " + method);
                    // The stand-in declares the game's members under their SRG names: the target must match exactly one.
                    MemberInfo info = MemberInfo.parse(target.getAsString(), null);
                    // The owner from MemberInfo.parse has its slashes turned into dots to load the
                    // class whose declared methods are compared; zero matches means no such
                    // method, more than one means an ambiguous target, and the target string is
                    // the failure message.
                    long matches = Arrays.stream(Class.forName(info.getOwner().replace('/', '.')).getDeclaredMethods())
                            .filter(m -> info.matches(null, m.getName(), Type.getMethodDescriptor(m)) == MatchResult.EXACT_MATCH).count();
                    assertEquals(1, matches, target.getAsString());
                }
            }
        }
    }
}
