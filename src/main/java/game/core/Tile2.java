/*
 * Holds the state of one map cell: its base type, the type on each of four sides, rotation and
 * overlay values, a marker, a variant and a lazily created list of pending Item actions. Actions
 * are merged as they arrive through addAction and are drained all at once by takeActions. setSide
 * keeps the changed flag in step with whether any side differs from base.
 */
package game.core;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.game.connection.Item;

import java.util.ArrayList;
import java.util.List;

public class Tile2 {
    /**
     * One entry per direction, 0 to 3; the constructor fills all four with base.
     */
    public int[] sides;
    public boolean hidden = false;
    public int base;
    public float rotation = 0;
    public int overlay = 0;
    public float overlayRotation = 0;
    public int x;
    public int y;
    /**
     * Null stands for no actions: addAction creates the list and takeActions sets it back to null.
     */
    public List<Item> actions;
    public int rank = 0;
    public boolean changed = false;
    public int marker = 0;
    public int variant = 0;
    // What the agent of FarmAgent gets back from a tile marked overlay 3 (a thrown stick).
    public int harvest = 1;

    public Tile2(int base, int x, int y) {
        this.x = x;
        this.y = y;
        this.base = base;
        sides = new int[4];
        for (int side = 0; side < 4; side++) {
            sides[side] = base;
        }
    }

    public int getBase() {
        return base;
    }

    public float getRotation() {
        return rotation;
    }

    public int getOverlay() {
        return overlay;
    }

    public float getOverlayRotation() {
        return overlayRotation;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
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
     * Gives iconAlt only when exactly one action is held, its category is 1 and iconAlt is set;
     * otherwise null.
     */
    public TextureRegion getSingleTarget() {
        if (actions == null) return null;
        if (actions.size() == 1 && actions.get(0).category == 1 &&
                actions.get(0).iconAlt != null) {
            return actions.get(0).iconAlt;
        }
        return null;
    }

    public Item[] takeActions() {
        if (actions == null) {
            return new Item[0];
        }
        // Copies the list before clearing it, so the caller's array survives the reset and the
        // next addAction starts a new list.
        Item[] temp = actions.toArray(new Item[0]);
        actions = null;
        return temp;
    }

    public int getMarker() {
        return marker;
    }

    public void addAction(Item action) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        Item test = action;
        // Each held item in turn is given the running value through mergeWith; a null result means
        // it was absorbed, so the scan stops and nothing is appended.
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

    public int getVariant() {
        return variant;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Example: base 3 and sides [3,3,3,3]; setting side 1 to 5 sets changed; setting it back to 3
     * rescans all four, finds none differing and clears changed.
     */
    public void setSide(int type, int direction) {
        sides[direction] = type;
        if (type != base) changed = true;
        else {
            changed = false;
            for (int side = 0; side < 4; side++) {
                if (sides[side] != base) {
                    changed = true;
                    break;
                }
            }
        }
    }

    /**
     * Leaves sides and changed untouched.
     */
    public void setBase(int base) {
        this.base = base;
    }

    public void setOverlayRotation(float overlayRotation) {
        this.overlayRotation = overlayRotation;
    }

    public int getSide(int side) {
        return sides[side];
    }

    // The name the lobby renderer (GameWorld2) uses for the same value.
    public int getType() { return base; }
}
