/*
 * Asks for a name and hands it to the target fragment, as either a new folder name or a new file
 * name depending on the operation string passed in. The operation is stored in the fragment
 * arguments and read back in onCreateView, where the OK listener for that operation calls the
 * matching callback. The keyboard is toggled on when the view is built and toggled off on OK,
 * Cancel or cancellation.
 */
package com.renranex.filemanagersf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

public class Dialog_newFolder extends DialogFragment {

    private EditText newfolder;
    public OnNewFolder onNewFolder;
    public OnNewFile onNewFile;
    private Button ok_btn_newFolder,cancle_btn_newFolder;
    /**
     * Only these two operation values get button listeners; any other value leaves OK and Cancel
     * doing nothing.
     */
    private static final String O_NEWFOLDER="newfolder";
    private static final String O_NEWFILE="newfile";

    String operation;

    public interface OnNewFolder{
        void sendfolder_name(String folder_name);
    }
    public interface  OnNewFile{
        void sendfile_name(String file_name);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both callbacks come from the same target fragment, so it has to implement both
            // interfaces. A ClassCastException on the first cast skips the second, and the failure
            // is only printed, which leaves the callbacks null.
            onNewFolder = (OnNewFolder) getTargetFragment();
            onNewFile = (OnNewFile) getTargetFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * toggleSoftInput flips the keyboard state rather than setting it, so each show is paired with
     * exactly one hide on every way out of the dialog.
     */
    private void ShowKeybord() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    private void HideKeybord(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    /**
     * Back or a tap outside closes the dialog with no button, so the keyboard is hidden here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        HideKeybord();
    }

    /**
     * The operation goes into the arguments Bundle as well as the field, so a recreated dialog
     * still knows it.
     */
    public Dialog_newFolder(String operation) {
        this.operation=operation;
        Bundle arguments = new Bundle();
        arguments.putString("operation", operation);
        setArguments(arguments);
    }

    /**
     * The framework recreates the dialog through this constructor after a rotation or a process
     * restore; onCreateView takes the operation back from the arguments.
     */
    public Dialog_newFolder() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Reuses the rename layout, with its text field and buttons serving for the new name.
        View view = inflater.inflate(R.layout.dialog_rename_layout, container, false);
        newfolder=view.findViewById(R.id.et_rename);
        ok_btn_newFolder=view.findViewById(R.id.ok);
        cancle_btn_newFolder=view.findViewById(R.id.cancle_btn);
        operation = getArguments().getString("operation");
        switch (operation){
            case O_NEWFOLDER:
                ShowKeybord();
                cancle_btn_newFolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HideKeybord();
                        getDialog().dismiss();
                    }
                });

                ok_btn_newFolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is sent exactly as typed, including an empty string; no check
                        // is made here.
                        String folder_name =newfolder.getText().toString();
                        onNewFolder.sendfolder_name(folder_name);
                        HideKeybord();
                        getDialog().dismiss();
                    }
                });

                break;
            case O_NEWFILE:
                ShowKeybord();
                cancle_btn_newFolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HideKeybord();
                        getDialog().dismiss();
                    }
                });

                ok_btn_newFolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String file_name =newfolder.getText().toString();
                        onNewFile.sendfile_name(file_name);
                        HideKeybord();
                        getDialog().dismiss();
                    }
                });

                break;
        }

        return  view;
    }


}
