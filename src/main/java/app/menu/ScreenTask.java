/*
 * Runs the target's loadAndCheck; any exception is printed and passed through Gdx.app.postRunnable
 * to an ErrorReportTask, so the error screen, which creates GL resources, is built on the render
 * thread.
 */
package app.menu;

import app.review.MainGame;
import com.badlogic.gdx.Gdx;

public class ScreenTask implements Runnable {

    public final StartupScreen target;
    public final MainGame game;

    public ScreenTask(StartupScreen target, MainGame game) {
        this.target = target;
        this.game = game;
    }

    @Override
    public void run() {
        try {
            target.loadAndCheck();
        } catch(Exception e) {
            e.printStackTrace();
            Gdx.app.postRunnable(new ErrorReportTask(this, e));
        }
    }

}
