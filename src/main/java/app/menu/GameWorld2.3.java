package app.menu;

import app.review.MainGame;
import app.online.GameAssets;
import app.game.main.core.Broadcaster;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import game.ai.FarmAgent;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;

public class GameWorld2 implements c.b.a.l, c.b.a.h_2
{
    public final MainGame game;
    public c.b.a.h.a_2<ItemSlot> enemies;
    public Player[] units;
    public Tile2[][] cells;
    public final c.b.a.f.x cursor;
    public final c.b.a.f.x dragPosition;
    public final Random random;
    public boolean autoStart = true;
    // Each screen id is preceded by the screen that back navigation returns to
    public static final int[] pairTable =
    {
        0, 1, 18, 1, 11, 1, 23, 5, 7, 1,
        16, 1, 17, 1, 12, 1, 15, 1, 14, 0,
        4, 19, 4, 20, 1, 24, 25, 1, 26, 9,
        26, 27
    };
    public boolean keyboardShown = false;
    public boolean finished = false;
    public boolean active = false;
    public int screenId = 0;
    public String[] savedNames;
    public int currentPlayer = 0;
    public String gameName;
    public String playerName;
    public String fallbackName;
    public boolean playKnown;
    public String caption;
    public int timeLimit = 3000;
    public int dialogMode = 0;
    public final c.b.a.d.h cacheA, cacheB;
    public final c.b.a.h.b.b_2 queueB;
    public float scale = 1.0F;
    public c.b.a.f.y cameraPosition;
    public Tile2 currentTile;
    public String selectedSave;
    public String inputText;
    public static float damping = 0.99F;
    public boolean confirmOpen = false;
    public c.b.a.l nextScreen;
    public boolean confirmed;
    public c.b.a.d.a.u hudRegionA;
    public c.b.a.d.a.u background;
    public c.b.a.d.a.u backgroundRegion;
    public c.b.a.d.a.b_2 bufferD, bufferA, backButton2;
    public c.b.a.d.a.b_2 bodyFont;
    public c.b.a.d.b.c_2 chatPanel;
    /**
     * Both arrays are indexed by unit.index, which must be 0..3.
     */
    public final long[] fingerTimes = new long[4];
    public final long[] hitTimes = new long[4];
    public long startTime = System.currentTimeMillis();
    public long idleSince = System.currentTimeMillis();
    public float menuOffset = 0.0F;
    public int closeState = 0;
    public int closeStep = 0;
    public int frameCounter = 0;
    public float transitionAlpha = 0.0F;
    public float transitionProgress = 0.0F;
    public float transitionOffset;
    public int transitionState = 0;

    public final void startConnecting()
    {
        // This resets the start time used while connecting.
        startTime = System.currentTimeMillis();
        inputText = "Connecting";
        new Thread(new ConnectTask(this)).start();
    }

    public static MainGame getRenderer(GameWorld2 world)
    {
        return world.game;
    }

    public static String setPlayerName2(GameWorld2 world, String playerName)
    {
        world.playerName = playerName;
        return playerName;
    }

    public static String setStatusMessage(GameWorld2 world, String message)
    {
        world.inputText = message;
        return message;
    }

    public static String setInfoTitle(GameWorld2 world, String title)
    {
        world.fallbackName = title;
        return title;
    }

    public static String setSelectedSave(GameWorld2 world, String selectedSave)
    {
        world.selectedSave = selectedSave;
        return selectedSave;
    }

    // Returns the first numeric local address up to and including its last dot, or "" if none is found
    public static String getLocalIpPrefix()
    {
        String ip = "";
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface iface = interfaces.nextElement();
                if (iface.isLoopback() || !iface.isUp())
                {
                    continue;
                }
                Enumeration<InetAddress> addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements())
                {
                    InetAddress addr = addresses.nextElement();
                    String addrS = addr.getHostAddress();
                    String firstTwoChars = addrS.substring(0, 2);
                    boolean isNumber = false;
                    try
                    {
                        Integer.parseInt(firstTwoChars);
                        isNumber = true;
                    }
                    catch (Exception e)
                    {

                    }
                    if (isNumber)
                    {
                        ip = addrS.substring(0, addrS.lastIndexOf(".") + 1);
                        return ip;
                    }
                }
            }
            return ip;
        }
        catch (SocketException e)
        {
            throw new RuntimeException(e);
        }
    }

    public final void startGame()
    {
        inputText = " ";
        // Broadcasting is stopped before the host search thread starts.
        if (Broadcaster.broadcasting)
        {
            Broadcaster.broadcasting = false;
        }
        new Thread(new HostSearchTask(this)).start();
    }

    public float elapsed;
    public int barState;
    public float[] bars;

    /**
     * cells, units, random and enemies must already be set. Each base-7 tile on the 42x25 grid
     * gets one ItemSlot with random values in 1..10, 0..9, 0..2 and 1..3.
     */
    public void loadAssets()
    {
        a.a.a.a.a.a_2.h_3.a(true);
        for (int sx = 0; sx < 42; sx++)
        {
            for (int sy = 0; sy < 25; sy++)
            {
                if (cells[sx][sy].base == 7)
                {
                    ItemSlot agent = new ItemSlot(sx, sy, random.nextInt(10) + 1, random.nextInt(10), random.nextInt(3), random.nextInt(3) + 1);
                    agent.setup();
                    enemies.add(agent);
                }
            }
        }
        // The first three fonts load the same files. They differ only in the last value passed to
        // a_5.
        bufferA = new c.b.a.d.a.b_2(((c.b.a.b.a.h) a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.stage.a("font"));
        bufferA.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
        bufferA.a_5.a(1.3125f, 50f / 40f);
        bufferA.a_5.a(0.3f);
        
        backButton2 = new c.b.a.d.a.b_2(((c.b.a.b.a.h) a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.stage.a("font"));
        backButton2.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
        backButton2.a_5.a(1.3125f, 50f / 40f);
        backButton2.a_5.a(1f);
        
        bodyFont = new c.b.a.d.a.b_2(((c.b.a.b.a.h) a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.stage.a("font"));
        bodyFont.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
        bodyFont.a_5.a(1.3125f, 50f / 40f);
        bodyFont.a_5.a(-0.1f);

        bufferD = new c.b.a.d.a.b_2(((c.b.a.b.a.h) a.a.a.a.a.a_2.i).a("GameFontHQ.fnt"), GameAssets.stage.a("GameFontHQ"));
        bufferD.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);

        hudRegionA = new c.b.a.d.a.u(GameAssets.hudTexture);
        background = new c.b.a.d.a.u(GameAssets.backgroundTexture);
        
        for (final Player unit : units)
        {
            unit.initSprites();
        }
        // Five bars, each starting at 500.
        bars = new float[5];
        Arrays.fill(bars, 500.0F);
        elapsed = 0;
        barState = 0;
    }

    /**
     * Only state 3 is handled. Progress falls by 1.3 per unit of delta, so delta 0.016 gives a
     * step of 0.0208. Once below 0 it is clamped, and if nextScreen is set the screen switches
     * with player and screenId reset.
     */
    public final void updateTransition(float delta)
    {
        if (transitionState == 3)
        {
            float step = delta * 1.3F;
            transitionProgress -= step;
            transitionOffset -= step;
            if (transitionProgress < 0.0F)
            {
                transitionProgress = 0.0F;
                transitionOffset = 0.0F;
                c.b.a.l screen = nextScreen;
                if (screen != null)
                {
                    currentPlayer = 0;
                    game.setScreen(screen);
                    screenId = 0;
                }
            }
            transitionAlpha = c.b.a.f.p.f.a(transitionProgress);
            // With damping 0.99 the first two arguments are 0.594 and 0.792.
            cacheA.m = c.b.a.f.p.f.a(0.6F * damping, damping * 0.8F, transitionProgress);
            cacheA.a();
        }
    }

    /**
     * This never returns null. If either check on the folder fails, it returns an empty array.
     */
    public final String[] listSavedGames()
    {
        c.b.a.c.a_2 file = ((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames");
        if (file.c() && file.e())
        {
            c.b.a.c.a_2[] saves = file.h();
            String[] arr = new String[saves.length];
            for (int i = 0; i < saves.length; i++)
            {
                arr[i] = saves[i].j();
            }
            return arr;
        }
        else
        {
            return new String[] {};
        }
    }

    /**
     * Pressing back while the keyboard is shown only hides it. On screen 0 it does nothing.
     */
    public final void goBack()
    {
        if (keyboardShown)
        {
            setKeyboardVisible(false);
            return;
        }
        if (this.screenId == 0)
        {
            return;
        }
        if (Broadcaster.broadcasting)
        {
            Broadcaster.broadcasting = false;
        }
        if (this.screenId == 9)
        {
            closeSession();
        }
        active = true;
        caption = "";
        dialogMode = 0;
        gameName = "";
        int index = 0;
        int target;
        // The scan finds the first position holding screenId, whether it sits at an odd or even
        // index, and returns the entry before it. For example, 9 returns to 26, 26 returns to 1,
        // and 18 returns to 1. Index 0 holds 0 and screen 0 has already returned, so index - 1
        // never reaches -1.
        while (true)
        {
            if (index >= pairTable.length)
            {
                // An id not in the table gives target 0, which closes the menu further down.
                target = 0;
                break;
            }
            if (this.screenId == pairTable[index])
            {
                target = pairTable[index - 1];
                break;
            }
            index++;
        }
        // With option "0", screen 9 returns to 1 instead of the table entry.
        if (this.screenId == 9 && MenuSettings.option.equals("0"))
        {
            target = 1;
        }
        // Screen 8 steps back one player at a time and reloads that player's entry. Only at player
        // 0 does it leave, to screen 7. The early return skips the close and showScreen paths.
        if (this.screenId == 8)
        {
            if (currentPlayer == 0)
            {
                showScreen(7);
            }
            else
            {
                currentPlayer--;
                selectedSave = savedNames[currentPlayer];
            }
            return;
        }
        // Screen 6 is not in the table and always returns to 23.
        if (this.screenId == 6)
        {
            target = 23;
        }
        if (target != 0)
        {
            showScreen(target);
        }
        else
        {
            // Target 0 does not switch screens. It starts the close sequence from its first step.
            closeState = 2;
            closeStep = 0;
        }
    }

    public static boolean setPlayKnown(GameWorld2 world, boolean playKnown)
    {
        world.playKnown = playKnown;
        return playKnown;
    }

    public static boolean setActive(GameWorld2 world, boolean active)
    {
        world.active = active;
        return active;
    }

    public static void setKeyboardVisible(GameWorld2 world, boolean visible)
    {
        world.setKeyboardVisible(visible);
    }

    public static boolean setConfirmOpen(GameWorld2 world, boolean confirmOpen)
    {
        world.confirmOpen = confirmOpen;
        return confirmOpen;
    }

    public static boolean setAutoStart(GameWorld2 world, boolean autoStart)
    {
        world.autoStart = autoStart;
        return autoStart;
    }

    public static long setStartTime(GameWorld2 world, long startTime)
    {
        world.startTime = startTime;
        return startTime;
    }

    public static void showScreen(GameWorld2 world, int screen)
    {
        world.showScreen(screen);
    }

    public final String describeSave(String savedGame)
    {
        c.b.a.c.a_2 file = ((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames/" + savedGame + ".txt");
        // Only the part before the first ';' is read, as players, width and height. Width and
        // height are stored with 24 added, so 66 is shown as 42. A missing or non-numeric field
        // throws.
        String[] split = file.o().split(";")[0].split(",");
        String info = "";
        info += "Players: " + split[0] + "\n";
        info += "Map size: " + (Integer.parseInt(split[1]) - 24) + "x" + (Integer.parseInt(split[2]) - 24) + "\n";
        long time = file.f();
        // The file time is treated as milliseconds. For example, 93784 s is shown as 1d 2h 3m 4s.
        long elapsed = (System.currentTimeMillis() - time) / 1000;
        int s = (int)(elapsed % 60);
        int m = (int)(elapsed / 60 % 60);
        int h = (int)(elapsed / 60 / 60 % 24);
        int d = (int)(elapsed / 60 / 60 / 24);
        info += "Last played: " + d + "d " + h + "h " + m + "m " + s + "s ago" + "\n";
        return info;
    }

    /**
     * Empty names are rejected. Matching is exact and case-sensitive, and only the first
     * currentPlayer entries are compared.
     */
    public final boolean isNameAvailable(String name)
    {
        if (name.equals(""))
        {
            return false;
        }
        for (int i = 0; i < currentPlayer; i++)
        {
            if (name.equals(savedNames[i]))
            {
                return false;
            }
        }
        return true;
    }

    public static int setAutoSaveDelay(GameWorld2 world, int delay)
    {
        world.timeLimit = delay;
        return delay;
    }

    public static long setLastAction2(GameWorld2 world, long time)
    {
        world.idleSince = time;
        return time;
    }

    public static void connect(GameWorld2 world, boolean create, String saveName)
    {
        world.connect(create, saveName);
    }

    // Draws the whole map once into a frame buffer and keeps the result as backgroundRegion
    public final void renderWorld()
    {
        game.spriteCache.a(1f, 1f, 1f, 1f);
        queueB.a(false);

        chatPanel = new c.b.a.d.b.c_2(c.b.a.d.i.c_2.RGBA8888, 1344, 800, false);
        cacheA.a(false, 1344f, 800f);
        c.b.a.f.y position = cacheA.a_5;
        float scale = cacheA.m;
        position.a = 672f;
        position.b = 400f;
        cacheA.m = 1;
        cacheA.a();
        chatPanel.f();
        game.spriteCache.a(cacheA.f);
        game.spriteCache.b();
        // Rows go from top (24) to bottom and columns from right to left. Sprites on lower rows
        // are drawn later, so the 64 px tall sprites on them overlap the tiles behind.
        for (int sy = 24; sy >= 0; sy--)
        {
            for (int sx = 42 - 1; sx >= 0; sx--)
            {
                currentTile = cells[sx][sy];
                int order = indexOfKeyCode(currentTile.base);
                int savedBase;
                // Bases 5, 12 and 16 are drawn as ground using 0, 11 and 1. The real base is
                // restored below and drawn again on top when autoStart is set.
                savedBase = currentTile.base;
                if (savedBase == 5)
                {
                    currentTile.base = 0;
                }
                if (currentTile.base == 12)
                {
                    currentTile.base = 11;
                }
                if (currentTile.base == 16)
                {
                    currentTile.base = 1;
                }
                if (currentTile.hasBorders)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        // Borders whose indexOfKeyCode is no greater than the tile's own go under
                        // the tile. The rest go over it. Side i is rotated by -90*i degrees.
                        if (indexOfKeyCode(currentTile.borders[i]) <= order)
                        {
                            game.spriteCache.a(GameAssets.borderRegions[currentTile.borders[i]], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, -i * 90);
                        }
                    }
                    game.spriteCache.a(GameAssets.baseRegions[currentTile.base], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                    for (int i = 0; i < 4; i++)
                    {
                        if (indexOfKeyCode(currentTile.borders[i]) > order)
                        {
                            game.spriteCache.a(GameAssets.borderRegions[currentTile.borders[i]], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, -i * 90);
                        }
                    }
                }
                else
                {
                    game.spriteCache.a(GameAssets.tileRegions[currentTile.base], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                }
                currentTile.base = savedBase;
                if (this.autoStart)
                {
                    if (currentTile.base == 4 || currentTile.base == 16 || currentTile.base == 9 || currentTile.base == 5 || currentTile.base == 12)
                    {
                        game.spriteCache.a(GameAssets.baseRegions[currentTile.base], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                    }
                    else if (currentTile.base == 2)
                    {
                        game.spriteCache.a(GameAssets.variantRegions[currentTile.variant], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                    }
                    if (currentTile.decoration != 0)
                    {
                        // decoration and overlay are 1-based, and 0 means none.
                        game.spriteCache.a(GameAssets.overlayRegions[currentTile.decoration - 1], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.decorationRotation);
                    }
                    if (currentTile.marker != 0)
                    {
                        game.spriteCache.a(GameAssets.markerRegion, currentTile.x * 32, currentTile.y * 32, 32, 32);
                    }
                    if (findAchievement(sx, sy) != -1)
                    {
                        Player unit = units[findAchievement(sx, sy)];
                        if (!unit.alive)
                        {
                            // After death, hitTimes is now+5000. The body is drawn at 0.6 for the
                            // first 3 s. Over the last 2 s it fades linearly to 0, for example to
                            // 0.3 with 1 s left, and then it is invisible.
                            if (hitTimes[unit.index] > System.currentTimeMillis() + 2000)
                            {
                                game.spriteCache.a(0.6f, 0.6f, 0.6f, 0.6f);
                            }
                            else if (hitTimes[unit.index] > System.currentTimeMillis())
                            {
                                game.spriteCache.a(1 * (0.6f - (System.currentTimeMillis() + 2000 - hitTimes[unit.index]) / 2000f * 0.6f), 1 * (0.6f - (System.currentTimeMillis() + 2000 - hitTimes[unit.index]) / 2000f * 0.6f), 1 * (0.6f - (System.currentTimeMillis() + 2000 - hitTimes[unit.index]) / 2000f * 0.6f), 1 * (0.6f - (System.currentTimeMillis() + 2000 - hitTimes[unit.index]) / 2000f * 0.6f));
                            }
                            else
                            {
                                game.spriteCache.a(0f, 0f, 0f, 0f);
                            }
                        }
                        game.spriteCache.a(unit.texture, unit.tileX * 32, unit.tileY * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, unit.getRotation());
                        if (!unit.alive)
                        {
                            // The tint is reset so later sprites are not dimmed.
                            game.spriteCache.a(1f, 1f, 1f, 1f);
                        }
                        if (unit.overlay != 0)
                        {
                            game.spriteCache.a(GameAssets.overlayRegions[unit.overlay - 1], unit.tileX * 32, unit.tileY * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, unit.getRotation());
                        }
                    }
                    if (currentTile.base == 3)
                    {
                        game.spriteCache.a(GameAssets.barnRegion, currentTile.x * 32, currentTile.y * 32 + 10, 32, 64);
                    }
                    else if (currentTile.base == 7)
                    {
                        // If the lookup or the texture throws, nothing is drawn for that tile.
                        ItemSlot agent = findSavedEntry(sx, sy);
                        try
                        {
                            game.spriteCache.a(agent.getTexture(), currentTile.x * 32, currentTile.y * 32, 32, 64);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else if (currentTile.base == 13)
                    {
                        game.spriteCache.a(GameAssets.shedRegion, currentTile.x * 32, currentTile.y * 32 + 10, 32, 64);
                    }
                    else if (currentTile.base == 15)
                    {
                        // A fence spans two tiles and is drawn only from its left half. At column
                        // 41 the right neighbour is out of range, and the exception leaves the
                        // fence undrawn.
                        try
                        {
                            if (cells[sx + 1][sy].base == 15)
                            {
                                game.spriteCache.a(GameAssets.fenceRegion, currentTile.x * 32, currentTile.y * 32 + 5, 64, 32);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else if (currentTile.base == 17)
                    {
                        game.spriteCache.a(GameAssets.siloRegion, currentTile.x * 32, currentTile.y * 32 + 10, 32, 64);
                    }
                }
            }
        }

        game.spriteCache.c();
        chatPanel.a(queueB.d, queueB.e, queueB.f, queueB.g_3);
        backgroundRegion = new c.b.a.d.a.u(chatPanel.d.first(), 0, 0, 1344, 800);
        // Frame buffer contents are stored upside down, so the region is flipped vertically.
        backgroundRegion.a(false, true);

        cacheA.a(false, MainGame.screenWidth, MainGame.screenHeight);
        cacheA.a_5.b(position);
        cacheA.m = scale;
        cacheA.a();
    }

    public final void updateAi(float delta)
    {
        for (Player unit : units)
        {
            // A unit acts once its cooldown has passed by 600 ms. It then waits a further 0..199
            // ms, so moves come 600-799 ms apart.
            if (hitTimes[unit.index] + 600L < System.currentTimeMillis() && unit.health > 0.0F)
            {
                // Directions 0..3 map to y+1, x-1, y-1 and x+1. Any other value falls back to
                // target (0, 0).
                int direction = unit.wrapAngle(unit.getRotation()) / 90;
                int targetX;
                int targetY;
                if (direction == 0)
                {
                    targetX = unit.tileX;
                    targetY = unit.tileY + 1;
                }
                else if (direction == 1)
                {
                    targetX = unit.tileX - 1;
                    targetY = unit.tileY;
                }
                else if (direction == 2)
                {
                    targetX = unit.tileX;
                    targetY = unit.tileY - 1;
                }
                else if (direction == 3)
                {
                    targetX = unit.tileX + 1;
                    targetY = unit.tileY;
                }
                else
                {
                    System.out.println("problem");
                    targetX = 0;
                    targetY = 0;
                }
                unit.targetX = targetX;
                unit.targetY = targetY;
                int result = unit.update(delta, cells, units, enemies, true);
                ((FarmAgent) unit).handleMove(result);
                // The world state is taken from the unit after its update, so later units see its
                // changes. The for-each loop keeps iterating the array it started with, even if
                // units is replaced.
                cells = unit.cells;
                enemies = unit.enemies;
                units = unit.units;
                hitTimes[unit.index] = System.currentTimeMillis() + random.nextInt(200);
            }
            else if (unit.health <= 0.0F)
            {
                unit.alive = false;
                // The first tick after death starts a 5 s wait. The next tick after that wait
                // resets the unit and respawns it.
                if (!unit.respawning)
                {
                    unit.respawning = true;
                    hitTimes[unit.index] = System.currentTimeMillis() + 5000L;
                }
                else if (hitTimes[unit.index] < System.currentTimeMillis())
                {
                    unit.health = 3.0F;
                    unit.capacity = 4;
                    unit.load = 0;
                    unit.overlay = 0;
                    unit.penalty = 0;
                    unit.progress = 0;
                    unit.energy = 45;
                    unit.bonus = 0;
                    unit.steps = 0;
                    // Pick random tiles until one is free for respawning
                    int spawnX;
                    int spawnY;
                    do
                    {
                        // Spawn range is x 2..39 and y 2..22. The loop has no attempt limit and
                        // repeats until canSpawnAt accepts.
                        spawnX = random.nextInt(38) + 2;
                        spawnY = random.nextInt(21) + 2;
                    }
                    while (!unit.canSpawnAt(spawnX, spawnY));
                    unit.tileX = spawnX;
                    unit.tileY = spawnY;
                    unit.alive = true;
                    unit.respawning = false;
                    // There is a 1 s pause before a respawned unit acts.
                    hitTimes[unit.index] = System.currentTimeMillis() + 1000L;
                }
            }
        }
        // This loop assumes units has at least 4 entries. Each unit with energy below 50 acts
        // every 400-1399 ms.
        for (int i = 0; i < 4; i++)
        {
            if (fingerTimes[i] + 400L < System.currentTimeMillis() && units[i].energy < 50)
            {
                fingerTimes[i] = System.currentTimeMillis() + random.nextInt(1000);
                units[i].performAction(random.nextInt(3));
            }
        }
    }

}
