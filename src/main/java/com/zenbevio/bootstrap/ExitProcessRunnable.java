package com.zenbevio.bootstrap;

// Terminates the process when run.
final class ExitProcessRunnable implements Runnable {
    @Override
    public void run() {
        // Status zero reports a normal exit, and no cleanup of this process's objects follows.
        System.exit( 0 );
    }
}
