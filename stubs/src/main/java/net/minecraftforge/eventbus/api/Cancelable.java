/* Stand-in for Forge 47's Cancelable (stubs/): marks events whose setCanceled(true) is allowed; not Forge's code. */
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) @Inherited
public @interface Cancelable {}
