/*
 * Gives out a fresh runner on each call; the runner invokes an operation and then broadcasts that
 * operation's target to the media scanner.
 */
package com.velvatra.dir.mvvm.model.storage.operation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands out the runner that operations go through.
 */
public class FileOperationRunnerInjector {

    public static FileOperationRunner operationRunner(Context context) {
        // No runner is cached; each one holds only the context it was given.
        return new FileOperationRunner(context);
    }

    /**
     * Runs an operation on the calling thread, then reports the changed path with the media
     * scanner broadcast, so that lists showing it can refresh.
     */
    public static class FileOperationRunner {

        private final Context context;

        /**
         * Package-private, so code elsewhere gets a runner through operationRunner.
         */
        FileOperationRunner(Context context) {
            this.context = context;
        }

        public <A extends FileOperation.Arguments> boolean run(FileOperation<A> operation, A arguments) {
            boolean done = operation.operate(arguments);
            // Sent after operate returns, whether it succeeded or not.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(arguments.getTarget())));
            return done;
        }
    }
}
