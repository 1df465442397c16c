/* Stand-in for Minecraft 1.20.1's SoundManager (stubs/): only the members this mod and the host call; not the game's code.
 * Nothing is heard: a sound "plays" when its event is defined in assets/<ns>/sounds.json; tickable sounds
 * tick until they stop, others end on the next tick. */
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    private final Map<String, Set<String>> defined = new HashMap<>();
    private final Set<SoundInstance> playing = new LinkedHashSet<>();
    private final List<SoundInstance> started = new ArrayList<>();

    /** The event names of a namespace's sounds.json; none when it has no such file. */
    private Set<String> events(String namespace) {
        return defined.computeIfAbsent(namespace, ns -> {
            try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + ns + "/sounds.json")) {
                return in == null ? Set.of() : Set.copyOf(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().keySet());
            } catch (Exception e) {
                throw new IllegalStateException("Bad sounds.json of " + ns, e);
            }
        });
    }

    public void m_120367_(SoundInstance sound) {
        ResourceLocation id = sound.m_7904_();
        if (!events(id.m_135827_()).contains(id.m_135815_())) return;
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_()) return;
        if (sound.m_7769_() <= 0 && !sound.m_7784_()) return;
        if (playing.add(sound)) started.add(sound);
    }
    public void m_120399_(SoundInstance sound) { playing.remove(sound); }
    public boolean m_120403_(SoundInstance sound) { return playing.contains(sound); }
    public void m_120407_() { playing.clear(); }

    public void m_120389_(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) tickable.m_7788_();
                if (tickable.m_7801_()) playing.remove(sound);
            } else playing.remove(sound);
        }
    }

    public Set<SoundInstance> playing() { return Set.copyOf(playing); }
    /** Every sound that started playing, oldest first. */
    public List<SoundInstance> started() { return List.copyOf(started); }
}
