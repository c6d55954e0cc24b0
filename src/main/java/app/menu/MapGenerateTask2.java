/*
 * Applies a generated grid to the activity on whatever thread runs it. It installs units and
 * tiles, may place a centre tile, adds an ItemSlot for each base-7 tile and marks tiles hidden
 * around base 14. It then renders the map to a texture while the rendering flag is set, scrolls to
 * -100 and forces a redraw.
 */
package app.menu;

import game.core.ItemSlot;
import app.online.GridData;

public class MapGenerateTask2 implements Runnable {
	public final MapCreateTask context;
	public final GridData data;

	public MapGenerateTask2(final MapCreateTask mapCreateTask, final GridData gridData) {
		context = mapCreateTask;
		data = gridData;
	}

	@Override
	public void run() {
		GameWorld.setUnits(context.context.activity, data.players);
		GameWorld.setTileGrid(context.context.activity, data.tiles);
		// With this option, the middle tile becomes base 6 and the tile at one lower j becomes 0
		// unless it is base 1; on a 40 by 30 map these are [20][15] and [20][14].
		if (GameWorld.isCenterCompass(context.context.activity)) {
			GameWorld.getTiles(context.context.activity)[GameWorld.getMapWidth(context.context.activity) / 2][GameWorld.getMapHeight(context.context.activity) / 2].base = 6;
			if (GameWorld.getTiles(context.context.activity)[GameWorld.getMapWidth(context.context.activity) / 2][GameWorld.getMapHeight(context.context.activity) / 2 - 1].base != 1) {
				GameWorld.getTiles(context.context.activity)[GameWorld.getMapWidth(context.context.activity) / 2][GameWorld.getMapHeight(context.context.activity) / 2 - 1].base = 0;
			}
		}
		// Visits every tile, column i first, then each row j.
		for (int i = 0; i < GameWorld.getMapWidth(context.context.activity); ++i) {
			for (int j = 0; j < GameWorld.getMapHeight(context.context.activity); ++j) {
				if (GameWorld.getTiles(context.context.activity)[i][j].base == 7) {
					// Each slot draws two values in 1..10 and then two in 0..2 from the shared
					// random, so reordering these draws changes what every later slot gets.
					final ItemSlot slot = new ItemSlot(i, j, GameWorld.getRandom(context.context.activity).nextInt(10) + 1, GameWorld.getRandom(context.context.activity).nextInt(10) + 1, GameWorld.getRandom(context.context.activity).nextInt(3), GameWorld.getRandom(context.context.activity).nextInt(3));
					slot.initSprites();
					GameWorld.getMenuList(context.context.activity).add(slot);
				}
				// Mark tiles of kind 14 and every tile next to one, diagonals included
				if (j + 1 >= GameWorld.getMapHeight(context.context.activity) || GameWorld.getTiles(context.context.activity)[i][j + 1].base != 14) {
					if (j - 1 < 0 || GameWorld.getTiles(context.context.activity)[i][j - 1].base != 14) {
						if (i + 1 >= GameWorld.getMapWidth(context.context.activity) || GameWorld.getTiles(context.context.activity)[i + 1][j].base != 14) {
							if (i - 1 < 0 || GameWorld.getTiles(context.context.activity)[i - 1][j].base != 14) {
								if (GameWorld.getTiles(context.context.activity)[i][j].base != 14) {
									if (i + 1 < GameWorld.getMapWidth(context.context.activity) && j - 1 >= 0 && GameWorld.getTiles(context.context.activity)[i + 1][j - 1].base == 14) {
										// This pass only ever sets hidden to true; tiles not next
										// to kind 14 keep their previous value.
										GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
									}
									else if (j + 1 < GameWorld.getMapHeight(context.context.activity) && i + 1 < GameWorld.getMapWidth(context.context.activity) && GameWorld.getTiles(context.context.activity)[i + 1][j + 1].base == 14) {
										GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
									}
									else if (j + 1 < GameWorld.getMapHeight(context.context.activity) && i - 1 >= 0 && GameWorld.getTiles(context.context.activity)[i - 1][j + 1].base == 14) {
										GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
									}
									else if (i - 1 >= 0 && j - 1 >= 0 && GameWorld.getTiles(context.context.activity)[i - 1][j - 1].base == 14) {
										GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
									}
								}
								else {
									GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
								}
							}
							else {
								GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
							}
						}
						else {
							GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
						}
					}
					else {
						GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
					}
				}
				else {
					GameWorld.getTiles(context.context.activity)[i][j].hidden = true;
				}
			}
		}
		// The rendering flag is set only around renderMapToTexture.
		GameWorld.setRendering(context.context.activity, true);
		GameWorld.renderMapToTexture(context.context.activity);
		GameWorld.setRendering(context.context.activity, false);
		// After the texture is built, the view scrolls to -100 and forceRedraw requests a fresh
		// draw.
		GameWorld.setScrollOffset(context.context.activity, -100);
		GameWorld.setForceRedraw(context.context.activity, true);
	}
}
