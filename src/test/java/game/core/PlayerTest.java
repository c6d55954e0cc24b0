/*
 * Checks how Player.damage and kill handle armour, death and the killer's id, on players made
 * without a game world. First the sprite statics are filled with a 32x32 region over a null
 * texture, since player and item code read them. armoured gives a kind-2 player an armour item.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.game.connection.Item;
import app.online.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerTest {

    @BeforeClass
    public static void sprites() {
        TextureRegion region = new TextureRegion((com.badlogic.gdx.graphics.Texture) null, 0, 0, 32, 32);
        GameAssets.spriteWood = GameAssets.spriteBone = region;
        GameAssets.armorFrames = new TextureRegion[]{region, region, region, region, region, region};
        GameAssets.playerButtonFrames = new TextureRegion[11];
    }

    private static Player armoured(Item armor) {
        // Kind 2 has the armor slot 13.
        Player player = new Player(0, "p", 20, 20, 40, 40, false, 2);
        player.inventory.insertItem(armor, false);
        return player;
    }

    @Test
    public void stoneArmorDividesTheDamageAndStays() {
        Player player = armoured(new Item.StoneArmor());
        // This hit of 1.5 leaves the same 2 health that the bush's hit of 1 leaves below, which is
        // the armour dividing the damage.
        player.damage(1, 1.5f);

        assertEquals(2f, player.getHealth(), 1e-6);
        assertEquals(12, player.inventory.slots[13].id);
    }

    @Test
    public void aBushBreaksOnTheFirstHit() {
        Player player = armoured(new Item.BushArmor());
        player.damage(1, 1f);

        assertNull(player.inventory.slots[13]);
        assertEquals(2f, player.getHealth(), 1e-6);
    }

    @Test
    public void aPlayerDiesAtZeroHealthAndRemembersTheKiller() {
        Player player = armoured(new Item.BushArmor());
        // 10 damage is more than the health, and health ends at 0 rather than below it.
        player.damage(3, 10f);

        assertFalse(player.isAlive());
        assertEquals(0f, player.getHealth(), 0f);
        assertEquals(3, player.getKillerId());
    }

    @Test
    public void aPlayerWithoutAnInventoryCanBeKilled() {
        Player player = new Player(0, "p", 20, 20, 40, 40, true, 2);
        // kill records the killer even on a player made without an inventory.
        player.kill(3);

        assertEquals(3, player.getKillerId());
    }
}
