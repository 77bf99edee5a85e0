/**
 * Holds start values in public static, non-final fields, so any code may change them at run time.
 * In the shown code only screenWidth, screenHeight and fps are read, each once, into Screen's
 * constants.
 */
final class Settings {

    /**
     * Copied once, when Screen is first initialized, into screenW and the values built from it:
     * halfScreenW 160 and scaledWidth 100 * 320 / 240 = 133 by integer division. A later change
     * here leaves those constants unchanged.
     */
    public static int screenWidth = 320;

    /**
     * Copied once into Screen.screenH, which gives halfScreenH 120 and every Offsets value, for
     * example offsetB 240 − 55 = 185, which Layout also takes as panelHeight. Changing it after
     * those interfaces are initialized does not reach them.
     */
    public static int screenHeight = 240;

    public static boolean soundEnabled = true;

    public static int frameSkip = 0;

    public static int frameCounter = 0;

    public static boolean showFps = true;

    public static boolean debugOverlay = false;

    public static boolean fullScreen = false;

    public static boolean antiAlias = true;

    public static boolean wrapAround = false;

    public static boolean autoRepeat = true;

    public static boolean muted = false;

    public static boolean keyRepeat = true;

    public static boolean touchInput = false;

    public static boolean tutorialOn = false;

    public static boolean smoothScroll = true;

    /**
     * Screen divides 1000 by this once, so 15 gives a frameDelay of 66 ms because the remainder is
     * dropped. A value of 0 would make that division throw an ArithmeticException while Screen is
     * initialized.
     */
    public static int fps = 15;

    public static boolean useTimer = true;

    public static int difficulty = 1;

    public static boolean showHud = true;

    public static boolean cheatMode = false;

    public static boolean pauseOnBlur = false;

    public static boolean vibration = true;

    public static boolean resetOnStart = false;

    public static int timeoutMillis = 3000;

    public static boolean landscape = false;

    public static boolean autoSave = true;

    public static boolean godMode = false;

    public static boolean hardMode = false;

    public static boolean showTitle = true;

    public static int fontSize = 16;

    public static boolean cacheImages = true;

    public static int speedLevel = 1;

    public static int selectedSlot = -1;

    public static boolean wasPaused = false;

    public static int maxSpeed = 1000;

    public static int minSpeed = 1000;

    public static boolean exitRequested = false;

    public static boolean musicOn = true;

    public static int keyLeft = -6;

    public static int keyRight = -7;

    public static int keyUp = -5;

    public static int keyDown = -1;

    public static int keyFire = -2;

    public static int keySoftLeft = -3;

    public static int keySoftRight = -4;

    public static int keyBack = -8;

    public static boolean pointerEnabled = true;

    public static boolean cheatsUnlocked = false;

    public static boolean levelComplete = false;

    public static boolean bossAlive = false;

    public static boolean gameOver = false;

    public static boolean hasSave = false;

    public static int lastScore = 0;

    public static int bestCombo = 0;

    public static int tileSize = 8;

    public static int tileGap = 8;

    public static boolean invertY = false;

    public static boolean showGrid = false;

    public static int gravity = 50;

    public static boolean doubleJump = true;

    public static boolean stickyKeys = true;

    public static int spriteSize = 32;

    public static int maxLives = 10;

    public static boolean hasSound = true;

    public static int startLives = 3;

    public static boolean cutscenePlaying = false;

    public static boolean loopMusic = true;

    public static boolean showScore = true;

    public static boolean showLives = true;

    public static boolean showTime = true;

    public static boolean showHealth = true;

    public static boolean showMap = true;

    public static boolean needsRestart = false;

    public static boolean autoFire = true;

    public static boolean allowRetry = true;

    public static boolean showHints = true;

    public static int currentLevel = 0;

    public static boolean isTitleScreen = false;

    public static boolean allowPause = true;

    public static boolean scrollLock = false;

    public static boolean noFlicker = false;

    public static int textLines = 12;

    public static boolean inMenu = false;

    public static int selectedMenu = 0;

    public static int menuOffset = 0;

    public static int colorLimit = 256;

    public static boolean readyToStart = false;

    public static boolean forceRedraw = false;

    public static boolean renderBorders = true;

    public static boolean useMemoryCache = true;

    public static boolean debugTiles = false;

    public static boolean fastForward = false;

    public static boolean bossDefeated = false;

    public static boolean dirtyState = false;

    public static boolean netConnected = false;

    public static boolean replaying = false;

    public static int lastTouch = -1;

    public static boolean waitingInput = false;

    public static boolean exitOnBack = false;

    public static int comboTimeout = 5;

    public static boolean hasCheckpoint = false;

    public static boolean checkpointEnabled = true;

    public static boolean soundFade = false;

    public static boolean fadeOut = false;

    public static boolean locked = true;

    public static int retryCount = 6;

    public static boolean shadows = true;

    public static boolean particles = false;

    public static boolean trail = false;

    public static boolean blink = true;

    public static boolean flash = false;

    public static boolean shake = false;

    public static boolean freezeFrame = false;

    public static boolean slowMotion = false;

    public static boolean pauseMenu = false;

    public static boolean confirmExit = false;

    public static boolean autoSubmit = true;

    public static int maxPlayers = 15;

    public static boolean localOnly = false;

    public static int blockSize = 16;

    public static int heapLimit = 9000;

    public static int unsetId = -1;

    public static int bufferSize = 256;

    public static boolean enabledBg = true;

    public static boolean enabledFg = true;

    public static boolean drawFrame = true;

    public static boolean drawDebug = false;

    public static boolean repeatMode = false;

    public static boolean mirror = false;

    public static boolean rotate = false;

    public static boolean mutedAll = false;

    public static boolean hardwareScale = false;

    public static int scaleFactor = 1;

    public static boolean offlineMode = false;

    public static boolean showCredits = false;

    public static boolean showHelp = false;

    public static boolean showAbout = false;

    public static boolean showLogo = false;

    public static boolean showIntro = false;

    public static boolean requireConfirm = true;

    public static boolean debugLog = false;

    public static boolean logEnabled = true;

    public static boolean persistent = true;

    public static boolean clearOnLoad = false;

    public static boolean savePending = false;

    public static boolean hasStatus = true;

    public static boolean errorShown = false;

    public static boolean vibrationOn = true;

    public static int fontHeight = 16;

    public static boolean introDone = false;

    public static boolean levelLocked = false;

    public static boolean dialogOpen = false;

    public static boolean soundMuted = false;

    public static boolean controllerMode = false;

    public static boolean saveOnExit = false;

    public static boolean autoPause = true;

    public static boolean hudVisible = true;

    public static boolean musicLoop = true;

    public static boolean scanlines = true;

    public static boolean multiplayer = false;

    public static boolean serverMode = false;

    public static boolean tournament = false;

    public static boolean clampY = true;

    public static boolean clampX = true;

    public static boolean snapGrid = true;

    public static boolean wideScreen = true;

    public static boolean showBorder = true;

    public static boolean rememberPos = true;

    public static boolean fastLoad = false;

    public static boolean lowMemory = false;

    public static boolean showDebugBoxes = false;

    public static boolean trackStats = false;

    public static boolean enableSfx = true;

    public static boolean enableMusic = true;

    public static boolean enableVibe = true;

    public static boolean enableHints = true;

    public static boolean enableShadows = true;

    public static boolean enableTrail = true;

    public static boolean enableParticles = true;

    public static boolean forceSoftware = false;

    public static boolean useCache = true;

    public static boolean skipIntro = false;

    public static boolean autoContinue = true;

    public static boolean bugReport = false;

    public static boolean betaFeatures = false;

    public static boolean showCoins = true;

    public static boolean showKeys = true;

    public static boolean showStars = true;

    public static boolean showBombs = true;

    public static boolean showDamage = false;

    public static boolean showCombo = true;

    public static boolean showTimer = false;

    public static boolean showPower = true;

    public static boolean showProgress = true;

    public static boolean showBanner = false;

    public static boolean showMinimap = true;

    public static boolean hideCursor = false;

    public static boolean hideHud = false;

    public static boolean trackInput = true;

    public static boolean useAccel = false;

    public static boolean useCompass = true;

    public static boolean useRumble = true;

    public static boolean useNetwork = false;

    public static boolean useCloud = false;

    public static boolean autoLoad = true;

    public static boolean autoRestart = true;

    public static boolean lockOrientation = false;

    public static boolean testMode = false;

    public static boolean benchMode = false;

    public static boolean profileMode = false;

    public static boolean cheatMenu = false;

    public static boolean secretRoom = false;

    public static boolean exitPrompt = false;

    public static boolean unlockAll = false;

    public static boolean quickStart = false;

    public static boolean gamePadMode = false;

    public static boolean touchFeedback = false;

    public static boolean pointerLock = false;

    public static boolean keepAwake = true;

    public static boolean hideStatus = false;

    public static boolean allowSave = true;

    public static boolean doAction = true;

    public static boolean finalFlag = false;

    public static boolean rewindOn = false;

    public static boolean ghostMode = false;

    public static boolean zoomOn = false;

    public static boolean invertX = false;

    public static boolean reverseKeys = false;

    public static boolean swapButtons = false;

    public static boolean beepOnHit = false;

    public static boolean beepOnDeath = false;

    public static boolean animateBg = true;

    public static int pauseDelay = 2500;

    public static boolean alwaysRepaint = true;

    public static boolean clearEachFrame = true;

    public static boolean doubleBuffer = true;

    public static boolean noAudioDelay = false;

    public static boolean lowRes = false;

    public static boolean highRes = false;

    public static boolean snapToGrid = false;

    public static boolean hideWalls = false;

    public static boolean showWalls = false;

    public static boolean endless = false;

    public static boolean checkpointsOn = true;

    public static boolean cheatsEnabled = false;

    public static boolean hideScore = false;

    public static boolean hideTime = false;

    public static boolean holdToRun = false;

    public static boolean toggleRun = false;

    public static boolean toggleCrouch = false;

    public static int saveIntervalMs = 30000;

    public static boolean wrapLevels = false;

    public static boolean reloadAssets = true;

    public static boolean preloadAll = false;

    public static boolean cacheTiles = false;

    public static boolean cacheSprites = false;

    public static boolean cacheSounds = false;

    public static boolean leftHanded = false;

    public static boolean rightHanded = false;

    public static boolean bigText = false;

    public static int volumeLevel = 2;

    public static boolean silentStart = false;

    public static int startMode = 0;

    public static int gameMode = 1;

    public static int loadTimeoutMs = 30000;

    public static boolean retryOnFail = false;

    public static boolean autoBan = false;

    public static boolean reportCrash = false;

    public static boolean sendStats = false;

    public static boolean shareScore = false;

    public static boolean pauseOnCall = false;

    public static boolean ignoreCall = false;

    public static boolean backgroundMusic = true;

    public static boolean wrapText = false;

    public static boolean fadeIn = false;

    public static boolean flipHorizontal = false;

    public static boolean flipVertical = false;

    public static boolean useLegacy = false;

    public static boolean useNewUi = false;

    public static boolean debugNet = false;

    public static boolean debugAudio = false;

    public static boolean debugInput = false;

    public static boolean debugPhysics = false;

    public static boolean debugAi = false;

    public static boolean debugLevel = false;

    public static boolean debugSave = false;

    public static boolean debugRender = false;

    public static boolean debugMemory = false;

    public static boolean debugThreads = false;

    public static boolean debugLoad = false;

    public static boolean debugFonts = false;

    public static boolean debugTimers = false;

    public static int shortTimeoutMs = 10000;

    public static boolean usePalette = true;

    public static boolean limitFps = false;

    public static boolean smoothMove = true;

    public static boolean smoothTurn = true;

    public static boolean smoothZoom = true;

    public static boolean smoothFade = true;

    public static boolean smoothCamera = true;

    public static boolean smoothAnim = true;

    public static boolean smoothTiles = true;

    public static boolean smoothSprites = true;

    public static boolean lowQuality = false;

    public static boolean highQuality = false;

    public static boolean compressSaves = false;

    public static boolean backupSaves = true;

    public static boolean verifySaves = true;

    public static boolean autoRepair = true;

    public static boolean startInDemo = false;

    public static boolean skipTitle = false;

    public static boolean skipMenu = false;

    public static boolean skipCredits = false;

    public static boolean skipTutorial = false;

    public static boolean skipLoad = false;

    public static int bgSpeed = 200;

    public static boolean altControls = false;

    public static boolean altCamera = false;

    public static int hudDelay = 500;

    public static int hudSlots = 5;

    public static int colorMask = 65280;

    public static int colorOffset = 0;

    public static boolean vibrateOnHit = false;

    public static boolean vibrateOnDeath = false;

    public static boolean vibrateOnLand = false;

    public static boolean vibrateOnJump = false;

    public static boolean soundOnLand = true;

    public static int soundVolume = 1;

    public static boolean pendingLevelLoad = false;

    public static boolean pendingQuit = false;

    /**
     * Fraction bits of the fixed point that actors move in: 8, so 256 is one pixel.
     */
    public static int fixedShift = 8;

    /**
     * When set, an actor's bounds are worked out from its frame's modules; without it they keep
     * whatever the caller passed in.
     */
    public static boolean preciseBounds = true;
}
