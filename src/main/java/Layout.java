/**
 * Panel size: width (displayHeight − 202) >> 1, height offsetB.
 */
interface Layout {

    int panelWidth = Collision.displayHeight - 202 >> 1;

    int panelHeight = Offsets.offsetB;

}
