/*
 * Carries the single input of a create-directory job, the destination file, held by the base
 * arguments; this class adds no state of its own.
 */
package com.velvatra.dir.mvvm.model.storage.operation.argument;

import com.velvatra.dir.mvvm.model.storage.operation.FileOperation;

import java.io.File;

public class CreateDirectoryArguments extends FileOperation.Arguments {

    private CreateDirectoryArguments(File destinationFile) {
        super(destinationFile);
    }

    public static CreateDirectoryArguments createDirectoryArguments(File destinationFile){
        return new CreateDirectoryArguments(destinationFile);
    }

}
