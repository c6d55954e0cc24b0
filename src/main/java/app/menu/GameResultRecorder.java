/*
 * Counts started games in Android shared preferences and fills the profile store's usage record
 * for the game or tutorial being started. The stored GAME_NR counter is incremented unless mode is
 * -2, then written back and flushed. When the new count hits a milestone, a separate achievement
 * event is sent first. mode then picks the detail label: -2 sends a tutorial event at once, -1
 * reads GameWorld.modeValues[0], and 0 to 4 map to fixed labels. Preferences are cast to
 * AndroidPreferences, so this runs only on the Android backend.
 */
package app.menu;

import app.review.MainGame;
import com.badlogic.gdx.backends.android.AndroidPreferences;

public class GameResultRecorder implements Runnable {
    public final GameWorld game;
    public final int mode;
    public final MainGame app;

    public GameResultRecorder(final GameWorld game, final int mode, final MainGame app) {
        this.game = game;
        this.mode = mode;
        this.app = app;
    }

    @Override
    public void run() {

        // For the tutorial the count is read back unchanged: a stored 4 stays 4 with mode -2 and
        // becomes 5 otherwise.
        int gameNr = ((AndroidPreferences) GameWorld.getPrefs(game)).sharedPrefs.getInt("GAME_NR", 0) + (mode == -2 ? 0 : 1);

        AndroidPreferences prefs = ((AndroidPreferences) GameWorld.getPrefs(game));
        // edit() must come before the editor is used, and flush() commits the write.
        prefs.edit();
        prefs.editor.putInt("GAME_NR", gameNr);
        ((AndroidPreferences) GameWorld.getPrefs(game)).flush();

        // Milestones are tested against the new count, so the achievement is sent on the step that
        // reaches the value, for example going from 9 to 10.
        if (mode != -2 && (gameNr == 5 || gameNr == 10 || gameNr == 20 || gameNr == 50 || gameNr == 100
                || gameNr == 200 || gameNr == 500 || gameNr == 1000)) {

            // The record is reset before each event so no field from an earlier record is carried
            // into it.
            app.profileStore.reset();
            app.profileStore.eventType = "ACHIEVEMENT";
            app.profileStore.timestamp = System.currentTimeMillis();
            app.profileStore.detail = gameNr + " GAMES";
            app.profileStore.sendUsage();
        }
        // A second reset starts the GAME record empty after an achievement has been sent.
        app.profileStore.reset();

        app.profileStore.eventType = "GAME";
        app.profileStore.timestamp = System.currentTimeMillis();
        app.profileStore.detail = "UNKNOWN";
        app.profileStore.gamesPlayed = gameNr;
        app.profileStore.playerCount = GameWorld.getTotalPlayers(game);
        app.profileStore.mapWidth = GameWorld.getMapWidth(game);

        // The start time is stamped for every mode, tutorial included.
        GameWorld.setStartTimeValue(game, System.currentTimeMillis());
        switch (mode) {
            case -2:
                // The tutorial case throws away the GAME fields just set and sends its own record.
                app.profileStore.reset();

                app.profileStore.eventType = "TUTORIAL";

                // Because mode -2 never increments, 0 here means no game has been counted yet
                // ("Setup"); any higher count gives "Menu".
                if (gameNr == 0) {
                    app.profileStore.detail = "Setup";
                } else {
                    app.profileStore.detail = "Menu";
                }

                app.profileStore.timestamp = System.currentTimeMillis();
                app.profileStore.sendUsage();
                break;
            case -1:
                // Values 0 to 3 name a mode and any other value gives "Experimental"; here 3 maps
                // to "Private online", while mode 3 below maps to "Online". A mode outside -2 to 4
                // leaves the detail "UNKNOWN".
                if (GameWorld.modeValues[0] == 0) {
                    app.profileStore.detail = "Turn based";
                } else if (GameWorld.modeValues[0] == 1) {
                    app.profileStore.detail = "Ai";
                } else if (GameWorld.modeValues[0] == 2) {
                    app.profileStore.detail = "Local";
                } else if (GameWorld.modeValues[0] == 3) {
                    app.profileStore.detail = "Private online";
                } else {
                    app.profileStore.detail = "Experimental";
                }
                break;
            case 0:
                app.profileStore.detail = "Turn based";
                break;
            case 1:
                app.profileStore.detail = "Ai";
                break;
            case 2:
                app.profileStore.detail = "Local";
                break;
            case 3:
                app.profileStore.detail = "Online";
                break;
            case 4:
                app.profileStore.detail = "Private online";
                break;
        }
    }
}
