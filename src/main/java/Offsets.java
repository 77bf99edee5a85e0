/**
 * Four offsets that sit 40, 55, 70 and 25 above screenH.
 */
interface Offsets {

    int offsetA = Screen.screenH - 40;

    int offsetB = Screen.screenH - 55;

    int offsetC = Screen.screenH - 70;

    int offsetD = Screen.screenH - 25;

}
