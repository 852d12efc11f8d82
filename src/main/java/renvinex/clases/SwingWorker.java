package renvinex.clases;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event dispatching thread.
 */
public abstract class SwingWorker {

    /** The work done off the event thread. */
    public abstract Object construct();

    /** Called on the event dispatching thread after construct() has returned. */
    public void finished() {
    }

    /**
     * Each call starts a new thread. finished runs even when construct throws, and construct's
     * result is dropped.
     */
    public void start() {
        new Thread(() -> {
            try {
                construct();
            } finally {
                SwingUtilities.invokeLater(this::finished);
            }
        }).start();
    }
}
