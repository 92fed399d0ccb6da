// Plain stand-in for Fabric API: an attachment's id, default value, save codec (null when not persistent) and respawn rule.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.*;
import java.util.function.*;
import net.minecraft.resources.*;

public record AttachmentType<A>(Identifier identifier, Supplier<A> initializer, Codec<A> persistenceCodec, boolean copyOnDeath) {}
