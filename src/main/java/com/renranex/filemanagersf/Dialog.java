/*
 * A dialog fragment that shows progress for a file operation between two DocumentFiles, picked by
 * an operation string. The three-argument constructor sets the fields and also saves the operation
 * and source Uri as arguments; onCreate rebuilds them from those arguments when the framework
 * recreates the fragment through the empty constructor. Only the COPY case builds a view: it shows
 * a title and the total size of the source, found by a recursive walk in GET_SIZE_FROM_LIST and
 * formatted by convertToHumanReadableSize. The destination is not stored in the arguments, so it
 * is set only by the three-argument constructor.
 */
package com.renranex.filemanagersf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public   class Dialog extends AppCompatDialogFragment {
    /**
     * Binary units: 1,024, then 1,048,576 and 1,073,741,824, which all fit in an int.
     */
    private static final int KILO = 1024;
    private static final int MEGA = KILO * KILO;
    private static final int GIGA = MEGA * KILO;
    private static final String O_COPY = "COPY";
    private static final String O_DELETE = "DELETE";
    private static final String O_MOVE = "MOVE";

    Button btnHide,btnCancle;
    String operation ;
    ProgressBar progressBar;
    TextView tvFullSize, tvCurrentSize, tvTitle , tvCurrentName;
    DocumentFile source,destination;

    /**
     * The framework recreates the dialog through this constructor after a rotation or a process
     * restore; onCreate then takes the operation and the source back from the arguments.
     */
    public Dialog() {
    }

    public Dialog(DocumentFile source , DocumentFile destination ,  String operation ) {
        this.operation = operation;
        this.source = source;
        this.destination = destination;
        Bundle arguments = new Bundle();
        arguments.putString("operation", operation);
        // The Uri goes in rather than the DocumentFile itself, since a Uri can be put into a
        // Bundle.
        arguments.putParcelable("source", source.getUri());
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null operation means the fragment came from the empty constructor, so the fields have
        // to be rebuilt from the arguments.
        if (operation == null) {
            operation = getArguments().getString("operation");
            // A file Uri is an entry on internal storage, any other a document in the SD card's tree.
            Uri uri = getArguments().getParcelable("source");
            source = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                    ? DocumentFile.fromFile(new File(uri.getPath())) : DocumentFile.fromTreeUri(getContext(), uri);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        switch (operation) {
            case O_COPY:

                View view = inflater.inflate(R.layout.dialog_copy, container, false);
                tvCurrentName = view.findViewById(R.id.tv_dialog_copy_current_name);
                tvCurrentSize = view.findViewById(R.id.tv_dialog_copy_current_size);
                tvFullSize = view.findViewById(R.id.tv_dialog_copy_fullt_size);
                tvTitle = view.findViewById(R.id.tv_dialog_copy_title);
                progressBar = view.findViewById(R.id.progress_dialog_copy);
                btnHide = view.findViewById(R.id.btn_hide_dialog_copy);
                btnCancle = view.findViewById(R.id.btn_cancle_dialog_copy);

                tvTitle.setText("Copying....");             // TODO: use a string resource
                // The size is computed on the calling thread, walking the whole source tree before
                // the view is returned.
                tvFullSize.setText(convertToHumanReadableSize(GET_SIZE_FROM_LIST(source)));
                btnHide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes only the dialog window.
                        getDialog().dismiss();
                    }
                });
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                return view;

            // No layout is built for DELETE, MOVE or any other value, so the dialog gets no
            // content view.
            case O_DELETE : return null;
            case O_MOVE : return null;
            default: return null;
        }
    }

    public String convertToHumanReadableSize(long size) {
        // Zero gives an empty label, so an empty file or folder shows no size.
        if (size==0)return  "";
        if (size < KILO) return "Byte " + size;
        // Integer division rounds down, e.g. 5,000,000 bytes is under MEGA times KILO and shows
        // "MB 4"; only gigabytes keep a decimal, so 3,000,000,000 shows "GB2.8".
        if (size < MEGA) return "KB " + size / KILO;
        if (size < GIGA) return "MB " + size / MEGA;
        return "GB" + new DecimalFormat("0.#").format(size / (float) GIGA);
    }



    /**
     * A file counts its own length; a folder adds its files' lengths and recurses into each
     * subfolder, so the total covers every file at any depth.
     */
    public Long GET_SIZE_FROM_LIST(DocumentFile documentFile) {
        long size = 0L;
        if (documentFile.isFile()) {
            size += documentFile.length();
        }else {
            DocumentFile[] documentFile1 = documentFile.listFiles();
            ArrayList<DocumentFile> files  = new ArrayList<>();
            files.addAll(Arrays.asList(documentFile1));
            for (int i =0;i<files.size();i++){
                if (files.get(i).isFile()){
                    size += files.get(i).length();
                }else {
                   size += GET_SIZE_FROM_LIST(files.get(i));
                }
            }
        }
        return size;
    }

}
