// Stand-in for GeckoLib's raw Model: only the members this mod calls.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

/** A Bedrock geometry file as gson reads it, field for field. */
public class Model {
    @SerializedName("format_version")
    public String formatVersion;
    @SerializedName("minecraft:geometry")
    public Geometry[] geometry;

    /** One geometry entry of the file. */
    public static class Geometry {
        public Description description;
        public Bone[] bones;
    }

    public static class Description {
        public String identifier;
        @SerializedName("texture_width")
        public Integer textureWidth;
        @SerializedName("texture_height")
        public Integer textureHeight;
    }

    public static class Bone {
        public String name;
        public String parent;
        public double[] pivot;
        public double[] rotation;
        public Cube[] cubes;
    }

    public static class Cube {
        public double[] origin;
        public double[] size;
        public double[] pivot;
        public double[] rotation;
        public Double inflate;
    }
}
