/*
 * Shows the selected item's current name for editing and, on OK, passes the edited text to the
 * target fragment through OnInputSelected, then clears the toolbar menu. The name is read from the
 * files fragment when the view is built. The keyboard is toggled on at that point and toggled off
 * on every way the dialog closes.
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

public class Dialog_rename extends DialogFragment {

    public EditText  newname;
    Button ok_btn,cancle_btn;
    public interface OnInputSelected{
        void sendInput(String input);
    }

    public OnInputSelected onInputSelected;



    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the target fragment does not implement OnInputSelected, the cast failure is only
            // printed and onInputSelected stays null.
            onInputSelected = (OnInputSelected) getTargetFragment();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public Dialog_rename() {

    }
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
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rename_layout, container, false);
        newname=view.findViewById(R.id.et_rename);
        ok_btn=view.findViewById(R.id.ok);
        cancle_btn=view.findViewById(R.id.cancle_btn);
        // Prefilled with the selected name and with the cursor placed at its end, so typing
        // appends to the full name rather than replacing it.
        newname.setText(MainActivity.getInstance().filesFragment.selectedfile);
        newname.setSelection(newname.getText().length());
        ShowKeybord();
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeybord();
                getDialog().dismiss();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_name=newname.getText().toString();
                onInputSelected.sendInput(new_name);
                HideKeybord();
                getDialog().dismiss();
                // Runs after the dismiss and removes every item from the toolbar menu.
                MainActivity.getInstance().toolbar.getMenu().clear();
            }
        });

        return view;
    }
}
