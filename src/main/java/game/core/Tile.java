package game.core;

import app.online.GameAssets;
import c.b.a.d.a.u;
import c.b.a.f.v;
import c.b.a.f.x;

public class Tile 
{
	public x position;
	public int size;
	public u texture;
	public v bounds;
	public int kind;
	
	public Tile(x position, int size, int kind)
	{
		this.position = position;
		this.size = size;
		this.kind = kind;
		texture = GameAssets.playerButtonFrames[kind];
		bounds = new v(position.a, position.b, size, size);
	}
	
	public int getKind()
	{
		return kind;
	}
	
	public x getPosition()
	{
		return position;
	}
	
	public v getBounds()
	{
		return bounds;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public u getTexture()
	{
		return texture;
	}
}
