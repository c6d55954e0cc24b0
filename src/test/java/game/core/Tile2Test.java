/*
 * Unit tests for Tile2: items of one kind dropped on a tile merge into one pile that takeActions
 * hands out and clears, and isChanged tracks whether any side differs from the tile's base.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.connection.Item;
import org.junit.Test;

public class Tile2Test {

    @Test
    public void droppedItemsOfOneKindLieInOnePile() {
        Tile2 tile = new Tile2(0, 3, 4);
        tile.addAction(Item.create(20, 2));
        tile.addAction(Item.create(21, 1));
        tile.addAction(Item.create(20, 5));

        // Kind 20 is added twice, with 2 and then 5, so the first pile counts 7 and kind 21 forms
        // the second pile.
        Item[] taken = tile.takeActions();
        assertEquals(2, taken.length);
        assertEquals(7, taken[0].count);
        assertFalse(tile.hasActions());
    }

    @Test
    public void aTileIsChangedWhileAnySideDiffersFromItsBase() {
        Tile2 tile = new Tile2(3, 0, 0);
        tile.setSide(1, 0);
        tile.setSide(1, 2);
        tile.setSide(3, 0);
        assertTrue(tile.isChanged());

        tile.setSide(3, 2);
        assertFalse(tile.isChanged());
    }
}
