/* Stand-in launcher (stubs/): does Forge's part of starting the game for this mod, for tests, tries and main; not Forge's or the game's code. */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import mivitec.militaryarmscore.MilitaryArmsCore;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ghoul;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The mod loaded once per JVM and a fresh world per start: a server with one level (flat solid ground with its top at
 * y = -1, chunks -2..2 around the origin loaded), the player standing at (0.5, 0, 0.5) and, unless the dist is a
 * dedicated server, the client joined to it with its own level and local player.
 */
public final class Host {
    public static final long SEED = 42L;
    /** Fog far plane of a frame (12 chunks). */
    private static final float FAR = 192F;
    private static boolean loaded;
    private static final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> PARTICLE_PROVIDERS = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    private static final List<ShaderInstance> SHADERS = new ArrayList<>();
    private static volatile Host current;

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level;
    private final ServerPlayer player;
    private final ClientLevel clientLevel;
    private final Player localPlayer;
    private final NetworkRegistry.Connection connection;
    /** What the client's main thread runs at the start of its next tick: messages, spawns, moves, removals. */
    private final Queue<Runnable> clientTasks = new ConcurrentLinkedQueue<>();
    /** Server entities the client was sent, with the position and rotation it last got. */
    private final Map<Entity, double[]> tracked = new IdentityHashMap<>();
    /** Client copies by the server entity's id. */
    private final Map<Integer, Entity> copies = new LinkedHashMap<>();
    private final Camera camera = new Camera();
    private int clientTicks;
    private boolean stopped;

    /** The client (unless dedicated) before the mod, then Forge's loading, then the client registration events. */
    public static synchronized void load() {
        if (loaded) return;
        boolean client = FMLEnvironment.dist == Dist.CLIENT;
        if (client) {
            Minecraft.m_91087_();
            RenderSystem.isOnRenderThread(); // initialises RenderSystem, so this thread is the render thread
        }
        ModLoader.load(MilitaryArmsCore.class);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EntityJoinLevelEvent.class, e -> {
            Host h = current;
            if (h != null && e.getLevel() == h.level) h.spawned(e.getEntity());
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, EntityLeaveLevelEvent.class, e -> {
            Host h = current;
            if (h != null && e.getLevel() == h.level) h.left(e.getEntity());
        });
        if (client) {
            var bus = FMLJavaModLoadingContext.get().getModEventBus();
            var shaders = new RegisterShadersEvent(ResourceProvider.classpath());
            bus.post(shaders);
            SHADERS.addAll(shaders.getShaders());
            var particles = new RegisterParticleProvidersEvent();
            bus.post(particles);
            PARTICLE_PROVIDERS.putAll(particles.getSpriteSets());
            PARTICLE_PROVIDERS.forEach(Host::registerProvider);
            var renderers = new EntityRenderersEvent.RegisterRenderers();
            bus.post(renderers);
            var context = new EntityRendererProvider.Context();
            renderers.getProviders().forEach((type, provider) -> RENDERERS.put(type, provider.m_174009_(context)));
        }
        loaded = true;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void registerProvider(ParticleType<?> type, ParticleEngine.SpriteParticleRegistration<?> registration) {
        Minecraft.m_91087_().f_91061_.m_107381_((ParticleType) type, (ParticleEngine.SpriteParticleRegistration) registration);
    }

    /** The mod loaded, a fresh world; a host still running is stopped first. */
    public static Host start() { return start(new CompoundTag()); }

    /** As start(), the level loading the chunk tickets a previous world saved (see restart). */
    public static synchronized Host start(CompoundTag chunkTickets) {
        load();
        if (current != null) current.stop();
        return new Host(chunkTickets);
    }

    private Host(CompoundTag chunkTickets) {
        level = new ServerLevel(server, Level.OVERWORLD, SEED, new Level.Terrain(-64, 384));
        level.setGround(0);
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) level.m_7726_().load(x, z);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        ForgeChunkManager.load(level, chunkTickets);
        player = new ServerPlayer(server, level, new BlockPos(0, 0, 0), 0F);
        player.m_6853_(true);
        level.m_7967_(player);
        current = this;
        if (FMLEnvironment.dist != Dist.CLIENT) {
            clientLevel = null; localPlayer = null; connection = null;
            return;
        }
        clientLevel = new ClientLevel(level, SEED);
        localPlayer = new ClientPlayer(clientLevel, player);
        clientLevel.m_7967_(localPlayer);
        Minecraft mc = Minecraft.m_91087_();
        mc.paused = false;
        mc.setLevel(clientLevel, localPlayer);
        connection = new NetworkRegistry.Connection(player, clientTasks::add);
        NetworkRegistry.CONNECTIONS.add(connection);
    }

    /** The client's own player: the server player's id, UUID and place. */
    private static final class ClientPlayer extends Player {
        ClientPlayer(Level level, ServerPlayer player) {
            super(level, new BlockPos(0, 0, 0), player.m_146908_());
            m_20234_(player.m_19879_());
            m_20084_(player.m_20148_());
            m_146884_(player.m_20182_());
            m_6853_(true);
        }
    }

    public ServerLevel level() { return level; }
    public MinecraftServer server() { return server; }
    /** Null on a dedicated server. */
    public ClientLevel clientLevel() { return clientLevel; }
    public ServerPlayer player() { return player; }
    /** The client's player (null on a dedicated server). */
    public Player localPlayer() { return localPlayer; }
    public Camera camera() { return camera; }
    /** The client's copy of a server entity, once its spawn packet arrived; null otherwise. */
    public Entity clientCopy(Entity serverEntity) { return copies.get(serverEntity.m_19879_()); }

    /** A new hostile mob standing at the position in the server level. */
    public Ghoul mob(Vec3 at) {
        Ghoul mob = new Ghoul(Ghoul.TYPE, level);
        mob.m_146884_(at);
        level.m_7967_(mob);
        return mob;
    }

    // ---- the mod's client registrations (empty on a dedicated server)
    public static Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> particleProviders() { return Collections.unmodifiableMap(PARTICLE_PROVIDERS); }
    public static Map<EntityType<?>, EntityRenderer<?>> renderers() { return Collections.unmodifiableMap(RENDERERS); }
    public static List<ShaderInstance> shaders() { return List.copyOf(SHADERS); }

    // ---- the client's view of the server's entities: spawn packet on join, then moves and removal
    private void spawned(Entity entity) {
        // Every joining entity but the server player is sent at once, whatever its distance, where
        // the game's tracker sends only entities within tracking range of a player.
        if (clientLevel == null || entity == player) return;
        var packet = entity.m_5654_();
        Vec3 pos = entity.m_20182_(), motion = entity.m_20184_();
        float yaw = entity.m_146908_(), pitch = entity.m_146909_();
        int id = entity.m_19879_();
        tracked.put(entity, new double[] { pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch });
        clientTasks.add(() -> {
            Entity copy = entity.m_6095_().m_20615_(clientLevel);
            if (copy == null) return;
            copy.m_20234_(id);
            copy.m_20084_(entity.m_20148_());
            copy.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            copy.f_19854_ = pos.f_82479_; copy.f_19855_ = pos.f_82480_; copy.f_19856_ = pos.f_82481_;
            copy.m_146922_(yaw); copy.m_146926_(pitch);
            copy.f_19859_ = yaw; copy.f_19860_ = pitch;
            copy.m_20256_(motion);
            if (packet instanceof NetworkHooks.SpawnEntity spawn) spawn.apply(copy);
            if (clientLevel.m_7967_(copy)) copies.put(id, copy);
        });
    }

    /** After a server tick: every tracked entity that moved or turned, on its type's update interval. */
    private void sendMoves() {
        tracked.forEach((entity, last) -> {
            if (server.m_129921_() % Math.max(1, entity.m_6095_().m_20682_()) != 0) return;
            double[] now = { entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_146908_(), entity.m_146909_() };
            // Any change in position or rotation, however small, is queued here, where the game's
            // tracker leaves out moves and turns too small for its packets.
            if (java.util.Arrays.equals(now, last)) return;
            System.arraycopy(now, 0, last, 0, 5);
            int id = entity.m_19879_();
            clientTasks.add(() -> {
                Entity copy = copies.get(id);
                if (copy != null) copy.m_6453_(now[0], now[1], now[2], (float) now[3], (float) now[4], 3, false);
            });
        });
    }

    private void left(Entity entity) {
        if (tracked.remove(entity) == null) return;
        int id = entity.m_19879_();
        clientTasks.add(() -> {
            Entity copy = copies.remove(id);
            if (copy == null) return;
            copy.m_142687_(Entity.RemovalReason.DISCARDED);
            clientLevel.removeEntity(copy);
        });
    }

    // ---- ticks and frames
    /** n game ticks: each a server tick (not while the client is paused) then a client tick. */
    public void tick(int n) {
        // Server and client ticks alternate on this one thread, one of each per game tick, where
        // the game runs the integrated server on a thread of its own at its own pace.
        for (int i = 0; i < n; i++) {
            if (clientLevel == null || !Minecraft.m_91087_().paused) {
                server.tick();
                sendMoves();
            }
            if (clientLevel != null) clientTick();
        }
    }

    private void clientTick() {
        Minecraft mc = Minecraft.m_91087_();
        for (Runnable task; (task = clientTasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!mc.paused) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, clientLevel));
            clientLevel.tick();
            // The local player copies the server player's place and rotation each tick; in the
            // game it is the other way round, the client moving its own player and sending that to
            // the server.
            localPlayer.m_146884_(player.m_20182_());
            localPlayer.m_146922_(player.m_146908_());
            localPlayer.m_146926_(player.m_146909_());
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, clientLevel));
        }
        mc.m_91398_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        clientTicks++;
    }

    /**
     * One frame: the camera at the local player's eyes (camera angle and fog events), then the render stages with a
     * pose stack and matrices, the entity renderers after AFTER_SKY, the particles before AFTER_PARTICLES.
     * AFTER_BLOCK_ENTITIES is not posted: its depth capture needs a real GL context.
     */
    public void render(float partialTick) {
        if (clientLevel == null) throw new IllegalStateException("A dedicated server draws no frames");
        Minecraft mc = Minecraft.m_91087_();
        mc.partialTick = partialTick;
        RenderSystem.replayQueue();
        Player p = localPlayer;
        Vec3 eye = new Vec3(lerp(partialTick, p.f_19854_, p.m_20185_()), lerp(partialTick, p.f_19855_, p.m_20186_()) + p.m_20192_(),
                lerp(partialTick, p.f_19856_, p.m_20189_()));
        camera.m_90584_(eye);
        // Only water is detected here; the game's camera also reports lava and powder snow.
        camera.setFluid(clientLevel.m_6425_(BlockPos.m_274446_(eye)).m_205070_(FluidTags.f_13131_) ? FogType.WATER : FogType.NONE);
        var angles = new ViewportEvent.ComputeCameraAngles(camera, partialTick,
                (float) lerp(partialTick, p.f_19859_, p.m_146908_()), (float) lerp(partialTick, p.f_19860_, p.m_146909_()), 0F);
        MinecraftForge.EVENT_BUS.post(angles);
        camera.m_90572_(angles.getYaw(), angles.getPitch());
        // The starting fog colour is fixed here, where the game computes it from biome, time and
        // weather before posting this event.
        var color = new ViewportEvent.ComputeFogColor(camera, partialTick, 0.5F, 0.7F, 1F);
        MinecraftForge.EVENT_BUS.post(color);
        RenderSystem.setShaderFogColor(color.getRed(), color.getGreen(), color.getBlue(), 1F);
        var fog = new ViewportEvent.RenderFog(camera, partialTick, camera.m_167685_(), FAR, FAR * 0.9F);
        boolean changed = MinecraftForge.EVENT_BUS.post(fog);
        RenderSystem.setShaderFogStart(changed ? fog.getNearPlaneDistance() : FAR * 0.9F);
        RenderSystem.setShaderFogEnd(changed ? fog.getFarPlaneDistance() : FAR);
        var window = mc.m_91268_();
        // The field of view comes straight from the option and no ComputeFov event is posted,
        // unlike the game, which applies FOV modifiers and posts ComputeFov.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(mc.f_91066_.m_231837_().m_231551_()),
                window.m_85441_() / (float) window.m_85442_(), 0.05F, FAR * 4);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.f_276450_);
        PoseStack pose = new PoseStack();
        // No hurt tilt or view bobbing enters the pose, unlike the game's level rendering.
        pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(angles.getRoll())));
        pose.m_252781_(new Quaternionf(camera.m_253121_()).conjugate());
        // Only four stages are posted here; the block stages and AFTER_ENTITIES never fire, unlike
        // in the game.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, projection, partialTick);
        drawEntities(pose, partialTick);
        mc.f_91061_.render(camera, partialTick);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, projection, partialTick);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, projection, partialTick);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, projection, partialTick);
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f projection, float partialTick) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, clientTicks, partialTick, camera));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void drawEntities(PoseStack pose, float partialTick) {
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        Vec3 cam = camera.m_90583_();
        for (Entity e : clientLevel.entities()) {
            EntityRenderer renderer = RENDERERS.get(e.m_6095_());
            double x = lerp(partialTick, e.f_19854_, e.m_20185_()), y = lerp(partialTick, e.f_19855_, e.m_20186_()),
                    z = lerp(partialTick, e.f_19856_, e.m_20189_());
            // Only the entity's squared-distance check decides what is drawn; nothing is
            // frustum-culled, unlike the game's entity render dispatcher.
            if (renderer == null || !e.m_6783_(cam.m_82557_(new Vec3(x, y, z)))) continue;
            pose.m_85836_();
            pose.m_85837_(x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_);
            // Every entity gets the same packed light value, where the game reads the light at the
            // entity's position.
            renderer.m_7392_(e, (float) lerp(partialTick, e.f_19859_, e.m_146908_()), partialTick, pose, buffers, 15728880);
            pose.m_85849_();
        }
        buffers.m_109911_();
    }

    private static double lerp(float t, double from, double to) { return from + (to - from) * t; }

    // ---- stop and restart
    /** The client leaves the world (LoggingOut), then the server stops: stopping, level unload, stopped. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (clientLevel != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            NetworkRegistry.CONNECTIONS.remove(connection);
            clientTasks.clear();
            Minecraft.m_91087_().setLevel(null, null);
            // The client keeps ticking without a level (title screen): one such tick.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        if (current == this) current = null;
    }

    /** Saves the level's chunk tickets, stops, and starts a fresh world that loads them. */
    public Host restart() {
        CompoundTag tickets = ForgeChunkManager.save(level);
        stop();
        return start(tickets);
    }

    // ---- main
    public static void main(String[] args) {
        boolean dedicated = List.of(args).contains("--dedicated");
        if (dedicated) FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        load();
        String id = MilitaryArmsCore.ID;
        System.out.println("Loaded " + id + " as " + (dedicated ? "a dedicated server" : "a client with an integrated server"));
        print("Particle types", keys(ForgeRegistries.PARTICLE_TYPES, id));
        print("Sound events", keys(ForgeRegistries.SOUND_EVENTS, id));
        print("Entity types", keys(ForgeRegistries.ENTITY_TYPES, id));
        List<String> messages = new ArrayList<>();
        for (var channel : NetworkRegistry.CHANNELS)
            channel.messages().forEach((i, type) -> messages.add(channel.getName() + " #" + i + " " + type.getSimpleName()));
        print("Network messages", messages);
        print("Subscribers", ModLoader.SUBSCRIBERS.stream().map(Class::getName).toList());
        if (!dedicated) {
            print("Particle providers", PARTICLE_PROVIDERS.keySet().stream().map(t -> String.valueOf(ForgeRegistries.PARTICLE_TYPES.getKey(t))).toList());
            print("Entity renderers", RENDERERS.entrySet().stream().map(e -> ForgeRegistries.ENTITY_TYPES.getKey(e.getKey()) + " -> "
                    + e.getValue().getClass().getName()).toList());
            print("Shaders", SHADERS.stream().map(s -> String.valueOf(s.name())).toList());
        }
        Host host = start();
        int frames = 0;
        for (int t = 0; t < 100; t++) {
            host.tick(1);
            if (!dedicated) for (float partial : new float[] { 0F, 0.5F }) { host.render(partial); frames++; }
        }
        System.out.println("Played 100 ticks (game time " + host.level.m_46467_() + ", " + frames + " frames), " + host.level.entities().size()
                + " server entities" + (dedicated ? "" : ", " + host.clientLevel.entities().size() + " client entities"));
        host.stop();
        System.out.println("Stopped");
    }

    private static List<String> keys(IForgeRegistry<?> registry, String namespace) {
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals(namespace)).map(ResourceLocation::toString).toList();
    }

    private static void print(String what, List<String> items) {
        System.out.println(what + " (" + items.size() + "):");
        items.forEach(item -> System.out.println("  " + item));
    }
}
