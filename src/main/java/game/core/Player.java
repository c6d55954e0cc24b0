/*
 * Models one game character: tile position, facing, resource counts, health, an inventory sized by
 * kind, and a per-player grid of shrouded tiles. setup must be called before canMoveTo or
 * getTileType, since it supplies the map and neighbour array they read. Facing is kept in degrees,
 * and updateTarget turns it into the adjacent tile the player faces. damage scales the hit by
 * armour power and calls kill once health reaches zero, and loadSprite builds a 32x32 texture from
 * a comma-separated pixel string.
 */
package game.core;

import app.game.connection.Inventory;
import app.game.connection.Item;
import app.online.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.List;
import java.util.Random;

public class Player 
{
	public int spriteIndex;
	public String name;
	public int x, y;
	public int angle;
	public Inventory inventory;
	public int ironOre, level;
	public int energy, stone, sticks;
	public int apples, pears;
	public int wood;
	
	public int team;
	public boolean hasSword, aiControlled, skipMoveCheck, hasBat;
	public int weapon;
	public float maxHealth;
	public float health;
	public boolean throwing;
	public boolean alive, freeForAll;
	public boolean busy;
	public Vector2 position;
	public TextureRegion sprite;
	public Player[] neighbours;
	public Array<ItemSlot> piles;
	public Tile2[][] map;
	public boolean dead;
	public boolean respawning;
	public List<Integer> pathXs, pathYs;
	/**
	 * pendingRecipe and killerId start at -1; kill overwrites killerId with the attacker's id.
	 */
	public int pendingRecipe, kind, targetX, targetY, killerId;
	public long lastActionAt;
	/**
	 * Indexed [x][y]; true means the tile is still hidden from this player.
	 */
	public boolean[][] shrouded;
	
	/**
	 * With info true the constructor returns right after copying the identity fields, which leaves
	 * inventory, position and shrouded null. Such a player cannot use getPosition, isShrouded or
	 * setShrouded.
	 */
	public Player(int spriteIndex, String name, int x, int y, int width, int height, boolean info, int kind)
	{
		energy = 0;
		wood = 4;
		stone = 0;
		pears = 0;
		ironOre = 0;
		sticks = 0;
		apples = 0;
		level = 1;
		team = 0;
		hasBat = false;
		hasSword = false;
		aiControlled = false;
		skipMoveCheck = false;
		weapon = 0;
		maxHealth = 4f;
		health = 3f;
		throwing = false;
		alive = true;
		dead = false;
		freeForAll = true;
		pendingRecipe = -1;
		killerId = -1;
		this.kind = 0;
		lastActionAt = System.currentTimeMillis();
		busy = false;
		
		
		this.spriteIndex = spriteIndex;
		this.name = name;
		this.x = x;
		this.y = y;
		this.kind = kind;
		
		if(info)
		{
			return;
		}
		
		// Kinds 0 to 4 choose 5, 14 or 17 slots and whether slot 13 is set to level 2, each
		// starting with 4 wood. Any other kind leaves inventory null, a case that kill and damage
		// both check for.
		if(kind == 1)
		{
			inventory = new Inventory(14);
			inventory.insertItem(new Item.Wood(4), true);
		}
		else if(kind == 2)
		{
			inventory = new Inventory(14);
			inventory.setSlotLevel(13, 2);
			inventory.insertItem(new Item.Wood(4), true);
		}
		else if(kind == 0)
		{
			inventory = new Inventory(5);
			inventory.insertItem(new Item.Wood(4), true);
		}
		else if(kind == 3)
		{
			inventory = new Inventory(17);
			inventory.setSlotLevel(13, 2);
			inventory.insertItem(new Item.Wood(4), true);
		}
		else if(kind == 4)
		{
			inventory = new Inventory(17);
			inventory.insertItem(new Item.Wood(4), true);
		}
		
		angle = 0;
		position = new Vector2();
		shrouded = new boolean[width][height];
		
		// Everything within a radius of 5 around the start position starts uncovered
		for(int x0 = 0; x0 < width; x0++)
		{
			for(int y0 = 0; y0 < height; y0++)
			{
				// Uses the constructor's x and y. From a start of (10, 10), tile (13, 14) lies
				// exactly 5 away and is uncovered, while (14, 14), about 5.66 away, stays
				// shrouded.
				shrouded[x0][y0] = !(Math.sqrt((y - y0) * (y - y0) +
						(x - x0) * (x - x0)) <= 5);
			}
		}
	}
	
	public void setup(Tile2[][] map, Player[] neighbours, boolean freeForAll, boolean turnRandom)
	{
		this.freeForAll = freeForAll;
		this.neighbours = neighbours;
		this.map = map;
		
		if(turnRandom)
		{
			// Picks one of 0, 90, 180 or 270 degrees.
			angle = ((new Random()).nextInt(4) * 90);
		}
	}
	
	public void addIronOre(int amount)
	{
		ironOre += amount;
	}
	
	public int getSpriteIndex()
	{
		return spriteIndex;
	}
	
	public int getIronOre()
	{
		return ironOre;
	}
	
	public int getKillerId()
	{
		return killerId;
	}
	
	public int getEnergy()
	{
		return energy;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void kill(int killedBy)
	{
		// A second call returns here, so the first killerId is kept and no second SharpBone is
		// added.
		if(!alive)
		{
			return;
		}
		
		alive = false;
		health = 0f;
		
		if(inventory != null)
		{
			inventory.insertItem(new Item.SharpBone(), true);
		}
		
		killerId = killedBy;
		
		if(inventory != null)
		{
			inventory.setOpen(false);
		}
	}
	
	public void setSpriteFrame(int frame)
	{
		// Frames wrap every four 32-pixel columns, so frame 5 starts at x = 32.
		sprite = new TextureRegion(GameAssets.playerTexture, frame % 4 * 32, 0, 32, 32);
	}
	
	public void setEnergy(int value)
	{
		energy = value;
	}
	
	public void setWeapon(int value)
	{
		weapon = value;
	}
	
	public void setX(int newX)
	{
		x = newX;
	}
	
	public int getWood()
	{
		return wood;
	}
	
	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public boolean hasBat()
	{
		return hasBat;
	}
	
	public boolean isDead()
	{
		return dead;
	}
	
	public boolean hasSword()
	{
		return hasSword;
	}
	
	public boolean isAlive()
	{
		return alive;
	}
	
	public void resetSprite()
	{
		sprite = new TextureRegion(GameAssets.playerTexture, spriteIndex % 4 * 32, 0, 32, 32);
	}
	
	public void updateTarget()
	{
		// 0 faces y + 1, 90 faces x - 1, 180 faces y - 1 and 270 faces x + 1, so an angle of -90
		// normalizes to 270 and targets x + 1. Any angle that is not a multiple of 90 leaves the
		// old target in place.
		if(normalizeAngle(angle) == 90)
		{
			targetX = x - 1;
			targetY = y;
		}
		else if(normalizeAngle(angle) == 180)
		{
			targetX = x;
			targetY = y - 1;
		}
		else if(normalizeAngle(angle) == 270)
		{
			targetX = x + 1;
			targetY = y;
		}
		else if(normalizeAngle(angle) == 0)
		{
			targetX = x;
			targetY = y + 1;
		}
	}
	
	public float getHealth()
	{
		return health;
	}
	
	public void addEnergy(int amount)
	{
		energy += amount;
	}
	
	public void addPears(int amount)
	{
		pears += amount;
	}
	
	public void addSticks(int amount)
	{
		sticks += amount;
	}
	
	public void addStone(int amount)
	{
		stone += amount;
	}
	
	public void addWood(int amount)
	{
		wood += amount;
	}
	
	/**
	 * Returns the faced tile, not the player's own tile, and reuses one Vector2, so a caller
	 * holding it sees the next call's values.
	 */
	public Vector2 getPosition()
	{
		updateTarget();
		position.x = targetX;
		position.y = targetY;
		return position;
	}
	
	public int getAngle()
	{
		// Negative angles are also rewritten in the field, while angles of 360 or more are reduced
		// only in the returned value.
		while(angle < 0)
		{
			angle += 360;
		}
		
		return (angle % 360);
	}
	
	public TextureRegion getSprite()
	{
		return sprite;
	}
	
	public int getWeapon()
	{
		return weapon;
	}
	
	public void setY(int newY)
	{
		y = newY;
	}
	
	public void setDead(boolean isDead)
	{
		dead = isDead;
	}
	
	public boolean isShrouded(int x, int y)
	{
		return shrouded[x][y];
	}
	
	public int getTileType(int x, int y)
	{
		// Coordinates outside the map report type 2.
		int result = 2;
		
		if(x < map.length && y < map[0].length && 
				x > -1 && y > -1)
		{
			result = map[x][y].base;
		}
		
		return result;
	}
	
	public void setHasSword(boolean value)
	{
		hasSword = value;
	}
	
	public void loadSprite(String sprite)
	{
		// The string needs 22 comma-separated rows, each holding seg[row] hyphen-separated colour
		// codes.
		PercentColor[][] colors = new PercentColor[22][22];
		int[] seg = new int[]{8, 12, 14, 16, 18, 20, 20, 22, 22, 22, 22, 22, 22, 22, 22, 20, 20, 18, 16, 14, 12, 8};
		String[] pixels = sprite.split(",");
		
		// Rows are centred, seg holds the number of colours in each row
		for(int x0 = 0; x0 < 22; x0++)
		{
			String[] rgb = pixels[x0].split("-");
			
			for(int y0 = 0; y0 < 22; y0++)
			{
				// Row 0 has seg 8, so (22 - 8) / 2 = 7, and columns 7 to 14 take codes 0 to 7
				// while the rest stay transparent.
				if(y0 >= (22 - seg[x0]) / 2 && 
						y0 < (22 - seg[x0]) / 2 + seg[x0])
				{
					colors[x0][y0] = new PercentColor(rgb[y0 - (22 - seg[x0]) / 2]);
				}
				else
				{
					colors[x0][y0] = null;
				}
			}
		}

		int size = 32;
		com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(size, size, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
		
		for(int y = 0; y < size; y++)
		{
			for(int x = 0; x < size; x++)
			{
				float red;
				float green;
				float blue;
				float alpha;
				
				// The 22x22 grid sits inside a 5-pixel transparent border of the 32x32 image, with
				// the colour row chosen by pixel y and the column by pixel x.
				if(y >= 5 && y <= 26 &&
						x >= 5 && x <= 26 &&
						colors[y - 5][x - 5] != null)
				{
					red = colors[y - 5][x - 5].getRed() / 100f;
					green = colors[y - 5][x - 5].getGreen() / 100f;
					blue = colors[y - 5][x - 5].getBlue() / 100f;
					alpha = 1f;
				}
				else
				{
					red = 0f;
					green = 0f;
					blue = 0f;
					alpha = 0f;
				}
				
				pixmap.setColor(red, green, blue, alpha);
				com.badlogic.gdx.graphics.Pixmap.setPixel(pixmap, x, y, pixmap.color);
			}
		}
		
		PixmapTextureData texture = new PixmapTextureData(
				pixmap, null, false, false);
		this.sprite = new TextureRegion(new Texture(texture));
	}
	
	public int getPears()
	{
		return pears;
	}
	
	public void setShrouded(int x, int y, boolean value)
	{
		shrouded[x][y] = value;
	}
	
	public void setHealth(float value)
	{
		health = value;
	}
	
	public void damage(int attackerId, float amount)
	{
		if(inventory != null)
		{
			// Armour with id 13 is cleared from slot 13 before the reduction is computed, after
			// which the divisor is the power of whatever getArmor returns, or 1 with none. For
			// example, 2 damage against armour power 2 removes 1 health.
			if(inventory.getArmor() != null && inventory.getArmor().id == 13)
			{
				inventory.slots[13] = null;
			}
			
			health -= amount / (inventory.getArmor() != null ? inventory.getArmor().power : 1f);
		}
		else
		{
			health -= amount;
		}
		
		// Health is clamped at zero before the kill check, so overkill never leaves a negative
		// value.
		if(health < 0f)
		{
			health = 0f;
		}
		
		if(health <= 0f)
		{
			kill(attackerId);
		}
	}
	
	public void setHasBat(boolean value)
	{
		hasBat = value;
	}
	
	public int getApples()
	{
		return apples;
	}
	
	public void addApples(int amount)
	{
		apples += amount;
	}
	
	public boolean canMoveTo(int x, int y)
	{
		boolean result = false;
		int[] allowedTypes = new int[]{0, 2, 4, 5, 
				8, 9, 11, 12, 14};
		int npcInterrupt = -1;
		
		// Out-of-bounds targets and tiles occupied by any neighbour are refused before the tile
		// type is checked.
		if(x < map.length && x >= 0 && y < map[0].length && y >= 0)
		{
			for(Player npc : neighbours)
			{
				if(npc.x == x && npc.y == y)
				{
					npcInterrupt = npc.spriteIndex;
					break;
				}
			}
			
			if(npcInterrupt != -1)
			{
				return result;
			}
			
			for(int type : allowedTypes)
			{
				if(type == getTileType(x, y))
				{
					return true;
				}
			}
			
			// Tile type 1 can only be entered from tile type 4
			if(getTileType(x, y) == 1 && 
					getTileType(this.x, this.y) == 4)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public int chooseAction(float delta, Tile2[][] map, Player[] neighbours, Array<ItemSlot> piles)
	{
		// Always returns -1 in this class; chooseActionWithFlag does the same.
		return -1;
	}
	
	public int chooseActionWithFlag(float delta, Tile2[][] map, Player[] neighbours, Array<ItemSlot> piles, boolean ranged)
	{
		return -1;
	}
	
	/**
	 * Folds any angle into 0 to 359, for example 450 becomes 90 and -90 becomes 270.
	 */
	public int normalizeAngle(int angle)
	{
		while(angle < 0)
		{
			angle += 360;
		}
		
		while(angle >= 360)
		{
			angle -= 360;
		}
		
		return angle;
	}
	
	public int chooseSlot()
	{
		// Always returns -2 in this class.
		return -2;
	}
}
