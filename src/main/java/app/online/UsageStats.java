/*
 * Collects one usage event in public fields. sendUsage turns it into a comma-separated line,
 * uploads it on a background thread unless debug mode is on, and resets the fields. It then takes
 * any lines that failed uploads saved in preferences, clears them from storage, and uploads them
 * together as one payload.
 */
package app.online;

import app.review.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;

/**
 * Container where usage data is gathered
 *
 */
public class UsageStats {

	public String eventType;
	public long timestamp;
	public long gameDuration;
	public int gamesPlayed;
	public int playerCount;
	public int mapWidth;
	public String detail;
	public int rateChoice;
	
	public UsageStats(){
		reset();
	}
	
	public void reset(){
		eventType = "NONE";
		timestamp 		= 0L;
		gameDuration 		= 0L;
		gamesPlayed 	= 0;
		playerCount 	= 0;
		mapWidth 		= 0;
		detail 		= "";
		rateChoice 		= 0;
	}
	
	/**
	 * Builds "timestamp,eventType,…". Example: timestamp 120, "RATE", rateChoice 1 gives
	 * "120,RATE,PLAYSTORE".
	 */
	public void send(){
		sendUsage();
	}
	
	public void sendUsage(){
		String data = "";
		data += timestamp+",";
		data += eventType+",";
		//Appending data based on the event type
		if(eventType.equals("GAME")){
			data += detail+",";
			data += gamesPlayed+",";
			data += gameDuration+",";
			data += playerCount+",";
			data += mapWidth;
		} else if(eventType.equals("RATE")){
			// rateChoice also serves as the choice code for DONATE. A value that matches no listed
			// branch falls to the last one, so 7 gives "DONEALREADY" for RATE and "NO" for DONATE.
			if(rateChoice == 0) 		data += "FALSE";
			else if(rateChoice == 1) 	data += "PLAYSTORE";
			else if(rateChoice == 2) 	data += "INAPP";
			else 						data += "DONEALREADY";
		} else if(eventType.equals("DONATE")){
			if(rateChoice == 1) 		data += "WHILE_ASKING";
			else if(rateChoice == 2) 	data += "IN_CREDITS";
			else if(rateChoice == 3) 	data += "IN_SETTINGS";
			else 						data += "NO";
		} else if(eventType.equals("ACHIEVEMENT")){
			data += detail;
		} else if(eventType.equals("TUTORIAL")){
			data += detail;
		} else{
			// Other event types only drop the trailing comma. For example, "120,NONE," becomes
			// "120,NONE".
			data = data.substring(0,data.length()-1);
		}
		if(!MainGame.debugMode) new Thread(new UsageUploader(this,data)).start();
		//Clean up
		reset();
		AndroidPreferences prefs 	= (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
		data = prefs.sharedPrefs.getString("USAGE_DATA","");
		if(!data.equals("")){
			prefs.edit();
			prefs.editor.putString("USAGE_DATA","");
			prefs.flush();
			if(!MainGame.debugMode) new Thread(new UsageUploader(this,data)).start();
		}
	}
}
