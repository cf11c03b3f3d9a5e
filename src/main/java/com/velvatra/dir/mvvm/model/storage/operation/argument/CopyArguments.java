/*
 * Bundles the inputs of a copy job: the file holders to copy and the destination file, which goes
 * to the base arguments; instances come only from the static factory.
 */
package com.velvatra.dir.mvvm.model.storage.operation.argument;

import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.FileOperation;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class CopyArguments extends FileOperation.Arguments {

    private final List<FileHolder> filesToCopy;

    private CopyArguments(List<FileHolder> filesToCopy, File destinationFile) {
        super(destinationFile);
        this.filesToCopy = filesToCopy;
    }

    public static CopyArguments copyArgs(List<FileHolder> filesToCopy, File destinationFile) {
        return new CopyArguments(filesToCopy, destinationFile);
    }

    /**
     * Wraps the stored list in a read-only view, so callers cannot add or remove entries, while
     * later changes to the caller's original list still show through.
     */
    public List<FileHolder> getFilesToCopy() {
        return Collections.unmodifiableList(filesToCopy);
    }

}
