/*
 * Asks the user for a folder name and creates that folder under the directory passed in the
 * fragment arguments. Both the keyboard's Go action and the OK button pass the text to
 * createFolder. createFolder rejects empty names and names with spaces, then runs a
 * create-directory operation through the shared operation runner and closes the dialog. If the
 * folder already exists, nothing happens.
 */
package com.velvatra.dir.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.velvatra.dir.R;
import com.velvatra.dir.mvvm.model.storage.operation.CreateDirectoryOperation;
import com.velvatra.dir.mvvm.model.storage.operation.FileOperationRunnerInjector;
import com.velvatra.dir.mvvm.model.storage.operation.argument.CreateDirectoryArguments;

import java.io.File;

public class CreateDirectoryDialog extends DialogFragment {

    private CharSequence text=null;
    private Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for the soft keyboard to be shown when the dialog window appears, so the name can
        // be typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View textEntryView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_text_input, null);
        final EditText editText = textEntryView.findViewById(R.id.textinput);
        editText.setHint(R.string.folder_name);
        // Returning true consumes every editor action, not only Go.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                createFolder(v.getText().toString(), getActivity());
            }
            return true;
        });
        // The OK button closes the dialog on its own after its listener runs, even when
        // createFolder refused the name.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_new_folder)
                .setView(textEntryView)
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> createFolder(editText.getText().toString(), getActivity()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setIcon(R.drawable.ic_dialog_folder);
        return dialog;
    }

    /**
     * Example: "My Docs" gets the spaces toast, "" gets the empty-field toast, and "docs" under
     * /sdcard/x becomes /sdcard/x/docs if it does not exist yet.
     */
    private void createFolder(String foldername, Context context){
            if(foldername.length()>0){
            if(!foldername.contains(" ")){
            Bundle bundle = getArguments();
            // Whoever shows the dialog must set the arguments bundle and this key; if the value is
            // missing, the File constructor throws.
            File filesDir = new File(bundle.getString("org.openintents.extra.DIR_PATH"));
            File directory = new File(filesDir, foldername);

            if (!directory.exists()) {
                FileOperationRunnerInjector.operationRunner(context).run(
                        new CreateDirectoryOperation(context), CreateDirectoryArguments.createDirectoryArguments(directory)
                );
                dismiss();
            }
            }
            else{
                Toast dialognameerror =Toast.makeText(context,"Folder name cannot have spaces",Toast.LENGTH_SHORT);
                dialognameerror.setGravity(Gravity.CENTER,0,0);
                dialognameerror.show();
            }
            }
            else {
            Toast.makeText(context,"You cannot have empty field",Toast.LENGTH_SHORT).show();
            }
    }
}
