package app.menu;

import app.common.util.helpers.LayoutHelper;
import app.review.MainGame;
import app.online.GameAssets;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import game.core.Tutorial;
import c.b.a.g_2;
import c.b.a.h_2;
import core.runtime.platform.bridge.access.GameHost;

/**
 * Menu screen. It draws a tile world behind the menu and then the screen chosen by screenId.
 * Timers, fades and scroll offsets are all plain public fields changed by the update helpers.
 */
public class GameWorld2 implements c.b.a.l, h_2 {
    public static float damping = 0.99F;
    public String[] playKnown;
    public String gameDetails;
    public float[] bars;
    public float alpha;
    public c.b.a.d.a.b_2 bufferA;
    public c.b.a.d.a.b_2 backButton2;
    public c.b.a.d.a.b_2 bodyFont;
    public c.b.a.d.a.b_2 bufferD;
    public c.b.a.d.a.u backgroundRegion;
    public c.b.a.d.a.u hudRegionA;
    public c.b.a.d.a.u spriteSheet;
    public Tile2 currentTile;
    public float scale = 1.0F;
    /**
     * Both arrays are indexed by a unit's getSpriteIndex(), so four entries allow indexes 0 to 3.
     */
    public final long[] fingerTimes = new long[4];
    public final long[] hitTimes = new long[4];
    public long startTime = System.currentTimeMillis();
    public long idleSince = System.currentTimeMillis();
    public float elapsed = 0.0F;
    public int countA = 0;
    public int barState = 0;
    public float animSpeedX = 0.0F;
    public int animFrames = 0;
    public int overlayState = 0;
    public int difficulty = 1;
    public boolean busy = false;
    public boolean autoStart = true;
    public boolean playKnownLoaded = false;
    public boolean confirmOpen = false;
    public boolean enabled = true;
    public int playerCount = 3;
    public int aiCount = 2;
    public int screenId = 0;
    public int currentPlayer = 0;
    public int savedScroll = 0;
    public int settingsScroll = 0;
    /**
     * -1 means no control row is selected on screen 19.
     */
    public int selectedIndex = -1;
    public int dialogMode = 0;
    public int scrollIndex = 0;
    public String gameName;
    public String selectedSave;
    public String fallbackName;
    public String inputText;
    public final MainGame game;
    public boolean updatePending;
    public String caption;
    public final c.b.a.d.h cacheA;
    public final c.b.a.d.h cacheB;
    public final c.b.a.h.b.b_2 queueB;
    public final c.b.a.d.a.d_2 assets;
    public final c.b.a.f.x dragPosition;
    public g_2 gestureListener;
    public Player[] units;
    public Tile2[][] cells;

    @Override
    public void a(float delta) {
        // Caps the frame step at 1/30 s, so a stall does not make the animations jump. A 0.1 s
        // frame is stepped as about 0.0333 s, and a 0.01 s frame passes unchanged. Every update
        // and input call below gets this capped value, not the raw delta.
        float innerDelta = Math.min(delta, 1f / 30f);

        assets.a(bufferD, "CC");
        // Multiplying out gives a = 448 - K * cacheB.m + screenWidth * cacheB.m / 2, where K =
        // (cacheA.j - 30 - spriteA.b()) / 2 - 15. With m = 1 and a 1280 screen, that is 1088 - K.
        cacheB.a_5.a = (448f / cacheB.m - ((cacheA.j - 30f - GameAssets.spriteA.b()) / 2f - 15f)) * cacheB.m + MainGame.screenWidth * cacheB.m / 2f;
        // Multiplying out the same way gives b = 656 - (650 - assets.f / 2) * m + screenHeight * m
        // / 2. With m = 1 this is 6 + assets.f / 2 + screenHeight / 2.
        cacheB.a_5.b = (656f / cacheB.m - (650f - assets.f / 2f)) * cacheB.m + MainGame.screenHeight * cacheB.m / 2f;

        cacheB.a();

        int leftID;

        // Runs only on the first frame, because enabled is cleared right away.
        if (enabled) {
            enabled = false;
            scale = 0;
            idleSince = System.currentTimeMillis() + 100000;

            renderWorld();
            // The flag is cleared after the tutorial GameWorld is handed to game.a, so the jump
            // happens once per setting of the flag.
            if (StartupScreen.skipTutorial) {
                game.a(new GameWorld(game, "Tutorial", true, null, -2));
                StartupScreen.skipTutorial = false;
            }
        }

        cacheA.a();
        cacheB.a();

        // While any of these four counters is nonzero, updateMenu is not called. It runs only on
        // frames where countA, animFrames, barState and overlayState are all zero.
        if (countA != 0 || animFrames != 0 || barState != 0 || overlayState != 0) {
            if (countA != 0) updateProgress(innerDelta);

            // updateFade and updateGoldDrain both run only while animFrames is nonzero, and always
            // in this order.
            if (animFrames != 0) {
                updateFade(innerDelta);
                updateGoldDrain(innerDelta);
            }
            if(overlayState != 0) updateTransition(innerDelta);
            // animateBars runs whenever the outer test passes, including when only overlayState or
            // barState is set.
            animateBars(innerDelta);
        } else {
            updateMenu();
        }

        // Units update only on screen 0 and only after the idle delay. On every other screen the
        // world below stays frozen.
        if (screenId == 0 && System.currentTimeMillis() - idleSince > 1000)
            updateUnits(innerDelta);

        game.spriteCache.a(cacheB.f);

        ((c.b.a.b.a.j) GameHost.glContext).a(0, 0, 0, 1);
        ((c.b.a.b.a.j) GameHost.glContext).b(16384);

        game.spriteCache.a(1f, 1f, 1f, 1f - scale);

        // Opens the drawing pass on spriteCache. Every draw in this method falls between this call
        // and spriteCache.c() at the end.
        game.spriteCache.b();

        // wash is the tint used for the world layer. With animFrames 0 it equals animSpeedX, so
        // the world draws at that level.
        float wash = animSpeedX;

        if (animFrames != 0) {
            // When animFrames is not 3, wash is reduced by scale and clamped at 0. For example,
            // animSpeedX 0.8 and scale 0.3 give 0.5. The negated >= test also turns NaN into 0.
            if (animFrames != 3) {
                wash -= scale;

                if (!(wash >= 0f))
                    wash = 0f;
            }

            game.spriteCache.a(1f, 1f, 1f, wash);

            // The four fonts take animSpeedX as it is, while the batch takes the reduced wash.
            // Text can therefore stay brighter than the world during this phase.
            bufferA.a(1f, 1f, 1f, animSpeedX);
            backButton2.a(1f, 1f, 1f, animSpeedX);
            bodyFont.a(1f, 1f, 1f, animSpeedX);
            bufferD.a(1f, 1f, 1f, animSpeedX);
        }


        game.spriteCache.a(backgroundRegion, 0, 0, 1344, 800);

        // Every colour channel and alpha is set to wash, so world sprites are darkened and faded
        // together.
        game.spriteCache.a(wash, wash, wash, wash);

        // The tile world is drawn only when autoStart is false.
        if (!autoStart) {
            for(int y = 24; y >= 0; y--) {
                for (int x = 41; x >= 0; x--) {
                    currentTile = cells[x][y];
                    // Tile types 4, 16, 9, 5 and 12 index spriteFramesBA by the type value itself,
                    // so that array needs an entry at index 16. Type 2 instead picks from
                    // spriteFramesEA by getVariant().
                    if (currentTile.getType() == 4 || currentTile.getType() == 16 ||
                            currentTile.getType() == 9 || currentTile.getType() == 5 ||
                            currentTile.getType() == 12) {
                        game.spriteCache.a(GameAssets.spriteFramesBA[currentTile.getType()], currentTile.getX() * 32, currentTile.getY() * 32, 16, 16, 32, 32, 1f, 1f, currentTile.getRotation());
                    } else if (currentTile.getType() == 2) {
                        game.spriteCache.a(GameAssets.spriteFramesEA[currentTile.getVariant()], currentTile.getX() * 32, currentTile.getY() * 32, 16, 16, 32, 32, 1f, 1f, currentTile.getRotation());
                    }

                    // Overlay value 0 means nothing is drawn. Values 1 and up map to
                    // spriteFramesAA index overlay - 1.
                    if (currentTile.getOverlay() != 0)
                        game.spriteCache.a(GameAssets.spriteFramesAA[currentTile.getOverlay() - 1], currentTile.getX() * 32, currentTile.getY() * 32, 16, 16, 32, 32, 1f, 1f, currentTile.getOverlayRotation());

                    if (currentTile.getMarker() != 0)
                        game.spriteCache.a(GameAssets.spriteN, currentTile.getX() * 32, currentTile.getY() * 32, 32, 32);


                    // findAchievement returns -1 for a cell with no unit. Any other result is used
                    // directly as an index into units.
                    if (findAchievement(x, y) != -1) {
                        leftID = findAchievement(x, y);
                        // Defeated players are dimmed and fade out
                        if (!units[leftID].alive) {
                            // hitTimes is indexed by getSpriteIndex(), so that index must be 0 to
                            // 3 to fit the length-4 array. While the stored time is more than 2000
                            // ms ahead, the unit stays at a steady 0.6 dim.
                            if (hitTimes[units[leftID].getSpriteIndex()] > System.currentTimeMillis() + 2000)
                                game.spriteCache.a(0.6f * wash, 0.6f * wash, 0.6f * wash, 0.6f * wash);
                            else if (hitTimes[units[leftID].getSpriteIndex()] > System.currentTimeMillis()) {
                                // Inside the last 2000 ms the factor falls linearly from 0.6 to 0.
                                // With the stored time 1000 ms ahead: 0.6 - (1000 / 2000) * 0.6 =
                                // 0.3, times wash. Once the time has passed, the unit is drawn
                                // with alpha 0.
                                game.spriteCache.a((0.6f - ((((System.currentTimeMillis() + 2000) - (hitTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash,
                                        (0.6f - ((((System.currentTimeMillis() + 2000) - (hitTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash,
                                        (0.6f - ((((System.currentTimeMillis() + 2000) - (hitTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash,
                                        (0.6f - ((((System.currentTimeMillis() + 2000) - (hitTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash);
                            } else game.spriteCache.a(0, 0, 0, 0);
                        }
                        game.spriteCache.a(units[leftID].getSprite(), units[leftID].getX() * 32, units[leftID].getY() * 32, 16, 16, 32, 32, 1f, 1f, units[leftID].getAngle());
                        // Puts the world tint back after a defeated unit, so its dimming does not
                        // spread to later cells.
                        if (!units[leftID].alive) game.spriteCache.a(wash, wash, wash, wash);
                        // Energy 0 draws nothing. Energy n draws spriteFramesAA[n - 1], rotated
                        // with the unit's angle rather than the tile's.
                        if (units[leftID].getEnergy() != 0)
                            game.spriteCache.a(GameAssets.spriteFramesAA[units[leftID].getEnergy() - 1], units[leftID].getX() * 32, units[leftID].getY() * 32, 16, 16, 32, 32, 1f, 1f, units[leftID].getAngle());
                    }
                    if (currentTile.getType() == 3) {
                        game.spriteCache.a(GameAssets.spriteB, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32, 64);
                    } else if (currentTile.getType() == 7) {
                        // Every type 7 cell needs a non-null entry from findSavedEntry, because
                        // its texture is read straight away.
                        ItemSlot tmp = findSavedEntry(x, y);
                        game.spriteCache.a(tmp.getTexture(), currentTile.getX() * 32, currentTile.getY() * 32, 32, 64);
                    } else if (currentTile.getType() == 13) {
                        game.spriteCache.a(GameAssets.spriteC3, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32, 64);
                    } else if(currentTile.getType() == 15) {
                        // At x = 41, cells[x + 1] is out of range. The empty catch then skips the
                        // piece, so a type 15 cell on the right edge draws nothing.
                        try {
                            // The 64-wide piece is drawn only from a type 15 cell whose right
                            // neighbour is also type 15. A lone type 15 cell draws nothing here.
                            if(cells[x + 1][y].getType() == 15)
                                game.spriteCache.a(GameAssets.spriteLower_m, currentTile.getX() * 32, currentTile.getY() * 32 + 5 , 64, 32);
                        } catch(Exception e) {}
                    } else if(currentTile.getType() == 17)
                        game.spriteCache.a(GameAssets.spriteLower_f, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32, 64);
                }
            }
        }

        game.spriteCache.a(cacheA.f);

        if(screenId != 0 && screenId != 2) {
            // The panel alpha is 0.7 - scale * 0.7, so scale 0.5 gives 0.35. Both tint changes are
            // skipped when animFrames is 3, which keeps the tint set earlier.
            if(animFrames != 3) game.spriteCache.a(0.4f, 0.4f, 0.4f, 0.7f - scale * 0.7f);

            game.spriteCache.a(GameAssets.spriteY, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 25f), 30, MainGame.screenWidth * 1230f / 1280f, 660);

            if(animFrames != 3) game.spriteCache.a(1, 1, 1, 1 - scale);
        }

        // The upper corner icons are skipped on screens 0 and 28. On screen 12 they appear only
        // once inputText is longer than 5 characters, so inputText must be non-null there.
        if(screenId != 0 && (screenId != 12 || inputText.length() > 5) && screenId != 28) {//Upper layer
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 112, game.spriteCache, GameAssets.spriteCornerIcon, 608f, 64f, 64f);
            // The left icon, spriteFramesGA[2], is hidden on screens 1, 16, 17, 18, 8, 3, 4, 21
            // and 22. It is also hidden on screen 6 while a save is selected, and on screen 9
            // unless inputText ends with "$".
            if(screenId != 1 && screenId != 16 && screenId != 17 && screenId != 18
                    && screenId != 8 && (screenId != 6 || selectedSave.equals("")) && (screenId != 9 || inputText.endsWith("$") )) {
                if(screenId != 3 && screenId != 4 && screenId != 21 && screenId != 22 && screenId != 28)
                    LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 48f, game.spriteCache, GameAssets.spriteFramesGA[2], 608f, 64f, 64f);
            }
        }

        // The main menu is drawn on screen 0, and also while countA or barState is nonzero, so it
        // stays visible while sliding away.
        if(screenId == 0 || countA != 0 || barState != 0) {//Menu
            if(barState != 0) {
                game.spriteCache.a(1f, 1f, 1f, 1f - bars[0] / 500f);
                bufferA.a(1f, 1f, 1f, 1f - bars[0] / 500f);
                backButton2.a(1f, 1f, 1f, 1f - bars[0] / 500f);
                bodyFont.a(1f, 1f, 1f, 1f - bars[0] / 500f);
                bufferD.a(1f, 1f, 1f, 1f - bars[0] / 500f);
            }

            // Five stacked rows sit at y = 20 + k * (spriteA.a() + 10) for k = 0 to 4. bars[4]
            // moves the bottom row and bars[0] the top one.
            game.spriteCache.a(GameAssets.spriteA, cacheA.j - 30 - GameAssets.spriteA.b() + bars[4], 20, GameAssets.spriteA.b(), GameAssets.spriteA.a());
            game.spriteCache.a(GameAssets.spriteA, cacheA.j - 30 - GameAssets.spriteA.b() + bars[3], GameAssets.spriteA.a() + 10 + 20, GameAssets.spriteA.b(), GameAssets.spriteA.a());
            game.spriteCache.a(GameAssets.spriteA, cacheA.j - 30 - GameAssets.spriteA.b() + bars[2], 2 * (GameAssets.spriteA.a() + 10) + 20, GameAssets.spriteA.b(), GameAssets.spriteA.a());
            game.spriteCache.a(GameAssets.spriteA, cacheA.j - 30 - GameAssets.spriteA.b() + bars[1], 3 * (GameAssets.spriteA.a() + 10) + 20, GameAssets.spriteA.b(), GameAssets.spriteA.a());
            game.spriteCache.a(GameAssets.spriteA, cacheA.j - 30 - GameAssets.spriteA.b() + bars[0], 4 * (GameAssets.spriteA.a() + 10) + 20, GameAssets.spriteA.b(), GameAssets.spriteA.a());

            // The label y values are fixed constants 138 apart (654 down to 102). They line up
            // with the rows only while spriteA.a() + 10 equals 138. Each label moves with the same
            // bars index as its row.
            bufferA.a(game.spriteCache, "START GAME", cacheA.j - 14.55f + 50f - GameAssets.spriteA.b() + bars[0], 654);
            bufferA.a(game.spriteCache, "TUTORIAL", cacheA.j - 340 + bars[1], 516);
            bufferA.a(game.spriteCache, Tutorial.CREDITS_LABEL, cacheA.j - 325 + bars[2], 378);
            bufferA.a(game.spriteCache, "SETTINGS", cacheA.j - 336 + bars[3], 240);
            bufferA.a(game.spriteCache, "SKIN EDITOR", cacheA.j - 417f + 50f + bars[4], 102);

            assets.a(bufferD, "CC");
            LayoutHelper.drawTextOffsetY(bars[2], 3, 650, bufferD, game.spriteCache, "CC", (cacheA.j - 30f - GameAssets.spriteA.b()) / 2f - assets.e / 2f - 10f);

            if(barState != 0) {
                game.spriteCache.a(1f, 1f, 1f, 1f);
                bufferA.a(1f, 1f, 1f, 1f);
                backButton2.a(1f, 1f, 1f, 1f);
                bodyFont.a(1f, 1f, 1f, 1f);
                bufferD.a(1f, 1f, 1f, 1f);
            }
        }

        if(overlayState != 0) {
            game.spriteCache.a(1f, 1f, 1f, alpha);
            bufferA.a(1f, 1f, 1f, alpha);
            backButton2.a(1f, 1f, 1f, alpha);
            bodyFont.a(1f, 1f, 1f, alpha);
            bufferD.a(1f, 1f, 1f, alpha);
        }

        if(screenId == 1) {//Play
            assets.a(bufferA, "Choose a GAMEMODE");
            LayoutHelper.drawTextOffsetX(assets.e, 2f, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f), bufferA, game.spriteCache, "Choose a GAMEMODE", 600f);

            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 20f), 300f, MainGame.screenWidth * 545f / 1280f, 180f);
            // This is the inline form of the slide. The box reaches its place once elapsed is
            // 1255, and at elapsed 0 on a 1280-wide screen it sits 1255 px further left. The two
            // boxes leave a 40 px gap around the middle: on 1280 px they span 75-620 and 660-1205.
            game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f), 300f, 545f * MainGame.screenWidth / 1280f, 180f);

            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 175f * MainGame.screenWidth / 1280f), 150f, MainGame.screenWidth * 350f / 1280f, 100f);
            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f), 150f, MainGame.screenWidth * 350f / 1280f, 100f);
            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.layoutX(MainGame.screenWidth, 545f, 1280f, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 20f))
                    - MainGame.screenWidth * 350f / 1280f, 150f, MainGame.screenWidth * 350f / 1280f, 100f);

            assets.a(bufferA, "PLAY OFFLINE");
            // Each label is passed to assets.a with its font right before its draw, and the x
            // position then subtracts assets.e / 2. Keep that pair adjacent when moving or
            // renaming a label.
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 390f, bufferA, game.spriteCache, "PLAY OFFLINE", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f / 2f - assets.e / 2f));
            assets.a(bufferA, "PLAY ONLINE");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 390f, bufferA, game.spriteCache, "PLAY ONLINE", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 545f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 20f) - assets.e / 2f));

            assets.a(bodyFont, "TURN-BASED");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 200f, bodyFont, game.spriteCache, "TURN-BASED", MainGame.screenWidth * 350f / 1280f / 2f
                    + LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f) - assets.e / 2f);
            assets.a(bodyFont, "PLAY LOCAL");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 200f, bodyFont, game.spriteCache, "PLAY LOCAL", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));
            assets.a(bodyFont, "CUSTOM");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 200f, bodyFont, game.spriteCache, "CUSTOM", LayoutHelper.layoutX(MainGame.screenWidth, 545f, 1280f,
                    LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 20f)) - MainGame.screenWidth * 350f / 1280f / 2f - assets.e / 2f);
        } else if (screenId == 2) {
            bufferA.a(game.spriteCache, "Coming soon", 40, 650);
        } else if(screenId == 5) {//Name your game
            game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 400, 350, 100);
            assets.a(bufferA, "NAME YOUR GAME:");
            bufferA.a(game.spriteCache, "NAME YOUR GAME:", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 600);

            // An empty name is swapped for " " only while it is measured and drawn, then set back
            // before processText sees it.
            if(gameName.equals("")) gameName = " ";
            assets.a(bufferA, gameName);
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 450f, bufferA, game.spriteCache, gameName, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));
            if (gameName.equals(" ")) gameName = "";
            // The second processText argument differs by screen: 12 here, 13 for player names, and
            // 16 on screens 14, 15 and 20.
            gameName = processText(gameName, 12);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            assets.a(bufferA, "NEXT");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "NEXT", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.e / 2f));

            assets.a(bodyFont, "Can't type?");
            bodyFont.a(game.spriteCache, "Can't type?", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 370);
        } else if(screenId == 7) {//Game settings
            assets.a(bufferA, "Game settings");
            bufferA.a(game.spriteCache, "Game settings", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 655);

            if(!busy) {
                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 267f, bufferA, game.spriteCache, "Players:", 550f);
                // hudRegionA is reused for both arrows, so the region for the right one (16, 0)
                // and the left one (0, 0) must each be set just before its draw.
                hudRegionA.a(GameAssets.spriteG, 16, 0, 16, 16);
                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, game.spriteCache, hudRegionA, 512.5f, 48f, 48f);
                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 560f, bufferA, game.spriteCache, String.valueOf(playerCount), 550f);
                hudRegionA.a(GameAssets.spriteG, 0, 0, 16, 16);
                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 600f, game.spriteCache, hudRegionA, 512.5f, 48f, 48f);

                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 267f, bufferA, game.spriteCache, "Mapsize:", 450f);
                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 267f, bufferA, game.spriteCache, "30x30     40x40     50x50", 380f);
                // On this screen a size is underlined only when dragPosition.a and .b are both 30,
                // 40 or 50. Any other pair shows no underline.
                if (dragPosition.a == 30 && dragPosition.b == 30)
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 265f, bufferA, game.spriteCache, "_____", 375f);
                if(dragPosition.a == 40 && dragPosition.b == 40)
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 520f, bufferA, game.spriteCache, "_____", 375f);
                if(dragPosition.a == 50 && dragPosition.b == 50)
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 780f, bufferA, game.spriteCache, "_____", 375f);
            }

            if(!busy) {
                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 400, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
                assets.a(bufferA, "NEXT");
                LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "NEXT", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.e / 2f));
            }
        } else if(screenId == 8) {//Player name
            // currentPlayer is zero-based, and the heading shows it one-based.
            assets.a(bufferA, "Player " + (currentPlayer + 1));
            bufferA.a(game.spriteCache, "Player " + (currentPlayer + 1), (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 600);

            game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 350, 350, 100);
            assets.a(bodyFont, "Can't type?");
            bodyFont.a(game.spriteCache, "Can't type?", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 320);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 400, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            assets.a(bufferA, "BACK");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "BACK", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 250f - assets.e / 2f));

            // The last player gets START instead of NEXT. With playerCount 3, that happens at
            // currentPlayer 2.
            if(currentPlayer + 1 == playerCount) {
                assets.a(bufferA, "START");
                LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "START", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.e / 2f));
            } else {
                assets.a(bufferA, "NEXT");
                LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "NEXT", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.e / 2f));
            }

            // Here processText runs before the empty-to-" " swap, unlike the order on screen 5.
            caption = processText(caption, 13);

            if(caption.equals("")) caption = " ";
            assets.a(bufferA, caption);
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 400f, bufferA, game.spriteCache, caption, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));

            if(caption.equals(" ")) caption = "";
        } else if(screenId == 6) {//Load game
            if(!playKnownLoaded) {
                playKnown = listSavedGames();
                playKnownLoaded = true;
            }

            // An empty list shows only the message. An empty selectedSave shows the list, and any
            // other value shows the dialog chosen by dialogMode.
            if(playKnown.length == 0) LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 120f, bufferA, game.spriteCache, "No saved games found", 550f);
            else if(selectedSave.equals("")) {
                assets.a(bufferA, "Saved games");
                bufferA.a(game.spriteCache, "Saved games", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 655);
                int i = 0;
                while(i < playKnown.length) {
                    // Rows are 90 apart from 480 down, and a row is drawn only while savedScroll +
                    // rowY is between 81 and 480. At savedScroll 0, rows 0-4 land at 480-120 and
                    // row 5, at 30, is hidden.
                    int rowY = 480 - i * 90;
                    if(savedScroll + rowY < 481 && savedScroll + rowY > 80) {
                        assets.a(bufferA, playKnown[i]);

                        game.spriteCache.a(GameAssets.spriteY, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), savedScroll + rowY, MainGame.screenWidth - 200, 80);
                        LayoutHelper.drawTextOffsetY(assets.f, 2f, savedScroll + rowY + 40, bufferA, game.spriteCache, playKnown[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 110f));

                        game.spriteCache.a(GameAssets.spriteHA[2], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 110 - 128), savedScroll + rowY + 40 - 32, 128, 64);
                        game.spriteCache.a(GameAssets.spriteHA[1], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 192 - 128), savedScroll + rowY + 40 - 32, 128, 64);
                        game.spriteCache.a(GameAssets.spriteHA[0], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 330 - 128), rowY + savedScroll + 40 - 32, 128, 64);
                    }
                    ++i;
                }

                // The arrows appear only with more than five saves. scrollIndex runs from 0 to
                // length - 5: the right arrow hides at the top end and the left arrow at 0.
                if(playKnown.length > 5) {
                    if(scrollIndex != playKnown.length - 5) game.spriteCache.a(GameAssets.spriteMA[2], 10f + MainGame.screenWidth / 2f, 55, 64, 64);
                    if(scrollIndex != 0) game.spriteCache.a(GameAssets.spriteMA[0], MainGame.screenWidth / 2f - 74f, 55, 64, 64);
                }
            } else {
                // dialogMode 1 is the load question, 2 shows gameDetails, and 3 is the delete
                // question. Any other value draws no dialog while a save is selected.
                if(dialogMode == 1) {
                    assets.a(bufferA, "Do you want to load '" + selectedSave + "'?");
                    bufferA.a(game.spriteCache, "Do you want to load '" + selectedSave + "'?",
                            (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 600);

                    game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 300, 350, 100);
                    assets.a(bufferA, "YES");
                    LayoutHelper.drawTextOffsetY(assets.f, 2f, 350f, bufferA, game.spriteCache, "YES", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));

                    game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 190, 350, 100);
                    assets.a(bufferA, "NO");
                    LayoutHelper.drawTextOffsetY(assets.f, 2f, 240f, bufferA, game.spriteCache, "NO", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));
                } else if(dialogMode == 2) {
                    assets.a(bufferA, "Info about '" + selectedSave + "'");
                    bufferA.a(game.spriteCache, "Info about '" + selectedSave + "'", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 655);
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 80f, bufferA, game.spriteCache, gameDetails, 550f);

                    game.spriteCache.a(GameAssets.spriteI, MainGame.screenWidth / 2f - 175f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 50, 350, 100);
                    assets.a(bufferA, "BACK");
                    LayoutHelper.drawTextOffsetY(assets.f, 2f, 100f, bufferA, game.spriteCache, "BACK", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));
                } else if(dialogMode == 3) {
                    assets.a(bufferA, "Do you want to delete '" + selectedSave + "'?");
                    bufferA.a(game.spriteCache, "Do you want to delete '" + selectedSave + "'?",
                            (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 600);

                    game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 300, 350, 100);
                    assets.a(bufferA, "YES");
                    LayoutHelper.drawTextOffsetY(assets.f, 2f, 350f, bufferA, game.spriteCache, "YES", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));

                    game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 190, 350, 100);
                    assets.a(bufferA, "NO");
                    LayoutHelper.drawTextOffsetY(assets.f, 2f, 240f, bufferA, game.spriteCache, "NO", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));
                }
            }
        } else if(screenId == 9) {//Loading data
            // A trailing "$" marks a failed load. The message is shown with that last character
            // removed, so "abc$" is drawn as "abc".
            if(inputText.endsWith("$")) {
                assets.a(bufferA, "FAILED");
                LayoutHelper.drawTextOffsetY(assets.f, 2f, MainGame.screenHeight / 2f, bufferA, game.spriteCache, "FAILED", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f));
                assets.a(bodyFont, inputText.substring(0, inputText.length() - 1));
                bodyFont.a(game.spriteCache, inputText.substring(0, inputText.length() - 1), (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 200);
            } else {
                // Text alpha is alpha to the fourth power, so 0.5 gives 0.0625. Near the end the
                // fade is steep and near the start it is flat.
                bufferA.a(1, 1, 1, (float) Math.pow(alpha, 4));
                bodyFont.a(1, 1, 1, (float) Math.pow(alpha, 4));

                assets.a(bufferA, Tutorial.LOADING_LABEL);
                bufferA.a(game.spriteCache, Tutorial.LOADING_LABEL, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), assets.f / 2f + MainGame.screenHeight / 2f);
                // (now - startTime) / 450 % 4 steps through 0 to 3 every 450 ms, showing no dot,
                // then ".", "..", "...", in a 1800 ms cycle. At 1000 ms it is 2, so two dots show.
                if ((System.currentTimeMillis() - startTime) / 450 % 4 > 0) {
                    String dots = ".";

                    if ((System.currentTimeMillis() - startTime) / 450 % 4 > 1) dots += ".";
                    if ((System.currentTimeMillis() - startTime) / 450 % 4 > 2) dots += ".";

                    System.currentTimeMillis();
                    LayoutHelper.drawTextOffsetY(assets.f, 2f, MainGame.screenHeight / 2f, bufferA, game.spriteCache, dots, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, assets.e / 2f + MainGame.screenWidth / 2f));
                }

                assets.a(bodyFont, inputText);
                bodyFont.a(game.spriteCache, inputText, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 200);
            }
        } else if (screenId == 3) {//Credits
            assets.a(bufferA, "Credits");
            bufferA.a(game.spriteCache, "Credits", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 655);
            assets.a(bodyFont, "Development\nProgramming\nGraphics\n\nConcept\nIdeas\n\nThanks to");
            bodyFont.a(game.spriteCache, "Development\nProgramming\nGraphics\n\nConcept\nIdeas\n\nThanks to", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e - 50f), 570);
            bodyFont.a(game.spriteCache, "Alex Moreau\nSam Berger\n\n\nJordan Blake\nRobin Hale\n\nLibGDX\nPiskel\nTheNewBoston", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f + 50f), 570);
            assets.a(bodyFont, "\u00a9 2018-2021 Sam Berger & Alex Moreau");
            bodyFont.a(game.spriteCache, "\u00a9 2018-2021 Sam Berger & Alex Moreau", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 80);

            assets.a(bodyFont, "SUPPORT US");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2 - 150, game.spriteCache, GameAssets.spriteI, 100f, 300f, 60f);
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 130f, bodyFont, game.spriteCache, "SUPPORT US", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2) - assets.e / 2f);
        } else if (screenId == 4) {//Settings
            assets.a(bufferA, "Settings");
            bufferA.a(game.spriteCache, "Settings", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 655);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "Playing as '" + game.profile.getName() + "'.\nTap HERE to edit username.", 550f);

            assets.a(bodyFont, "VOLUME: ");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "VOLUME: ", 400f);

            // spriteSheet is one reused region. The track (384 wide from x 0) and the knob (64
            // wide from x 384) must each be set right before their own draw.
            spriteSheet.a(GameAssets.spriteH, 0, 0, 384, 64);
            game.spriteCache.a(spriteSheet, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f), 400 - assets.f, 377, 32);

            spriteSheet.a(GameAssets.spriteH, 384, 0, 64, 64);
            // The knob moves right by accumulatedTime * 60 * 4.36, which is 261.6 px per unit. For
            // example, 0.5 puts it 130.8 px past the start at 525.
            game.spriteCache.a(spriteSheet, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 525f) + game.accumulatedTime * 60f * 4.36f, 384 - assets.f, 64, 64);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "CONTROL MODE: ", 330f);
            // Any defaultMode other than MODE_OFFLINE or MODE_CUSTOM shows the + button text.
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, bodyFont, game.spriteCache, MainGame.defaultMode == MainGame.MODE_OFFLINE ? "Move on the left" : MainGame.defaultMode == MainGame.MODE_CUSTOM ? "Move on the right" : "Move with + shaped buttons (left)", 330f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "VIBRATION: ", 260f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, bodyFont, game.spriteCache, game.connected ? "ON" : "OFF", 260f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "SHOW HEALTH: ", 190f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, bodyFont, game.spriteCache, GameWorld.enabled ? "As percentage" : "#Lives", 190f);

            assets.a(bodyFont, "CC v" + MainGame.version + " (build = " + MainGame.revision + ", server = " + MainGame.buildNumber + ")\nMade by Northwind Studio");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "CC v" + MainGame.version + " (build = " + MainGame.revision + ", server = " + MainGame.buildNumber + ")\nMade by Northwind Studio", 120f);

            if(GameHost.platform.getType() == c.b.a.a_2.a_3.Desktop) {
                assets.a(bodyFont, "Playing as '" + game.profile.getName() + "'.\nTap HERE to edit username.");

                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 370, game.spriteCache, GameAssets.spriteI, 138f, 300f, 60f);
                assets.a(bodyFont, "CONTROLS");
                LayoutHelper.drawTextOffsetY(assets.f, 2f, 168f, bodyFont, game.spriteCache, "CONTROLS", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 220) - assets.e / 2f);
            }

            assets.a(bodyFont, "SUPPORT US");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 370, game.spriteCache, GameAssets.spriteI, 58f, 300f, 60f);
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 88f, bodyFont, game.spriteCache, "SUPPORT US", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 220) - assets.e / 2f);
        } else if(screenId == 11) {//Singleplayer settings
            game.spriteCache.a(GameAssets.spriteFramesGA[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);
            assets.a(bufferA, "#AI's:");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "#AI's:", 580f);
            hudRegionA.a(GameAssets.spriteG, 16, 0, 16, 16);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 400f, game.spriteCache, hudRegionA, 540f, 48f, 48f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 460f, bufferA, game.spriteCache, String.valueOf(aiCount), 580f);
            hudRegionA.a(GameAssets.spriteG, 0, 0, 16, 16);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, game.spriteCache, hudRegionA, 540f, 48f, 48f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "mapsize:", 500f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "30x30     40x40     50x50", 430f);
            assets.a(bufferA, "_____");
            // Only dragPosition.a is checked here. Any value other than 30 or 40 underlines the
            // 50x50 entry.
            if (dragPosition.a == 30)
                bufferA.a(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f), 440 - assets.f);
            else {
                if (dragPosition.a == 40)
                    bufferA.a(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 458f), 440 - assets.f);
                else
                    bufferA.a(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 715f), 440 - assets.f);
            }

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "difficulty:", 300f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "Easy      Medium     Hard", 230f);
            assets.a(bufferA, "_____");
            // Difficulty 0 underlines Easy and 1 underlines Medium. Any other value underlines
            // Hard.
            if (difficulty == 0)
                bufferA.a(game.spriteCache, "____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f), 240 - assets.f);
            else {
                if (difficulty == 1)
                    bufferA.a(game.spriteCache, "______", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 458f), 240 - assets.f);
                else
                    bufferA.a(game.spriteCache, " ____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 715f), 240 - assets.f);
            }

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            assets.a(bufferA, "START");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "START", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.e / 2f));
        } else if(screenId == 12) {
            assets.a(bufferA, "LOADING");
            bufferA.a(game.spriteCache, "LOADING", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), assets.f / 2f + MainGame.screenHeight / 2f);
            if((System.currentTimeMillis() - startTime) / 450 % 4 > 0) {
                String dots = ".";

                if((System.currentTimeMillis() - startTime) / 450 % 4 > 1) dots += ".";
                if((System.currentTimeMillis() - startTime) / 450 % 4 > 2) dots += ".";

                System.currentTimeMillis();
                LayoutHelper.drawTextOffsetY(assets.f, 2f, MainGame.screenHeight / 2f, bufferA, game.spriteCache, dots, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, assets.e / 2f + MainGame.screenWidth / 2f));
            }

            assets.a(bodyFont, inputText);
            bodyFont.a(game.spriteCache, inputText, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 200);
        } else if(screenId == 14) {//Join game
            assets.a(bufferA, "Join the game of \"" + fallbackName + "\"");
            bufferA.a(game.spriteCache, "Join the game of \"" + fallbackName + "\"", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 640);

            game.spriteCache.a(GameAssets.spriteFramesGA[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "ENTER YOUR NAME", 550f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, game.spriteCache, GameAssets.spriteI, 375f, 450f, 100f);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            assets.a(bufferA, "JOIN");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "JOIN", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.e / 2f));

            caption = processText(caption, 16);
            // Each "☆" becomes a space, except at index 0, where it is dropped and the starting "
            // " stays. The first kept character replaces that " ". So "a☆b" gives "a b", "☆ab"
            // gives " ab", and "" gives " ".
            StringBuilder outValue = new StringBuilder(" ");

            if(caption.equals("")) outValue = new StringBuilder(" ");
            else {
                for(int i = 0; i < caption.length(); i++) {
                    if(String.valueOf(caption.charAt(i)).equals("☆")) {
                        if(i != 0) {
                            outValue.append(" ");
                        }
                    } else {
                        if(i != 0) {
                            outValue.append(caption.charAt(i));
                        } else outValue = new StringBuilder(String.valueOf(caption.charAt(i)));
                    }
                }
            }

            assets.a(bufferA, outValue.toString());
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 425f, bufferA, game.spriteCache, outValue.toString(), LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 425f - assets.e / 2f));

            if(caption.equals(" ")) caption = "";
        } else if(screenId == 15) {//Create game
            assets.a(bufferA, "Create a new game");
            bufferA.a(game.spriteCache, "Create a new game", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 640);

            game.spriteCache.a(GameAssets.spriteFramesGA[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "ENTER YOUR NAME", 550f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, game.spriteCache, GameAssets.spriteI, 375f, 450f, 100f);

            game.spriteCache.a(GameAssets.spriteFramesGA[1], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f - 84f, 608, 64, 64);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            assets.a(bufferA, "START");
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 110f, bufferA, game.spriteCache, "START", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.e / 2f));

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "Vote for mapsize:", 300f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "30x30     40x40     50x50", 230f);
            assets.a(bufferA, "_____");
            if (dragPosition.a == 30)
                bufferA.a(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f), 240 - assets.f);
            else {
                if (dragPosition.a == 40)
                    bufferA.a(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 458f), 240 - assets.f);
                else
                    bufferA.a(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 715f), 240 - assets.f);
            }

            caption = processText(caption, 16);
            StringBuilder outValue = new StringBuilder(" ");

            if(caption.equals("")) outValue = new StringBuilder(" ");
            else {
                for(int i = 0; i < caption.length(); i++) {
                    if(String.valueOf(caption.charAt(i)).equals("☆")) {
                        if(i != 0) {
                            outValue.append(" ");
                        }
                    } else {
                        if(i != 0) {
                            outValue.append(caption.charAt(i));
                        } else outValue = new StringBuilder(String.valueOf(caption.charAt(i)));
                    }
                }
            }

            assets.a(bufferA, outValue.toString());
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 425f, bufferA, game.spriteCache, outValue.toString(), LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 425f - assets.e / 2f));

            if(caption.equals(" ")) caption = "";
        } else if(screenId == 16) {//Info about local
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bufferD, game.spriteCache, "Info about local", 630f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Welcome to the game mode that allows you to play with\n" +
                    "multiple devices, but without needing internet. Turn\n" +
                    "on the hotspot of your device, connect the other devices\n" +
                    "and press local. The first person pressing local, will\n" +
                    "be the host. It's possible to play local when all\n" +
                    "devices are on the same network. HINT: Local works best if\n" +
                    "the device running the hotspot is the host of the game.", 510f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Tap to continue", 100f);
        } else if(screenId == 17) {//Info about multiplayer
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bufferD, game.spriteCache, "Info about multiplayer", 630f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Welcome to multiplayer! In this game mode you can\n" +
                    "play with multiple people on the same device.\n" +
                    "Try to defeat the others and survive the longest!\n" +
                    "The game will tell you whose turn it is and if you're\n" +
                    "out of energy or just want to continue, press next.\n" +
                    "When you exit your game, but did not finish, the\n" +
                    "progress is stored for you! If you'd like to play\n" +
                    "with multiple devices, check out the online\n" +
                    "and local game modes!", 510f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Tap to continue", 100f);
        } else if(screenId == 18) {//Info about singleplayer
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 65f, bufferD, game.spriteCache, "Info about singleplayer", 610f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 65f, bodyFont, game.spriteCache, "Welcome to singleplayer! In this game mode you can\n" +
                    "play against AI. Try to defeat them, before they\n" +
                    "defeat you. But be aware, they can be very quick!\n" +
                    "You're goal is to survive, fight and win.\n" +
                    "Have fun!", 490f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 65f, bodyFont, game.spriteCache, "Tap to continue", 100f);
        } else if(screenId == 19) {//Control settings
            assets.a(bufferA, "Settings");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), MainGame.screenHeight - 50);
            for(int i = 0; i < MainGame.controlNames.length; i++) {
                // Rows are 60 apart from 550 down. A row is drawn only while settingsScroll + rowY
                // is within cacheA.a_5.b - 200 to + 240. With scroll 0 and a_5.b at 360, rows 0-6
                // (550 to 190) show and row 7 (130) does not.
                int rowY = 550 - i * 60;
                float rowPos = settingsScroll + rowY;
                float cameraY = cacheA.a_5.b;
                if(rowPos > cameraY - 200f && rowPos < cameraY + 240f) {
                    // selectedIndex -1 means no row is selected. The selected row shows "..." in
                    // place of the key name from game.inventoryCounts.
                    if(selectedIndex == i) {
                        assets.a(bodyFont, "...");
                        bodyFont.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), settingsScroll + rowY - 30);
                        bodyFont.a(game.spriteCache, MainGame.controlNames[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), rowY + settingsScroll - 30);
                    } else {
                        bodyFont.a(game.spriteCache, MainGame.controlNames[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), settingsScroll + rowY - 30);
                        assets.a(bodyFont, GameHost.keyName(game.inventoryCounts[i]));
                        bodyFont.a(game.spriteCache, GameHost.keyName(game.inventoryCounts[i]), LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), rowY + settingsScroll - 30);
                    }
                }
            }

            game.spriteCache.a(cacheA.f);
        } else if(screenId == 20) {//Edit username
            assets.a(bufferA, "EDIT USERNAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 655);

            assets.a(bodyFont, "Please enter a username.");
            bodyFont.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 590);

            assets.a(bodyFont, "Can't type?");
            bodyFont.a(game.spriteCache, assets, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 220);

            caption = processText(caption, 16);

            StringBuilder tmpBuilder = new StringBuilder(" ");

            if(caption.equals("")) tmpBuilder = new StringBuilder(" ");
            else {
                for(int i = 0; i < caption.length(); i++) {
                    if(String.valueOf(caption.charAt(i)).equals("☆")) {
                        if(i != 0) {
                            tmpBuilder.append(" ");
                        }
                    } else {
                        if(i != 0) {
                            tmpBuilder.append(caption.charAt(i));
                        } else tmpBuilder = new StringBuilder(String.valueOf(caption.charAt(i)));
                    }
                }
            }

            assets.a(bufferA, tmpBuilder.toString());
            // Text up to 490 wide starts at 520. Wider text starts at 1010 - assets.e, so its
            // right end stays at 1010: a width of 600 starts at 410.
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, assets.e < 490 ? 520 : 1010 - assets.e, bufferA, game.spriteCache, tmpBuilder.toString(), 510f);

            if(caption.equals(" ")) caption = "";

            assets.a(bufferA, "Username");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 250 + 15, bufferA, game.spriteCache, "Username:", 510f);

            game.spriteCache.a(GameAssets.spriteD, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 514f), 500 - assets.f, 500, 2);

            game.spriteCache.a(GameAssets.spriteI, MainGame.screenWidth / 2f - 150f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 80, 300, 70);
            assets.a(bodyFont, "SAVE");
            bodyFont.a(game.spriteCache, assets, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.e / 2f), 130);
        } else if(screenId == 21) {//Update screen
            // Cleared on the first frame on screen 21, so it stays false while this screen is
            // shown.
            if(updatePending) {
                updatePending = false;
            }

            assets.a(bufferA, "Update");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), MainGame.screenHeight - 50);

            assets.a(bodyFont, "What's new?");
            bodyFont.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 600);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, MainGame.changelog, 500f);

            assets.a(bodyFont, "START PLAYING!");
            // The button is 40 wider than the measured label and starts 20 left of it, leaving 20
            // on each side. A label width of 200 gives a 240-wide button.
            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f - 20f), 80, assets.e + 40, 70);
            bodyFont.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), assets.f / 2f + 115f);
        } else if(screenId == 22) {//Review request
            assets.a(bufferA, "Make a difference");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), MainGame.screenHeight - 80);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 150f, bodyFont, game.spriteCache, "Then how about giving a review?\n" +
                    "Consider rating CC on Google Play.\n" +
                    "It matters to us.", 550f);

            assets.a(bodyFont, "NO THANKS");
            // NO THANKS is centred at a third of the width and OKAY at two thirds. Both buttons
            // are 240 wide and start 120 left of those points: on 1280 px, at about 306.7 and
            // 733.3.
            game.spriteCache.a(GameAssets.spriteI, MainGame.screenWidth / 3f - 100f - 20f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 80, 240, 70);
            bodyFont.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 3f - assets.e / 2f), assets.f / 2f + 115f);

            assets.a(bodyFont, "OKAY");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - 100f - 20f, game.spriteCache, GameAssets.spriteI, 80f, 240f, 70f);
            bodyFont.a(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - assets.e / 2f), assets.f / 2f + 115f);
        } else if(screenId == 23) {//Choose between new game and load game
            game.spriteCache.a(GameAssets.spriteFramesGA[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);

            assets.a(bufferA, "TURN-BASED");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 600);

            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 70f), 280, MainGame.screenWidth * 445f / 1280f, 140);
            // The two 445-scaled boxes leave 70 px on each side of the middle. On 1280 px they
            // span 125-570 and 710-1155.
            game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f), 280, MainGame.screenWidth * 445f / 1280f, 140);

            assets.a(bufferA, "NEW GAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f / 2f - assets.e / 2f), assets.f / 2f + 350f);
            assets.a(bufferA, "LOAD GAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 445f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 70f) - assets.e / 2f), assets.f / 2f + 350f);
        } else if(screenId == 24) {//Custom game settings
            assets.a(bufferA, "CUSTOM");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 640);

            for(int i = 0; i < GameWorld.aiNames.length; i++) {
                // settingOptions and modeValues must have at least as many rows as aiNames, and
                // each modeValues[i] must index into settingOptions[i].
                assets.a(bodyFont, GameWorld.settingOptions[i][GameWorld.modeValues[i]]);
                int rowY = 480 - i * 80;
                bodyFont.a(game.spriteCache, GameWorld.aiNames[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), assets.f / 2f + rowY + 30f);

                float arrowY = rowY - 16 + 30;
                game.spriteCache.a(GameAssets.spriteJA[1], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f), arrowY, 32, 32);

                bodyFont.a(game.spriteCache, GameWorld.settingOptions[i][GameWorld.modeValues[i]], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 200f - assets.e / 2f), assets.f / 2f + rowY + 30f);

                game.spriteCache.a(GameAssets.spriteJA[3], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f + 400f - 32f), arrowY, 32, 32);
            }

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 400, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, game.spriteCache, GameAssets.spriteI, 60f, 300f, 100f);
            assets.a(bufferA, "ADVANCED");
            bufferA.a(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 250f - assets.e / 2f), assets.f / 2f + 110f);
            assets.a(bufferA, "PLAY");
            bufferA.a(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.e / 2f), assets.f / 2f + 110f);
        } else if(screenId == 25) {//Advanced settings
            assets.a(bufferA, "ADVANCED SETTINGS");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 640);

            for(int i = 0; i < GameWorld.advancedOptions.length; i++) {
                // advancedValues and advancedChoices must have at least as many rows as
                // advancedOptions. Rows are 60 apart from 520 down.
                assets.a(bodyFont, GameWorld.advancedValues[i][GameWorld.advancedChoices[i]]);
                int rowY = 520 - i * 60;
                LayoutHelper.drawTextOffsetY(assets.f, 2f, rowY, bodyFont, game.spriteCache, GameWorld.advancedOptions[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f));
                float arrowY = rowY - 16;
                game.spriteCache.a(GameAssets.spriteJA[1], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f), arrowY, 32, 32);

                LayoutHelper.drawTextOffsetY(assets.f, 2f, rowY, bodyFont, game.spriteCache, GameWorld.advancedValues[i][GameWorld.advancedChoices[i]], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 200f - assets.e / 2f));
                game.spriteCache.a(GameAssets.spriteJA[3], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f + 400f - 32f), arrowY, 32, 32);
            }
        } else if(screenId == 26) {//Choose private or public online game
            assets.a(bufferA, "ONLINE");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 640);

            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 70f), 280, MainGame.screenWidth * 445f / 1280f, 140);
            game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f), 280, MainGame.screenWidth * 445f / 1280f, 140);

            assets.a(bufferA, "PRIVATE GAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f / 2f - assets.e / 2f), assets.f / 2f + 350f);
            assets.a(bufferA, "PUBLIC GAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 445f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 70f) - assets.e / 2f), assets.f / 2f + 350f);
        } else if(screenId == 27) {//Choose create or join private game
            assets.a(bufferA, "PRIVATE GAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.e / 2f, 640);

            game.spriteCache.a(GameAssets.spriteI, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 70f), 280, MainGame.screenWidth * 445f / 1280f, 140);
            game.spriteCache.a(GameAssets.spriteI, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f), 280, MainGame.screenWidth * 445f / 1280f, 140);

            assets.a(bufferA, "CREATE GAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f / 2f - assets.e / 2f), assets.f / 2f + 350f);
            assets.a(bufferA, "JOIN GAME");
            bufferA.a(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 445f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 70f) - assets.e / 2f), assets.f / 2f + 350f);
        } else if(screenId == 28) {//Support request
            assets.a(bufferA, "Make a difference");
            bufferA.a(game.spriteCache, "Make a difference", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.e / 2f), MainGame.screenHeight - 80);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 150f, bodyFont, game.spriteCache, "" +
                    "You can have an impact.\n" +
                    "Show the world you support ad-free indie games.\n" + "Help us do the things we love.", 550f);

            assets.a(bodyFont, "NO THANKS");
            game.spriteCache.a(GameAssets.spriteI, MainGame.screenWidth / 3f - 100f - 20f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 80, 240, 70);
            LayoutHelper.drawTextOffsetY(assets.f, 2f, 115f, bodyFont, game.spriteCache, "NO THANKS", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 3f - assets.e / 2f));

            assets.a(bodyFont, "SUPPORT");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - 100f - 20f, game.spriteCache, GameAssets.spriteI, 80f, 240f, 70f);
            bodyFont.a(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - assets.e / 2f), assets.f / 2f + 115f);
        }

        if(overlayState != 0) {
            game.spriteCache.a(1f, 1f, 1f, 1f);
            bufferA.a(1f, 1f, 1f, 1f);
            backButton2.a(1f, 1f, 1f, 1f);
            bodyFont.a(1f, 1f, 1f, 1f);
            bufferD.a(1f, 1f, 1f, 1f);
        }

        // Runs after all screen drawing and before the exit dialog, with the capped step.
        game.inputController.a(innerDelta);

        if(screenId != 6 && playKnownLoaded) {
            GameHost.gestureRouter.a(gestureListener);
            playKnownLoaded = false;
        }

        if(animFrames != 0) {
            game.spriteCache.a(1f, 1f, 1f, 1f - scale);

            bufferA.a(1f, 1f, 1f, 1f);
            backButton2.a(1f, 1f, 1f, 1f);
            bodyFont.a(1f, 1f, 1f, 1f);
            bufferD.a(1f, 1f, 1f, 1f);
        }

        // The exit dialog is drawn last, so it covers every screen. Positions are relative to
        // (screenWidth - 430) / 2: on 1280 px that is 425, the panel spans 105-745, YES is 175-395
        // centred at 285, and NO is 455-675 centred at 565.
        if(confirmOpen) {
            game.spriteCache.a(0.8f, 0.8f, 0.8f, 0.8f);

            game.spriteCache.a(GameAssets.spriteY, (MainGame.screenWidth - 430) / 2f - 2 * 160, 25, 2 * 320, 180);

            game.spriteCache.a(1f, 1f, 1f, 1f);

            assets.a(bodyFont, "Are you sure you want to exit?");
            LayoutHelper.drawTextOffsetX(assets.e, 2f, (MainGame.screenWidth - 430) / 2f, bodyFont, game.spriteCache, "Are you sure you want to exit?", 180);

            game.spriteCache.a(GameAssets.spriteI, (MainGame.screenWidth - 430) / 2f - 250, 45, 220, 60);

            assets.a(bodyFont, "YES");

            LayoutHelper.drawTextOffsetY(assets.f, 2f, 75, bodyFont, game.spriteCache, "YES", (MainGame.screenWidth - 430) / 2f - 140 - assets.e / 2f);

            game.spriteCache.a(GameAssets.spriteI, (MainGame.screenWidth - 430) / 2f + 60 - 30, 45, 220, 60);

            assets.a(bodyFont, "NO");

            LayoutHelper.drawTextOffsetY(assets.f, 2f, 75, bodyFont, game.spriteCache, "NO", (MainGame.screenWidth - 430) / 2f + 140 - assets.e / 2f);
        }

        game.spriteCache.c();
    }
}
