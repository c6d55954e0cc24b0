/*
 * Runnable that swaps the running game's screen to an ErrorScreen for the exception caught by its
 * ScreenTask; it is posted to the render thread.
 */
package app.menu;

public class ErrorReportTask implements Runnable {

    public final ScreenTask task;
    public final Exception exception;

    public ErrorReportTask(ScreenTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.game.setScreen(new ErrorScreen(task.game, exception));
    }

}
