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

		GameWorld.setUnits(owner.owner.game, grid.blocks);
		GameWorld.setTileGrid(owner.owner.game, grid.layers);


		if(GameWorld.getMultiplayerSlots(owner.owner.game) > 0)
		{
			for(int i = 0; i < GameWorld.getTotalPlayers(owner.owner.game); i++)
			{
				if(GameWorld.getPlayers(owner.owner.game)[i].name.contains("AI"))
					GameWorld.getPlayers(owner.owner.game)[i] = GameWorld.createUnit(owner.owner.game, GameWorld.getPlayers(owner.owner.game)[i].spriteIndex, GameWorld.getPlayers(owner.owner.game)[i].name, GameWorld.getPlayers(owner.owner.game)[i].x, GameWorld.getPlayers(owner.owner.game)[i].y, false);
			}
		}

		int count2 = 0;
				for(Player g : GameWorld.getPlayers(owner.owner.game))
				{
					if((GameWorld.isReady(owner.owner.game) || GameWorld.isTeamMode(owner.owner.game)) && GameWorld.getTeamCount(owner.owner.game) == 1)
					{
						g.speedBonus = GameWorld.getRandom(owner.owner.game).nextInt(2);
						//checks the right amount of bonuses
						if(g.speedBonus == 0) count2++;
						if(count2 > GameWorld.getPlayers(owner.owner.game).length / 2)
						{
							g.speedBonus = 1;
							count2--;
						}
						if(g.spriteIndex + 1 - count2 > GameWorld.getPlayers(owner.owner.game).length / 2)
						{
							g.speedBonus = 0;
							count2++;
						}
					}
					else if((GameWorld.isReady(owner.owner.game) || GameWorld.isTeamMode(owner.owner.game)) && GameWorld.getTeamCount(owner.owner.game) == 2)
						g.speedBonus = g.name.contains("AI") ? 0 : 1;
				}

		if(GameWorld.isCenterCompass(owner.owner.game))
		{
			GameWorld.getTiles(owner.owner.game)[GameWorld.getMapWidth(owner.owner.game) / 2][GameWorld.getMapHeight(owner.owner.game) / 2].base = 6;
			//remove obstacles in front of crafting
			if(GameWorld.getTiles(owner.owner.game)[GameWorld.getMapWidth(owner.owner.game) / 2][GameWorld.getMapHeight(owner.owner.game) / 2 - 1].base != 1)
				GameWorld.getTiles(owner.owner.game)[GameWorld.getMapWidth(owner.owner.game) / 2][GameWorld.getMapHeight(owner.owner.game) / 2 - 1].base = 0;
		}

		//generate item drops and edges
		for(int x2 = 0; x2 < GameWorld.getMapWidth(owner.owner.game); x2++)
		{
			for(int y2 = 0; y2 < GameWorld.getMapHeight(owner.owner.game); y2++)
			{
				if(GameWorld.getTiles(owner.owner.game)[x2][y2].base == 7)
				{
					final ItemSlot group = new ItemSlot(x2, y2, GameWorld.getRandom(owner.owner.game).nextInt(10) + 1, GameWorld.getRandom(owner.owner.game).nextInt(10) + 1, GameWorld.getRandom(owner.owner.game).nextInt(3), GameWorld.getRandom(owner.owner.game).nextInt(3));
					//initiate the item slot
					group.initSprites();
					GameWorld.getMenuList(owner.owner.game).add(group);
				}
				if(y2 + 1 < GameWorld.getMapHeight(owner.owner.game) && GameWorld.getTiles(owner.owner.game)[x2][y2 + 1].base == 14 || y2 - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x2][y2 - 1].base == 14 || x2 + 1 < GameWorld.getMapWidth(owner.owner.game) && GameWorld.getTiles(owner.owner.game)[x2 + 1][y2].base == 14 || x2 - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x2 - 1][y2].base == 14 || GameWorld.getTiles(owner.owner.game)[x2][y2].base == 14 || (x2 + 1 < GameWorld.getMapWidth(owner.owner.game) && y2 - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x2 + 1][y2 - 1].base == 14) || (y2 + 1 < GameWorld.getMapHeight(owner.owner.game) && x2 + 1 < GameWorld.getMapWidth(owner.owner.game) && GameWorld.getTiles(owner.owner.game)[x2 + 1][y2 + 1].base == 14) || (y2 + 1 < GameWorld.getMapHeight(owner.owner.game) && x2 - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x2 - 1][y2 + 1].base == 14) || (y2 - 1 >= 0 && x2 - 1 >= 0 && GameWorld.getTiles(owner.owner.game)[x2 - 1][y2 - 1].base == 14))
					GameWorld.getTiles(owner.owner.game)[x2][y2].hidden = true;
			}
		}

		owner.owner.game.renderingMap = true;
		GameWorld.renderMapToTexture(owner.owner.game);
		owner.owner.game.renderingMap = false;

		GameWorld.setScrollOffset(owner.owner.game, -100);
		GameWorld.setForceRedraw(owner.owner.game, true);
	}
}
