/*
 * Describes a crafting rule: a minimum count of item idA, plus optionally a count of item idB,
 * yields resultCount of resultId. getPresets builds one shared table lazily; connects tests two
 * items in either order, and takeInputs then deducts the input counts from slots 14 and 15,
 * emptying any slot that reaches zero.
 */
package app.game.connection;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Connection {
    public static Connection[] presets;

    public final int        idA, idB, countA, countB, resultId, resultCount;
    public final boolean singleInput;

    public TextureRegion[] icons;
    public Item itemA;
    public Item itemB;
    public Item result;

    public Connection(int idA, int idB, int resultId, int countA,
                      int countB, int resultCount) {
        this.idA = idA;
        this.idB = idB;
        this.resultId = resultId;
        this.countA = countA;
        this.countB = countB;
        this.resultCount = resultCount;
        singleInput = idB == -1;
        result = Item.create(this.resultId, this.resultCount);
        itemA = Item.create(idA, countA);
        itemB = Item.create(idB, countB);
    }

    public static Connection[] getPresets() {
        if (presets == null) {
            // Arguments run (idA, idB, resultId, countA, countB, resultCount): the first preset
            // turns 5 of id 1 alone into 1 of id 4, and the last turns 1 of id 11 plus 10 of id 2
            // into 1 of id 12.
            presets = new Connection[] { new Connection(1, -1, 4, 5, 0, 1),
                    new Connection(4, 2, 10, 1, 2, 1),
                    new Connection(1, 4, 11, 10, 1, 1),
                    new Connection(11, 2, 12, 1, 10, 1) };
        }
        return presets;
    }

    public boolean connects(Item item, Item item2) {
        if (item == null && item2 == null) return false;
        if (!singleInput && (item == null || item2 == null)) return false;
        if (singleInput && item == null)
            return item2.id == idA && item2.count >= countA;
        else if (singleInput && item2 == null)
            return item.id == idA && item.count >= countA;
        // Inputs may arrive in either order: for the second preset, (3 of id 2, 1 of id 4) passes
        // through the second clause because 1 >= 1 and 3 >= 2.
        return item.id == idA && item.count >= countA
                && item2.id == idB && item2.count >= countB
                || item2.id == idA && item2.count >= countA
                && item.id == idB && item.count >= countB;
    }

    public int getCountB() {
        return countB;
    }

    public int getIdA() {
        return idA;
    }

    public int getIdB() {
        return idB;
    }

    public Item makeResult() {
        return Item.create(resultId, resultCount);
    }

    public TextureRegion[] getIcons() {
        if (icons == null) {
            icons = new TextureRegion[3];
            if (idA != -1)
                icons[0] = itemA.icon;
            if (idB != -1)
                icons[1] = itemB.icon;
            if (resultId != -1)
                icons[2] = result.icon;
        }
        return icons;
    }

    /**
     * With shared true every caller gets the one cached instance, so a change to it reaches all of
     * them; false makes a new item each time.
     */
    public Item getResult(boolean shared) {
        return shared ? result : Item.create(resultId, resultCount);
    }

    public int getCountA() {
        return countA;
    }

    /**
     * Each slot is matched against idA first, then idB, and this method does not call connects
     * itself. Example with the first preset: slot 14 holding 5 of id 1 loses 5 and is set to null.
     */
    public void takeInputs(Item[] slots) {
        if (slots[14] != null) {
            if (slots[14].id == idA) {
                slots[14].takeCount(countA);
                if (slots[14].count <= 0) slots[14] = null;
            } else if (slots[14].id == idB) {
                slots[14].takeCount(countB);
                if (slots[14].count <= 0) slots[14] = null;
            }
        }

        if (slots[15] != null) {
            if (slots[15].id == idA) {
                slots[15].takeCount(countA);
                if (slots[15].count <= 0) slots[15] = null;
            } else if (slots[15].id == idB) {
                slots[15].takeCount(countB);
                if (slots[15].count <= 0) slots[15] = null;
            }
        }
    }
}
