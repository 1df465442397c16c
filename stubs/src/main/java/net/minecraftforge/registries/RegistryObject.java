/* Stand-in for Forge 47's RegistryObject (stubs/): empty until its registry's register event; not Forge's code. */
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;
    private T value;

    RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) { this.name = name; this.registry = registry; }

    @SuppressWarnings("unchecked")
    void updateReference() { value = (T) registry.getValue(name); }

    public ResourceLocation getId() { return name; }
    @Override public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + name); }
    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}
