/* Stand-in for Minecraft 1.20.1's RenderSystem (stubs/): only the members this mod calls; not the game's code.
 * Keeps the shader, matrices, fog and colour that are read back, and draws nothing. The thread that first uses it is the render thread. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class RenderSystem {
    /**
     * The render thread is whichever thread loads this class; the game instead fixes it when its
     * renderer starts.
     */
    private static final Thread RENDER_THREAD = Thread.currentThread();
    private static final Queue<RenderCall> CALLS = new ConcurrentLinkedQueue<>();
    private static Matrix4f modelView = new Matrix4f(), projection = new Matrix4f();
    private static ShaderInstance shader;
    private static float fogStart, fogEnd = 1;
    private static float[] fogColor = {0, 0, 0, 0}, shaderColor = {1, 1, 1, 1};
    private static FogShape fogShape = FogShape.SPHERE;

    public static boolean isOnRenderThread() { return Thread.currentThread() == RENDER_THREAD; }
    public static void recordRenderCall(RenderCall call) { CALLS.add(call); }
    /** Runs the calls queued from other threads (the host does this once per frame). */
    public static void replayQueue() { for (RenderCall call; (call = CALLS.poll()) != null; ) call.execute(); }

    /**
     * Sets the shader at once on any thread, whereas the game queues the change when called off
     * the render thread.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { }
    /**
     * These state calls and the others with empty bodies do nothing here; in the game they change
     * OpenGL state.
     */
    public static void enableDepthTest() { }
    public static void depthFunc(int function) { }
    public static void depthMask(boolean write) { }
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void blendFunc(int source, int destination) { }
    public static void defaultBlendFunc() { blendFunc(770, 771); }
    public static void enableCull() { }
    public static void disableCull() { }
    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) { }

    public static Matrix4f getModelViewMatrix() { return modelView; }
    public static Matrix4f getProjectionMatrix() { return projection; }
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) { projection = new Matrix4f(matrix); }

    public static void setShaderFogStart(float start) { fogStart = start; }
    public static float getShaderFogStart() { return fogStart; }
    public static void setShaderFogEnd(float end) { fogEnd = end; }
    public static float getShaderFogEnd() { return fogEnd; }
    public static void setShaderFogColor(float red, float green, float blue, float alpha) { fogColor = new float[] {red, green, blue, alpha}; }
    public static float[] getShaderFogColor() { return fogColor; }
    public static void setShaderFogShape(FogShape shape) { fogShape = shape; }
    public static FogShape getShaderFogShape() { return fogShape; }
    public static void setShaderColor(float red, float green, float blue, float alpha) { shaderColor = new float[] {red, green, blue, alpha}; }
    public static float[] getShaderColor() { return shaderColor; }

    private RenderSystem() {}
}
