/*
 * Keeps a depth copy of the main render target, taken after block entities draw, and lets later
 * passes briefly attach that copy as the main framebuffer's depth texture. Each frame, AFTER_SKY
 * closes any open scope and clears ready. AFTER_BLOCK_ENTITIES flushes buffered geometry, copies
 * depth and sets ready. AFTER_PARTICLES opens a scope through begin, and AFTER_WEATHER closes it
 * in afterClouds. The copy is rebuilt when the main target's size changes, and it is disposed when
 * the level changes or on logout.
 */
package mivitec.militaryarmscore.client.effect;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

                                            @Mod.EventBusSubscriber(modid = "military_arms_core", value = Dist.CLIENT)
public final class WaterEffectDepth {
private static final Minecraft MC = Minecraft.m_91087_();
/**
 * Target that holds the depth copy; it is rebuilt on a size mismatch and freed by dispose.
 */
private static RenderTarget opaque;
/**
 * Level of the last capture, compared by identity, so a new level disposes the old state before
 * capturing.
 */
private static Object world;
/**
 * True only after this frame's capture; AFTER_SKY clears it, so begin never attaches depth from an
 * earlier frame.
 */
private static boolean ready;
/**
 * Blocks nested attaches: begin refuses while this is set, and Scope.close clears it.
 */
private static boolean attached;
private static Scope clouds;
private static long captures, passes;

/**
 * Lowest priority runs this after other handlers of the same stage, so their block entity drawing
 * lands in the copy.
 */
@SubscribeEvent(priority = EventPriority.LOWEST)
@SuppressWarnings("resource")
public static void capture(RenderLevelStageEvent e){
    // Resets before this frame's capture, closing a scope that was left open.
    if(e.getStage()==RenderLevelStageEvent.Stage.AFTER_SKY){if(clouds!=null){clouds.close();clouds=null;}ready=false;return;}
    if(e.getStage()==RenderLevelStageEvent.Stage.AFTER_PARTICLES&&!Minecraft.m_91085_()){clouds=begin();return;}
    if(e.getStage()!=RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES||Minecraft.m_91085_())return;
    RenderTarget main=MC.m_91385_();
    if(world!=MC.f_91073_){dispose();world=MC.f_91073_;}
    // Rebuilt when either size field differs: a resize from 1920x1080 to 1280x720 frees the old
    // target and allocates a 1280x720 one.
    if(opaque==null||opaque.f_83915_!=main.f_83915_||opaque.f_83916_!=main.f_83916_){ if(opaque!=null)opaque.m_83930_();
        opaque=new TextureTarget(main.f_83915_,main.f_83916_,true,Minecraft.f_91002_); }
    // Flush pending geometry, then snapshot the opaque depth buffer
    MC.m_91269_().m_110104_().m_109911_();
    opaque.m_83945_(main); main.m_83947_(false); ready=true; captures++;
}

/**
 * Highest priority restores the original depth before other AFTER_WEATHER handlers draw.
 */
@SubscribeEvent(priority = EventPriority.HIGHEST)
public static void afterClouds(RenderLevelStageEvent e){
    if(e.getStage()==RenderLevelStageEvent.Stage.AFTER_WEATHER&&clouds!=null){clouds.close();clouds=null;}
}

// Temporarily swaps the main target's depth attachment for the captured opaque depth; the returned scope restores it
@SuppressWarnings("resource")
public static Scope begin(){
    RenderTarget main=MC.m_91385_();
    // Any failed check returns a Scope holding -1, whose close does nothing, so callers can always
    // use try-with-resources. The binding check makes sure the swap only touches the main target
    // while it is bound for drawing.
    if(Minecraft.m_91085_()||!ready||attached||opaque==null||main.f_83915_!=opaque.f_83915_||
        main.f_83916_!=opaque.f_83916_||GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING)!=main.f_83920_)
        return new Scope(-1,-1);
    attached=true;passes++;
    GL30.glFramebufferTexture2D(GL30.GL_DRAW_FRAMEBUFFER,GL30.GL_DEPTH_ATTACHMENT,GL11.GL_TEXTURE_2D,opaque.m_83980_(),0);
    // Records main's framebuffer and its own depth texture, so close can put that depth back.
    return new Scope(main.f_83920_,main.m_83980_());
}

                                                        /**
                                                         * Close runs once: it binds the recorded
                                                         * framebuffer, reattaches its original depth and
                                                         * rebinds whatever was bound before.
                                                         */
                                                        public static final class Scope implements AutoCloseable {
private final int framebuffer,depth; private boolean closed;
private Scope(int framebuffer,int depth){this.framebuffer=framebuffer;this.depth=depth;}
@Override
public void close(){
    // Reads the current binding first, so the restore leaves the caller's binding unchanged.
    if(closed||framebuffer<0)return; closed=true; int current=GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
    GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER,framebuffer);
    GL30.glFramebufferTexture2D(GL30.GL_DRAW_FRAMEBUFFER,GL30.GL_DEPTH_ATTACHMENT,GL11.GL_TEXTURE_2D,depth,0);
    GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER,current); attached=false;
}}

@SubscribeEvent
public static void logout(ClientPlayerNetworkEvent.LoggingOut e){ if(RenderSystem.isOnRenderThread()) dispose(); else RenderSystem.recordRenderCall(WaterEffectDepth::dispose); }

private static void dispose(){ if(clouds!=null){clouds.close();clouds=null;} if(opaque!=null){opaque.m_83930_();opaque=null;}
    // Counters reset too, so diagnostics count only from the latest level.
    attached=false;ready=false;world=null;passes=0;captures=0; }
public static String diagnostics(){return "opaqueCaptures="+captures+" effectPasses="+passes+" attached="+attached;}
private WaterEffectDepth(){}
}
