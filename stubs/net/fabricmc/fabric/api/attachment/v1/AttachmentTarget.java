// Plain stand-in for Fabric API: something (entity, level) that carries attachments, backed by a plain map.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.*;

@SuppressWarnings("unchecked")
public interface AttachmentTarget {
	Map<AttachmentType<?>, Object> attachmentMap();
	default <A> A getAttachedOrCreate(AttachmentType<A> type) { return (A) attachmentMap().computeIfAbsent(type, key -> type.initializer().get()); }
	// A null value removes the attachment; returns the previous value.
	default <A> A setAttached(AttachmentType<A> type, A value) {
		return (A) (value == null ? attachmentMap().remove(type) : attachmentMap().put(type, value));
	}
}
