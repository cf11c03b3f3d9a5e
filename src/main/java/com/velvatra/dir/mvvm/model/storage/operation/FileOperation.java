/*
 * Base for file work: a subclass implements operate over its own Arguments subclass, and the
 * runner calls it and then reports the target.
 */
package com.velvatra.dir.mvvm.model.storage.operation;

import android.content.Context;

import java.io.File;

/**
 * Work on files that a FileOperationRunner runs with its Arguments.
 */
public abstract class FileOperation<ARGUMENTS extends FileOperation.Arguments> {

    protected final Context context;

    protected FileOperation(Context context) {
        this.context = context;
    }

    /**
     * Does the work; true when it all succeeded.
     */
    protected abstract boolean operate(ARGUMENTS arguments);

    /**
     * The file an operation works on or towards.
     */
    public static class Arguments {

        private final File target;

        /**
         * Protected, so only subclasses build Arguments; each carries one target, which the runner
         * reports after the run.
         */
        protected Arguments(File target) {
            this.target = target;
        }

        public File getTarget() {
            return target;
        }
    }
}
