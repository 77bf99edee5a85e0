/**
 * The level's record of fired triggers: a value stored under a key, where the key is the serial
 * of the actor the trigger names, and the place of that actor.
 */
final class ActorRegistry {

    private static int[] keys = new int[16];

    private static int[] values = new int[16];

    private static int count;

    /**
     * The entry lookup returns. It is shared, so it names the key of the latest lookup only.
     */
    private static final ActorRegistry entry = new ActorRegistry();

    private int key;

    /**
     * Stores value under key, in place of any value stored there before.
     */
    static void store(int key, int value) {
        int i = indexOf(key);
        if (i < 0) {
            if (count == keys.length) {
                // When full, both arrays double together, so an index stays valid in keys and
                // values alike: 16 entries become 32.
                int[] grownKeys = new int[count << 1];
                int[] grownValues = new int[count << 1];
                System.arraycopy(keys, 0, grownKeys, 0, count);
                System.arraycopy(values, 0, grownValues, 0, count);
                keys = grownKeys;
                values = grownValues;
            }
            // A new key is appended at the end. Keys stay unique because store looks the key up
            // first.
            i = count++;
            keys[i] = key;
        }
        values[i] = value;
    }

    /**
     * Every call returns the same shared entry and overwrites its key. An entry kept from an
     * earlier lookup then answers for the new key, so use the result before looking up again.
     */
    static ActorRegistry lookup(int key) {
        entry.key = key;
        return entry;
    }

    static boolean isEmpty() {
        return count == 0;
    }

    /**
     * Linear search over the stored keys only. Returns -1 when the key is absent, including when
     * nothing is stored.
     */
    private static int indexOf(int key) {
        for (int i = 0; i < count; i++) {
            if (keys[i] == key) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether a value has been stored under the key.
     */
    boolean isReady() {
        return indexOf(key) >= 0;
    }

    /**
     * Writes the position of the actor whose serial is the key into point[0] and point[1] and
     * returns point; null when no actor has that serial.
     */
    int[] locate(int[] point) {
        Actor actor = Actor.findActor(key);
        if (actor == null) {
            return null;
        }
        point[0] = actor.posX;
        point[1] = actor.posY;
        return point;
    }
}
