/*
 * Runs a delete operation off the main thread for one or more file holders, passing the parent of
 * the first file as the directory they are deleted from. The pre-execute and post-execute hooks do
 * nothing, so no progress or result is shown from here.
 */
package com.velvatra.dir.android.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.velvatra.dir.mvvm.model.FileHolder;
import com.velvatra.dir.mvvm.model.storage.operation.DeleteOperation;
import com.velvatra.dir.mvvm.model.storage.operation.FileOperationRunnerInjector;
import com.velvatra.dir.mvvm.model.storage.operation.argument.DeleteArguments;

class DeleteAsyncTask extends AsyncTask<FileHolder, Void, Void> {

    private final Context context;

    DeleteAsyncTask(Context context) {
        this.context = context;
    }

    /*
    Actually do the work here
     */
    @Override
    protected Void doInBackground(FileHolder... fileHolders) {
        // At least one holder must be passed, and the first one's parent directory is used for all
        // of them.
        FileOperationRunnerInjector.operationRunner(context).run(
                new DeleteOperation(context), DeleteArguments.deleteArgs(fileHolders[0].getFile().getParentFile(), fileHolders)
        );
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

}
