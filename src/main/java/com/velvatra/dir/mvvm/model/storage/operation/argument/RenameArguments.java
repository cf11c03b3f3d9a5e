/*
 * Describes a rename as the file to rename plus a destination in the same parent directory.
 */
package com.velvatra.dir.mvvm.model.storage.operation.argument;

import com.velvatra.dir.mvvm.model.storage.operation.FileOperation;

import java.io.File;

public class RenameArguments extends FileOperation.Arguments {

    private final File fileToRename;

    private RenameArguments(File fileToRename, String newName) {
        // Resolves the new name against the old file's parent, so /docs/a.txt with newName b.txt
        // gives the destination /docs/b.txt.
        super(new File(fileToRename.getParent(), newName));
        this.fileToRename = fileToRename;
    }

    public static RenameArguments renameArguments(File fileToRename, String newName) {
        return new RenameArguments(fileToRename, newName);
    }

    public File getFileToRename() {
        return fileToRename;
    }
}
