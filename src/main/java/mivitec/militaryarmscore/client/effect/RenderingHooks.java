/*
 * Routes camera shake requests through a replaceable handler that starts as CameraShake::add;
 * shake passes the center and strength to whichever handler is current.
 */
package mivitec.militaryarmscore.client.effect;

import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.world.phys.Vec3;

public final class RenderingHooks {
   private static BiConsumer<Vec3, Float> camera = CameraShake::add;

   // Replaces the handler that receives camera shake requests.
   public static void camera(BiConsumer<Vec3, Float> handler) {
      // A null handler is rejected with a NullPointerException, so shake never calls a null
      // handler.
      camera = Objects.requireNonNull(handler);
   }

   public static void shake(Vec3 center, float strength) {
      camera.accept(center, strength);
   }

   private RenderingHooks() {
   }
}
