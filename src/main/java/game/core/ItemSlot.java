package game.core;

import c.b.a.d.a.u;
import app.online.GameAssets;

public class ItemSlot
{
	public int index;
	public int x, y;
	public u[] sprites;
	public int width, height;
	public boolean selected;
	public int padding;
	
	public ItemSlot(int index, int x, int y, int width, int height, int padding)
	{
		selected = false;
		
		this.index = index;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.padding = padding;
		sprites = new u[2];
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public int getPadding()
	{
		return padding;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public u getSprite()
	{
		u result = sprites[0];
		
		if(selected)
		{
			result = sprites[1];
		}
		
		return result;
	}
	
	public int getY()
	{
		return y;
	}
	
	public void initSprites()
	{
		// Frame 0 is the normal slot, frame 1 the selected one
		for(int x0 = 0; x0 < sprites.length; x0++)
		{
			sprites[x0] = new u(GameAssets.spriteTreePart, x0 * 16, 0, 16, 32);
		}
	}
	
	public int getHeight()
	{
		return height;
	}
}
