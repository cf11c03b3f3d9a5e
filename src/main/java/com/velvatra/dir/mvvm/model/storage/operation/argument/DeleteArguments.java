/*
 * Holds the file holders a delete job removes, plus a destination file passed to the base
 * arguments.
 */
package com.velvatra.dir.mvvm.model.storage.operation.argument;

import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.FileOperation;

import java.io.File;

public class DeleteArguments extends FileOperation.Arguments {

    private final FileHolder[] victims;

    private DeleteArguments(File destinationFile, FileHolder... victims) {
        super(destinationFile);
        this.victims = victims;
    }

    /**
     * Varargs let callers pass any number of holders; passing none stores an empty array.
     */
    public static DeleteArguments deleteArgs(File destinationFile, FileHolder... victims) {
        return new DeleteArguments(destinationFile,victims);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public FileHolder[] getVictims() {
        return victims;
    }
}
