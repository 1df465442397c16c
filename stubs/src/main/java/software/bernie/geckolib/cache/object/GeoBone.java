/* Stand-in for GeckoLib 4's GeoBone (stubs/): a bone read from a geometry file; not GeckoLib's code. */
package software.bernie.geckolib.cache.object;

import java.util.List;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    /** A cube: origin and size in model pixels. */
    public record Cube(float x, float y, float z, float width, float height, float depth) {}
    private final String name;
    private final float[] pivot;
    private final float initialX, initialY, initialZ;
    private final List<Cube> cubes;
    private float rotX, rotY, rotZ;

    /**
     * The parent name is dropped, so bones form no hierarchy here, whereas GeckoLib's bones keep
     * their parent bone.
     */
    public GeoBone(String name, String parent, float[] pivot, float[] rotation, List<Cube> cubes) {
        this.name = name; this.pivot = pivot; this.cubes = List.copyOf(cubes);
        initialX = rotation[0]; initialY = rotation[1]; initialZ = rotation[2];
        reset();
    }
    public void reset() { rotX = initialX; rotY = initialY; rotZ = initialZ; }
    public float[] getPivot() { return pivot.clone(); }
    public List<Cube> getCubes() { return cubes; }
    @Override public String getName() { return name; }
    @Override public float getRotX() { return rotX; }
    @Override public float getRotY() { return rotY; }
    @Override public float getRotZ() { return rotZ; }
    @Override public void setRotY(float rotation) { rotY = rotation; }
    @Override public void setRotZ(float rotation) { rotZ = rotation; }
}
