/* Stand-in for GeckoLib 4's CoreGeoBone (stubs/): only the members this mod calls; not GeckoLib's code. Rotations in radians. */
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();
    float getRotX();
    float getRotY();
    float getRotZ();
    void setRotY(float rotation);
    void setRotZ(float rotation);
}
