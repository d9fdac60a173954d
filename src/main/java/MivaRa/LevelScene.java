/*
 * Runs one game screen in two modes, chosen by the ScreenStack's current index: at index 0 it
 * draws and drives a three-column level-select grid, and at any other index it plays a tile-based
 * maze level. A positive key press while needsReload is set builds the level: tile and object maps
 * from the layout tables, a Hero, PatrolActor enemies and Toggle pickups, all sharing one
 * collision grid. After that, update runs one game tick per call and paint draws the camera,
 * sprite and HUD layers. When a level ends, the score is stored in Settings under keys
 * "scorelevel" plus the level number, level data is released, and needsReload is raised again. The
 * level-select view reads those same keys back.
 */
package MivaRa;

import com.rennolix.efw.manager.BaseScreen;
import com.rennolix.efw.manager.Event;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;
import com.rennolix.efw.manager.Store;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

import unnamed.Camera;
import unnamed.ImageCache;
import unnamed.RandomUtil;
import unnamed.ScreenStack;
import unnamed.Sprite;
import unnamed.FontRenderer;
import unnamed.SpriteLayer;
import unnamed.LevelLayoutsA;
import unnamed.ProgressBar;
import unnamed.SettingEntry;
import unnamed.LevelLayoutsB;
import unnamed.LevelLayoutsC;
import unnamed.AnimationLayer;
import unnamed.ScreenInfo;

/**
 * Holds the state of both modes in fields; onKeyPressed resets nearly all the level fields, so the
 * same instance is reused for every level.
 */
public final class LevelScene extends BaseScreen {

    /**
     * Kept only to reach the Display for the vibration on game over.
     */
    private MIDlet midlet;
    /**
     * Pixel size of one map cell, set to 30 on load; pixel positions divided by it give cell
     * coordinates.
     */
    private int tileSize;
    /**
     * Step length handed to the Hero and each PatrolActor; set to 30 on load, the same as
     * tileSize.
     */
    private int moveLength;
    // Level maps
    private int[][] tileMap;
    /**
     * Same array object as tileMap and also held by the Hero and every PatrolActor, so a cell
     * changed here is seen by all of them.
     */
    private int[][] collisionGrid;   
    /**
     * Points straight at a static layout table, without a copy, and is only read here.
     */
    private int[][] objectMap;
    /**
     * While true, update skips normal play and runs the banner or game-over branch, and
     * onKeyReleased ignores movement keys.
     */
    private boolean levelEnding;
    /**
     * Makes update call banner.startSlide once after the level ends; set on load and set again by
     * handleGameOver when FIRE is pressed outside game over.
     */
    private boolean startPending;
    /**
     * False while a level is being built; update does nothing until it turns true.
     */
    private boolean initialized;
    /**
     * Level 15 only: set once the finish sprite has been added to spriteLayer.
     */
    private boolean finishShown;
    /**
     * Level 15 only: set when all three artefacts reach the HUD, after which the finish sprite
     * animates and can be touched to win.
     */
    private boolean finishUnlocked;
    /**
     * Set when the player takes a finished pickup; on the next tick every enemy gets scare() and
     * the flag clears.
     */
    private boolean scarePending;
    /**
     * Set when any enemy reports its target reached, so several hits in one tick cost energy only
     * once.
     */
    private boolean heroHit;
    /**
     * Switches update to the game-over countdown and paint to gameOverImage.
     */
    private boolean gameOver;
    
  
    /**
     * Gas is held in the HUD box but not yet dropped on the map.
     */
    private boolean gasDeployed;
    /**
     * Gas has been touched by an enemy and is playing its gasFrames countdown.
     */
    private boolean gasExploding;
    /**
     * The lingering cloud left after the gas finishes; it ends when update finds an enemy that is
     * not active.
     */
    private boolean forGasActive;
    /**
     * Set when the artefact appears on the map; cleared once the player touches it and it moves to
     * the HUD.
     */
    private boolean artefact1Collected;
    private boolean artefact2Collected;
    private boolean artefact3Collected;
    /**
     * Once set, each tick animates the shared animated tile, and stepping on a cell whose grid
     * value is 1 ends the level.
     */
    private boolean exitOpen;

    /**
     * One Toggle per nonzero object code, kept in map order; taken pickups stay in the vector,
     * hidden and moved to (0,0).
     */
    private Vector pickups;
    /**
     * PatrolActor instances created for object code 7; they are never removed during a level.
     */
    private Vector enemies;
    private Hero player;

    /**
     * Created when the player steps on the open exit; update waits for it to finish, then stops it
     * and sets it back to null.
     */
    private NextLevelBanner banner;
    /**
     * Scratch reference used only while onKeyPressed builds the pickups.
     */
    private Toggle currentPickup;
    
    /**
     * Level map; every cell loaded as 1 is replaced with the animated tile so the exit animation
     * changes all of them at once.
     */
    private TiledLayer tileLayer;
    private Image backgroundImage;
    private Image gameOverImage;    
    /**
     * Mirrors energy, and is updated each time energy changes.
     */
    private ProgressBar energyBar;
 
    /**
     * Holds only tileLayer and follows the player; its world width is the tile layer width minus
     * two tiles.
     */
    private Camera mapView;
    /**
     * Holds the player, pickups, enemies and placed items, and follows the player like mapView.
     */
    private SpriteLayer spriteLayer;
    
    /**
     * Drawn at screen coordinates (0,0) over the map; the digits, bars, carried-item icons and
     * collected artefacts live here.
     */
    private LayerManager hudLayer;
    /**
     * Empty LayerManager handed to NextLevelBanner, which is what draws into it.
     */
    private LayerManager effectsLayer;

    private Sprite bombSprite;
    private Sprite gasSprite;
    private Sprite forGasSprite;
    /**
     * Tens and units digits of remainingItems, taken as frames 0 to 9 of a ten-frame sheet.
     */
    private Sprite tensDigits;
    private Sprite unitsDigits;
    /**
     * Drawn at the screen's top-left corner; statusBar is placed against the bottom edge.
     */
    private Sprite scaleBar;
    private Sprite statusBar;
    private Sprite bombIcon;
    private Sprite gasIcon;
    /**
     * Frame drawn around the carried bomb or gas icon at hudIconX, hudIconY.
     */
    private Sprite boxSprite;
    /**
     * The three artefacts share one three-frame sheet; each gets its own frame when it appears,
     * and its own image once collected.
     */
    private Sprite artefact1;
    private Sprite artefact2;
    private Sprite artefact3;
    private Sprite finishSprite;

    
 
    /**
     * Index returned by TiledLayer.createAnimatedTile; the MIDP API gives animated tiles negative
     * indices, so it never clashes with a static tile.
     */
    private int animatedTileId;
    
    /**
     * Uncollected pickups of object code 6; counted up on load, counted down on pickup and shown
     * in the HUD digits.
     */
    private int remainingItems;
    private int collectedItems;
    /**
     * Set on load to a third of the code-6 pickups, rounded down; artefacts 1 and 2 appear when
     * collectedItems equals it and twice it.
     */
    private int milestone;

    /**
     * One-based level number, selectedLevel + 1, expected in 1 to 15; it picks the background,
     * wall table, layout, artefact positions and enemy pool row.
     */
    private int levelNumber;
    /**
     * Zero-based index of the highlighted level in the select grid; also raised by one after a
     * level is finished.
     */
    private int selectedLevel;
    private int screenWidth;
    private int screenHeight;
    /**
     * Each exit-animation frame is held for three ticks, so one cycle through tiles 2 to 5 takes
     * 12 ticks.
     */
    private int[] tileFrames = new int[]{2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};
    private int tileFrameIndex;
    /**
     * Starts at maxEnergy (1000) and loses 1 per tick and 100 per enemy hit; a running pickup adds
     * 30.
     */
    private int energy;
    private int maxEnergy;
    /**
     * Running pickups eaten; computeScore gives 4 points for each one left uneaten.
     */
    private int energyPickups;
    /**
     * Starts at 3 each level; after game over it is reused as a tick countdown starting from 35.
     */
    private int lives;
    
    /**
     * Levels 1 to 5 pass this table to the Hero and every PatrolActor as their wallTiles argument;
     * levelTableB serves levels 6 to 10 and levelTableC levels 11 to 15.
     */
    private int[] levelTableA = {7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22, 23, 24, 26, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 48, 49, 50, 51, 52};
    
    private int[] levelTableB = {11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42};
    private int[] levelTableC = {6, 7, 8, 9, 10, 11, 12, 13};
    private int[] wallTiles;
    
    /**
     * Five ticks per frame, frames 0 and 1; used for both the placed bomb and the placed gas until
     * an enemy touches them.
     */
    private int[] bombFrames = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1};
    /**
     * 24 entries; bombTimer starts at 23, so the explosion lasts 23 ticks before the bomb is
     * removed.
     */
    private int[] explosionFrames = new int[]{2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5};
    /**
     * 18 entries; gasTimer starts at 17.
     */
    private int[] gasFrames = new int[]{2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4};
    
    private int[] forGasFrames = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2};
    /**
     * Played only on level 15 once finishUnlocked is set.
     */
    private int[] finishFrames = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2};

    private int bombTimer;
    private int gasTimer;

    /**
     * The bomb has been placed on the map and animates each tick; cleared when its explosion
     * countdown ends.
     */
    private boolean bombActive;
    /**
     * HUD position (49,130) shared by the bomb icon, the gas icon and the box around them.
     */
    private int hudIconX, hudIconY;

    private boolean gasActive;

    
    /**
     * energyPickupCount is the number of code-1 pickups on the map, reset on load and used in
     * computeScore; scarePickupCount counts code-2 pickups.
     */
    private int scarePickupCount, energyPickupCount; 
    /**
     * Camera and sprite-layer offsets recomputed on every game-mode paint.
     */
    private int mapViewX, mapViewY, spriteViewX, spriteViewY; 
    
    /**
     * Bonus total for the level: +333 per bomb explosion, +422 per gas cloud that ends, +99 per
     * finished pickup, -9 per bomb and -8 per gas taken.
     */
    private int score;
    private int levelScore;
    /**
     * Grows by 181 per enemy hit and is subtracted in computeScore.
     */
    private int penalty;
    /**
     * Weighted count of movement key releases: 2 for the 202/221 and 208/222 keys, 1 for 204/223,
     * and 3 for 206/224.
     */
    private int keyMoves;

    /**
     * Counts artefacts moved to the HUD (0 to 3); on reaching 3 it opens the exit and is bumped to
     * 4, and from there it serves as a blink timer up to 41.
     */
    private int unlockCounter;
    /**
     * Vertical offset of the level-select grid, moved 7 pixels per paint toward the selected row.
     */
    private int menuScrollY;
    /**
     * Number of levels shown in the select grid and summed by totalScore.
     */
    private byte levelCount = 15;
    /**
     * While true, the next key press with a positive key code rebuilds the level from
     * selectedLevel.
     */
    private boolean needsReload = true;
    /**
     * Bomb is held in the HUD box and not yet placed.
     */
    private boolean bombDeployed;
    private boolean bombExploding;

    
    /**
     * One row per level, indexed by levelNumber - 1; each entry is an enemy id from 0 to 6,
     * matched to a sprite sheet and step in onKeyPressed. An id listed twice is twice as likely to
     * be drawn.
     */
    private static int[][] enemyPool =  {
    {0, 0, 5},
    {0, 5, 5},
    {0, 1, 5},
    {0, 1, 1},
    {1, 3, 5},
    {0, 1, 5, 5},
    {0, 1, 3, 5},
    {1, 3, 3, 5},
    {1, 3, 3, 5},
    {0, 1, 3, 4, 4},
    {3, 4, 5, 6, 6},
    {1, 2, 4, 6, 6},
    {2, 4, 4, 6, 6},
    {2, 2, 3, 4, 4},
    {2, 2, 4, 6, 6}
};
 
    /**
     * Player cell as [column, row], refreshed at the start of each game tick and read by the exit,
     * bomb and gas code.
     */
    private int[] playerCell = new int[2];

    public LevelScene(final MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Builds the level only when keyCode is positive and needsReload is set; clearing needsReload
     * first means later key presses during play leave the level alone. Fields are reset before any
     * object is created, and initialized is raised only at the end, so update skips the level
     * while it is half built.
     */
    public final void onKeyPressed(final int keyCode) {
        if (keyCode > 0 && needsReload) {
            needsReload = false;
            initialized = false;
            levelNumber = selectedLevel +1;
      
            try {
                // A levelNumber outside 1 to 15 matches none of these cases and leaves wallTiles
                // and backgroundImage as they were.
                if (levelNumber > 0 && levelNumber <= 5) {
                    wallTiles = levelTableA;
                    backgroundImage = Image.createImage("/img/fon_1_5_lev.png");
                }
                else if (levelNumber >= 6 && levelNumber <= 10) {
                    wallTiles = levelTableB;
                    backgroundImage = Image.createImage("/img/fon_5_10_lev.png");
                } 
                else if (levelNumber >= 11 && levelNumber <= 15) {
                    wallTiles = levelTableC;
                    backgroundImage = Image.createImage("/img/fon_10_15_lev.png");
                } 
            } catch (final IOException e) {
                e.printStackTrace();
            }
            final EMidlet instance = EMidlet.getInstance();
            final Settings settings = instance.getSettings();
            // Stores the unlocked-level count under "lastlevel" on every load, before the level
            // data is built.
            final SettingEntry value = new SettingEntry("lastlevel", Integer.toString(((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel));

            settings.put(value);
            pickups = new Vector();
            enemies = new Vector();
            effectsLayer = new LayerManager();
            hudLayer = new LayerManager();
            gasDeployed = false;
            gasExploding = false;
            forGasActive = false;
            artefact1Collected = false;
            artefact2Collected = false;
            artefact3Collected = false;
            exitOpen = false;
            finishShown = false;
            finishUnlocked = false;
            levelEnding = false;
            startPending = true;
            scarePending = false;
            heroHit = false;
            gameOver = false;
            bombDeployed = false;
            bombActive = false;
            gasActive = false;
            bombExploding = false;
            remainingItems = 0;
            collectedItems = 0;
            milestone = 0;
            // tileSize must be set here, before the TiledLayer and the pickup positions below use
            // it.
            tileSize = 30;
            moveLength = 30;
            energyPickups = 0;
            energyPickupCount = 0;
            levelScore = 0;
            keyMoves = 0;
            unlockCounter = 0;
            lives = 3;
            score = 0;
            penalty = 0;
            maxEnergy = 1000;
            energy = maxEnergy;
            screenWidth  = ScreenInfo.getInstance().getWidth();
            screenHeight = ScreenInfo.getInstance().getHeight();
            // Both carried-item icons come from the same eight-frame object sheet as the pickups,
            // as frames 3 (bomb) and 4 (gas); they stay hidden until a pickup is taken.
            bombIcon = AnimationLayer.createSprite("/img/obj.png", 8);
            bombIcon.setFrame(3);
            bombIcon.setVisible(false);
            gasIcon = AnimationLayer.createSprite("/img/obj.png", 8);
            gasIcon.setFrame(4);
            gasIcon.setVisible(false);            
        
            bombSprite = AnimationLayer.createSprite("/img/bomb.png", 6);
            bombSprite.setVisible(false);
            gasSprite = AnimationLayer.createSprite("/img/gas.png", 5);
            gasSprite.setVisible(false);

        
            forGasSprite = AnimationLayer.createSprite("/img/for_gas.png", 3);
            forGasSprite.setVisible(false);
          
            
            scaleBar = AnimationLayer.createSprite("/imgBar/shkala.png", 1);
            scaleBar.setPosition(0, 0); 
            boxSprite = AnimationLayer.createSprite("/imgBar/box.png", 1);
            boxSprite.setVisible(false);
            statusBar = AnimationLayer.createSprite("/imgBar/bar.png", 1); 
            // Anchored to the bottom edge; the remaining-item digits are placed 6 pixels below the
            // bar's top edge.
            statusBar.setPosition(0, screenHeight - statusBar.getHeight());
            tensDigits = AnimationLayer.createSprite("/img/numbers.png", 10);
            unitsDigits = AnimationLayer.createSprite("/img/numbers.png", 10);
            artefact1 = AnimationLayer.createSprite("/imgBar/artefact.png", 3);
            artefact1.setVisible(false);
            artefact2 = AnimationLayer.createSprite("/imgBar/artefact.png", 3);
            artefact2.setVisible(false);
            artefact3 = AnimationLayer.createSprite("/imgBar/artefact.png", 3);
            artefact3.setVisible(false);
         
                  
            // Positions are in map pixels and are multiples of 30, so each artefact sits on a
            // cell; for example (90,210) is column 3, row 7.
            switch (levelNumber) {
                case 1: {
                    artefact1.setPosition(90, 210);
                    artefact2.setPosition(480, 180);
                    artefact3.setPosition(270, 420);
                    break;
                }
                case 2: {
            
                    artefact1.setPosition(300, 120);
                    artefact2.setPosition(600, 180);    
                    artefact3.setPosition(180, 360);
                     break;
                }
                case 3: {
                     
                    artefact1.setPosition(60, 300);
                    artefact2.setPosition(360, 240);
                    artefact3.setPosition(570, 90);
                   break; 
                      
                }
                case 4: {
                     artefact1.setPosition(30, 360);
                     artefact2.setPosition(270, 30);    
                     artefact3.setPosition(660, 90);
                    break;
                }
                case 5: {
                     artefact1.setPosition(240, 90);
                     artefact2.setPosition(210, 300);
                     artefact3.setPosition(600, 270);    
                    break;
                }
                case 6: {
                   artefact1.setPosition(90, 90);
                   artefact2.setPosition(600, 90);
                   artefact3.setPosition(660, 360); 
                    break;
                }
                case 7: {
                    artefact1.setPosition(60, 270);
                    artefact2.setPosition(360, 180);
                    artefact3.setPosition(540, 30);        
                    break;
                }
                case 8: {
                    artefact1.setPosition(90, 120);
                    artefact2.setPosition(240, 420);
                    artefact3.setPosition(660, 210);
                    break;
                }
                case 9: {
                    artefact1.setPosition(60, 420);
                    artefact2.setPosition(330, 420);
                    artefact3.setPosition(630, 420);        
                    break;
                }
                case 10: {
                    artefact1.setPosition(90, 210);
                    artefact2.setPosition(480, 90);
                    artefact3.setPosition(690, 330);      
                    break;
                }
                case 11: {
                    artefact1.setPosition(120, 90);
                    artefact2.setPosition(30, 330);
                    artefact3.setPosition(360, 360);        
                    break;
                }
                case 12: {
                    artefact1.setPosition(90, 90);
                    artefact2.setPosition(600, 420);
                    artefact3.setPosition(810, 30);
                    break;
                }
                case 13: {
                    artefact1.setPosition(240, 240);
                    artefact2.setPosition(660, 390);
                    artefact3.setPosition(780, 60);             
                    break;
                }
                case 14: {
                    artefact1.setPosition(360, 300);
                    artefact2.setPosition(540, 90);
                    artefact3.setPosition(660, 360);        
                    break;
                }
                case 15: {
                    artefact1.setPosition(60, 240);
                    artefact2.setPosition(390, 180);
                    artefact3.setPosition(450, 360);
                    break;
                }
                
            }
            // finishSprite exists only on level 15, and update touches it only when levelNumber is
            // 15.
            if (levelNumber == 15) {
                finishSprite = AnimationLayer.createSprite("/img/finish.png", 3);
                finishSprite.setPosition(450, 60);
            }       
                  
            // In a LayerManager index 0 is drawn in front, so appended layers go behind earlier
            // ones; items added later are pushed to the front with insert at index 0.
            hudLayer.append(tensDigits);
            hudLayer.append(unitsDigits);
            hudLayer.append(scaleBar);
            hudLayer.append(statusBar);

            // Every level is 16 rows high and 20 to 31 columns wide. tileMap is a fresh array
            // filled by copyGrid, so the exit cell later changed from 1 to 2 does not alter the
            // static layout, while objectMap is read in place.
            switch (levelNumber) {
                   
                case 1: {
                    tileLayer = new TiledLayer(20, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][20];
                    copyGrid(tileMap, LevelLayoutsA.level1Tiles);
                    objectMap = LevelLayoutsA.level1Objects;
                    break;
                }
                case 2: {
                    tileLayer = new TiledLayer(22, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][22];
                    copyGrid(tileMap, LevelLayoutsA.level2Tiles);
                    objectMap = LevelLayoutsA.level2Objects;
                    break;
                }
                case 3: {
                    tileLayer = new TiledLayer(22, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][22];
                    copyGrid(tileMap, LevelLayoutsA.level3Tiles);
                    objectMap = LevelLayoutsA.level3Objects;
                    break;
                }
                case 4: {
                    tileLayer = new TiledLayer(24, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][24];
                    copyGrid(tileMap, LevelLayoutsA.level4Tiles);
                    objectMap = LevelLayoutsA.level4Objects;
                    break;
                }
                case 5: {
                    tileLayer = new TiledLayer(24, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][24];
                    copyGrid(tileMap, LevelLayoutsA.level5Tiles);
                    objectMap = LevelLayoutsA.level5Objects;
                    break;
                }
                case 6: {
                    tileLayer = new TiledLayer(24, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][24];
                    copyGrid(tileMap, LevelLayoutsC.level6Tiles);
                    objectMap = LevelLayoutsC.level6Objects;
                        break;
                }
                
                case 7: {
                    tileLayer = new TiledLayer(24, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][24];
                    copyGrid(tileMap, LevelLayoutsC.level7Tiles);
                    objectMap = LevelLayoutsC.level7Objects;
                    break;
                }
                case 8: {
                    tileLayer = new TiledLayer(24, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][24];
                    copyGrid(tileMap, LevelLayoutsC.level8Tiles);
                    objectMap = LevelLayoutsC.level8Objects;
                    break;
                }
                case 9: {
                    tileLayer = new TiledLayer(27, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][27];
                    copyGrid(tileMap, LevelLayoutsC.level9Tiles);
                    objectMap = LevelLayoutsC.level9Objects;
                    break;
                }
                case 10: {
                    tileLayer = new TiledLayer(27, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][27];
                    copyGrid(tileMap, LevelLayoutsC.level10Tiles);
                    objectMap = LevelLayoutsC.level10Objects;
                    break;
                }
                case 11: {
                    tileLayer = new TiledLayer(27, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][27];
                    copyGrid(tileMap, LevelLayoutsB.level11Tiles);
                    objectMap = LevelLayoutsB.level11Objects;
                    break;
                }
                case 12: {
                    tileLayer = new TiledLayer(29, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][29];
                    copyGrid(tileMap, LevelLayoutsB.level12Tiles);
                    objectMap = LevelLayoutsB.level12Objects;
                    break;
                }
                case 13: {
                    tileLayer = new TiledLayer(29, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][29];
                    copyGrid(tileMap, LevelLayoutsB.level13Tiles);
                    objectMap = LevelLayoutsB.level13Objects;
                    break;
                }
                case 14: {
                    tileLayer = new TiledLayer(29, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][29];
                    copyGrid(tileMap, LevelLayoutsB.level14Tiles);
                    objectMap = LevelLayoutsB.level14Objects;
                    break;
                }
                case 15: {
                    tileLayer = new TiledLayer(31, 16, backgroundImage, tileSize, tileSize);
                    tileMap = new int[16][31];
                    copyGrid(tileMap, LevelLayoutsB.level15Tiles);
                    objectMap = LevelLayoutsB.level15Objects;
                    break;
                }
            }
            // 60-pixel bar at (8,3) scaled to maxEnergy; paint clears the same 60 by 6 area before
            // drawing it.
            energyBar = new ProgressBar(8, 3, 6, 60, maxEnergy, (byte) 1);
            hudIconX = 49;
            hudIconY = 130;
            // The alias must be set before the Hero, the PatrolActors and the cell loop below read
            // collisionGrid.
            collisionGrid = tileMap;

            // The world is two tiles narrower than the tile layer; for level 1 that is 20*30 - 60
            // = 540 pixels wide and 16*30 = 480 high.
            mapView = new Camera(ScreenInfo.getInstance().getWidth(), 
                                 ScreenInfo.getInstance().getHeight(),
                                 tileLayer.getWidth() - (tileSize<<1), 
                                 tileLayer.getHeight());
     
            spriteLayer = new SpriteLayer(ScreenInfo.getInstance().getWidth(), 
                                            ScreenInfo.getInstance().getHeight(),
                                            tileLayer.getWidth() - (tileSize<<1), 
                                            tileLayer.getHeight());
            
  
            // The animated tile starts out showing static tile 1, so the swapped cells look
            // unchanged until the exit opens.
            animatedTileId = tileLayer.createAnimatedTile(1);
            for (int y = 0; y < collisionGrid.length; ++y) {
                for (int x = 0; x < collisionGrid[y].length; ++x) {
                    // setCell takes (column, row) while the grid is indexed [row][column]; the
                    // grid keeps the value 1, which update later checks to detect the exit.
                    tileLayer.setCell(x, y, collisionGrid[y][x]);
                    if (tileLayer.getCell(x, y) == 1) {
                        tileLayer.setCell(x, y, animatedTileId);
                    }
                }
            } 

            // The Hero gets the shared collision grid and wall table, so it must be built after
            // both are set.
            player = new Hero(moveLength, wallTiles, tileSize, collisionGrid);

            // Object codes: 1 begin (counted in energyPickupCount), 2 finish (counted in
            // scarePickupCount), 4 mark, 5 clear, 6 arm (counted in remainingItems), 7 an enemy
            // spawn. Every nonzero code, 7 included, also adds a Toggle to pickups.
            for (int y = 0; y < objectMap.length; y++) {
                for (int x = 0; x < objectMap[y].length; x++) {
                    if (objectMap[y][x] != 0) {
                        final int type = objectMap[y][x];
                        final int posX = x * tileSize;
                        final int posY = y * tileSize;           
                        currentPickup = new Toggle("/img/obj.png", tileSize, tileSize, type);
                        if (type == 1) {
                            currentPickup.begin();
                            energyPickupCount++;
                        }
                        if (type == 2) {
                            currentPickup.finish();
                            scarePickupCount++;
                        }
                        if (type == 4) {
                            currentPickup.mark();
                        }
                        if (type == 5) {
                            currentPickup.clear();
                        }
                        if (type == 6) {
                            currentPickup.arm();
                            remainingItems++;
                        }
                        if (type == 7) {
                            // Picks an enemy id from this level's row of enemyPool; for level 1
                            // the row {0, 0, 5} gives id 0 twice as often as id 5.
                            final int index = RandomUtil.nextInt(0, enemyPool[levelNumber-1].length - 1);
                            final int id = enemyPool[levelNumber-1][index];
                            String path = null;
                            int step = 0;
                            switch (id) {
                            case 0: {
                                path = "/enemy/enemy1.png";
                                step = 2;
                                break;
                            }
                            case 1: {
                                path = "/enemy/enemy2.png";
                                step = 2;
                                break;
                            }
                            case 2: {
                                path = "/enemy/enemy3.png";
                                step = 4;
                                break;
                            }
                            case 3: {
                                path = "/enemy/enemy4.png";
                                step = 2;
                                break;
                            }
                            case 4: {
                                path = "/enemy/enemy5.png";
                                step = 3;
                                break;
                            }
                            case 5: {
                                path = "/enemy/enemy6.png";
                                step = 2;
                                break;
                            }
                            case 6: {
                                path = "/enemy/enemy7.png";
                                step = 3;
                                break;
                            }
                            
                        }
                            // unknown enemy ids spawn nothing
                            if (path != null) {
                                // The last argument is the per-id step chosen above (2, 3 or 4);
                                // each enemy also shares the collision grid and wall table.
                                final PatrolActor patrol = new PatrolActor(path, moveLength, tileSize, wallTiles, collisionGrid, step);
                                patrol.setSpawn(posX, posY);
                                enemies.addElement(patrol);
                                spriteLayer.append(patrol);
                            }
                        }
         
                        // The Toggle, and for code 7 the enemy's spawn, take the cell's top-left
                        // pixel, e.g. column 4, row 2 becomes (120,60).
                        currentPickup.setPosition(posX, posY);
                        pickups.addElement(currentPickup);
                    }
                }
            }
            // Example: 10 code-6 pickups give milestone 3, so artefacts appear after the 3rd and
            // 6th pickup and the third when none are left.
            milestone = remainingItems/3;
            spriteLayer.append(player);
            for (int i = 0; i < pickups.size(); i++){
              final Toggle coin=(Toggle)pickups.elementAt(i);
              spriteLayer.append(coin);
            }
            mapView.append(tileLayer);
            // Raised only after every layer is filled, so update starts with a complete level.
            initialized = true;
        }
    }

    /**
     * At ScreenStack index 0 it draws the level-select grid, otherwise the running level; game
     * mode uses mapView, spriteLayer and player, which only a level load creates.
     */
    public final void paint(final Graphics g) {
       if (ScreenStack.getInstance().getCurrentIndex() == 0){
        g.setColor(0);
        g.fillRect(0, 0, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
        int column1Y=0; 
        int column3Y=0;
        int column2Y=0;
        
        // Column x positions are derived from the width of the locked-cell image: width - 5, 3
        // times width and 5 times width.
        int column1X=ImageCache.getInstance().getImage("/img/1.png").getWidth()-5;
        int column2X=ImageCache.getInstance().getImage("/img/1.png").getWidth()*3;
        int column3X=ImageCache.getInstance().getImage("/img/1.png").getWidth()*5;

        // Used only for the scroll decision; the rows themselves advance by each drawn image's
        // height plus 5.
        int rowHeight=ImageCache.getInstance().getImage("/img/1.png").getHeight()+1;
        
        // this frame is drawn with the offset from before the scroll step
        int scrollY=menuScrollY;
        // selectedLevel / 3 is the grid row; for example level index 7 is on row 2, so its y is
        // scrollY + 2 * rowHeight.
        int selectedRowY=scrollY+selectedLevel/3*rowHeight;
        // Scrolls up only while the selected row is more than 7 pixels below mid-screen and the
        // grid (levelCount / 3 = 5 rows) is taller than the screen; otherwise it eases back toward
        // 0 once the row is above mid-screen minus 7.
        if (selectedRowY>ScreenInfo.getInstance().getHeight()/2+7 && scrollY+levelCount/3*rowHeight>ScreenInfo.getInstance().getHeight()){
            menuScrollY-=7;
        } else if (menuScrollY!=0 && selectedRowY<ScreenInfo.getInstance().getHeight()/2-7){
            menuScrollY+=7;
        }
        
        Image scorePanel=ImageCache.getInstance().getImage("/img/4.png");
        g.drawImage(scorePanel,31,135,0);
        FontRenderer.getInstance().drawText(g, "Level select" , 40, 6);
        
        // Levels are laid out in three columns: indices 0,3,6,... at column1X, then 1,4,... at
        // column2X, then 2,5,... at column3X. Each column moves down by the image height plus 5.
        for (int i = 0; i < levelCount; i+=3){
            Image img;
            // Levels are drawn as i + 1, so index 0 is shown as level 1.
            StringBuffer levelLabel = new StringBuffer("").append(i+1);
            StringBuffer scoreLabel = new StringBuffer("");
            
            // Without the unlock, levels after the third (index greater than 2) show "BUY" instead
            // of their saved best score.
            if (Store.getInstance().getUnlockState()==0 && i > 2){
                scoreLabel.append(" ").append("BUY");
            } else {
                scoreLabel.append(loadLevelScore(i+1));
            }
            // Indices at or past lastLevel always use the locked image, even when selected; only
            // an unlocked selected cell writes its score label into the panel at (43,137).
            if (i >= ((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel) {
                img = ImageCache.getInstance().getImage("/img/1.png");    
            } else if (selectedLevel==i) {
                img = ImageCache.getInstance().getImage("/img/3.png");
                FontRenderer.getInstance().drawText(g, scoreLabel.toString(), 43, 137);
            } else {
                img = ImageCache.getInstance().getImage("/img/2.png");
            }
            g.drawImage(img,column1X,scrollY+column1Y+30,0);
            FontRenderer.getInstance().drawText(g, levelLabel.toString(), column1X+6, scrollY+column1Y+32);
            column1Y+=img.getHeight()+5;
        }

        for (int i = 1; i < levelCount; i+=3){
            Image img;
            StringBuffer levelLabel = new StringBuffer("").append(i+1);
            StringBuffer scoreLabel = new StringBuffer("");
            
            if (Store.getInstance().getUnlockState()==0 && i > 2){
                scoreLabel.append(" ").append("BUY");
            } else {
                scoreLabel.append(loadLevelScore(i+1));
            }
            if (i >= ((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel) {
                img = ImageCache.getInstance().getImage("/img/1.png");    
            } else if (selectedLevel==i) {
                img = ImageCache.getInstance().getImage("/img/3.png");
                FontRenderer.getInstance().drawText(g, scoreLabel.toString(), 43, 137);
            } else {
                img = ImageCache.getInstance().getImage("/img/2.png");
            }
            g.drawImage(img,column2X,scrollY+column2Y+30,0);
            // The label x here comes from the screen width, not from column2X, so it can drift off
            // the cell on other screen sizes.
            FontRenderer.getInstance().drawText(g, levelLabel.toString(), column1X+ScreenInfo.getInstance().getWidth()/4+19, scrollY+column2Y+32);
            column2Y+=img.getHeight()+5;
        }

        for (int i = 2; i < levelCount; i+=3){
            Image img;
            StringBuffer levelLabel = new StringBuffer("").append(i+1);
            StringBuffer scoreLabel = new StringBuffer("");
            if (Store.getInstance().getUnlockState()==0 && i > 2){
                scoreLabel.append(" ").append("BUY");
            } else {
                scoreLabel.append(loadLevelScore(i+1));
            }
            if (i >= ((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel) {
                img = ImageCache.getInstance().getImage("/img/1.png");    
            } else if (selectedLevel==i) {
                img = ImageCache.getInstance().getImage("/img/3.png");
                FontRenderer.getInstance().drawText(g, scoreLabel.toString(), 43, 137);
            } else {
                img = ImageCache.getInstance().getImage("/img/2.png");
            }
            g.drawImage(img,column3X,scrollY+column3Y+30,0);
            FontRenderer.getInstance().drawText(g, levelLabel.toString(), column1X+ScreenInfo.getInstance().getWidth()/4+59, scrollY+column3Y+32);
            column3Y+=img.getHeight()+5;
        }
        g.setColor(0xffffff);
        } else {
        // Game mode: the black fill clears the frame before the layers draw over it.
        g.setColor(0);
        g.fillRect(0, 0, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
        
       
        // Both views follow the player's pixel position; the offsets are computed from that target
        // before they are used to place the view windows below.
        mapView.setTarget(player.getX(), player.getY());
        spriteLayer.setTarget(player.getX(), player.getY());
        mapViewX = mapView.computeOffsetX();
        mapViewY = mapView.computeOffsetY();
        spriteViewX = spriteLayer.getOffsetX();
        spriteViewY = spriteLayer.getOffsetY();
        if (!gameOver) {
            mapView.paint(g, 0, 0);
            spriteLayer.paint(g, 0, 0);
            // The view window starts one tile to the right of the computed offset and spans the
            // whole screen.
            mapView.setViewWindow(mapViewX + tileSize, mapViewY, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
            spriteLayer.setViewWindow(spriteViewX + tileSize, spriteViewY, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
            g.setColor(0);
            // Clears the energy bar's area so a shrinking bar leaves no old pixels behind.
            g.fillRect(8, 3, 60, 6);
            energyBar.paint(g);
            hudLayer.paint(g, 0, 0);
            effectsLayer.paint(g, 0, 0);
        } else {
            // Game over shows only the full-screen image, with no map or HUD.
            g.drawImage(gameOverImage, 0, 0, 0);
        }}
    }
    

    /**
     * Reacts only when the key state is exactly FIRE_PRESSED, so holding any other key at the same
     * time blocks it. Outside game over it just re-arms startPending. In game over it clears the
     * state, frees the image, flags a reload, resets the current screen (the total of all saved
     * scores passed to resetCycleLength is ignored), and opens the game-over menu.
     */
    private void handleGameOver() {
    // getKeyStates comes from the superclass, as it is not declared here.
    final int keyStates = getKeyStates();
    if (keyStates == GameCanvas.FIRE_PRESSED) {
        if (!gameOver) {
            startPending = true;
            return;
        } else {
            gameOver = false;
            gameOverImage = null;
            levelEnding = false;
            // Drops the cached image so the next game over loads it again.
            ImageCache.getInstance().removeImage("/img/gameOver.jpg");
            needsReload = true;
            // Only the current screen is reset here; the win path in update resets screen 0 as
            // well.
            final int index = ScreenStack.getInstance().getCurrentIndex();
            ScreenStack.getInstance().get(index).resetCycleLength(totalScore());
            ScreenStack.getInstance().get(index).reset();
            final Event event = new Event(this, "OPENMENU", "gameoverscreen");

            event.execute();

        }
    }
    }
        
    /**
     * Runs one tick, and only in game mode once a level is built. Per tick the order is: player
     * cell, enemy goals, hits, exit, placing and timing bombs and gas, player move, pickups,
     * energy and lives, artefacts, enemy moves, and the level-15 finish; afterwards the HUD digits
     * are refreshed.
     */
    public final void update() {
        if (ScreenStack.getInstance().getCurrentIndex() != 0) {
       
            if (initialized) {     
                if (!gameOver) { 
                    if (!levelEnding) {
                    // Only finished pickups animate; the others keep their frame.
                    for (int i = pickups.size() - 1; i >= 0; --i) {
                        final Toggle pickup = (Toggle)pickups.elementAt(i);
                        if (pickup.isFinished()) {
                            pickup.nextFrame();
                    } 
                    }        
                    // Pixel to cell by integer division; a player at (95,62) is in column 3, row
                    // 2.
                    int y = player.getY();
                    int x = player.getX();
                    y /= tileSize;
                    x /= tileSize;
                    playerCell[1] = y;
                    playerCell[0] = x;    
                    // Every enemy is re-aimed at the player's current cell on every tick, before
                    // any of them moves.
                    for (int i = enemies.size() - 1; i >= 0; --i) {
                        final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                        enemy.setGoalTile(playerCell[0], playerCell[1]);
                    } 
                    // The scare is applied one tick after the finished pickup is taken, because it
                    // is raised in the pickup loop further down.
                    if (scarePending) {
                        for (int i = enemies.size() - 1; i >= 0; --i) {
                            final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                            enemy.scare();
                        }
                        scarePending = false;
                    }
                    for (int i = enemies.size() - 1; i >= 0; --i) {
                        final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                        // The flag is reset straight away, so one contact counts as a single hit.
                        if (enemy.isTargetReached()) {
                            heroHit = true;
                            enemy.resetTargetReached(false);
                        } 
                    }
                    if (heroHit) {       
                        // A hit costs 100 energy and adds 181 to penalty; with the tick drain,
                        // energy 1000 can take at most 9 hits.
                        energy -= 100;
                        penalty += 181;
                        energyBar.setValue(energy);
                        heroHit = false;
                    }
                    if (exitOpen) { 
                        // Setting tile 1 and then the next frame walks through tileFrames with
                        // wrap-around: index 11 goes back to 0, tile 2.
                        tileLayer.setAnimatedTile(animatedTileId, 1);                       
                        tileFrameIndex++;
                        if (tileFrameIndex > tileFrames.length - 1) {
                            tileFrameIndex = 0;
                        }
                        tileLayer.setAnimatedTile(animatedTileId, tileFrames[tileFrameIndex]);
                        // Stepping on a cell whose grid value is 1 ends the level: the cell
                        // becomes 2 in both the grid and the layer, so it cannot fire again, and
                        // the banner starts in effectsLayer.
                        if (collisionGrid[playerCell[1]][playerCell[0]] == 1) {
                            collisionGrid[playerCell[1]][playerCell[0]] = 2;
                            tileLayer.setCell(playerCell[0], playerCell[1], 2);
                            levelEnding = true;
                            banner = new NextLevelBanner(effectsLayer, screenWidth, screenHeight);
                        }
                    }
                         
                    if (bombDeployed || gasDeployed) {
                        final int bkeyStates = getKeyStates();
                        // A held bomb or gas is dropped on the player's cell only when the key
                        // state is exactly FIRE_PRESSED.
                        if (bkeyStates == GameCanvas.FIRE_PRESSED) {
                            // The bomb is placed on the player's cell, and every enemy is given
                            // its pixel position as a goal.
                            if (bombDeployed) {
                                bombIcon.setVisible(false);
                                hudLayer.remove(bombIcon);
                                boxSprite.setVisible(false);
                                hudLayer.remove(boxSprite);
                                bombSprite.setPosition(playerCell[0] * tileSize, playerCell[1] * tileSize);
                                bombSprite.setVisible(true);
                                bombSprite.setFrameSequence(bombFrames);
                                spriteLayer.append(bombSprite);
                                spriteLayer.insert(bombSprite, 0);
                                bombActive = true;
                                for (int i = enemies.size() - 1; i >= 0; --i) {
                                    final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                                    enemy.setGoalPixel(bombSprite.getX(), bombSprite.getY());
                                }
                                bombDeployed = false;
                            }
                            if (gasDeployed) {
                                gasIcon.setVisible(false);
                                hudLayer.remove(gasIcon);
                                boxSprite.setVisible(false);
                                hudLayer.remove(boxSprite);
                                gasSprite.setPosition(playerCell[0] * tileSize, playerCell[1] * tileSize);
                                gasSprite.setVisible(true);
                                // Placed gas reuses the bomb's idle frames until an enemy touches
                                // it.
                                gasSprite.setFrameSequence(bombFrames);
                                spriteLayer.append(gasSprite);
                                spriteLayer.insert(gasSprite, 0);
                                gasActive = true;
                                for (int i = enemies.size() - 1; i >= 0; --i) {
                                    final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                                    // Gas goes to the enemies through setAlternatePixel, a
                                    // separate channel from the bomb's setGoalPixel.
                                    enemy.setAlternatePixel(gasSprite.getX(), gasSprite.getY());
                                }
                                gasDeployed = false;
                            }
                        }
                    }
 
                    if (bombActive) {
                        bombSprite.nextFrame();
                    }
                    if (gasActive) {
                        gasSprite.nextFrame();
                    }

                    if (bombActive) {
                        for (int i = enemies.size() - 1; i >= 0; --i) {
                            final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                            // The first enemy touching the placed bomb switches it to
                            // explosionFrames; the !bombExploding check stops later touches from
                            // restarting the countdown.
                            if (enemy.collidesWith(bombSprite, true) && !bombExploding) {
                                bombSprite.setFrameSequence(explosionFrames);
                                bombTimer = explosionFrames.length - 1;
                                bombExploding = true;
                            }
                        }
                    }
                    if (gasActive) {
                        for (int i = enemies.size() - 1; i >= 0; --i) {
                            final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                            if (enemy.collidesWith(gasSprite, true) && !gasExploding) {
                                gasSprite.setFrameSequence(gasFrames);
                                gasTimer = gasFrames.length - 1;
                                gasExploding = true;
                            }
                        }
                    }
                    // The pre-decrement ends the explosion after 23 ticks: the bomb is removed and
                    // every enemy's bomb goal is disabled with the now-false bombActive.
                    if (bombExploding && --bombTimer <= 0) {
                        score += 333;
                        spriteLayer.remove(bombSprite);
                        bombSprite.setVisible(false);
                        bombSprite.setPosition(0, 0);
                        bombActive = false;
                        for (int i = enemies.size() - 1; i >= 0; --i) {
                            final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                            enemy.setGoalEnabled(bombActive);
                        }
                        bombExploding = false;
                    }          
                    if (gasExploding && --gasTimer <= 0) {
                        spriteLayer.remove(gasSprite);
                        // The cloud takes the gas position before gasSprite is moved back to
                        // (0,0).
                        forGasSprite.setPosition(gasSprite.getX(),gasSprite.getY());
                        gasSprite.setVisible(false);
                        gasSprite.setPosition(0, 0);
                        gasActive = false;
                        for (int i = enemies.size() - 1; i >= 0; --i) {
                            final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                            enemy.setAlternateEnabled(gasActive);
                        }
                        gasExploding = false;
                        spriteLayer.append(forGasSprite);
                        spriteLayer.insert(forGasSprite, 0);
                        forGasSprite.setVisible(true);     
                        forGasSprite.setFrameSequence(forGasFrames);
                        forGasActive = true;
                    }
                    // The cloud's frame advances once per active enemy per tick. Any enemy that is
                    // not active ends it, adding 422 and hiding the cloud. With no enemies the
                    // loop body never runs, so the cloud stays.
                    for (int i = enemies.size() - 1; i >= 0; --i) {
                    final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                    if (enemy.isActive() && forGasActive) {
                        forGasSprite.nextFrame();
                    } else if (!enemy.isActive() && forGasActive) {
                        score += 422;
                        spriteLayer.remove(forGasSprite);
                        forGasSprite.setVisible(false);
                        forGasActive = false;
                        }
                    }
                    
                    // The player moves before the pickup checks, so pickups are tested against the
                    // new position.
                    player.update();        
                    for (int i = 0; i < pickups.size(); ++i) {
                        final Toggle pickup = (Toggle)pickups.elementAt(i);
                        if (player.collidesWith(pickup, true) && pickup.isRunning()) {
                            // A running pickup is eaten only below 971 energy, so adding 30 never
                            // passes 1000: 970 becomes 1000, while at 971 the pickup stays on the
                            // map.
                            if (energy<971) {
                                pickup.setPosition(0, 0);
                                pickup.setVisible(false);
                                energyPickups++;
                                energy += 30;
                                energyBar.setValue(energy);
                            }
                        } else if (player.collidesWith(pickup, true) && pickup.isFinished()) {
                            pickup.setPosition(0, 0);
                            pickup.setVisible(false);
                            scarePending = true;
                            score += 99;
                        } else if (player.collidesWith(pickup, true) && pickup.isMarked() && !gasDeployed && !bombDeployed) {
                            pickup.setPosition(0, 0);
                            bombDeployed = true;
                            pickup.setVisible(false);
                            score -= 9;
                            hudLayer.append(bombIcon);
                            hudLayer.append(boxSprite);
                            hudLayer.insert(boxSprite, 0);
                            hudLayer.insert(bombIcon, 0);
                            bombIcon.setVisible(true);
                            boxSprite.setVisible(true);
                            bombIcon.setPosition(hudIconX, hudIconY);
                            boxSprite.setPosition(hudIconX, hudIconY);
                        } else if (player.collidesWith(pickup, true) && pickup.isCleared() && !bombDeployed && !gasDeployed) {
                            pickup.setPosition(0, 0);
                            gasDeployed = true;
                            pickup.setVisible(false);
                            score -= 8;
                            hudLayer.append(gasIcon);
                            hudLayer.append(boxSprite);
                            hudLayer.insert(boxSprite, 0);
                            hudLayer.insert(gasIcon, 0);
                            gasIcon.setVisible(true);
                            boxSprite.setVisible(true);
                            gasIcon.setPosition(hudIconX, hudIconY);
                            boxSprite.setPosition(hudIconX, hudIconY);
                        } else if (player.collidesWith(pickup, true) && pickup.isArmed()) {
                            pickup.setPosition(0, 0);
                            pickup.setVisible(false);
                            collectedItems++;
                            remainingItems--;
                            // With milestone 3, the 3rd pickup shows artefact 1 (frame 0) and the
                            // 6th shows artefact 2 (frame 1); remainingItems reaching 0 shows
                            // artefact 3 (frame 2).
                            if (collectedItems == milestone) {
                                artefact1.setVisible(true);
                                artefact1.setFrame(0);
                                spriteLayer.append(artefact1);
                                artefact1Collected = true;
                            } 
                            if (collectedItems == milestone << 1) {
                                artefact2.setVisible(true);
                                artefact2.setFrame(1);
                                spriteLayer.append(artefact2);
                                artefact2Collected = true;
                            }
                            if (remainingItems == 0) {
                                artefact3.setVisible(true);
                                artefact3.setFrame(2);
                                spriteLayer.append(artefact3);
                                artefact3Collected = true;
                            }                         
                        }
                    }
                    if (energy > 0) {
                        // Draining 1 per tick, a full bar of 1000 lasts 1000 ticks without pickups
                        // or hits.
                        --energy;
                        energyBar.setValue(energy);
                    }
                    // Energy is not refilled here, so once it reaches 0 a life is lost on every
                    // tick; from 3 lives, game over comes on the third such tick.
                    if (energy <= 0 && !gameOver) {
                        --lives;
                        if (lives <= 0) {
                            Display.getDisplay(midlet).vibrate(400);
                            // lives becomes a countdown: the game-over branch lowers it each tick
                            // and only reads FIRE after 35 ticks.
                            lives=35;
                            ImageCache.getInstance().loadImage("/img/gameOver.jpg");
                            gameOverImage = ImageCache.getInstance().getImage("/img/gameOver.jpg");
                            gameOver = true;
                            levelEnding = true;
                        }
                    }
                    // Touching a revealed artefact moves it to the HUD with its small image at
                    // (4,143), at layer index 1, and counts it toward unlockCounter.
                    if (artefact1Collected && player.collidesWith(artefact1, true)) {
                        spriteLayer.remove(artefact1);
                        artefact1.setImage("/imgBar/a1.png", 
                        ImageCache.getInstance().getImage("/imgBar/a1.png").getWidth(), 
                        ImageCache.getInstance().getImage("/imgBar/a1.png").getHeight());
                        artefact1.setPosition(4, 143);
                        hudLayer.append(artefact1);
                        hudLayer.insert(artefact1, 1);
                        unlockCounter++;
                        artefact1Collected = false;
                                   
                    }   
                    if (artefact2Collected && player.collidesWith(artefact2, true)) {
                        spriteLayer.remove(artefact2);
                        artefact2.setImage("/imgBar/a2.png", 
                        ImageCache.getInstance().getImage("/imgBar/a2.png").getWidth(), 
                        ImageCache.getInstance().getImage("/imgBar/a2.png").getHeight());
                        artefact2.setPosition(18, 143);
                        hudLayer.append(artefact2);
                        hudLayer.insert(artefact2, 1);                      
                        unlockCounter++;
                        artefact2Collected = false;               
                    }
                    if (artefact3Collected && player.collidesWith(artefact3, true)) {
                        spriteLayer.remove(artefact3);
                        artefact3.setImage("/imgBar/a3.png", 
                        ImageCache.getInstance().getImage("/imgBar/a3.png").getWidth(), 
                        ImageCache.getInstance().getImage("/imgBar/a3.png").getHeight());
                        artefact3.setPosition(32, 144);
                        hudLayer.append(artefact3);
                        hudLayer.insert(artefact3, 1);                     
                        unlockCounter++;
                        artefact3Collected = false;               
                    }
                    // The extra increment to 4 makes this run once and starts the blink timer;
                    // level 15 unlocks the finish sprite instead of the exit.
                    if (unlockCounter == 3) {
 
                        if (levelNumber != 15) {
                            exitOpen = true;  
                        } else {
                       
                            finishUnlocked = true;  
                            finishSprite.setFrameSequence(finishFrames);
                        }
                        unlockCounter++;           
                    }
                    // blink the collected artefacts for a while
                    if (unlockCounter > 3 && unlockCounter < 41) {
                        unlockCounter++;
                        // The counter goes from 5 to 41, and the artefacts are hidden on multiples
                        // of 5 (5, 10, ..., 40), eight ticks in all; at 41 they are left visible.
                        if (unlockCounter%5 == 0) {
                            artefact1.setVisible(false);
                            artefact2.setVisible(false);
                            artefact3.setVisible(false);                
                        } else {
                            artefact1.setVisible(true);
                            artefact2.setVisible(true);
                            artefact3.setVisible(true);
                    
                        }             
                    }
                    // Enemies move after all collision checks for this tick have used their old
                    // positions.
                    for (int i = enemies.size() - 1; i >= 0; --i) {
                        final PatrolActor enemy = (PatrolActor)enemies.elementAt(i);
                        enemy.advance();
                    }
                    if (levelNumber == 15) {
                        // Added on the first tick of level 15, so the finish sprite stays on the
                        // map from the start, locked until finishUnlocked.
                        if (!finishShown) {
                            spriteLayer.append(finishSprite);
                            finishShown = true;              
                        }
                        if (finishShown && finishUnlocked) {
                            finishSprite.nextFrame();


                            // Winning saves double the level score, then resets both screens (the
                            // total score passed to resetCycleLength is ignored).
                            if (player.collidesWith(finishSprite, true)){
                                System.out.println("win");
                                // The stored score is double the computeScore result, so the
                                // example in computeScore would save 7360.
                                computeScore();                              
                                saveLevelScore(levelNumber,levelScore<<1);
                                needsReload = true;
                                ScreenStack.getInstance().get(0).resetCycleLength(totalScore());
                                ScreenStack.getInstance().get(0).reset();
                                final int index = ScreenStack.getInstance().getCurrentIndex();
                                ScreenStack.getInstance().get(index).resetCycleLength(totalScore());
                                ScreenStack.getInstance().get(index).reset();
                                final Event event = new Event(this, "OPENMENU", "youwinscreen");

                                event.execute();
                                
                            }
                        }
                    }
            } else {
                // Reached after the exit is stepped on. The banner starts once per startPending,
                // and a FIRE press sets startPending again through handleGameOver, so startSlide
                // runs again on the next tick.
                if (levelEnding) {
                    if (startPending) {
                        banner.startSlide();
                        startPending = false;
                    }
                    handleGameOver();
                    // When the banner ends, the score is saved, the level's maps and images are
                    // dropped, and selectedLevel moves to the next level, raising lastLevel when
                    // it reaches it.
                    if (banner != null && banner.isFinished()) {
                        levelEnding = false;
                        banner.stop();
                        banner = null;
                        computeScore();
                        saveLevelScore(levelNumber,levelScore);
                        backgroundImage = null;
                        tileLayer = null;
                        wallTiles = null;
                        tileMap = null;
                        objectMap = null;
                        collisionGrid = null;
           
                        needsReload = true;
                        selectedLevel++;
                        if (selectedLevel >= ((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel) {
                            ++((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel;
                        }
                        final Event event = new Event(this, "SETCURRENTLEVEL", "next");

                        event.execute();
                        // Moving past the third level without the unlock also opens the activation
                        // screen after the level event.
                        if (selectedLevel > 2 && Store.getInstance().getUnlockState() == 0){
                            final Event event2 = new Event(this, "OPENMENU", "activationscreen");

                            event2.execute();
                        }
                    } 
                }
            }
            // Splits remainingItems into digits; 23 gives tens 2 and units 3, and a count below 10
            // hides the tens digit and centres the units digit at x 106.
            int tensDigit = remainingItems / 10;
            tensDigits.setFrame(tensDigit);
            int unitsDigit = remainingItems - tensDigit * 10;
            unitsDigits.setFrame(unitsDigit);
            tensDigits.setPosition(102, screenHeight - statusBar.getHeight() + 6);
            unitsDigits.setPosition(110, screenHeight - statusBar.getHeight() + 6);
            if (remainingItems >= 10) {
                tensDigits.setVisible(true);
            } else {
                unitsDigits.setPosition(106, screenHeight - statusBar.getHeight() + 6);
                tensDigits.setVisible(false);            
            }
               
            } else {
                // In game over each tick also lowers lives (set to 35), and calls handleGameOver
                // once lives reach 0 or below.
                --lives;
                if (lives <= 0) {
                    handleGameOver();
                }
            }
        }
    }
    }
    
    /**
     * Only key releases move the player or the selection. At ScreenStack index 0 they drive the
     * level select, otherwise they steer the hero while the level is not ending.
     */
    public final void onKeyReleased(final int keyCode) {
        if (ScreenStack.getInstance().getCurrentIndex() == 0) {
            switch (keyCode) {
                // Confirms the selection only for the first three levels or when the unlock is
                // present, passing the one-based level number as the event value.
                case -203: 
                case 205: 
                case 225: { 
                    if (selectedLevel <= 2 || Store.getInstance().getUnlockState() != 0) {
                        String levelName = Integer.toString(selectedLevel + 1);
                        Event event = new Event(this, "SETCURRENTLEVEL", levelName);
                        event.execute();
                    }
                break;
                }
                case 202:
                case 221:
                    // The selection moves back one level at a time, not one grid row, and wraps
                    // from 0 to lastLevel - 1.
                    if (--selectedLevel < 0) {
                        selectedLevel = ((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel - 1;  
                        return;
                } else {
                        return;
                    }
                case 208: 
                case 222: {
                    // The selection moves forward one level and wraps to 0 after lastLevel - 1, so
                    // locked levels cannot be selected.
                    if (++selectedLevel > ((MidletMivaRa)MidletMivaRa.getInstance()).lastLevel - 1) {
                        selectedLevel = 0;
                        return;
                } else {
                        return;
                    }              
                }
            }
        } else {
            // Moves are ignored once the level is ending; each direction also adds its weight to
            // keyMoves.
            if (!levelEnding) {
                switch (keyCode) {
                    case 202: case 221: {
                        player.onUpPressed(true);
                        keyMoves+=2;
                        break;
                    }
                    case 208: case 222: {
                        player.onDownPressed(true);
                        keyMoves+=2;
                        break;
                    }
                    case 204: case 223: {
                        player.onLeftPressed(true);
                        keyMoves++;
                        break;
                    }
                    case 206: case 224: {
                        player.onRightPressed(true);
                        keyMoves+=3;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Example: level 1, energy 500, no energy pickups, score 0, milestone 3, penalty 0,
     * keyMoves 10 gives (133+1500+203+24-20)*2 = 3680.
     */
    private void computeScore() {
        // Energy and the bonus score count three times, every hit subtracts its penalty, and two
        // points are lost per keyMoves unit before the whole sum is doubled.
        levelScore = (levelNumber * 133
                + energy * 3 
                + (4 * (energyPickupCount - energyPickups) + 203)
                + score * 3 
                + 8 * milestone
                - (penalty + keyMoves * 2))*2;      
    }

    /**
     * Keeps the higher of the new and saved scores under "scorelevel" plus the number, e.g.
     * "scorelevel3". A missing or unreadable saved value is treated as 0, so any positive score is
     * stored.
     */
    private static void saveLevelScore(int levelNumber, int levelScore) {
        final EMidlet inst = EMidlet.getInstance();
        final Settings settings = inst.getSettings();
        String key = new StringBuffer("").append("scorelevel").append(levelNumber).toString();
        int prevScore = 0; 
        try {
            prevScore = Integer.parseInt(settings.getValue(key));
        } catch (Exception e) {}
        if (levelScore > prevScore){
            SettingEntry value = new SettingEntry(key, Integer.toString(levelScore));
            settings.put(value);
        }
    }

    /**
     * Adds the saved best scores of levels 1 to levelCount; missing or unreadable entries add
     * nothing.
     */
    private int totalScore(){
        final EMidlet inst = EMidlet.getInstance();
        final Settings settings = inst.getSettings();
        int score = 0;
        for (int i = 1; i <= levelCount; i++){
            String key = new StringBuffer("").append("scorelevel").append(i).toString();
            try {
                score += Integer.parseInt(settings.getValue(key));
            } catch (Exception e) {}
        }
        return score;
    }

    /**
     * Returns the saved best score for one level, or 0 when none is stored or it cannot be parsed.
     */
    private static int loadLevelScore(int levelNumber){
        final EMidlet inst = EMidlet.getInstance();
        final Settings settings = inst.getSettings();
        String key = new StringBuffer("").append("scorelevel").append(levelNumber).toString();
        int levelScore = 0;
        try {
            levelScore = Integer.parseInt(settings.getValue(key));
        } catch (Exception e) {}
        return levelScore;
    }

    /**
     * Copies cell by cell over the size of dest; src must be at least as large in both directions,
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static void copyGrid(int[][] dest, int[][] src) {
        for (int y = 0; y < dest.length; y++) {
            for (int x = 0; x < dest[y].length; x++) {
                dest[y][x] = src[y][x];
            }
        }
    }
}
