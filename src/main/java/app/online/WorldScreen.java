/*
 * Shows queued one-line banner messages and generates random tile maps for a new game, with small
 * hashing, distance and HTTPS text helpers. Messages enter through queueMessage or its aliases,
 * and update, called once per frame with the frame delta, both advances the banner through
 * slide-in, hold and slide-out and draws the front message with game.spriteCache. The fields
 * startTime, timer, state and the message queue carry the banner between frames, and skipBanner
 * rewinds them. generateWorld reseeds the given Random, builds terrain through generateTerrain and
 * places players on it; when a placement fails, it regenerates the terrain from a fresh seed and
 * places every player again.
 */
package app.online;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import app.review.MainGame;
import game.core.Player;
import game.core.Tile2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

public class WorldScreen {
    
    /**
     * Computed in double through Math.pow and Math.sqrt, then narrowed to float; for example (3,
     * 4) gives 5.0.
     */
    public static float hypot(float x, float y) {
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }
    
    /**
     * Hashes the UTF-8 bytes of text and returns 64 lowercase hex digits, two per digest byte. Any
     * exception, including one from a null text, yields the string "ERROR" instead.
     */
    public static String sha256Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(text.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a signed byte into 0 to 255, so byte -1 becomes "ff"
                // rather than a sign-extended "ffffffff".
                String hex = Integer.toHexString(0xff & b);
                // Values below 16 give one digit, so a zero is prepended: byte 10 becomes "0a",
                // which keeps every byte two characters wide.
                if (hex.length() == 1)
                    hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception ex) {
            return "ERROR";
        }
    }
    
    /**
     * Starts 5000 ms in the past, so the 3000 ms display window checked in update is already over
     * until queueMessage restarts the clock.
     */
    public long startTime = System.currentTimeMillis() - 5000;
    /**
     * Progress from 0 to 1 of the current slide; update adds twice delta each frame, so a slide
     * ends after 1 / (2 * delta) frames, 32 frames at delta 0.016.
     */
    public float timer = 0;
    /**
     * Vertical position of the banner panel: screenHeight while hidden, 650 while fully shown.
     */
    public float bannerY = 0;
    /**
     * Banner step: 0 idle, 1 sliding from screenHeight to 650, 2 holding at 650, 3 sliding back to
     * screenHeight.
     */
    public int state = 0;
    public String message = "";
    /**
     * Pending messages in arrival order; only the first is drawn, and update removes it once its
     * 3000 ms window ends.
     */
    public Array<String> messages;
    public MainGame game;
    /**
     * Shared by update and wrapText for measuring; each caller sets its text again before reading
     * width.
     */
    public GlyphLayout layout;
    
    public WorldScreen(MainGame game) {
        this.game = game;
        messages = new Array<>();
        layout = new GlyphLayout();
    }
    
    /**
     * Ignores a message equal to any queued one, including the one on screen. Only when the queue
     * was empty does it restart the clock and the slide-in; otherwise the new message waits until
     * update removes the ones ahead of it.
     */
    public void queueMessage(String message) {
        Iterator<String> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(message)) {
                return;
            }
        }
        messages.add(message);
        if (messages.size == 1) {
            startTime = System.currentTimeMillis();
            timer = 0;
            state = 1;
        }
    }
    
    /**
     * Forwards to queueMessage, as do toast, showToast and postMessage below, so all four behave
     * identically.
     */
    public void showMessage(String message) {
        queueMessage(message);
    }
    
    public void toast(String message) {
        queueMessage(message);
    }
    
    public void showToast(String message) {
        queueMessage(message);
    }
    
    public void postMessage(String message) {
        queueMessage(message);
    }
    
    /**
     * Ends the banner on screen early through skipBanner; any queued messages after it are then
     * shown as usual.
     */
    public void onLeave() {
        skipBanner();
    }
    
    /**
     * Greedy wrap: each word is appended after a space if the measured text still fits maxwidth,
     * otherwise after a newline. GlyphLayout reports the widest line, so earlier lines count too.
     * For example, if "aa bb" measures 80 and "aa bb cc" 120 with maxwidth 100, the result is "aa
     * bb\ncc". Words are split on single spaces only, a word wider than maxwidth is never broken,
     * and an empty text returns "".
     */
    public String wrapText(BitmapFont font, String text, int maxwidth) {
        String[] wordlist = text.split(" ");
        String result = wordlist[0];
        for (int i = 1; i < wordlist.length; i++) {
            layout.setText(font, result + " " + wordlist[i]);
            if (layout.width > maxwidth) {
                result += "\n" + wordlist[i];
            } else {
                result += " " + wordlist[i];
            }
        }
        return result;
    }
    
    /**
     * Must run each frame with the frame delta; besides animating the banner, it also draws the
     * front message.
     */
    public void update(float delta) {
        if (state == 1) {
            // Slide-in: pow2Out moves fast first and settles at 650, and clamping timer to 1 makes
            // bannerY land exactly there when the step switches to holding.
            timer += delta * 2;
            if (timer > 1) {
                timer = 1;
                state = 2;
            }
            bannerY = Interpolation.pow2Out.apply(MainGame.screenHeight, 650, timer);
        } else if (state == 2) {
            bannerY = 650;
            // The hold ends 2500 ms after startTime rather than after a fixed hold length, so a
            // slow slide-in shortens the hold.
            if (System.currentTimeMillis() > startTime + 2500) {
                timer = 0;
                state = 3;
            }
        } else if (state == 3) {
            // Slide-out uses slowFast, starting slowly from 650 and speeding up toward
            // screenHeight; afterwards the state returns to 0 and bannerY stays at screenHeight.
            timer += delta * 2;
            if (timer > 1) {
                timer = 1;
                state = 0;
            }
            bannerY = Interpolation.slowFast.apply(650, MainGame.screenHeight, timer);
        }
        
        // Drawing depends only on the clock, not on state: the message is drawn for 3000 ms after
        // startTime, which covers 2500 ms of slide-in and hold plus roughly one half-second
        // slide-out.
        if (System.currentTimeMillis() < startTime + 3000 && messages.size != 0) {
            message = messages.first();
            layout.setText(GameAssets.textFont, message);
            // The panel starts 10 left of the text and is 20 wider than layout.width, so it overhangs
            // by 10 on each side.
            game.spriteCache.draw(GameAssets.panelTexture, MainGame.screenWidth / 2 - layout.width / 2 - 10, bannerY, layout.width + 20, 50);
            // The font is shared through GameAssets, so its colour is changed only for this draw
            // and reset to white afterwards.
            GameAssets.textFont.setColor(1, 0.3f, 0.3f, 1);
            GameAssets.textFont.draw(game.spriteCache, message, MainGame.screenWidth / 2 - layout.width / 2, bannerY + 40);
            GameAssets.textFont.setColor(1, 1, 1, 1);
        } else if (messages.size != 0) {
            // Once the window has passed, the front message is dropped; removeValue searches from
            // the front, so it removes index 0.
            messages.removeValue(messages.first(), false);
            if (messages.size != 0) {
                // A following message restarts the clock and the slide-in at once, from timer 0.
                startTime = System.currentTimeMillis();
                timer = 0;
                state = 1;
            }
        }
    }
    
    /**
     * Cuts the current banner short. From holding, the slide-out starts at timer 0; from sliding
     * in, the state jumps to sliding out with the current timer kept, so bannerY jumps onto the
     * slowFast curve at that progress. Rewinding startTime by 2500 ms leaves 500 ms of the display
     * window, after which update drops the message.
     */
    public void skipBanner() {
        if (state == 2) {
            timer = 0;
            state = 3;
        } else if (state == 1) {
            state = 3;
        }
        startTime = System.currentTimeMillis() - 2500;
    }
    
    /**
     * Returns a width by height grid of Tile2 objects, and all randomness comes from rand, so the
     * same seeded rand and arguments give the same bases. Heights are built first and mapped to
     * base values, then a chain of seed-and-grow passes rewrites bases in place, each reading what
     * earlier passes left. Most counts are n * width * height / 1600 in integer arithmetic, and
     * out-of-range neighbour lookups throw and are caught and skipped.
     */
    public Tile2[][] generateTerrain(int width, int height, Random rand, boolean partial, int treedensity) {
        int[][] heights = new int[width][height];
        // Edges are random walks from 40 at the corner, each step adding -15 to 14, since
        // nextInt(30) returns 0 to 29.
        heights[0][0] = 40;
        for (int i = 1; i < width; i++) {
            heights[i][0] = heights[i - 1][0] + rand.nextInt(30) - 15;
        }
        for (int i = 1; i < height; i++) {
            heights[0][i] = heights[0][i - 1] + rand.nextInt(30) - 15;
        }
        for (int i = 1; i < width; i++) {
            for (int o = 1; o < height; o++) {
                // Interior cells average their left and upper neighbours plus the same noise, so
                // values drift smoothly away from the edges.
                heights[i][o] = (heights[i - 1][o] + heights[i][o - 1]) / 2 + rand.nextInt(30) - 15;
            }
        }
        // Integer division happens before Math.round, so the count is truncated: a 40 by 40 map
        // gets 30 hills and a 100 by 100 map 187, from 187.5.
        int hillamt = Math.round((30 * width * height) / 1600);
        for (int i = 0; i < hillamt; i++) {
            int u = rand.nextInt(width) + 0;
            int v = rand.nextInt(height) + 0;
            // Strength is -12 to 12, because integer division truncates toward zero: -25 / 2 is
            // -12.
            int h = (rand.nextInt(51) + -25) / 2;
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Each hill adds 2 * h / distance to every cell, truncated when the sum is
                    // cast back to int: h 10 at distance 4 adds 5. At the centre the distance is
                    // 0, so the division gives infinity and the cell is pinned to
                    // Integer.MAX_VALUE or MIN_VALUE, or to 0 when h is 0, because 0 times
                    // infinity is NaN.
                    heights[x][y] += h * (2 / Math.sqrt((u - x) * (u - x) + (v - y) * (v - y)));
                }
            }
        }
        // Between 0 and 19 random cells per 1600 are overwritten with -110 to 109; this count uses
        // float division, so it rounds rather than truncates.
        int grainamt = Math.round((rand.nextInt(20) * width * height) / 1600.0f);
        for (int i = 0; i < grainamt; i++) {
            heights[rand.nextInt(width)][rand.nextInt(height)] = rand.nextInt(220) + -110;
        }
        
        // Five in-place passes over interior cells only. Cells that were already updated feed
        // their later neighbours, and each pass adds noise from -15 to 15. The sums here and
        // below are taken as long, so a pinned hill tile does not overflow them.
        for (int z = 0; z < 5; z++) {
            // y indexes the first dimension, which has width entries, and x the second, so
            // heights[y][x] stays in range; the outermost rows and columns are left alone.
            for (int y = 1; y < width - 1; y++) {
                for (int x = 1; x < height - 1; x++) {
                    heights[y][x] = (int) (((long) heights[y - 1][x] + heights[y][x - 1] + heights[y + 1][x] + heights[y][x + 1] + heights[y - 1][x - 1] + heights[y - 1][x + 1] + heights[y + 1][x - 1] + heights[y + 1][x + 1]) / 8) + rand.nextInt(31) + -15;
                }
            }
        }
        // A final average without noise; corners are never touched by any smoothing pass.
        for (int y = 1; y < width - 1; y++) {
            for (int x = 1; x < height - 1; x++) {
                heights[y][x] = (int) (((long) heights[y - 1][x] + heights[y][x - 1] + heights[y + 1][x] + heights[y][x + 1] + heights[y - 1][x - 1] + heights[y - 1][x + 1] + heights[y + 1][x - 1] + heights[y + 1][x + 1]) / 8);
            }
        }
        // Edge cells other than corners become the mean of their two neighbours along the edge and
        // the one inward, using values this same pass may already have changed.
        for (int y = 1; y < width - 1; y++) {
            heights[y][0] = (int) (((long) heights[y - 1][0] + heights[y + 1][0] + heights[y][1]) / 3);
            heights[y][height - 1] = (int) (((long) heights[y - 1][height - 1] + heights[y + 1][height - 1] + heights[y][height - 2]) / 3);
        }
        for (int x = 1; x < height - 1; x++) {
            heights[0][x] = (int) (((long) heights[0][x - 1] + heights[0][x + 1] + heights[1][x]) / 3);
            heights[width - 1][x] = (int) (((long) heights[width - 1][x - 1] + heights[width - 1][x + 1] + heights[width - 2][x]) / 3);
        }
        Tile2[][] tiles = new Tile2[width][height];
        for (int i = 0; i < width; i++) {
            for (int o = 0; o < height; o++) {
                // Height up to 0 gives base 1, and 1 to 100 gives base 0. Above 100 the else-if
                // chain draws a fresh random number at each test, so base 5 comes out with chance
                // 0.8 * 0.1 = 0.08 and base 7 with 0.72 * 1/300.
                if (heights[i][o] <= 0) {
                    tiles[i][o] = new Tile2(1, i, o);
                } else if (heights[i][o] <= 100) {
                    tiles[i][o] = new Tile2(0, i, o);
                } else if (rand.nextInt(10) < 2) {
                    // Each draw succeeds with chance 2 * treedensity / 60: at 10, a third of these
                    // tiles become 13 and a third of the rest 17, and from 30 upward all become
                    // 13.
                    if (rand.nextInt(60) < (2 * treedensity)) {
                        tiles[i][o] = new Tile2(13, i, o);
                    } else if (rand.nextInt(60) < (2 * treedensity)) {
                        tiles[i][o] = new Tile2(17, i, o);
                    } else {
                        tiles[i][o] = new Tile2(3, i, o);
                    }
                } else if (rand.nextInt(10) < 1) {
                    tiles[i][o] = new Tile2(5, i, o);
                } else if (rand.nextInt(300) < 1) {
                    tiles[i][o] = new Tile2(7, i, o);
                } else {
                    tiles[i][o] = new Tile2(0, i, o);
                }
            }
        }
        // Places horizontal pairs of base 15 on two adjacent tiles that are both 0, 5 or 3. Each
        // pair gets up to 1001 random tries and is skipped if none fits. pos1 stops at width - 2
        // so pos1 + 1 stays on the map, which needs a width of at least 2. A 100 by 100 map asks
        // for 62 pairs.
        int zpnum = Math.round(10 * width * height / 1600);
        for (int i = 0; i < zpnum; i++) {
            boolean combo = true;
            int c = 0;
            int pos1 = 0;
            int pos2 = 0;
            do {
                pos1 = rand.nextInt(width - 1) + 0;
                pos2 = rand.nextInt(height) + 0;
                if ((tiles[pos1][pos2].getBase() == 0 || tiles[pos1][pos2].getBase() == 5 || tiles[pos1][pos2].getBase() == 3) && (tiles[pos1 + 1][pos2].getBase() == 0 || tiles[pos1 + 1][pos2].getBase() == 5 || tiles[pos1 + 1][pos2].getBase() == 3)) {
                    combo = false;
                }
                c++;
            } while (c <= 1000 && combo);
            if (!combo) {
                tiles[pos1][pos2].setBase(15);
                tiles[pos1 + 1][pos2].setBase(15);
            }
        }
        
        boolean combo = true;
        int c = 0;
        int pos1 = 0;
        int pos2 = 0;
        //Patches
        int sandnum = Math.round(50 * width * height / 1600);
        int sandnum_real = Math.round(5 * width * height / 1600);
        int sandcount = 0;
        // Seeds go only on tiles whose base is 0, 5 or 3, with up to 501 tries each.
        for (int i = 0; i < sandnum_real; i++) {
            combo = true;
            c = 0;
            do {
                pos1 = rand.nextInt(width) + 0;
                pos2 = rand.nextInt(height) + 0;
                if (tiles[pos1][pos2].getBase() == 0 || tiles[pos1][pos2].getBase() == 5 || tiles[pos1][pos2].getBase() == 3) {
                    combo = false;
                }
                c++;
            } while (c <= 500 && combo);
            if (!combo) {
                tiles[pos1][pos2].setBase(11);
                // sandcount counts writes, not distinct tiles, so rewriting a tile that is already
                // 11 also uses up the cap.
                sandcount++;
            }
        }
        // Each 11 tile, with chance one half, turns its whole 3 by 3 block into 11, whatever bases
        // those tiles hold. The scan rewrites in place toward higher indexes, so blocks made
        // earlier can grow again later in the same scan. The cap is checked only before a block,
        // so the count can end up to eight past sandnum. Index 0 is never a centre.
        for (int i = 1; i < width; i++) {
            for (int o = 1; o < height; o++) {
                if (tiles[i][o].getBase() == 11 && rand.nextInt(10) < 5 && sandcount < sandnum) {
                    for (int x = i - 1; x <= i + 1; x++) {
                        for (int y = o - 1; y <= o + 1; y++) {
                            try {
                                tiles[x][y].setBase(11);
                                sandcount++;
                            } catch (Exception ex) {
                            
                            }
                        }
                    }
                }
            }
        }
        // Turns a random 11 tile into 12, and with chance one half also its neighbour at pos1 + 1,
        // which on the last column throws and is skipped.
        int gsnum = Math.round(2 * width * height / 1600);
        for (int i = 0; i < gsnum; i++) {
            combo = true;
            c = 0;
            do {
                pos1 = rand.nextInt(width) + 0;
                pos2 = rand.nextInt(height) + 0;
                if (tiles[pos1][pos2].getBase() == 11) {
                    combo = false;
                }
                c++;
            } while (c <= 1000 && combo);
            if (!combo) {
                tiles[pos1][pos2].setBase(12);
                try {
                    if (rand.nextInt(10) < 5) {
                        tiles[pos1 + 1][pos2].setBase(12);
                    }
                } catch (Exception ex) {
                
                }
            }
        }
        // Rings every 12 with 11, overwriting any other base around it; these writes add to
        // sandcount without checking the cap.
        for (int i = 1; i < width; i++) {
            for (int o = 1; o < height; o++) {
                if (tiles[i][o].getBase() == 12) {
                    for (int x = i - 1; x <= i + 1; x++) {
                        for (int y = o - 1; y <= o + 1; y++) {
                            try {
                                if (tiles[x][y].getBase() != 12) {
                                    tiles[x][y].setBase(11);
                                    sandcount++;
                                }
                            } catch (Exception ex) {
                            
                            }
                        }
                    }
                }
            }
        }
        // Each 10 is placed on an existing 11 and surrounded by 11, keeping any neighbouring 10;
        // offsets past the map edge, including -1, throw and are skipped.
        int ponum = Math.round((3 * width * height) / 1600);
        for (int i = 0; i < ponum; i++) {
            combo = true;
            c = 0;
            do {
                pos1 = rand.nextInt(width) + 0;
                pos2 = rand.nextInt(height) + 0;
                if (tiles[pos1][pos2].getBase() == 11) {
                    combo = false;
                }
                c++;
            } while (c <= 500 && combo);
            if (!combo) {
                tiles[pos1][pos2].setBase(10);
                for (int x = pos1 - 1; x <= pos1 + 1; x++) {
                    for (int y = pos2 - 1; y <= pos2 + 1; y++) {
                        try {
                            if (tiles[x][y].getBase() != 10) {
                                tiles[x][y].setBase(11);
                                sandcount++;
                            }
                        } catch (Exception ex) {
                        
                        }
                    }
                }
            }
        }
        
        
        // A second, sparser growth: one 11 in five spreads while under the cap, and each neighbour
        // that is not 10, 12 or 1 becomes 11 with chance 0.4.
        for (int i = 1; i < width; i++) {
            for (int o = 1; o < height; o++) {
                if (tiles[i][o].getBase() == 11 && rand.nextInt(10) < 2 && sandcount < sandnum) {
                    for (int x = i - 1; x <= i + 1; x++) {
                        for (int y = o - 1; y <= o + 1; y++) {
                            try {
                                if (tiles[x][y].getBase() != 10) {
                                    if (tiles[x][y].getBase() != 12) {
                                        if (tiles[x][y].getBase() != 1) {
                                            if (rand.nextInt(10) < 4) {
                                                tiles[x][y].setBase(11);
                                                sandcount++;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            
                            }
                        }
                    }
                }
            }
        }
        // Snapshot of every base before the 8 and 14 passes. A later pass restores tiles near a
        // base 10 from it.
        Tile2[][] basetiles = new Tile2[tiles.length][tiles[0].length];
        for (int i = 0; i < basetiles.length; i++) {
            for (int o = 0; o < basetiles[i].length; o++) {
                basetiles[i][o] = new Tile2(tiles[i][o].getBase(), i, o);
            }
        }
        // litternum2 serves the 14 placement below; sandnum_real is recomputed to the same value
        // as before and now counts seeds of 8.
        int litternum2 = Math.round((3 * width * height) / 1600);
        sandnum_real = Math.round((5 * width * height) / 1600);
        for (int i = 0; i < sandnum_real; i++) {
            combo = true;
            c = 0;
            do {
                pos1 = rand.nextInt(width) + 0;
                pos2 = rand.nextInt(height) + 0;
                if (tiles[pos1][pos2].getBase() == 0 || tiles[pos1][pos2].getBase() == 5 || tiles[pos1][pos2].getBase() == 3) {
                    combo = false;
                }
                c++;
            } while (c <= 500 && combo);
            if (!combo) {
                tiles[pos1][pos2].setBase(8);
            }
        }
        // Spreads 8 to tiles of base 0, 5, 3 or 11 whose neighbour at the next lower first or
        // second index is 8, with chance 0.7. Because the scan runs in place toward higher
        // indexes, a converted tile can convert the next one, so runs of 8 grow only toward the
        // higher-index sides.
        for (int i = 1; i < width; i++) {
            for (int o = 1; o < height; o++) {
                if (tiles[i][o].getBase() == 0 || tiles[i][o].getBase() == 5 || tiles[i][o].getBase() == 3 || tiles[i][o].getBase() == 11) {
                    if (tiles[i - 1][o].getBase() == 8 || tiles[i][o - 1].getBase() == 8) {
                        if (rand.nextInt(10) < 7) {
                            tiles[i][o].setBase(8);
                        }
                    }
                }
            }
        }
        // A base 1 tile becomes 14 when any of its eight neighbours is 8, or when one of the tests
        // finds the tile at y + 1 to be 9. A lookup past the edge throws inside its own try and
        // leaves combo2 as it was for that test.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (tiles[x][y].getBase() == 1) {
                    boolean combo2 = false;
                    try {
                        if (tiles[x][y + 1].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    try {
                        if (tiles[x][y - 1].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    try {
                        if (tiles[x + 1][y].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    try {
                        if (tiles[x - 1][y].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    try {
                        if (tiles[x + 1][y + 1].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    try {
                        if (tiles[x - 1][y - 1].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    try {
                        if (tiles[x + 1][y - 1].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    try {
                        if (tiles[x - 1][y + 1].getBase() == 8 || tiles[x][y + 1].getBase() == 9) {
                            combo2 = true;
                        }
                    } catch (Exception ex) {
                    
                    }
                    if (combo2) {
                        tiles[x][y].setBase(14);
                    }
                }
            }
        }
        // Up to litternum2 tiles of base 1 become 14, with up to 501 tries each.
        for (int i = 0; i < litternum2; i++) {
            combo = true;
            c = 0;
            do {
                pos1 = rand.nextInt(width) + 0;
                pos2 = rand.nextInt(height) + 0;
                if (tiles[pos1][pos2].getBase() == 1) {
                    combo = false;
                }
                c++;
            } while (c <= 500 && combo);
            if (!combo) {
                tiles[pos1][pos2].setBase(14);
            }
        }
        
        // Half of the 14 tiles, scanned in place from index 1, turn each neighbouring base 1 tile
        // into 14 with chance one half, so new 14s can spread further within the same scan.
        for (int i = 1; i < width; i++) {
            for (int o = 1; o < height; o++) {
                if (tiles[i][o].getBase() == 14) {
                    if (rand.nextInt(10) < 5) {
                        for (int x = i - 1; x <= i + 1; x++) {
                            for (int y = o - 1; y <= o + 1; y++) {
                                try {
                                    if (tiles[x][y].getBase() == 1) {
                                        if (rand.nextInt(10) < 5) {
                                            tiles[x][y].setBase(14);
                                        }
                                    }
                                } catch (Exception ex) {
                                
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any 8 or 14 within Euclidean distance 3 of a base 10 gets back the base it had in the
        // snapshot. A 10 two steps away on both axes, at distance 2.83, restores the tile; one at
        // offsets 3 and 1, at distance 3.16, does not.
        for (int i = 0; i < width; i++) {
            for (int o = 0; o < height; o++) {
                if (tiles[i][o].getBase() == 14 || tiles[i][o].getBase() == 8) {
                    for (int x = i - 3; x <= i + 3; x++) {
                        for (int y = o - 3; y <= o + 3; y++) {
                            try {
                                if (tiles[x][y].getBase() == 10) {
                                    int h = Math.abs(i - x);
                                    int v = Math.abs(o - y);
                                    if (Math.sqrt(h * h + v * v) <= 3) {
                                        tiles[i][o].setBase(basetiles[i][o].getBase());
                                    }
                                }
                            } catch (Exception ex) {
                            
                            }
                        }
                    }
                }
            }
        }
        // Places base 16 on base 1 tiles that border other bases. A 100 by 100 map gets 81
        // placements, each with a retry budget of 2000 * width * height / 900 in integer division,
        // 22222 there, so up to 22223 tries.
        litternum2 = Math.round((13 * width * height) / 1600);
        for (int i = 0; i < litternum2; i++) {
            combo = true;
            c = 0;
            do {
                pos1 = rand.nextInt(width) + 0;
                pos2 = rand.nextInt(height) + 0;
                if (tiles[pos1][pos2].getBase() == 1) {
                    int neighbourCount = 0;
                    // Counts the four direct neighbours that are not base 1.
                    for (int x = pos1 - 1; x <= pos1 + 1; x++) {
                        for (int y = pos2 - 1; y <= pos2 + 1; y++) {
                            try {
                                if (Math.abs(x - pos1) + Math.abs(y - pos2) == 1) {
                                    if (tiles[x][y].getBase() != 1) {
                                        neighbourCount++;
                                    }
                                }
                            } catch (Exception ex) {
                            
                            }
                        }
                    }
                    // Two direct neighbours of another base accept the tile with chance 0.4, three
                    // or four accept it always, and fewer never; an off-map neighbour is not
                    // counted. Each placement turns a 1 into 16, which later picks then count as a
                    // neighbour of another base.
                    if (neighbourCount == 2) {
                        if (rand.nextInt(10) < 4) {
                            combo = false;
                        }
                    } else if (neighbourCount > 2) {
                        combo = false;
                    }
                    
                }
                c++;
            } while (c <= 2000 * width * height / 900 && combo);
            if (!combo) {
                tiles[pos1][pos2].setBase(16);
            }
        }
        // With chance 30 in 1000, stamps a fixed 11 by 9 pattern centred on the map. map is
        // indexed [row][column], with rows along the second tile index. On a 100 by 100 map it
        // covers first indexes 45 to 55 and second indexes 46 to 54, and cells off a small map are
        // skipped.
        if (rand.nextInt(1000) < 30) {
            int[][] map = {{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, {1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1}, {1, 3, 8, 8, 8, 13, 8, 8, 8, 3, 1}, {1, 3, 8, 17, 13, 17, 8, 17, 13, 3, 1}, {1, 3, 8, 13, 17, 13, 8, 13, 17, 3, 1}, {1, 3, 8, 17, 13, 17, 8, 17, 13, 3, 1}, {1, 3, 8, 8, 8, 13, 8, 8, 8, 3, 1}, {1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}};
            for (int i = 0; i < map[0].length; i++) {
                for (int o = 0; o < map.length; o++) {
                    try {
                        tiles[width / 2 + i - map[0].length / 2][height / 2 + o - map.length / 2].setBase(map[o][i]);
                    } catch (Exception ex) {
                    
                    }
                }
            }
        }
        if (!partial) {
            // The ring: rows 11 and height - 11 across, columns 11 and width - 11 down.
            for (int i = 11; i < width - 10; i++) {
                // With width and height 100, both loops cover indexes 11 to 89, so the four sides
                // meet at (11, 11), (89, 11), (11, 89) and (89, 89).
                tiles[i][11].setBase(6);
                tiles[i][height - 11].setBase(6);
            }
            for (int i = 11; i < height - 10; i++) {
                tiles[11][i].setBase(6);
                tiles[width - 11][i].setBase(6);
            }
        }
        return tiles;
    }
    
    /**
     * Needs width and height above 24 for the placement ranges, and names holding at least
     * playeramt entries. Reseeding first makes the terrain and player positions, including any
     * regenerated terrain, follow from seed and the other arguments.
     */
    public GridData generateWorld(int width, int height, long seed, int playeramt, Random rand, String[] names, boolean partial, int treedensity, int startTier) {
        GridData data = new GridData();
        rand.setSeed(seed);
        com.badlogic.gdx.Gdx.app.log("World Generator", "Starting world generation (seed = " + seed + ")");
        data.tiles = new Tile2[width][height];
        data.tiles = generateTerrain(width, height, rand, partial, treedensity);
        data.players = new Player[playeramt];
        int regenerations = 0;
        for (int i = 0; i < data.players.length; i++) {
            int c = 0;
            int x;
            int y;
            boolean rejected;
            do {
                rejected = false;
                // Positions keep 12 tiles from every edge, x running from 12 to width - 13, so the
                // radius-2 check below never leaves the map.
                x = rand.nextInt(width - 24) + 12;
                y = rand.nextInt(height - 24) + 12;
                if (data.tiles[x][y].base != 1) {
                    for (int k = 0; k < i; k++) {
                        // Rejects a spot within sqrt((width - 24) * (height - 24)) * 9 / 40 -
                        // regenerations of an earlier player: 17.1 on a 100 by 100 map, 15.1 after
                        // two regenerations. Once regenerations exceed that distance the limit is
                        // negative, and only the same-tile test still rejects.
                        if ((data.players[k].x == x && data.players[k].y == y) || Math.sqrt((data.players[k].y - y) * (data.players[k].y - y) + (data.players[k].x - x) * (data.players[k].x - x)) <= Math.sqrt((width - 24) * (height - 24)) * 9.0 / 40.0 - regenerations) {
                            rejected = true;
                            break;
                        }
                    }
                    if (!rejected) {
                        int usable = 0;
                        int trees = 0;
                        for (int x2 = x - 2; x2 < x + 3; x2++) {
                            for (int y2 = y - 2; y2 < y + 3; y2++) {
                                // The 13 tiles within distance 2 of the spot, itself included,
                                // must hold 6 to 9 tiles of base 0, 5 or 3, of which 2 to 8 are 3.
                                if (Math.sqrt((y2 - y) * (y2 - y) + (x2 - x) * (x2 - x)) <= 2.0) {
                                    if (data.tiles[x2][y2].base == 0 || data.tiles[x2][y2].base == 5) {
                                        usable++;
                                    } else if (data.tiles[x2][y2].base == 3) {
                                        usable++;
                                        trees++;
                                    }
                                }
                            }
                        }
                        if (usable < 6 || usable > 9 || trees < 2 || trees > 8) {
                            rejected = true;
                        }
                    }
                } else {
                    rejected = true;
                }
                if (rejected) {
                    c++;
                    // A 100 by 100 map allows 76 * 50 * 76 / 1600 = 180 failed tries and gives up
                    // on the 181st.
                    if (c > (height - 24) * 50 * (width - 24) / 1600) {
                        break;
                    }
                }
            } while (rejected);
            if (!rejected) {
                data.players[i] = new Player(i, names[i], x, y, width, height, false, startTier);
                data.players[i].addEnergy(10);
                // The player's own tile is forced to base 0, which the neighbourhood checks of
                // later players then see.
                data.tiles[x][y].base = 0;
            } else {
                // The new seed comes from the current rand, so the retry is still determined by
                // the original seed. i = -1 restarts placement at player 0 after the loop
                // increment, and each regeneration loosens the spacing limit by one tile.
                long newseed = rand.nextLong();
                com.badlogic.gdx.Gdx.app.log("World Generator", "Regenerating world (seed = " + newseed + ")");
                rand.setSeed(newseed);
                data.tiles = generateTerrain(width, height, rand, partial, treedensity);
                i = -1;
                regenerations++;
            }
        }
        for (int i = 0; i < data.tiles.length; i++) {
            for (int o = 0; o < data.tiles[i].length; o++) {
                // Only the listed bases get a random rotation of 0, 90, 180 or 270; the draws
                // happen after placement, so they also follow from seed.
                if (data.tiles[i][o].base == 0 || data.tiles[i][o].base == 3 || data.tiles[i][o].base == 5 || data.tiles[i][o].base == 7 || data.tiles[i][o].base == 8 || data.tiles[i][o].base == 9 || data.tiles[i][o].base == 10 || data.tiles[i][o].base == 13 || data.tiles[i][o].base == 15 || data.tiles[i][o].base == 16) {
                    data.tiles[i][o].rotation = 90 * rand.nextInt(4);
                }
            }
        }
        com.badlogic.gdx.Gdx.app.log("World Generator", "Generated world!");
        return data;
    }

    
    public static String fetchText(String url) {
        HttpsURLConnection con = null;
        try {
            con = (HttpsURLConnection) new URL(url.replace("http://", "https://")).openConnection();
            con.setReadTimeout(3000);
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", "CC/" + MainGame.version);
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sb = new StringBuilder();
            
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception ex) {
            // The connection is released here on failure; on success only the reader is closed.
            if (con != null) con.disconnect();
            return "ERROR";
        }
    }
}
