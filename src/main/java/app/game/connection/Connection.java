package app.game.connection;

import c.b.a.d.a.u;

public class Connection {
    public static Connection[] presets;

    public final int        sideA, sideB, levelA, levelB, sideC, levelC;
    public final boolean noSideB;

    public u[] units;
    public Item cellA;
    public Item cellB;
    public Item cellC;

    public Connection(int sideA, int sideB, int sideC, int levelA,
                      int levelB, int levelC) {
        this.sideA = sideA;
        this.sideB = sideB;
        this.sideC = sideC;
        this.levelA = levelA;
        this.levelB = levelB;
        this.levelC = levelC;
        noSideB = sideB == -1;
        cellC = Item.create(this.sideC, this.levelC);
        cellA = Item.create(sideA, levelA);
        cellB = Item.create(sideB, levelB);
    }

    public static Connection[] getPresets() {
        if (presets == null) {
            presets = new Connection[] { new Connection(1, -1, 4, 5, 0, 1),
                    new Connection(4, 2, 10, 1, 2, 1),
                    new Connection(1, 4, 11, 10, 1, 1),
                    new Connection(11, 2, 12, 1, 10, 1) };
        }
        return presets;
    }

    public boolean connects(Item item, Item item2) {
        if (item == null && item2 == null) return false;
        if (noSideB == false && (item == null || item2 == null)) return false;
        if (noSideB && item == null)
            return item2.id == sideA && item2.count >= levelA;
        else if (noSideB && item2 == null)
            return item.id == sideA && item.count >= levelA;
        return item.id == sideA && item.count >= levelA
                && item2.id == sideB && item2.count >= levelB
                || item2.id == sideA && item2.count >= levelA
                && item.id == sideB && item.count >= levelB;
    }

    public int getLevelB() {
        return levelB;
    }

    public int getSideA() {
        return sideA;
    }

    public int getSideB() {
        return sideB;
    }

    public Item getCellC() {
        return Item.create(sideC, levelC);
    }

    public u[] getUnits() {
        if (units == null) {
            units = new u[3];
            if (sideA != -1)
                units[0] = cellA.icon;
            if (sideB != -1)
                units[1] = cellB.icon;
            if (sideC != -1)
                units[2] = cellC.icon;
        }
        return units;
    }

    public Item getCell(boolean want) {
        return want == true ? cellC : Item.create(sideC, levelC);
    }

    public int getLevelA() {
        return levelA;
    }

    public void clearEnds(Item[] slot) {
        if (slot[14] != null) {
            if (slot[14].id == sideA) {
                slot[14].takeCount(levelA);
                if (slot[14].count <= 0) slot[14] = null;
            } else if (slot[14].id == sideB) {
                slot[14].takeCount(levelB);
                if (slot[14].count <= 0) slot[14] = null;
            }
        }

        if (slot[15] != null) {
            if (slot[15].id == sideA) {
                slot[15].takeCount(levelA);
                if (slot[15].count <= 0) slot[15] = null;
            } else if (slot[15].id == sideB) {
                slot[15].takeCount(levelB);
                if (slot[15].count <= 0) slot[15] = null;
            }
        }
    }
}
