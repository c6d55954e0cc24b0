/*
 * Stores a colour as three channel values from 0 to 100 and converts to and from a text form with
 * two characters per channel. Player.loadSprite builds one from each pixel code and divides the
 * channels by 100 to get pixel colours.
 */
package game.core;

public class PercentColor
{
	public int red, green, blue;
	public boolean valid = false;
	
	// Each channel is two characters, "ff" stands for 100
	public PercentColor(String data)
	{	
		if(data.substring(0, 2).equals("ff"))
		{
			red = 100;
		}
		else
		{
			red = Integer.parseInt(data.substring(0, 2));
		}
		if(data.substring(2, 4).equals("ff"))
		{
			green = 100;
		}
		else
		{
			green = Integer.parseInt(data.substring(2, 4));
		}
		// Blue takes everything from index 4 to the end, so a code longer than six characters is
		// parsed as a longer number.
		if(data.substring(4).equals("ff"))
		{
			blue = 100;
		}
		else
		{
			blue = Integer.parseInt(data.substring(4));
		}
	}
	
	public float getBlue()
	{
		return blue;
	}
	
	/**
	 * Each channel is clamped into 0 to 100, for example setRgb(120, -3, 50) stores 100, 0 and 50.
	 */
	public void setRgb(int r, int g, int b)
	{
		if(r <= 100 && r >= 0)
		{
			red = r;
		}
		else if(r < 0)
		{
			red = 0;
		}
		else
		{
			red = 100;
		}
		
		if(g <= 100 && g >= 0)
		{
			green = g;
		}
		else if(g < 0)
		{
			green = 0;
		}
		else
		{
			green = 100;
		}
		
		if(b <= 100 && b >= 0)
		{
			blue = b;
		}
		else if(b < 0)
		{
			blue = 0;
		}
		else
		{
			blue = 100;
		}
	}
	
	public float getGreen()
	{
		return green;
	}
	
	public float getRed()
	{
		return red;
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	public boolean matches(int r, int g, int b)
	{
		return (r == red && g == green && b == blue);
	}
	
	public String toHexString()
	{
		// The leading space is a placeholder that is cut off again before returning.
		String result = " ";
		
		// Two-digit values are written as they are, one-digit values get a leading zero and
		// anything else becomes "ff". So channels 100, 7 and 42 give "ff0742", which the
		// constructor reads back to the same values.
		if(("" + red).length() == 2)
		{
			result += red;
		}
		else if(("" + red).length() == 1)
		{
			result += "0" + red;
		}
		else
		{
			result += "ff";
		}
		
		if(("" + green).length() == 2)
		{
			result += green;
		}
		else if(("" + green).length() == 1)
		{
			result += "0" + green;
		}
		else
		{
			result += "ff";
		}
		
		if(("" + blue).length() == 2)
		{
			result += blue;
		}
		else if(("" + blue).length() == 1)
		{
			result += "0" + blue;
		}
		else
		{
			result += "ff";
		}
		
		result = result.substring(1);
		
		return result;
	}
}
