package app.menu;

import app.review.MainGame;
import a.a.a.a.a.a_2;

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
            a_2.e_3.a(new ErrorReportTask(this, e));
        }
    }

}
