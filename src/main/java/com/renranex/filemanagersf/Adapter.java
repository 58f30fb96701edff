package com.renranex.filemanagersf;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * FilesFragment's list: one row per entry of the files list it is given (the same object, so the
 * fragment's refills show after notifyDataSetChanged), with the entry's name and a type icon.
 * Selected rows are kept by position and drawn highlighted.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    private ArrayList<DocumentFile> files;
    private Context context;
    private clickevent clickevent;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public interface clickevent {
        void onclick(int position);

        void onlongclick(int position);
    }

    public Adapter(ArrayList<DocumentFile> files, Context context, clickevent clickevent) {
        this.files = files;
        this.context = context;
        this.clickevent = clickevent;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DocumentFile file = files.get(position);
        holder.name.setText(file.getName());
        holder.icon.setImageResource(getIcon(file));
        holder.itemView.setBackgroundColor(selectedItems.get(position, false)
                ? ContextCompat.getColor(context, R.color.colorSelected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Folders get the folder icon; files get the icon of their MIME type's kind, guessed from the
     * name, or the plain file icon.
     */
    private int getIcon(DocumentFile file) {
        if (file.isDirectory()) {
            return R.drawable.ic_folder;
        }
        String type = file.getType();
        if (type == null) {
            return R.drawable.ic_file;
        } else if (type.startsWith("image/")) {
            return R.drawable.ic_image;
        } else if (type.startsWith("audio/")) {
            return R.drawable.ic_audio;
        } else if (type.startsWith("video/")) {
            return R.drawable.ic_video;
        }
        return R.drawable.ic_file;
    }

    /**
     * Same rule as FilesFragment.toggleSelectionsuper: a selected position is deleted rather than
     * set to false, so the array's size is the selected count.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemsCount() {
        return selectedItems.size();
    }

    /**
     * A new list on each call, in ascending position order.
     */
    public ArrayList<DocumentFile> getSelectedItems() {
        ArrayList<DocumentFile> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(files.get(selectedItems.keyAt(i)));
        }
        return items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView icon;
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_file_icon);
            name = itemView.findViewById(R.id.tv_file_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        // No position while the list is being laid out after a change.
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickevent.onclick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickevent.onlongclick(getAdapterPosition());
            }
            return true;
        }
    }
}
