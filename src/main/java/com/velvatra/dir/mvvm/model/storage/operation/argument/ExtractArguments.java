/*
 * Carries the inputs of an extract job: the destination, given to the base arguments, and the list
 * of archive file holders to unpack there.
 */
package com.velvatra.dir.mvvm.model.storage.operation.argument;

import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.FileOperation;

import java.io.File;
import java.util.List;

public class ExtractArguments extends FileOperation.Arguments {

    private final List<FileHolder> zipFiles;

    private ExtractArguments(File destination, List<FileHolder> zipFiles) {
        super(destination);
        this.zipFiles = zipFiles;
    }

    public static ExtractArguments extractArgs(File destination, List<FileHolder> zipFiles) {
        return new ExtractArguments(destination, zipFiles);
    }

    /**
     * Returns the stored list exactly as passed to the factory, with no read-only wrapper around
     * it.
     */
    public List<FileHolder> getZipFiles() {
        return zipFiles;
    }

}
