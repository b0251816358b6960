package unnamed;

import java.util.Vector;

/**
 * A single worker thread takes tasks one at a time from the front of the queue. enqueue appends
 * and enqueueFirst jumps ahead of all pending tasks.
 */
public final class TaskQueue {
    /** current worker thread */
    private Worker worker;

    /** queue of pending {@link StepListener} tasks */
    private Vector queue;

    public TaskQueue() {
        this(800);
    }

    public TaskQueue(int priority) {
        startWorker();
    }

    /**
    * locks access to queue, and adds the given object to the back of the queue.
    */
    public final void enqueue(StepListener step) {
        synchronized(queue) {
            queue.addElement(step);
            queue.notify();
        }
    }

    public final void enqueueFirst(StepListener step) {
        synchronized(queue) {
            queue.insertElementAt(step, 0);
            queue.notify();
        }
    }

    /** Creates the queue and starts the polling thread. */
    private void startWorker() {
        queue = new Vector();
        worker = new Worker();
        worker.start();

        // sleep this thread to let the poller start
        try {
            // The constructing thread is blocked for 800 ms.
            Thread.currentThread().sleep(800);
        } catch (Exception ex) { }
    }

    /** Stop the current work */
    public final void cancelCurrent() {
        worker.cancelCurrent();
    }

    public class Worker extends Thread {
        public boolean stopped = false;
        public StepListener current = null;

        /**
            runs calls to <code>run()</code> in a loop.
            the queue is locked and the worker simply waits for
            notification of new events in the absence of
            pending steps to run.
        **/
        public final void run() {
            while(!stopped) {
                try { // yield
                    // Every loop pauses one second before taking a task, so at most about one task
                    // starts per second.
                    System.gc();
                    Thread.sleep(1000);
                } catch (Exception ex) { }

                synchronized(TaskQueue.this.queue) {
                    // The check and the wait happen under the same lock that enqueue holds, so a
                    // notify sent while a task runs is not lost. After waking, the loop sleeps and
                    // checks again.
                    if(queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ex) { }
                    } else {
                        current = (StepListener) queue.elementAt(0);
                        queue.removeElementAt(0);
                    }
                }

                // current stays null after an empty wait. Throwables from a task are swallowed so
                // that one failing task never ends the worker.
                if(!stopped && current != null) {
                    try {
                        current.run();
                    } catch (Throwable ex) {
                    } finally {
                        current = null;
                    }
                }
            }
        }

        /** asks the current step to finish */
        public final void cancelCurrent() {
            // cancel() runs on the caller's thread, at the same time as the task's run().
            if(current != null) {
                try {
                    current.cancel();
                } catch (Throwable ex) { }
            }
        }
    }
}
