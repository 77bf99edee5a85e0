final class Config {

    /**
     * Byte budget kept as a plain mutable static so it can be changed at run time.
     */
    public static int maxHeapBytes = 9000;
}
