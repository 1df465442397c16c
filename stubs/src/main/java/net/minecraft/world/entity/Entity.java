/* Stand-in for Minecraft 1.20.1's Entity (stubs/): only the members this mod and the host call; not the game's code. */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.entity.PartEntity;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private Level level;
    private int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0), deltaMovement = new Vec3(0, 0, 0);
    private BlockPos blockPosition = BlockPos.m_274561_(0, 0, 0);
    private AABB bb;
    private float yRot, xRot;
    private int remainingFireTicks;
    private boolean onGround, inWater;
    private RemovalReason removalReason;
    /** noPhysics, tickCount, yRotO, xRotO, isInPowderSnow, wasInPowderSnow, xo, yo, zo. */
    public boolean f_19794_;
    public int f_19797_;
    public float f_19859_, f_19860_;
    public boolean f_146808_, f_146809_;
    public double f_19854_, f_19855_, f_19856_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_6034_(0, 0, 0);
        m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    public abstract Packet<ClientGamePacketListener> m_5654_();

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    /**
     * Unlike the game, which gives the type's translated name, this stub returns the type id as
     * literal text.
     */
    public Component m_7755_() { return Component.m_237113_(type.id()); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    /** Forge's multipart hook: null when the entity has no parts. */
    public PartEntity<?>[] getParts() { return null; }
    public boolean isMultipartEntity() { return false; }

    // position, rotation, motion, box
    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public BlockPos m_20183_() { return blockPosition; }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.m_274446_(position);
        double w = m_20205_() / 2.0;
        bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    public float m_20205_() { return type.width; }
    public float m_20206_() { return type.height; }
    public float m_20192_() { return m_20206_() * 0.85F; }
    public Vec3 m_146892_() { return position.m_82520_(0, m_20192_(), 0); }
    public AABB m_20191_() { return bb; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { if (Float.isFinite(yaw)) yRot = yaw; }
    /**
     * This stub clamps pitch to [-90, 90]; the game's own pitch setter only refuses non-finite
     * values.
     */
    public void m_146926_(float pitch) { if (Float.isFinite(pitch)) xRot = Math.max(-90F, Math.min(90F, pitch)); }
    /** Unit view vector: yaw 0 looks along +z, yaw -90 along +x, negative pitch up. */
    public Vec3 m_20154_() {
        double y = Math.toRadians(yRot), p = Math.toRadians(xRot);
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
    public double m_20280_(Entity other) { return position.m_82557_(other.position); }
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    /** Client interpolation toward a server position; the base jumps there. */
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        m_6034_(x, y, z); m_146922_(yaw); m_146926_(pitch);
    }
    /**
     * The game scales the bounding box's average edge length by 64 and a view-scale setting; this
     * stub uses width plus height, doubled and at least 1.
     */
    public boolean m_6783_(double distance) {
        double r = 64.0 * Math.max(1.0, (m_20205_() + m_20206_()) * 2.0);
        return distance < r * r;
    }

    /** Moves by the given offset, stopped by block colliders unless noPhysics. */
    public void m_6478_(Vec3 move) {
        // Unlike the game's move, this takes no MoverType and has no step-up, block effects or
        // entity colliders, and it always clips x before z, where the game clips the larger of x
        // and z first.
        if (f_19794_) { m_146884_(position.m_82549_(move)); return; }
        double dx = move.f_82479_, dy = move.f_82480_, dz = move.f_82481_;
        AABB box = bb;
        var boxes = new java.util.ArrayList<AABB>();
        for (VoxelShape shape : level.m_186434_(this, box.m_82369_(move).m_82400_(1.0E-7))) boxes.addAll(shape.m_83299_());
        for (AABB c : boxes) if (overlaps(box, c, 0)) dy = clamp(dy, box.f_82289_, box.f_82292_, c.f_82289_, c.f_82292_);
        box = shift(box, 0, dy, 0);
        for (AABB c : boxes) if (overlaps(box, c, 1)) dx = clamp(dx, box.f_82288_, box.f_82291_, c.f_82288_, c.f_82291_);
        box = shift(box, dx, 0, 0);
        for (AABB c : boxes) if (overlaps(box, c, 2)) dz = clamp(dz, box.f_82290_, box.f_82293_, c.f_82290_, c.f_82293_);
        onGround = move.f_82480_ < 0 && dy != move.f_82480_;
        m_6034_(position.f_82479_ + dx, position.f_82480_ + dy, position.f_82481_ + dz);
        if (dx != move.f_82479_) deltaMovement = new Vec3(0, deltaMovement.f_82480_, deltaMovement.f_82481_);
        if (dy != move.f_82480_) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        if (dz != move.f_82481_) deltaMovement = new Vec3(deltaMovement.f_82479_, deltaMovement.f_82480_, 0);
    }
    private static AABB shift(AABB b, double x, double y, double z) {
        return new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z, b.f_82291_ + x, b.f_82292_ + y, b.f_82293_ + z);
    }
    /** Overlap on the two axes other than the moving one (0 = y, 1 = x, 2 = z). */
    private static boolean overlaps(AABB a, AABB b, int axis) {
        boolean x = a.f_82291_ > b.f_82288_ && a.f_82288_ < b.f_82291_, y = a.f_82292_ > b.f_82289_ && a.f_82289_ < b.f_82292_,
                z = a.f_82293_ > b.f_82290_ && a.f_82290_ < b.f_82293_;
        return axis == 0 ? x && z : axis == 1 ? y && z : x && y;
    }
    private static double clamp(double d, double min, double max, double cMin, double cMax) {
        if (d > 0 && max <= cMin) return Math.min(d, cMin - max);
        if (d < 0 && min >= cMax) return Math.max(d, cMax - min);
        return d;
    }

    // tick, water, fire
    public void m_8119_() { m_6075_(); }
    /** Base tick: previous rotation and position, tick count, water, powder snow and burning. */
    public void m_6075_() {
        f_19859_ = yRot; f_19860_ = xRot;
        f_19854_ = position.f_82479_; f_19855_ = position.f_82480_; f_19856_ = position.f_82481_;
        f_19797_++;
        f_146809_ = f_146808_; f_146808_ = false;
        inWater = computeInWater();
        if (inWater) remainingFireTicks = 0;
        if (!level.f_46443_ && remainingFireTicks > 0) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
    }
    private boolean computeInWater() {
        for (BlockPos pos : BlockPos.m_121976_((int) Math.floor(bb.f_82288_), (int) Math.floor(bb.f_82289_), (int) Math.floor(bb.f_82290_),
                (int) Math.floor(bb.f_82291_ - 1.0E-7), (int) Math.floor(bb.f_82292_ - 1.0E-7), (int) Math.floor(bb.f_82293_ - 1.0E-7))) {
            FluidState fluid = level.m_6425_(pos);
            if (fluid.m_205070_(FluidTags.f_13131_) && pos.m_123342_() + fluid.m_76155_(level, pos) >= bb.f_82289_) return true;
        }
        return false;
    }
    public boolean m_20069_() { return inWater; }
    public boolean m_20071_() { return inWater; }
    public boolean m_20072_() {
        Vec3 eye = m_146892_();
        BlockPos pos = BlockPos.m_274446_(eye);
        FluidState fluid = level.m_6425_(pos);
        return fluid.m_205070_(FluidTags.f_13131_) && eye.f_82480_ < pos.m_123342_() + fluid.m_76155_(level, pos);
    }
    public boolean m_5825_() { return type.fireImmune; }
    /**
     * The game lowers this time for living entities by their fire protection; this stub does not.
     */
    public void m_20254_(int seconds) { m_7311_(Math.max(remainingFireTicks, seconds * 20)); }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public boolean m_6060_() { return remainingFireTicks > 0 && !m_5825_(); }

    // damage, life, removal
    /** Removed entities take nothing; fire-immune ones take no fire damage. */
    public boolean m_6673_(DamageSource source) { return m_213877_() || m_5825_() && isFire(source); }
    /** The game's fire damage types (in fire, on fire). */
    protected static boolean isFire(DamageSource source) { return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6084_() { return !m_213877_(); }
    public boolean m_6087_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_213877_() { return removalReason != null; }
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    // save and load: id, position, motion, rotation, fire, UUID, then the entity's own data
    public String m_20078_() { return type.id(); }
    public boolean m_20223_(CompoundTag tag) {
        if (m_213877_()) return false;
        tag.m_128359_("id", m_20078_());
        m_20240_(tag);
        return true;
    }
    public CompoundTag m_20240_(CompoundTag tag) {
        // The game saves Pos, Motion and Rotation as lists, not as these X/Y/Z compounds and
        // Yaw/Pitch entries, so tags written here and tags written by the game do not match.
        tag.m_128365_("Pos", vec(position));
        tag.m_128365_("Motion", vec(deltaMovement));
        tag.m_128347_("Yaw", yRot);
        tag.m_128347_("Pitch", xRot);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        m_7380_(tag);
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        CompoundTag pos = tag.m_128469_("Pos"), motion = tag.m_128469_("Motion");
        m_6034_(pos.m_128459_("X"), pos.m_128459_("Y"), pos.m_128459_("Z"));
        deltaMovement = new Vec3(motion.m_128459_("X"), motion.m_128459_("Y"), motion.m_128459_("Z"));
        m_146922_((float) tag.m_128459_("Yaw"));
        m_146926_((float) tag.m_128459_("Pitch"));
        f_19859_ = yRot; f_19860_ = xRot;
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7378_(tag);
    }
    private static CompoundTag vec(Vec3 v) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", v.f_82479_); tag.m_128347_("Y", v.f_82480_); tag.m_128347_("Z", v.f_82481_);
        return tag;
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + type.id() + "#" + id + " " + position + "]"; }
}
