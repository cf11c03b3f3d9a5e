/*
 * Bundles the inputs of a compress job: the destination, handed to the base arguments, and the
 * list of file holders to pack into it.
 */
package com.velvatra.dir.mvvm.model.storage.operation.argument;

import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.FileOperation;

import java.io.File;
import java.util.List;

public class CompressArguments extends FileOperation.Arguments {

    private final List<FileHolder> toCompress;

    private CompressArguments(File destination, List<FileHolder> toCompress) {
        super(destination);
        this.toCompress = toCompress;
    }

    /**
     * The constructor is private, so this factory is the only way to create instances.
     */
    public static CompressArguments compressArgs(File destination, List<FileHolder> toCompress) {
        return new CompressArguments(destination, toCompress);
    }

    public List<FileHolder> getToCompress() {
        return toCompress;
    }
}
