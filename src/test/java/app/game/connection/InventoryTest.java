/*
 * Unit checks of Inventory's stacking, removal and crafting, run with no graphics context: before
 * any item or slot is built, the static GameAssets regions are set to one 32x32 region on a null
 * texture, and the frame arrays are given their lengths. These tests use a 17-slot layout: main
 * slots 0-13, crafting inputs 14 and 15, and the offered result in 16. updateRecipe fills slot 16,
 * and moving the result out of 16 spends the ingredients.
 */
package app.game.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.online.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import org.junit.BeforeClass;
import org.junit.Test;

public class InventoryTest {

    @BeforeClass
    public static void sprites() {
        // Items and slots take their icons from GameAssets; any region will do here.
        TextureRegion region = new TextureRegion((com.badlogic.gdx.graphics.Texture) null, 0, 0, 32, 32);
        GameAssets.spriteWood = GameAssets.spriteStone = GameAssets.spriteSword = region;
        GameAssets.spriteApple = GameAssets.spritePear = GameAssets.spriteBone = GameAssets.spriteStoneSpear = region;
        GameAssets.weaponFrames = new TextureRegion[]{region, region, region};
        GameAssets.groundNewTiles = new TextureRegion[18];
        GameAssets.armorFrames = new TextureRegion[6];
        GameAssets.playerButtonFrames = new TextureRegion[11];
    }

    @Test
    public void sameItemsStackInOneSlotAndAreTakenFromTheEnd() {
        Inventory inventory = new Inventory(5);
        inventory.addItem(new Item.Wood(5));
        inventory.addItem(new Item.Stone(2));
        // The second wood joins the stack in slot 0 (5 + 3 = 8) instead of taking a new slot, so
        // slot 2 stays empty.
        inventory.addItem(new Item.Wood(3));

        assertEquals(8, inventory.slots[0].count);
        assertEquals(2, inventory.slots[1].id);
        assertNull(inventory.slots[2]);

        // Taking all 8 wood leaves slot 0 null, not a stack with a zero count.
        inventory.consumeItem(1, 8);
        assertNull(inventory.slots[0]);
        assertEquals(0, inventory.countItem(1));
    }

    @Test
    public void takingTheCraftedItemUsesUpTheIngredients() {
        Inventory inventory = new Inventory(17);
        inventory.slots[14] = new Item.Wood(7);
        inventory.updateRecipe();

        // Five wood make a stick.
        assertEquals(4, inventory.slots[16].id);

        inventory.moveItem(16, 3);
        assertEquals(4, inventory.slots[3].id);
        // Moving the stick out of slot 16 spends five of the seven wood, which leaves 2 in slot
        // 14.
        assertEquals(2, inventory.slots[14].count);
    }

    @Test
    public void craftingTakesTheIngredientsFromTheMainSlots() {
        Inventory inventory = new Inventory(17);
        inventory.slots[2] = new Item.Wood(7);
        // The wood is in main slot 2, not in an input slot, yet craft(0) still takes five of it: 7
        // - 5 = 2 wood plus one stick.
        inventory.craft(0);

        assertEquals(2, inventory.countItem(1));
        assertEquals(1, inventory.countItem(4));
    }

    @Test
    public void anOutputThatCannotLeaveItsSlotCostsNothing() {
        Inventory inventory = new Inventory(17);
        for (int i = 0; i < 14; i++) inventory.slots[i] = new Item.Stone(1);
        inventory.slots[14] = new Item.Wood(7);
        inventory.setOpen(true);
        // Alt on the selected stick: the main slots are full, so it stays.
        inventory.selectSlot(16, false);
        inventory.selectSlot(16, true);

        // Neither the offered stick nor its wood is spent: slot 16 still offers id 4 and slot 14
        // keeps all 7 wood.
        assertEquals(4, inventory.slots[16].id);
        assertEquals(7, inventory.slots[14].count);
    }

    @Test
    public void theOutputDoesNotMergeIntoAFullStack() {
        Inventory inventory = new Inventory(17);
        inventory.slots[3] = new Item.WoodenArmor();
        inventory.slots[14] = new Item.Wood(10);
        inventory.slots[15] = new Item.Stick(1);
        inventory.updateRecipe();
        inventory.moveItem(16, 3);

        // Slot 3 already holds armour, so the offered id 11 stays in slot 16 and the 10 wood and 1
        // stick are all kept.
        assertEquals(11, inventory.slots[16].id);
        assertEquals(10, inventory.slots[14].count);
        assertEquals(1, inventory.slots[15].count);
    }
}
