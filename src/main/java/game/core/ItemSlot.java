/*
 * Holds one lootable pile at a tile position, with counts of wood, stone, pears and apples, and
 * two sprite frames that getSprite chooses between by the looted flag. initSprites must run before
 * getSprite returns a region, since the constructor only allocates the empty two-element array.
 */
package game.core;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.online.GameAssets;

public class ItemSlot
{
	public int tileX;
	public int tileY, wood;
	public TextureRegion[] sprites;
	public int stone, pears;
	public boolean looted;
	public int apples;
	
	public ItemSlot(int tileX, int tileY, int wood, int stone, int pears, int apples)
	{
		looted = false;
		
		this.tileX = tileX;
		this.tileY = tileY;
		this.wood = wood;
		this.stone = stone;
		this.pears = pears;
		this.apples = apples;
		sprites = new TextureRegion[2];
	}
	
	public void setLooted(boolean looted)
	{
		this.looted = looted;
	}
	
	public int getApples()
	{
		return apples;
	}
	
	public int getStone()
	{
		return stone;
	}
	
	public TextureRegion getSprite()
	{
		TextureRegion result = sprites[0];
		
		if(looted)
		{
			result = sprites[1];
		}
		
		return result;
	}
	
	public int getWood()
	{
		return wood;
	}
	
	public void initSprites()
	{
		// Frame 0 is the full pile, frame 1 the looted one
		for(int frame = 0; frame < sprites.length; frame++)
		{
			// Frames are 16x32 regions laid side by side in spriteTreePart, so frame 1 starts at x
			// = 16.
			sprites[frame] = new TextureRegion(GameAssets.spriteTreePart, frame * 16, 0, 16, 32);
		}
	}
	
	public int getPears()
	{
		return pears;
	}
}
