/*
 * Asks the server whether debug reporting is on, and only when the reply is exactly "1" builds and
 * sends a report. The report is a system-information block (revision, millisecond clock, UTC date)
 * appended to the game's shared message text. That text is then percent-encoded by hand, sent as
 * the l parameter of a second request, and cleared. Any exception, from either request or the
 * string work, is swallowed, so on failure nothing is sent and nothing is reported.
 */
package app.menu;

import com.badlogic.gdx.Gdx;
import app.review.MainGame;
import app.online.WorldScreen;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DebugReporter implements Runnable {
    public final GameWorld game;

    public DebugReporter(GameWorld game) {
        this.game = game;
    }

    @Override
    public void run() {
        try {
            // The last-action time is zeroed before the first request and again after a successful
            // send, so it is zero on every path that returns.
            GameWorld.setLastActionTime(game, 0L);

            // Any other reply leaves the message untouched, as does a fetch that throws.
            if (WorldScreen.fetchText(game.game.serverUrl + "debugInfo.php").equals("1")) {
                GameWorld.setMessage(game, GameWorld.getMessage(game) + "\n\nSystem information:\n");
                Gdx.app.getPreferences("CCPrefs");

                GameWorld.setMessage(game, GameWorld.getMessage(game) + "CC version: " + MainGame.revision + "\n");

                GameWorld.setMessage(game, GameWorld.getMessage(game) + "Time: " + System.currentTimeMillis() + "\n");
                Date d = new Date(System.currentTimeMillis());
                // The pattern gives a two-digit day and month and a 24-hour clock, and pinning the
                // formatter to UTC makes the text independent of the device's time zone.
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date = format.format(d) + " UTC";
                GameWorld.setMessage(game, GameWorld.getMessage(game) + "Date: " + date);

                // Commas become "/" before encoding, so they leave as "%2F" once slashes are
                // encoded below.
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace(",", "/"));

                // Encode the report by hand so it can be passed as a URL parameter; "%" first.
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace("%", "%25"));
                // Because "%" was replaced first, the "%" signs these later replacements add are
                // not encoded again: "a&b" becomes "a%26b", not "a%2526b".
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace("&", "%26"));
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace("#", "%23"));
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace("+", "%2B"));
                // Spaces become "%20" rather than "+", since a literal "+" has already become
                // "%2B".
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace(" ", "%20"));
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace(":", "%3A"));
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace("/", "%2F"));

                GameWorld.setMessage(game, GameWorld.getMessage(game).replace(",", "%2C"));
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace("<", "%3C"));
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace(">", "%3E"));
                // Newlines, including the ones in the header, become "%0A", so the whole report is
                // one query value.
                GameWorld.setMessage(game, GameWorld.getMessage(game).replace("\n", "%0A"));

                // The reply is ignored; only an exception here skips the clearing below.
                WorldScreen.fetchText(game.game.serverUrl + "addErrorLog.php?l=" + GameWorld.getMessage(game));

                // Clearing happens only after the send, so a failed send leaves the appended block
                // in the message.
                GameWorld.setMessage(game, "");
                GameWorld.setLastActionTime(game, 0L);
                return;
            }
        } catch (Exception ex) {
        }
    }
}
