/* Stand-in for Minecraft 1.20.1's ParticleEngine (stubs/): only the members this mod and the host call; not the game's code.
 * Keeps added particles, ticks them, honours particle group limits, makes particles through the provider
 * registered for a type and builds sprite sets from assets/<ns>/particles/<name>.json. */
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleGroup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> { ParticleProvider<T> m_107419_(SpriteSet sprites); }

    /** Frames of one particle type, in the order its JSON lists them. */
    static final class MutableSpriteSet implements SpriteSet {
        /**
         * An empty set gives this sprite, unlike the game, where an empty list throws.
         */
        private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(new ResourceLocation("minecraft", "missingno"));
        final List<TextureAtlasSprite> sprites = new ArrayList<>();
        @Override public TextureAtlasSprite m_5819_(int age, int lifetime) {
            return sprites.isEmpty() ? MISSING : sprites.get(age * (sprites.size() - 1) / lifetime);
        }
        @Override public TextureAtlasSprite m_213979_(RandomSource random) {
            return sprites.isEmpty() ? MISSING : sprites.get(random.m_188503_(sprites.size()));
        }
    }

    private final TextureManager textures;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Queue<Particle> added = new ArrayDeque<>();
    private final Map<ParticleGroup, Integer> groups = new HashMap<>();
    protected ClientLevel level;

    public ParticleEngine(TextureManager textures) {
        this.textures = textures;
        // Only these four game types get providers here, and each makes a particle that draws
        // nothing, unlike the game, which registers real providers for all its types.
        for (ParticleType<?> type : List.of(ParticleTypes.f_123744_, ParticleTypes.f_123769_, ParticleTypes.f_123797_, ParticleTypes.f_123794_))
            providers.put(type, (ParticleProvider<ParticleOptions>) GameParticle::new);
    }

    /** The game's own particle types: a plain particle that keeps its options, moves as the base one and draws nothing. */
    public static final class GameParticle extends Particle {
        private static final ParticleRenderType NONE = new ParticleRenderType() {
            @Override public void m_6505_(BufferBuilder builder, TextureManager textures) {}
            @Override public void m_6294_(Tesselator tesselator) {}
        };
        GameParticle(ParticleOptions options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            super(level, x, y, z); f_107215_ = xd; f_107216_ = yd; f_107217_ = zd;
        }
        @Override public ParticleRenderType m_7556_() { return NONE; }
        @Override public void m_5744_(com.mojang.blaze3d.vertex.VertexConsumer buffer, Camera camera, float partialTick) {}
    }

    public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet set = new MutableSpriteSet();
        spriteSets.put(type, set);
        // Sprites are read from the classpath JSON at registration, unlike the game, which fills
        // the set from its resource manager on each reload.
        load(type, set);
        providers.put(type, registration.m_107419_(set));
    }

    /** Reads the texture list of the type's particle JSON; a type without one keeps an empty set. */
    private static void load(ParticleType<?> type, MutableSpriteSet set) {
        ResourceLocation key = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        if (key == null) return;
        String path = "assets/" + key.m_135827_() + "/particles/" + key.m_135815_() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement name : json.getAsJsonArray("textures")) set.sprites.add(new TextureAtlasSprite(new ResourceLocation(name.getAsString())));
        } catch (Exception e) {
            throw new IllegalStateException("Bad particle definition " + path, e);
        }
    }

    public void m_107342_(ClientLevel level) { this.level = level; particles.clear(); added.clear(); groups.clear(); }

    /** Adds a particle unless its group is full. */
    public void m_107344_(Particle particle) {
        var group = particle.m_142654_();
        if (group.isPresent()) {
            int count = groups.getOrDefault(group.get(), 0);
            if (count >= group.get().m_175819_()) return;
            groups.put(group.get(), count + 1);
        }
        added.add(particle);
    }

    /** Makes a particle through the provider of the options' type and adds it; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null || level == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    public void m_107388_() {
        for (var it = particles.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            particle.m_5989_();
            if (!particle.m_107276_()) {
                it.remove();
                particle.m_142654_().ifPresent(group -> groups.merge(group, -1, Integer::sum));
            }
        }
        // No cap on live particles here, unlike the game, which keeps at most 16384 per render
        // type and drops the oldest.
        for (Particle particle; (particle = added.poll()) != null; ) particles.add(particle);
    }

    /** Draws every live particle, one batch per render type. */
    public void render(Camera camera, float partialTick) {
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        // Every particle is drawn, with no frustum culling and no fixed order of render types,
        // unlike the game.
        for (Particle particle : particles) byType.computeIfAbsent(particle.m_7556_(), t -> new ArrayList<>()).add(particle);
        Tesselator tesselator = Tesselator.m_85913_();
        byType.forEach((type, list) -> {
            BufferBuilder builder = tesselator.m_85915_();
            type.m_6505_(builder, textures);
            for (Particle particle : list) particle.m_5744_(builder, camera, partialTick);
            type.m_6294_(tesselator);
        });
    }

    /** Live particles, then those added since the last tick. */
    public List<Particle> particles() { List<Particle> all = new ArrayList<>(particles); all.addAll(added); return all; }
}
