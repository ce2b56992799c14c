// Stand-in for the elvovia video-ad SDK (ad service; not rebuilt): a task whose exception is reported, not thrown.
package com.elvovia.ad;

public abstract class SafeRunnable implements Runnable {
    public abstract void execute() throws Exception;

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
