/*
 * Applies a generated world on the application thread: it stores the players and tiles, recreates
 * AI-named players when multiplayer slots exist, and assigns teams. It then optionally clears the
 * map centre, places item slots on base 7 tiles, hides tiles next to base 14, renders the map to a
 * texture and forces a redraw. It reads and changes the shared GameWorld state that
 * ServerConnector filled before starting MapGenerator.
 */
package app.menu;

import game.core.ItemSlot;
import game.core.Player;
import app.online.GridData;

public class MapReadyTask implements Runnable
{
	public final GridData grid;
	public final MapGenerator owner;
	
	public MapReadyTask(MapGenerator owner, GridData grid)
	{
		this.owner=owner;
		this.grid=grid;
	}
	
	@Override
	public void run()
	{

		// Units and tiles must be stored first, since every later step reads them back through
		// GameWorld.
		GameWorld.setUnits(owner.owner.game, grid.players);
		GameWorld.setTileGrid(owner.owner.game, grid.tiles);


		if(GameWorld.getMultiplayerSlots(owner.owner.game) > 0)
		{
			for(int i = 0; i < GameWorld.getTotalPlayers(owner.owner.game); i++)
			{
				// Any player whose name contains AI is replaced by a new unit with the same sprite
				// index, name and position, created with false as the last argument.
				if(GameWorld.getPlayers(owner.owner.game)[i].name.contains("AI"))
					GameWorld.getPlayers(owner.owner.game)[i] = GameWorld.createUnit(owner.owner.game, GameWorld.getPlayers(owner.owner.game)[i].spriteIndex, GameWorld.getPlayers(owner.owner.game)[i].name, GameWorld.getPlayers(owner.owner.game)[i].x, GameWorld.getPlayers(owner.owner.game)[i].y, false);
			}
		}

		int firstTeamSize = 0;
				for(Player player : GameWorld.getPlayers(owner.owner.game))
				{
					// With team count 1, each player gets a random team and firstTeamSize counts
					// team 0, capped at half the players; with 4 players a third team-0 pick moves
					// to team 1, and spriteIndex 3 with firstTeamSize 1 gives 3 > 2, which forces
					// team 0.
					if((GameWorld.isReady(owner.owner.game) || GameWorld.isTeamMode(owner.owner.game)) && GameWorld.getTeamCount(owner.owner.game) == 1)
					{
						player.team = GameWorld.getRandom(owner.owner.game).nextInt(2);
						//checks the right amount of bonuses
						if(player.team == 0) firstTeamSize++;
						if(firstTeamSize > GameWorld.getPlayers(owner.owner.game).length / 2)
						{
							player.team = 1;
							firstTeamSize--;
						}
						if(player.spriteIndex + 1 - firstTeamSize > GameWorld.getPlayers(owner.owner.game).length / 2)
						{
							player.team = 0;
							firstTeamSize++;
						}
					}
					else if((GameWorld.isReady(owner.owner.game) || GameWorld.isTeamMode(owner.owner.game)) && GameWorld.getTeamCount(owner.owner.game) == 2)
						player.team = player.name.contains("AI") ? 0 : 1;
				}

		if(GameWorld.isCenterCompass(owner.owner.game))
		{
			// The centre tile becomes base 6 and the tile just above it is set to 0 unless it is
			// base 1; a 64 by 64 map uses tiles (32,32) and (32,31).
			GameWorld.getTiles(owner.owner.game)[GameWorld.getMapWidth(owner.owner.game) / 2][GameWorld.getMapHeight(owner.owner.game) / 2].base = 6;
			//remove obstacles in front of crafting
			if(GameWorld.getTiles(owner.owner.game)[GameWorld.getMapWidth(owner.owner.game) / 2][GameWorld.getMapHeight(owner.owner.game) / 2 - 1].base != 1)
				GameWorld.getTiles(owner.owner.game)[GameWorld.getMapWidth(owner.owner.game) / 2][GameWorld.getMapHeight(owner.owner.game) / 2 - 1].base = 0;
		}

		//generate item drops and edges
		for(int x = 0; x < GameWorld.getMapWidth(owner.owner.game); x++)
		{
			for(int y = 0; y < GameWorld.getMapHeight(owner.owner.game); y++)
			{
				// Each base 7 tile gets an ItemSlot with two values in 1..10 and two in 0..2,
				// drawn from the shared random in that order, so the scan order decides which
				// numbers each slot gets.
				if(GameWorld.getTiles(owner.owner.game)[x][y].base == 7)
				{
					final ItemSlot slot = new ItemSlot(x, y, GameWorld.getRandom(owner.owner.game).nextInt(10) + 1, GameWorld.getRandom(owner.owner.game).nextInt(10) + 1, GameWorld.getRandom(owner.owner.game).nextInt(3), GameWorld.getRandom(owner.owner.game).nextInt(3));
					//initiate the item slot
					slot.initSprites();
					GameWorld.getMenuList(owner.owner.game).add(slot);
				}
				// A tile is hidden when it or any of its eight neighbours is base 14; the bounds
				// checks skip neighbours beyond the map edges.
				if(y + 1 < GameWorld.getMapHeight(owner.owner.game) && GameWorld.getTiles(owner.owner.game)[x][y + 1].base == 14 || y - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x][y - 1].base == 14 || x + 1 < GameWorld.getMapWidth(owner.owner.game) && GameWorld.getTiles(owner.owner.game)[x + 1][y].base == 14 || x - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x - 1][y].base == 14 || GameWorld.getTiles(owner.owner.game)[x][y].base == 14 || (x + 1 < GameWorld.getMapWidth(owner.owner.game) && y - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x + 1][y - 1].base == 14) || (y + 1 < GameWorld.getMapHeight(owner.owner.game) && x + 1 < GameWorld.getMapWidth(owner.owner.game) && GameWorld.getTiles(owner.owner.game)[x + 1][y + 1].base == 14) || (y + 1 < GameWorld.getMapHeight(owner.owner.game) && x - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x - 1][y + 1].base == 14) || (y - 1 >= 0 && x - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x - 1][y - 1].base == 14))
					GameWorld.getTiles(owner.owner.game)[x][y].hidden = true;
			}
		}

		// renderingMap is true only while the map is rendered to its texture.
		owner.owner.game.renderingMap = true;
		GameWorld.renderMapToTexture(owner.owner.game);
		owner.owner.game.renderingMap = false;

		GameWorld.setScrollOffset(owner.owner.game, -100);
		GameWorld.setForceRedraw(owner.owner.game, true);
	}
}
