/*
 * Deletes each victim's file, emptying folders depth first, and reports whether every victim went.
 */
package com.velvatra.dir.mvvm.model.storage.operation;

import android.content.Context;

import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.argument.DeleteArguments;

import java.io.File;

/**
 * Deletes every victim, folders with all they hold.
 */
public class DeleteOperation extends FileOperation<DeleteArguments> {

    public DeleteOperation(Context context) {
        super(context);
    }

    @Override
    protected boolean operate(DeleteArguments arguments) {
        boolean deleted = true;
        for (FileHolder victim : arguments.getVictims()) {
            // The non-short-circuit &= means every victim is tried even after one fails.
            deleted &= delete(victim.getFile());
        }
        return deleted;
    }

    private boolean delete(File file) {
        // Null for a plain file or a folder that can't be listed, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's result is dropped; a child left behind makes its folder's delete fail
                // instead, and that is what gets reported.
                delete(child);
            }
        }
        return file.delete();
    }
}
