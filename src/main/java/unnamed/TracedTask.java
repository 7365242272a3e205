/*
 * Runnable that runs a unit of work inside an optional system trace section and reports the
 * outcome to both the result sink and the listener. On success both receive Outcomes.SUCCESS; any
 * Throwable is wrapped in Failure for the sink and passed unwrapped to the listener.
 */
package unnamed;

import android.os.Trace;

public final class TracedTask implements Runnable {
    public final TaskExecutor owner;
    public final String sectionName;
    public final Work work;
    public final ResultSink resultSink;
    public final Listener listener;

    public TracedTask(TaskExecutor taskExecutor, String sectionName, Work work, ResultSink resultSink, Listener listener) {
        this.owner = taskExecutor;
        this.sectionName = sectionName;
        this.work = work;
        this.resultSink = resultSink;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String str = this.sectionName;
        Work work = this.work;
        ResultSink resultSink = this.resultSink;
        Listener listener = this.listener;
        this.owner.getClass();
        // The tracing flag is read once, so beginSection and endSection stay paired even if the
        // setting changes during the run.
        boolean tracing = ConfigLoader.isTracing();
        try {
            if (tracing) {
                Trace.beginSection(ConfigLoader.formatName(str));
            }
            // The success calls to the sink and listener sit inside this try, so an exception they
            // throw is also reported as a failure; nothing thrown here escapes run.
            try {
                work.execute();
                Outcome outcome = Outcomes.SUCCESS;
                resultSink.accept(outcome);
                listener.onSuccess(outcome);
            } catch (Throwable error) {
                resultSink.accept(new Failure(error));
                listener.onFailure(error);
            }
        } finally {
            if (tracing) {
                Trace.endSection();
            }
        }
    }
}
