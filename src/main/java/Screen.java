/**
 * Screen constants fixed once from Settings; 15 fps gives 66 ms.
 */
interface Screen {

    int screenW = Settings.screenWidth;

    int screenH = Settings.screenHeight;

    int halfScreenW = screenW >> 1;

    int halfScreenH = screenH >> 1;

    int frameDelay = 1000 / Settings.fps;

    int scaledWidth = 100 * screenW / 240;

}
