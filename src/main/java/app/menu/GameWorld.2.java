package app.menu;

import game.core.Player;
import game.core.Tile2;
import c.b.a.e.b_2;
import c.b.a.h.a_2;
import c.b.a.h_2;
import c.b.a.l;
import java.util.Random;

public class GameWorld implements l, b_2.a_2, h_2 {
    public static String[] statLabels = {"Energy:", "Health:", "Food:", "Backpack:", "Type of AI:", "Center compass:", "Crafting:", "Armor:"};
    public long startTime;
    public int playerIndex;
    public boolean[] alive;
    public Tile2[][] tiles;
    public String statusText;
    public boolean cameraFollowing;
    public boolean teamMode;
    public boolean dirty2;
    public long lastActionTime;
    public boolean autoPlay;
    public int aiMode;
    public long lastTick;
    public boolean cursorLocked;
    public float cameraScale;
    public int currentIndex;
    public boolean autoPlaying;
    public float baseTime;
    public int mapWidth;
    public int mapHeight;
    public Random random;
    public Player[] units;
    public a_2<String> eventNames;
    public a_2<Float> eventTimes;

    // Picks rotation and shape variant of a type-2 tile from which neighbours are not type 1.
    public final void orientTile(int i, int i2) {
        if (i < 0 || i >= this.mapWidth || i2 < 0 || i2 >= this.mapHeight || this.tiles[i][i2].base != 2) {
            return;
        }
        // A neighbour beyond the grid counts as type 1, so a tile on the border treats the edge as
        // closed.
        boolean z = this.tiles[i].length > i2 + 1 && this.tiles[i][i2 + 1].base != 1;
        int i3 = i2 - 1;
        boolean z2 = i3 >= 0 && this.tiles[i][i3].base != 1;
        int i4 = i - 1;
        boolean z3 = i4 >= 0 && this.tiles[i4][i2].base != 1;
        boolean z4 = this.tiles.length > i + 1 && this.tiles[i + 1][i2].base != 1;
        // The exact two-open cases must come first. The later tests rely on these having returned,
        // so reordering the branches changes the result.
        if (z && z2 && !z3 && !z4) {
            this.tiles[i][i2].scale = 0.0f;
            this.tiles[i][i2].level = 0;
            return;
        }
        if (!z && !z2 && z3 && z4) {
            this.tiles[i][i2].scale = 90.0f;
            this.tiles[i][i2].level = 0;
            return;
        }
        if (z && !z2 && !z3 && z4) {
            this.tiles[i][i2].scale = 0.0f;
            this.tiles[i][i2].level = 1;
            return;
        }
        if (z && !z2 && z3 && !z4) {
            this.tiles[i][i2].scale = 90.0f;
            this.tiles[i][i2].level = 1;
            return;
        }
        if (!z && z2 && !z3 && z4) {
            this.tiles[i][i2].scale = -90.0f;
            this.tiles[i][i2].level = 1;
            return;
        }
        if (!z && z2 && z3 && !z4) {
            this.tiles[i][i2].scale = 180.0f;
            this.tiles[i][i2].level = 1;
            return;
        }
        if (z && !z2 && !z3) {
            this.tiles[i][i2].scale = 0.0f;
            this.tiles[i][i2].level = 0;
            return;
        }
        if (!z && z2 && !z3) {
            this.tiles[i][i2].scale = 0.0f;
            this.tiles[i][i2].level = 0;
            return;
        }
        if (!z && !z2 && z3) {
            this.tiles[i][i2].scale = 90.0f;
            this.tiles[i][i2].level = 0;
            return;
        }
        if (!z && !z2 && z4) {
            this.tiles[i][i2].scale = 90.0f;
            this.tiles[i][i2].level = 0;
            return;
        }
        // From here on, three open sides give level 2 and four give level 3. With no side open,
        // the tile keeps its old scale and level.
        if (!z && z2) {
            this.tiles[i][i2].scale = 90.0f;
            this.tiles[i][i2].level = 2;
            return;
        }
        if (z && !z2) {
            this.tiles[i][i2].scale = -90.0f;
            this.tiles[i][i2].level = 2;
            return;
        }
        if (z && !z3) {
            this.tiles[i][i2].scale = 180.0f;
            this.tiles[i][i2].level = 2;
        } else if (z && !z4) {
            this.tiles[i][i2].scale = 0.0f;
            this.tiles[i][i2].level = 2;
        } else if (z) {
            this.tiles[i][i2].scale = 0.0f;
            this.tiles[i][i2].level = 3;
        }
    }

    public final void updateStatus() {
        int totalAlive;
        if (this.aiMode == 0 || (!this.teamMode && !this.autoPlay)) {
            totalAlive = 0;
            for (boolean z : this.alive) {
                if (z) {
                    totalAlive++;
                }
            }
            // Clamped to 1 so the enemy count never goes negative. Four alive shows "#Enemies: 3";
            // none alive shows "#Enemies: 0".
            int max = Math.max(totalAlive, 1);
            if (!this.cursorLocked) {
                this.statusText = "#Enemies: " + (max - 1);
                return;
            } else {
                this.statusText = "#Alive: " + max;
                return;
            }
        }
        Player player = this.units[this.playerIndex];
        int i = 0;
        totalAlive = 0;
        for (Player player2 : this.units) {
            // Teammates share the player's speedBonus, and the player counts itself while alive.
            // Dead units go in neither count.
            if (player2.speedBonus == player.speedBonus && player2.alive) {
                i++;
            } else if (player2.alive) {
                totalAlive++;
            }
        }
        this.statusText = "#My team: " + i + "\n#Enemies: " + totalAlive;
    }

    /**
     * Returns true only when it added the next event's name as a chat line.
     */
    public final boolean advanceEvent() {
        boolean z = false;
        // Each call shows at most one event, so several overdue events take several calls.
        // eventTimes must line up index for index with eventNames.
        if (this.currentIndex + 1 < this.eventNames.b) {
            if (this.eventTimes.get(this.currentIndex + 1).floatValue() < this.cameraScale) {
                addChatLine(this.eventNames.get(this.currentIndex + 1));
                this.currentIndex++;
                z = true;
            }
            // Runs on every call in this branch, whether or not an event fired.
            this.units[this.playerIndex].updateTarget();
        } else if (!this.autoPlaying) {
            this.cameraScale = this.baseTime + 1.0f;
        }
        return z;
    }

    // Makes sure at least two tiles of type 13 or 17 lie inside the 12-tile border.
    public final void placeSpawns() {
        int i = 0;
        for (int i2 = 12; i2 < this.mapWidth - 12; i2++) {
            for (int i3 = 12; i3 < this.mapHeight - 12; i3++) {
                if (this.tiles[i2][i3].base == 13 || this.tiles[i2][i3].base == 17) {
                    i++;
                }
            }
        }
        int i4 = 0;
        // Gives up after 100 draws, so fewer than two may remain. Only type-3 tiles become 13 or
        // 17, each with even chance.
        while (i < 2 && i4 < 100) {
            // Needs mapWidth and mapHeight above 24, because Random.nextInt throws for a bound of
            // zero or less. With width 64, x falls in 12..51.
            int nextInt = this.random.nextInt(this.mapWidth - 24) + 12;
            int nextInt2 = this.random.nextInt(this.mapHeight - 24) + 12;
            if (this.tiles[nextInt][nextInt2].base == 3) {
                this.tiles[nextInt][nextInt2].base = this.random.nextInt(2) == 0 ? 13 : 17;
                i++;
            }
            i4++;
        }
    }

    /**
     * Each helper writes one field and returns the value. setStartTime writes lastTick; startTime
     * is set by setStartTimeValue.
     */
    public static long setStartTime(GameWorld g, long j) { g.lastTick = j; return j; }
    public static boolean[] setAliveFlags(GameWorld g, boolean[] f) { g.alive = f; return f; }
    public static void resetTilesFor(GameWorld g, boolean b) { g.resetTiles(b); }
    public static void addChatLineFor(GameWorld g, String s) { g.addChatLine(s); }
    public static long setStartTimeValue(GameWorld g, long j) { g.startTime = j; return j; }
    public static long setLastActionTime(GameWorld g, long j) { g.lastActionTime = j; return j; }
}
