/*
 * Bundles the inputs of a move job: the file holders to move and the destination file, which goes
 * to the base arguments; instances come only from the static factory.
 */
package com.velvatra.dir.mvvm.model.storage.operation.argument;

import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.FileOperation;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class MoveArguments extends FileOperation.Arguments {

    private final List<FileHolder> filesToMove;

    private MoveArguments(List<FileHolder> filesToMove, File destinationFile) {
        super(destinationFile);
        this.filesToMove = filesToMove;
    }

    public static MoveArguments moveArgs(List<FileHolder> filesToMove, File destinationFile) {
        return new MoveArguments(filesToMove, destinationFile);
    }


    /**
     * Wraps the stored list in a read-only view, so callers cannot add or remove entries, while
     * later changes to the caller's original list still show through.
     */
    public List<FileHolder> getFilesToMove() {
        return Collections.unmodifiableList(filesToMove);
    }

}
