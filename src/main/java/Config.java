final class Config {

    /**
     * Byte budget kept as a plain mutable static so it can be changed at run time.
     */
    public static int maxHeapBytes = 9000;

    /**
     * Ids made per level carry 1 + the level above this many bits, so level 2 and 5 give 773.
     */
    public static int levelShift = 8;
}
