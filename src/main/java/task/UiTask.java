package task;

/**
 * A task for the main thread (see app.util.ThreadUtils). Subclasses override one of the hooks
 * run/execute/onRun/runTask/runOnUi; each default calls the next, so whichever one is overridden
 * runs.
 */
public abstract class UiTask implements Runnable {

    @Override
    public void run() {
        execute();
    }

    public void execute() {
        onRun();
    }

    public void onRun() {
        runTask();
    }

    public void runTask() {
        runOnUi();
    }

    public void runOnUi() {
    }
}
