import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The trigger registry: a value stored under a key makes that key's entry ready, and storing
 * again under the same key keeps one entry.
 */
public class ActorRegistryTest {

    @Test
    public void storedKeysAreReadyAndOthersAreNot() {
        // Needs a registry nothing has stored into yet.
        assertTrue(ActorRegistry.isEmpty());
        assertFalse(ActorRegistry.lookup(-1).isReady());
        ActorRegistry.store(-1, 8198);
        ActorRegistry.store(-1, 0);
        for (int key = 0; key < 40; key++) {
            ActorRegistry.store(key, key);
        }
        assertFalse(ActorRegistry.isEmpty());
        assertTrue(ActorRegistry.lookup(-1).isReady());
        assertTrue(ActorRegistry.lookup(39).isReady());
        // Keys 0 to 39 were stored, so 40 is the first key never stored.
        assertFalse(ActorRegistry.lookup(40).isReady());
    }
}
