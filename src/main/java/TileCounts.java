/**
 * Counts TileTable.tileIndices once, when this interface first initializes.
 */
interface TileCounts {

    int tileCount = TileTable.tileIndices.length;

}
