package com.quavalio.powerapp.other_edenpark1;

/**
 * Whether the main WebView has finished loading its page. Threads that wait on this object are
 * woken when a page finishes.
 */
public class LoadingState {
    /**
     * Created lazily under the class lock, so every caller shares one instance.
     */
    private static LoadingState instance;

    private boolean pageLoaded;

    private LoadingState() {
    }

    public static synchronized LoadingState getInstance() {
        if (instance == null) {
            instance = new LoadingState();
        }
        return instance;
    }

    public synchronized void setPageLoaded(boolean pageLoaded) {
        this.pageLoaded = pageLoaded;
    }

    /**
     * Wakes all threads waiting on this instance; notifyAll needs the monitor, which synchronized
     * provides.
     */
    public synchronized void notifyListeners() {
        notifyAll();
    }
}
