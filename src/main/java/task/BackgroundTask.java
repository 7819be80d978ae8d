package task;

/** A task for a worker thread (see app.util.ThreadUtils); subclasses put the work in run(). */
public abstract class BackgroundTask implements Runnable {

    @Override
    public abstract void run();
}
