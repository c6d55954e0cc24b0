/*
 * Keeps the player's identity in Android preferences: a numeric user ID, a username, an account
 * flag, and a design string kept in a separate "Design" store. loadSettings reads these back into
 * the fields, and setDesign, setUsername, createAccount and ensureUserID each write first and then
 * call it. A user ID comes from a server request in fetchUserID, falling back to a per-instance
 * random number. The "gotID" flag records whether a server reply was ever parsed, and ensureUserID
 * and createAccount request again while it is unset. Debug mode swaps the loaded ID for a fresh
 * random one on each load.
 */
package app.online;

import app.review.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import java.util.Random;

public class UserAccount {

	/**
	 * Values below 2 make ensureUserID request a new ID. A value equal to randomID tells
	 * createAccount the fallback is still in use.
	 */
	public int userID;
	/**
	 * Reads "EMPTY" when no name is stored. validateUsername rejects that exact text, so
	 * setUsername cannot save it.
	 */
	public String username;
	/**
	 * Mirrors "hasAccountV3", which only createAccount sets to true.
	 */
	public boolean hasAccount;
	/**
	 * The username as the game tasks read it; loadSettings keeps it equal to username.
	 */
	public String playerName;
	/**
	 * Drawn once per instance as Math.abs of a random int, so it is non-negative except for
	 * Integer.MIN_VALUE, which Math.abs leaves unchanged. It is the fallback ID whenever no server
	 * ID is stored or fetched.
	 */
	public final int randomID;
	
	public UserAccount() {
		AndroidPreferences prefs = (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
		// This runs before randomID is assigned, so a missing "userID" key yields 0 here, and
		// ensureUserID later treats that as unset. With no account it also stores MODE_PAD as
		// "controlType", so the next line reads that value.
		loadSettings();
		// Keeps the current MainGame.controlMode when the key is absent.
		MainGame.controlMode = prefs.sharedPrefs.getInt("controlType",MainGame.controlMode);
		Random random = new Random();
		randomID = Math.abs(random.nextInt());
	}
	
	/**
	 * Requests a server ID when "gotID" is false or the ID is below 2, for example a stored 0.
	 * Otherwise it does nothing. The fetched ID, or randomID on failure, is saved under "userID"
	 * before the reload.
	 */
	public void ensureUserID(){
		AndroidPreferences prefs = (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
		if(!prefs.sharedPrefs.getBoolean("gotID",false) || userID < 2){
			userID = fetchUserID();
			prefs.edit();
			prefs.editor.putInt("userID", userID);
			prefs.flush();
			// Reloading after the write still replaces userID with a random value when debugMode
			// is set.
			loadSettings();
		}
	}
	
	public int getUserID() {
		return userID;
	}
	
	public String getUsername() {
		return username;
	}
	
	/**
	 * getId, getPlayerId and getName only forward to getUserID and getUsername.
	 */
	public int getId() {
		return getUserID();
	}
	
	public int getPlayerId() {
		return getUserID();
	}
	
	public String getName() {
		return getUsername();
	}
	
	/**
	 * Parses the server reply as an int and sets "gotID" only after the parse succeeds. A reply of
	 * "ERROR", or one that is not an integer such as "abc", returns randomID and leaves "gotID"
	 * false, so later calls request again.
	 */
	public final int fetchUserID(){
		String id = WorldScreen.fetchText("https://server.studio.example/CC/accounts/requestUserID.php");
		if(id.equals("ERROR")) return randomID;
		int out = randomID;
		try{
			out = Integer.parseInt(id);
			AndroidPreferences prefs = (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
			prefs.edit();
			prefs.editor.putBoolean("gotID",true);
			prefs.flush();
		} catch (Exception e){
			// keeps the random ID, or the parsed one if only saving failed
		}
		return out;
	}
	
	public void loadSettings(){
		AndroidPreferences prefs = (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
		// Defaults to randomID. With debugMode set, the ID is replaced by a random one in
		// 0..999999, and this method does not save it.
		userID = prefs.sharedPrefs.getInt("userID",randomID);
		if(MainGame.debugMode) userID = new Random().nextInt(1000000);
		username = prefs.sharedPrefs.getString("username","EMPTY");
		playerName = username;
		AndroidPreferences designPrefs = (AndroidPreferences) Gdx.app.getPreferences("Design");
		String defaultDesign = "440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000";
		String des = designPrefs.sharedPrefs.getString("design",defaultDesign);
		hasAccount = prefs.sharedPrefs.getBoolean("hasAccountV3",false);
		// Without an account the stored control type is set to MODE_PAD on every load.
		if(!hasAccount){
			prefs.edit();
			prefs.editor.putInt("controlType",MainGame.MODE_PAD);
			prefs.flush();
		}
	}
	
	/**
	 * Checks the rules in order and returns the message for the first one broken, or "" when all
	 * pass. The length must be 4 to 15 characters, so "abc" fails the first check, and "abc-d"
	 * passes the length checks but fails on '-'. A null argument throws NullPointerException at
	 * length().
	 */
	public static String validateUsername(String username){
		if(username.length() < 4) return "Username length must be >= 4";
		if(username.length() > 15) return "Username length must be <= 15";
		if(username.equals("EMPTY"))return "Username can't be 'EMPTY'";
		if(username.contains(" ")) 	return "Username can't contain spaces";
		if(username.contains("-")) 	return "Username can't contain '-'";
		if(username.contains("/")) 	return "Username can't contain '/'";
		if(username.contains("\\"))return "Username can't contain '\\'";
		if(username.contains(";")) 	return "Username can't contain ';'";
		if(username.contains("="))	return "Username can't contain '='";
		if(username.contains("\n"))	return "Username can't contain enters";
		return "";
	}
	
	/**
	 * Stores the design exactly as given, with no check, and then reloads the settings.
	 */
	public void setDesign(String design){
		AndroidPreferences designPrefs = (AndroidPreferences) Gdx.app.getPreferences("Design");
		designPrefs.edit();
		designPrefs.editor.putString("design", design);
		designPrefs.flush();
		loadSettings();
	}
	
	public void setUsername(String username){
		// An invalid name is dropped without any message, so a caller needing the reason must call
		// validateUsername itself. A valid name reaches username and playerName through the
		// reload.
		if(!validateUsername(username).equals("")) return;
		AndroidPreferences prefs = (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
		prefs.edit();
		prefs.editor.putString("username", username);
		prefs.flush();
		loadSettings();
	}
	
	/**
	 * Requests a userID from the server if none were obtained. Then links the nickname with the userID
	 */
	public boolean createAccount(String username){
		AndroidPreferences prefs = (AndroidPreferences) Gdx.app.getPreferences("CCPrefs");
		// A new ID is requested if the instance still holds its fallback randomID or no server ID
		// was ever recorded. A stored server ID with "gotID" true is kept.
		if(userID == randomID || !prefs.sharedPrefs.getBoolean("gotID",false)){
			userID = fetchUserID();
		}
		// edit() is called before each put, and the single flush below writes all three values
		// together. The username is stored as given.
		prefs.edit();
		prefs.editor.putInt("userID", userID);
		prefs.edit();
		prefs.editor.putString("username", username);
		prefs.edit();
		prefs.editor.putBoolean("hasAccountV3", true);
		prefs.flush();
		AndroidPreferences designPrefs = (AndroidPreferences) Gdx.app.getPreferences("Design");
		String defaultDesign = "440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000";
		// Creating an account also replaces any saved design with the default.
		designPrefs.edit();
		designPrefs.editor.putString("design",defaultDesign);
		designPrefs.flush();
		loadSettings();
		// Returns true on every path, including when the server request failed and randomID was
		// stored.
		return true;
	}
	
	public boolean signIn(String username){
		// Performs exactly the createAccount steps, including the design reset.
		return createAccount(username);
	}
}
