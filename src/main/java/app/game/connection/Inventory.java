/*
 * Holds an inventory's item slots with their screen tiles and per-slot minimum category levels,
 * and moves items between them in response to clicks. In inventories larger than five, slots 0 to
 * 3 are the hotbar and 4 to 13 the backpack grid. Above 14, slots 14 and 15 hold recipe inputs and
 * 16 shows the output. updateRecipe matches the inputs against the Connection presets and keeps
 * the match in recipe, which moveItem and selectSlot use when the output is taken. setOpen saves
 * and restores the selection, and fromString builds an inventory from a dash-separated string.
 */
package app.game.connection;

import com.badlogic.gdx.math.Vector2;
import app.online.GameAssets;
import app.review.MainGame;
import game.core.Tile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Inventory {

    public Item[] slots;

    public Tile[] slotPositions;

    public int size;
    public int selectedSlot = 0;
    public int hotbarSize = 5;
    /**
     * Minimum category an item needs to enter each slot, compared with Item.category: 0 by
     * default, so every item fits, 2 for an armor slot, and 100 on the output slot so nothing can
     * be moved into it.
     */
    public final int[] slotLevels;

    public Connection recipe;
    public boolean open = false;
    public long lastClickTime = 0;


    public Inventory(int size) {
        this.size = size;
        if (size > 5) {
            hotbarSize = 4;
        }
        slots = new Item[size];
        slotPositions = new Tile[size];
        slotLevels = new int[size];
        // Slots start at x = 279 in the default mode, otherwise they are placed relative to the right edge of the screen
        if (size <= 5) {
            for (int i = 0; i < size; i++) {
                slotPositions[i] = new Tile(new Vector2(i * 110 + (MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.screenWidth - 279 - 550), 20), 100, 8);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                slotPositions[i] = new Tile(new Vector2(i * 110 + (MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.screenWidth - 279 - 550), 20), 100, 8);
            }
            // Backpack grid of five columns, with slots 4 to 8 at y = 230 and slots 9 to 13 at y =
            // 350. For example, slot 11 gets column (11 - 4) % 5 = 2 and row (11 - 4) / 5 = 1.
            for (int i = 4; i < Math.min(14, size); i++) {
                slotPositions[i] = new Tile(new Vector2((i - 4) % 5 * 110 + (MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.screenWidth - 279 - 550), (i - 4) / 5 * 120 + 230), 100, 8);
            }
            if (size > 14) {
                slotPositions[14] = new Tile(new Vector2((MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.screenWidth - 279 - 550) + 72.5f, 500), 75, 8);
                slotPositions[15] = new Tile(new Vector2((MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.screenWidth - 279 - 550) + 72.5f + 160, 500), 75, 8);
                slotPositions[16] = new Tile(new Vector2((MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.screenWidth - 279 - 550) + 72.5f + 320, 500), 75, 8);
                slotLevels[16] = 100;
            }
        }
    }

    public void moveItem(int from, int to) {
        if (from >= size || to >= size) return;
        if (from < 0 || slots[from] == null) return;
        if (to < 0 || from == to) return;
        // Items with the same id merge, and any overflow stays in the source slot. The recipe
        // output in slot 16 moves only whole, since taking it consumes the whole recipe.
        if (slots[to] != null && slots[from].id == slots[to].id) {
            // Example: with a Bat (maxCount 1) already in the target, a Bat from the output finds
            // 1 - 1 = 0 room and stays where it is.
            if (from == 16 && slots[from].count > slots[to].maxCount - slots[to].count) return;
            int left = slots[to].addCount(slots[from].count);
            if(left > 0) {
                slots[from].count = left;
            }else{
                slots[from] = null;
            }
            if(from == 16) recipe.takeInputs(slots);
        } else if (slots[from].category >= slotLevels[to] && (slots[to] == null || slots[to].category >= slotLevels[from])) {
            Item temporary = slots[to];
            slots[to] = slots[from];
            slots[from] = temporary;
            if(from == 16) recipe.takeInputs(slots);
        }
    }

    public Item getArmor() {
        // Only a slot 13 set to level 2 acts as an armor slot, and iconAlt is the sprite used
        // while worn, so an item without one is not returned.
        if (size < 14 || slotLevels[13] != 2) {
            return null;
        }
        if (slots[13] == null || slots[13].iconAlt == null) {
            return null;
        }
        return slots[13];
    }

    public int indexOf(int id) {
        for (int i = 0; i < size; i++) {
            if (slots[i] != null && slots[i].id == id) return i;
        }
        return -1;
    }

    public Item getSelectedItem() {
        if (selectedSlot < 0 || selectedSlot >= size || slots[selectedSlot] == null) {
            return null;
        }
        return slots[selectedSlot];
    }

    public int getCount(int id) {return countItem(id);}

    public int quantityOf(int id) {return countItem(id);}

    public int selectionID() {return getSelectedId();}

    public int slotOf(int id) {return indexOf(id);}

    public int getSelectedId() {
        if (selectedSlot < 0 || selectedSlot >= size || slots[selectedSlot] == null) {
            return -1;
        }
        return slots[selectedSlot].id;
    }

    public int getHeldId() {
        if (getSelectedId() == -1 || getSelectedItem().category != 1) {
            return -1;
        }
        return getSelectedItem().id;
    }

    public boolean isFull() {
        // New items only ever take slots 0 to 13.
        for (int i = 0; i < Math.min(size, 14); i++) {
            if (slots[i] == null) return false;
        }
        return true;
    }

    public boolean isEmpty() {
        return Arrays.equals(slots, new Item[size]);
    }

    public boolean isRecentlyUsed() {
        return (System.currentTimeMillis() - lastClickTime) < 1000;
    }

    public boolean isOpen() {
        return open;
    }

    public void updateRecipe() {
        if (size <= 14) return;
        if (slots[14] == null && slots[15] == null && slots[16] == null) return;
        if (slots[14] == null && slots[15] == null) {
            slots[16] = null;
            return;
        }
        Item itemA = slots[14];
        Item itemB = slots[15];
        // Cleared before the search so a stale match never outlives its inputs. The first preset
        // whose connects accepts the pair wins, and either input may be null.
        recipe = null;
        for (Connection conn : Connection.getPresets()) {
            if (conn.connects(itemA, itemB)) {
                recipe = conn;
                break;
            }
        }
        if (recipe == null) {
            slots[16] = null;
            return;
        }
        slots[16] = recipe.makeResult();
    }

    public int countItem(int id) {
        int count = 0;
        // Slots 0 to 15 are counted, so the recipe inputs count but the preview in slot 16 does
        // not.
        for (int i = 0; i < Math.min(size, 16); i++) {
            if (slots[i] != null && slots[i].id == id) {
                count += slots[i].count;
            }
        }
        return count;
    }

    public void craft(int recipeIndex) {
        if (recipeIndex < 0 || recipeIndex >= Connection.getPresets().length) return;
        Connection conn = Connection.getPresets()[recipeIndex];
        // An idB of -1 means the recipe needs only idA.
        if (countItem(conn.idA) < conn.countA || (conn.idB != -1 && countItem(conn.idB) < conn.countB)) {
            return;
        }
        consumeItem(conn.idA, conn.countA);
        if (conn.idB != -1) consumeItem(conn.idB, conn.countB);
        // With limit false, the result merges only into slots 0 to 13, and armor can go straight
        // into an empty armor slot.
        insertItem(conn.makeResult(), false);
    }

    public void setSlotLevel(int slot, int level) {
        slotLevels[slot] = level;
        if (level == 2) {
            slotPositions[slot].texture = GameAssets.playerButtonFrames[10];
        } else {
            slotPositions[slot].texture = GameAssets.playerButtonFrames[8];
        }
    }

    public int getBestWeapon() {
        int bestSlot = -1;
        float bestPower = 0.0f;
        for (int i = 0; i < Math.min(size, 16); i++) {
            // Only items of action 12 count, and power must be strictly greater, so ties keep the
            // earliest slot and zero power never wins.
            if (slots[i] != null && slots[i].actionId == 12 && slots[i].power > bestPower) {
                bestSlot = i;
                bestPower = slots[i].power;
            }
        }
        if (bestSlot == -1) return -1;
        return slots[bestSlot].id;
    }

    public void consumeItem(int id, int count) {
        // Walks from slot 15 (or the last slot) down to 0, so recipe inputs and backpack stacks
        // are used before the hotbar. Example: taking 5 with 3 in slot 15 and 4 in slot 2 empties
        // slot 15 (shortfall 2), then leaves 2 in slot 2. If the total is short, every match is
        // emptied.
        for (int i = Math.min(size - 1, 15); i >= 0; i--) {
            if (slots[i] != null && slots[i].id == id) {
                count = slots[i].takeCount(count);
                if (slots[i].count == 0) {
                    removeSlot(i);
                }
                if (count == 0) return;
            }
        }
    }

    public Item addItem(Item item) {
        return insertItem(item, true);
    }

    public Item[] filterAddable(Item[] items) {
        // Collects the items that did not fit into the inventory.
        List<Item> nonAddable = new ArrayList<>();
        for (Item item : items) {
            // The same object is kept, so after a partial merge it holds only the leftover count;
            // null comes back when everything fit.
            if (addItem(item) != null) nonAddable.add(item);
        }
        if (nonAddable.size() == 0) return null;
        return nonAddable.toArray(new Item[0]);
    }

    public Item insertItem(Item item, boolean limit) {
        if (item == null) return null;
        if (item.count == 0) return null;
        // First tops up stacks of the same id; mergeWith lowers item.count each time and returns
        // null once nothing is left. With limit true the recipe inputs 14 and 15 are included.
        // Example: a Bat meeting another Bat keeps count 1 and goes on to an empty slot.
        for (int i = 0; i < Math.min(this.slots.length, limit ? 16 : 14); i++) {
            if (slots[i] != null && slots[i].id == item.id) {
                if (slots[i].mergeWith(item) == null) return null;
            }
        }
        if (!limit && item.category == 2 && slotLevels[13] == 2 && slots[13] == null) {
            slots[13] = item;
            return null;
        }
        for (int i = 0; i < Math.min(this.slots.length, 14); i++) {
            // New items take only slots 0 to 13 whose level the item's category meets, and the
            // object itself is stored.
            if (slots[i] == null && slotLevels[i] <= item.category) {
                slots[i] = item;
                return null;
            }
        }
        return item;
    }

    public void removeSlot(int index) {
        if (index >= size || index < 0) return;
        slots[index] = null;
    }

    public void clear() {
        slots = new Item[size];
    }

    public int savedSlot = 0;

    public void setOpen(boolean open) {
        if (size <= 5) return;
        if (open) {
            updateRecipe();
            savedSlot = selectedSlot;
            selectedSlot = -1;
        } else {
            // A backpack slot, or no slot, cannot stay selected once only the hotbar shows, so the
            // saved slot comes back.
            if (selectedSlot >= 4 || selectedSlot == -1) selectedSlot = savedSlot;
            if (size > 14) {
                // Leftover inputs go back to the main slots, and anything that does not fit stays
                // in its input slot; the output is then recomputed.
                if (slots[14] != null) slots[14] = insertItem(slots[14], false);
                if (slots[15] != null) slots[15] = insertItem(slots[15], false);
                updateRecipe();
            }
        }
        this.open = open;
    }

    public int findSlot(Vector2 clickPosition) {
        for (int i = 0; i < slotPositions.length; i++) {
            if (slotPositions[i].bounds.contains(clickPosition)) return i;
            // While closed with a backpack, only slots 0 to 3 are hit-tested, because the loop
            // stops after testing slot 3.
            if (i < 3 || size <= 5 || open) continue;
            break;
        }
        // A miss returns -1 when open with a selection, which makes selectSlot clear it, and -2
        // otherwise.
        return open && selectedSlot != -1 ? -1 : -2;
    }

    public Item selectSlot(int slot, boolean altKey) {
        lastClickTime = System.currentTimeMillis();
        if (slot == -1 && !open) return null;
        // Alt-clicking the already selected slot while closed drops its item: it is removed and
        // handed to the caller.
        if (!open && selectedSlot == slot && altKey) {
            Item drop = slots[selectedSlot];
            removeSlot(selectedSlot);
            return drop;
        }
        if (!open) {
            selectedSlot = slot;
        } else if (slot == -1) {
            selectedSlot = -1;
        } else if (selectedSlot == -1) {
            selectedSlot = slot;
        } else if (selectedSlot == slot) {
            if (altKey) {
                if (selectedSlot > 13 && slots[selectedSlot] != null) {
                    slots[selectedSlot] = insertItem(slots[selectedSlot], false);
                    if (selectedSlot == 16 && slots[16] == null) recipe.takeInputs(slots);
                } else if (selectedSlot <= 13 && size >= 17 && (slots[14] == null || slots[15] == null) && slots[selectedSlot] != null) {
                    moveItem(selectedSlot, slots[14] != null ? 15 : 14);
                }
            }
            selectedSlot = -1;
        } else if (slots[selectedSlot] == null) {
            selectedSlot = slot;
        } else if (slots[slot] == null) {
            moveItem(selectedSlot, slot);
            selectedSlot = -1;
        } else if (slots[selectedSlot].id == slots[slot].id && slot != 16 && slots[slot].maxCount != 1) {
            moveItem(selectedSlot, slot);
            selectedSlot = -1;
        } else {
            selectedSlot = slot;
        }
        return null;
    }


    public static Inventory fromString(String items) {
        // The string holds pairs of id and count joined by '-', with id 0 for an empty slot. The
        // slot count is half the fields, so "1-5-0-0" gives two slots holding 5 wood and nothing,
        // and a trailing odd field is ignored.
        String[] fields = items.split("-");
        int inventorySize = fields.length / 2;
        Inventory inventory = new Inventory(inventorySize);

        for (int i = 0; i < inventorySize; i++) {
            if (!fields[i * 2].equals("0")) {
                inventory.slots[i] = Item.create(Integer.parseInt(fields[i * 2]), Integer.parseInt(fields[i * 2 + 1]));
            }
        }
        return inventory;
    }

}
