/**
 * An 18-entry int table, frameCounts, holding values from 0 to 26.
 */
interface FrameTable {

    int[] frameCounts = {6, 2, 4, 0, 5, 6, 8, 22, 26, 12, 9, 2, 10, 4, 2, 4, 4, 4};

}
