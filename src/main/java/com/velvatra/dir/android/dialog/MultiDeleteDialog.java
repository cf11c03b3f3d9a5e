/*
 * Confirms deleting a list of files taken from the fragment arguments and, on Yes, hands them all
 * to a DeleteAsyncTask. The title shows how many files are selected. When the arguments hold no
 * list, the fragment dismisses itself and returns a bare dialog.
 */
package com.velvatra.dir.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.velvatra.dir.R;
import com.velvatra.dir.mvvm.model.FileHolder;

import java.util.ArrayList;

public class MultiDeleteDialog extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ArrayList<FileHolder> filesToBeDeleted = getArguments().getParcelableArrayList("org.openintents.extra.DIALOG_FILE");
        if (filesToBeDeleted != null) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.really_delete_multiselect,filesToBeDeleted.size()))
                    .setPositiveButton(R.string.yes,  (dialogInterface, which) -> {

                        // The list is turned into an array because the task takes its inputs as
                        // varargs, and execute starts the deletion in the background.
                        FileHolder[] fileHolder = filesToBeDeleted.toArray(new FileHolder[filesToBeDeleted.size()]);
                        DeleteAsyncTask task = new DeleteAsyncTask(getContext());
                        task.execute(fileHolder);

                    })
                    .setNegativeButton(R.string.no, null)
                    .create();
            dialog.setIcon(R.drawable.ic_dialog_delete);
            return dialog;
        } else {
            // onCreateDialog must still return a Dialog, so an empty one is made after dismissal
            // is requested.
            dismiss();
            return new Dialog(getContext());
        }
    }

}
