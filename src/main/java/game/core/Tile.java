/*
 * Describes a square tile at a position, with a texture picked by kind from
 * GameAssets.playerButtonFrames and a Rectangle of the same position and size.
 */
package game.core;

import app.online.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Tile 
{
	public Vector2 position;
	public int size;
	public TextureRegion texture;
	public Rectangle bounds;
	public int kind;
	
	public Tile(Vector2 position, int size, int kind)
	{
		this.position = position;
		this.size = size;
		this.kind = kind;
		// kind is used directly as an index, so it must lie within playerButtonFrames.
		texture = GameAssets.playerButtonFrames[kind];
		// The bounds copy position's coordinates once, so later changes to position leave bounds
		// where they were.
		bounds = new Rectangle(position.x, position.y, size, size);
	}
	
	public int getKind()
	{
		return kind;
	}
	
	public Vector2 getPosition()
	{
		return position;
	}
	
	public Rectangle getBounds()
	{
		return bounds;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public TextureRegion getTexture()
	{
		return texture;
	}
}
