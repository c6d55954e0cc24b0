/*
 * Plain holder pairing a 2D Tile2 grid with a Player array.
 */
package app.online;

import game.core.Player;
import game.core.Tile2;

public class GridData {

	public Tile2[][] tiles;
	public Player[] players;
	
}
