/*
 * Makes the target folder, with any missing parents, as one FileOperation.
 */
package com.velvatra.dir.mvvm.model.storage.operation;

import android.content.Context;

import com.velvatra.dir.mvvm.model.storage.operation.argument.CreateDirectoryArguments;

public class CreateDirectoryOperation extends FileOperation<CreateDirectoryArguments> {

    public CreateDirectoryOperation(Context context) {
        super(context);
    }

    @Override
    protected boolean operate(CreateDirectoryArguments arguments) {
        // False when the folder already exists or could not be made.
        return arguments.getTarget().mkdirs();
    }
}
