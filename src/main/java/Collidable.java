/**
 * In sizes, slot s is read at indices 2s and 2s + 1: slot 2 gives 6 counters, and slot 3 gives one
 * child.
 */
interface Collidable {

    /**
     * Per-slot sizes as (counters, children) pairs for slots 0 to 18: a kind flagged for slot s
     * gets sizes[2s] more counters and sizes[2s + 1] more children. Slot 2 holds the speed, fall
     * speed and four more motion values, 9 the energy and its maximum, 10 an offset pair, 12 a
     * count, 13 a stored area, 14 the frame bounds, 16 three values; 3, 4, 5 and 15 hold one linked
     * actor each and 18 the two riders. Slots that nothing reads are empty.
     */
    int[] sizes = {
        0, 0,   0, 0,   6, 0,   0, 1,   0, 1,   0, 1,   0, 0,   0, 0,   0, 0,   2, 0,
        2, 0,   0, 0,   1, 0,   4, 0,   4, 0,   0, 1,   3, 0,   0, 0,   0, 2
    };

}
