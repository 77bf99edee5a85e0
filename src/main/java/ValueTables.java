/**
 * Fixed 16-entry tables: initialValues holds the offsets array that createInitialValues builds and
 * returns, values is written inline, and ready takes createReady's result, true.
 */
interface ValueTables {

    int[] initialValues = createInitialValues();

    int[] values = {180, 180, 300, 240, 300, 420, 450, 150, 150, 150, 80, 90, 90, 90, 0, 0};

    boolean ready = createReady();

    static int[] createInitialValues() {
        int[] indices = {3, 7, 19, 29, 38};
        int[] offsets = {200, 170, 190, 200, 550, 500, 230, 200, 9, 380, 180, 385, 450, 250, 100, 100};
        return offsets;
    }

    static boolean createReady() {
        int[] flags = {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
        boolean result = true;
        return result;
    }

}
