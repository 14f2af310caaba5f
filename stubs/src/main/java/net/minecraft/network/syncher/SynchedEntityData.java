// Stand-in for Minecraft's SynchedEntityData: only the members this mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * Values an entity shares with clients. One JVM: a set stores the value and tells the entity
 * at once (the client-side copy is the same object).
 */
public class SynchedEntityData {
    /** Next free slot per entity class, so a subclass continues after its superclass. */
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity owner;
    private final Object[] values;

    private SynchedEntityData(Entity owner, Object[] values) {
        this.owner = owner;
        this.values = values;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (NEXT_ID) {
            // No upper bound here, unlike Minecraft, which rejects ids above 254.
            int id = nextId(clazz);
            NEXT_ID.put(clazz, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int nextId(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer id = NEXT_ID.get(c);
            if (id != null) {
                return id;
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values[key.id()];
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!java.util.Objects.equals(values[key.id()], value)) {
            values[key.id()] = value;
            owner.onSyncedDataUpdated(key);
        }
    }

    public static class Builder {
        private final Entity owner;
        private final Map<Integer, Object> defined = new HashMap<>();

        public Builder(Entity owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            defined.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            int size = 0;
            for (int id : defined.keySet()) {
                size = Math.max(size, id + 1);
            }
            Object[] values = new Object[size];
            // Undefined slots stay null here, unlike Minecraft's build, which throws on any gap.
            defined.forEach((id, value) -> values[id] = value);
            return new SynchedEntityData(owner, values);
        }
    }
}
