/*
 * Sends the stack trace of the screen's exception, followed by the revision label, to
 * addErrorLog.php on the game's server through WorldScreen.fetchText, as the URL-encoded l
 * parameter.
 */
package app.menu;

import app.online.WorldScreen;
import app.review.MainGame;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;

/**
 * Sends the ErrorScreen's exception to the server's error log, the way DebugReporter sends a game's.
 */
public class ErrorLogSender implements Runnable {
    public final ErrorScreen screen;

    public ErrorLogSender(ErrorScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        try {
            StringWriter trace = new StringWriter();
            screen.exception.printStackTrace(new PrintWriter(trace));
            String log = trace + "\nCC version: " + MainGame.revision;
            // Any Exception from the encoding or the request is caught below and dropped, so run
            // never throws one.
            WorldScreen.fetchText(screen.game.serverUrl + "addErrorLog.php?l=" + URLEncoder.encode(log, "UTF-8"));
        } catch (Exception ex) {
        }
    }
}
