/*
 * Static PoseStack helpers. flight applies a yaw rotation and then a pitch rotation, direction
 * derives yaw and pitch from a vector and calls flight, and surface moves along a normal and turns
 * +Y onto it.
 */
package mivitec.militaryarmscore.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

                                                     public final class ModelTransforms {
public static void flight(PoseStack pose, float yaw, float pitch){
    pose.m_252781_(Axis.f_252436_.m_252977_(180 - yaw)); pose.m_252781_(Axis.f_252529_.m_252977_(-pitch));
}

public static void direction(PoseStack pose, Vec3 normal){
    // Yaw is atan2(-x, z) and pitch is the negative of atan2(y, m_165924_); normal (0,0,1) gives
    // yaw 0 and pitch 0, so flight rotates 180 degrees about the first axis.
    flight(pose, (float) Math.toDegrees(Math.atan2(-normal.f_82479_, normal.f_82481_)), (float) -Math.toDegrees(
        Math.atan2(normal.f_82480_, normal.m_165924_())));
}

public static void surface(PoseStack pose, Vec3 normal, double offset){
    // A unit normal moves the pose exactly offset blocks along it.
    pose.m_85837_(normal.f_82479_ * offset, normal.f_82480_ * offset, normal.f_82481_ * offset);
    pose.m_252781_(new Quaternionf().rotationTo(new Vector3f(0,1,0), normal.m_252839_()));
}

private ModelTransforms() {}
}
