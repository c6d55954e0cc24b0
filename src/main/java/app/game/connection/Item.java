/*
 * Defines the item base with its stack counters and display fields, the factory that maps numeric
 * ids to item kinds, and the energy cost table for actions. Each subclass only sets fields in its
 * constructor. takeCount, addCount and mergeWith do the stack arithmetic that Inventory uses to
 * consume, merge and place items. The static difficulty must be set before food is created, since
 * Apple and Pear read it in their constructors.
 */
package app.game.connection;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.online.GameAssets;

public abstract class Item {

    public int count = 0;
    /**
     * Integer.MAX_VALUE means an unlimited stack. Single items set 1, which also stops
     * click-merging in Inventory.
     */
    public int maxCount = Integer.MAX_VALUE;
    public int id = 0;
    public int tier = 0;
    /**
     * 0 for materials and food, 1 for held weapons and tools, 2 for armor; Inventory compares it
     * with its slot levels.
     */
    public int category = 0;
    /**
     * Cost of the item's own action as returned by actionCost. It is negative for food, so using
     * food gives energy.
     */
    public int effect = 0;
    public int actionId = 0;
    /**
     * Damage factor for weapons (shown as power * 10) and protection multiplier for armor.
     */
    public float power = 0;
    public String name = "Name";
    public String description = "Description";
    public boolean knocksBack = false;
    public TextureRegion icon;
    /**
     * Second sprite; Inventory.getArmor ignores armor without one.
     */
    public TextureRegion iconAlt;
    public String info = " ";
    /**
     * 0 makes food give more energy. It is read only when an Apple or Pear is built, so changing
     * it later does not alter existing items.
     */
    public static int difficulty;

    public static Item create(int id, int count) {
        // Kinds that are always single ignore count and start at 1. Unknown ids become an
        // UnknownItem that keeps its id and count.
        switch(id) {
            case 1:
                return new Item.Wood(count);
            case 2:
                return new Item.Stone(count);
            case 3:
                return new Item.IronOre(count);
            case 4:
                return new Item.Stick(count);
            case 5:
                return new Bat();
            case 6:
                return new IronSword();
            case 7:
                return new Apple(count);
            case 8:
                return new Pear(count);
            case 9:
                return new SharpBone();
            case 10:
                return new StoneSpear(count);
            case 11:
                return new WoodenArmor();
            case 12:
                return new StoneArmor();
            case 13:
                return new BushArmor();
            default:
                return new UnknownItem(id, count);
        }
    }

    /**
     * Energy (the wood balance) an action id costs, paid before the action runs. These are the
     * amounts FarmAgent.performAction pays for the same actions under its own numbering (see the
     * table in UnitMoveLoop). Ids not listed cost nothing.
     */
    public static int actionCost(int actionId, Item selected) {
        // The held item's own action costs its effect (eating gives energy: "Energy: +20").
        if (selected != null && selected.actionId == actionId) return selected.effect;
        // Example: actionCost(3, bat) returns 10 because the bat's own action is 12, while
        // actionCost(12, bat) returns its effect, 3.
        switch (actionId) {
            case 3: return 10;
            case 10: case 11: return 8;
            case 5: return 7;
            case 2: return 5;
            case 8: return 4;
            case 1: case 9: case 12: case 15: case 17: return 3;
            case 4: case 14: case 18: case 19: case 20: return 2;
            case 6: case 13: case 21: case 22: return 1;
            default: return 0;
        }
    }

    public int getCount() {return count;}

    public float getPower() {return power;}

    public String getDescription() {return description;}

    public int getTier() {return tier;}

    public TextureRegion getIconAlt() {
        return iconAlt;
    }

    public int getId() {
        return id;
    }

    public String getName() {return name;}

    public int getCategory() {return category;}

    public TextureRegion getIcon() {return icon;}

    public boolean knocksBack() {return knocksBack;}

    public int takeCount(int count) {
        // Returns how many could not be taken. Example: with count 3, taking 5 gives shortfall 2
        // and count 0, while taking 2 gives 0 and count 1.
        int shortfall = (this.count > count) ? 0 : count - this.count;
        this.count = Math.max(0, this.count - count);
        return shortfall;
    }

    public String getInfo() {return info;}

    public static class Wood extends Item {

        public Wood(int count) {
            this.name = "Wood";
            this.description = "A basic material, used for building and crafting.";
            icon = new TextureRegion(GameAssets.spriteWood);
            this.count = count;
            this.id = 1;
        }
    }

    public static class Stone extends Item {

        public Stone(int count) {
            icon = new TextureRegion(GameAssets.spriteStone);
            this.count = count;
            this.knocksBack = true;
            power = 1.0f;
            name = "Stone";
            description = "Just a stone, used for crafting or as a basic weapon.";
            // Set after power because it reads it, so 1.0 shows "Damage: 10".
            info = "Damage: " + (int) (power * 10);
            id = 2;
            effect = 10;
            actionId = 3;
        }
    }

    public static class IronOre extends Item {

        public IronOre(int count) {
            name = "Iron ore";
            description = "Used for crafting, melted in lava to make an iron sword.";
            // Uses a ground tile image as its icon.
            icon = new TextureRegion(GameAssets.groundNewTiles[12]);
            this.count = count;
            this.id = 3;
        }
    }

    public static class Stick extends Item {

        public Stick(int count) {
            tier = 3;
            power = 0.5f;
            name = "A stick";
            description = "Can be used for crafting or as a wooden spear.";
            info = "Damage: " + (int) (power * 10);
            icon = new TextureRegion(GameAssets.weaponFrames[2]);
            iconAlt = new TextureRegion(GameAssets.weaponFrames[2]);
            category = 1;
            this.count = count;
            id = 4;
            actionId = 20;
            effect = 2;
        }
    }

    public static class Bat extends Item {

        public Bat() {
            icon = new TextureRegion(GameAssets.weaponFrames[0]);
            iconAlt = new TextureRegion(GameAssets.weaponFrames[0]);
            category = 1;
            count = 1;
            maxCount = 1;
            id = 5;
            knocksBack = true;
            power = 1.0f;
            name = "Bat";
            description = "A great, basic weapon.";
            info = "Damage: " + (int) (power * 10);
            effect = 3;
            // Action 12 is what getBestWeapon in Inventory looks for.
            actionId = 12;
        }
    }

    public static class IronSword extends Item {

        public IronSword() {
            icon = new TextureRegion(GameAssets.spriteSword);
            iconAlt = new TextureRegion(GameAssets.weaponFrames[1]);
            power = 2.0f;
            name = "Iron sword";
            description = "A strong weapon, forged in lava.";
            info = "Damage: " + (int) (power * 10);
            count = 1;
            maxCount = 1;
            category = 1;
            id = 6;
            actionId = 12;
            effect = 3;
        }
    }

    public static class Apple extends Item {

        public Apple(int count) {
            // With difficulty 0, actionCost on the apple's own action returns -20; otherwise it
            // returns -5.
            effect = Item.difficulty == 0 ? -20 : -5;
            name = "Apple";
            description = "An apple a day, keeps the doctor away! (Heals you)";
            info = "Energy: +" + (-effect);
            icon = new TextureRegion(GameAssets.spriteApple);
            this.count = count;
            actionId = 24;
            id = 7;
        }
    }

    public static class Pear extends Item {

        public Pear(int count) {
            name = "Pear";
            // Like the apple, the amount is fixed when the pear is built: -30 on difficulty 0, -10
            // otherwise.
            effect = Item.difficulty == 0 ? -30 : -10;
            description = "A fruit that gives energy, a lot.";
            info = "Energy: +" + (-effect);
            icon = new TextureRegion(GameAssets.spritePear);
            this.count = count;
            id = 8;
            actionId = 25;
        }
    }

    public static class SharpBone extends Item {

        public SharpBone() {
            icon = new TextureRegion(GameAssets.spriteBone);
            category = 1;
            count = 1;
            maxCount = 1;
            id = 9;
            knocksBack = true;
            power = 0.5f;
            name = "Sharp bone";
            description = "A sneaky little weapon, invisible for your enemies, harvested from bodies.";
            info = "Damage: " + (int) (power * 10);
            effect = 2;
            actionId = 12;
        }
    }

    public static class StoneSpear extends Item {

        public StoneSpear(int count) {
            tier = 3;
            power = 1f;
            name = "Stone spear";
            description = "A long-range weapon, throw it to your enemies to surprise them!";
            info = "Damage: " + (int) (power * 10);
            icon = new TextureRegion(GameAssets.spriteStoneSpear);
            // The same region object serves as both icons.
            iconAlt = icon;
            category = 1;
            this.count = count;
            id = 10;
            actionId = 20;
            effect = 3;
        }
    }

    public static class WoodenArmor extends Item {

        public WoodenArmor() {
            power = 1.25f;
            name = "Wooden armor";
            description = "Protects you from attacks.";
            // power 1.25 shows "Protection: x1.25".
            info = "Protection: x" + power;
            // The armor frames are assigned as they are, not wrapped in new TextureRegion objects
            // like the other icons.
            icon = GameAssets.armorFrames[0];
            count = 1;
            maxCount = 1;
            iconAlt = GameAssets.armorFrames[1];
            category = 2;
            id = 11;
        }
    }

    public static class StoneArmor extends Item {

        public StoneArmor() {
            power = 1.5f;
            name = "Stone armor";
            description = "Protects you from attacks.";
            info = "Protection: x" + power;
            icon = GameAssets.armorFrames[2];
            count = 1;
            maxCount = 1;
            iconAlt = GameAssets.armorFrames[3];
            category = 2;
            id = 12;
        }
    }

    public static class BushArmor extends Item {

        public BushArmor() {
            power = 1.0f;
            count = 1;
            maxCount = 1;
            name = "A bush (armor)";
            description = "Great for sneak attacks or hiding, but be aware, it's fragile! Found while chopping trees.";
            // power 1.0 multiplies protection by one, which this text reflects.
            info = "No extra protection";
            icon = GameAssets.armorFrames[4];
            iconAlt = GameAssets.armorFrames[5];
            category = 2;
            id = 13;
        }
    }

    public static class UnknownItem extends Item {

        /**
         * Only id and count are set, so name and description keep the base defaults and the icon
         * is null.
         */
        public UnknownItem(int id, int count) {
            this.count = count;
            this.id = id;
        }
    }

    public Item mergeWith(Item item) {
        // Items of another id come back untouched, so the caller keeps them.
        if (this.id != item.id) {
            return item;
        } else {
            // The argument is changed in place: its count becomes the leftover, and null means all
            // of it merged. Example: a Bat merged into a Bat keeps count 1 and is returned.
            item.count = this.addCount(item.count);
            return item.count > 0 ? item : null;
        }
    }

    public int addCount(int count) {
        boolean fits = this.count + count <= maxCount;
        if (!fits) {
            // Example: with count 8 and maxCount 10, adding 5 fills the stack to 10 and returns 5
            // - (10 - 8) = 3.
            int left = count - (this.maxCount - this.count);
            this.count = maxCount;
            return left;
        }
        this.count += count;
        return 0;
    }
}
