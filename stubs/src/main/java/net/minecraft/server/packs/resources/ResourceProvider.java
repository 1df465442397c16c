/* Stand-in for Minecraft 1.20.1's ResourceProvider (stubs/): only the members this mod's callers use; not the game's code. */
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

/** Opens resources by location. */
@FunctionalInterface
public interface ResourceProvider {
    /** Opens the resource; an IOException when it is missing. */
    InputStream m_215595_(ResourceLocation location) throws IOException;

    /** Reads assets/NS/PATH from the classpath. */
    static ResourceProvider classpath() {
        return location -> {
            String name = "assets/" + location.m_135827_() + "/" + location.m_135815_();
            InputStream in = ResourceProvider.class.getClassLoader().getResourceAsStream(name);
            if (in == null) throw new FileNotFoundException(name);
            return in;
        };
    }
}
