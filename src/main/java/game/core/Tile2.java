package game.core;

import c.b.a.d.a.u;
import app.game.connection.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tile keeps a base type, four side values and an optional list of pending actions.
 */
public class Tile2 {
    public int[] sides;
    public boolean hidden = false;
    public int base;
    public float scale = 0;
    public int level = 0;
    public float offset = 0;
    public int width;
    public int height;
    public List<Item> actions;
    public int rank = 0;
    public boolean changed = false;
    public int cooldown = 0;
    public int power = 0;
    // What the agent of FarmAgent gets back from a tile marked level 3 (a thrown stick).
    public int harvest = 1;

    public Tile2(int base, int width, int height) {
        this.width = width;
        this.height = height;
        this.base = base;
        // All four sides start equal to base, so a new tile reports changed as false.
        sides = new int[4];
        for (int x = 0; x < 4; x++) {
            sides[x] = base;
        }
    }

    public int getBase() {
        return base;
    }

    public float getScale() {
        return scale;
    }

    public int getLevel() {
        return level;
    }

    public float getOffset() {
        return offset;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasActions() {
        if (actions == null) return false;
        return true;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Returns a target only for exactly one pending action that has category 1 and a non-null
     * iconAlt. Every other case returns null.
     */
    public u getSingleTarget() {
        if (actions == null) return null;
        if (actions.size() == 1 && actions.get(0).category == 1 &&
                actions.get(0).iconAlt != null) {
            return actions.get(0).iconAlt;
        }
        return null;
    }

    /**
     * Hands over the pending actions and clears them, so hasActions is false until addAction runs
     * again. Returns an empty array, not null, when nothing is pending.
     */
    public Item[] takeActions() {
        if (actions == null) {
            return new Item[0];
        }
        Item[] temp = actions.toArray(new Item[0]);
        actions = null;
        return temp;
    }

    public int getCooldown() {
        return cooldown;
    }

    /**
     * Each existing action may absorb the new one. The result of mergeWith is passed on to the
     * next existing action, and a null from any of them ends the scan with nothing appended.
     * Otherwise the last result is appended. An empty list appends the action as given.
     */
    public void addAction(Item action) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        Item test = action;
        for (Item a : actions) {
            test = a.mergeWith(test);
            if (test == null) break;
        }
        if (test != null) {
            actions.add(test);
        }
    }

    public void addActions(Item[] actions) {
        for (Item i : actions) {
            addAction(i);
        }
    }

    public int getPower() {
        return power;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScale(float temp) {
        scale = temp;
    }

    /**
     * direction must be 0 to 3. Afterwards changed is true while any side differs from base.
     * Setting a side back to base rescans all four.
     */
    public void setSide(int type, int direction) {
        sides[direction] = type;
        if (type != base) changed = true;
        else {
            changed = false;
            for (int x = 0; x < 4; x++) {
                if (sides[x] != base) {
                    changed = true;
                    break;
                }
            }
        }
    }

    public void setBase(int temp) {
        base = temp;
    }

    public void setOffset(float temp) {
        offset = temp;
    }

    public int getSide(int side) {
        return sides[side];
    }

    // Names the lobby renderer (GameWorld2) uses for the same values.
    public int getType() { return base; }
    public int getX() { return width; }
    public int getY() { return height; }
    public float getRotation() { return scale; }
    public int getVariant() { return power; }
    public int getOverlay() { return level; }
    public float getOverlayRotation() { return offset; }
    public int getMarker() { return cooldown; }
}
