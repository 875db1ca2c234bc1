package com.zenrerel.smartprivacymanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "SelectableAdapter";

    /**
     * Keys are selected adapter positions; a value is present only while that position is
     * selected.
     */
    private SparseBooleanArray selectedPositions;

    public SelectableAdapter() {
        selectedPositions = new SparseBooleanArray();
    }

    public void clearSelections() {
        // The positions are captured before clearing so that each previously selected row can
        // still be passed to notifyItemChanged.
        List<Integer> selectedItems = getSelectedItems();
        selectedPositions.clear();

        for (Integer position : selectedItems) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Builds a full list on every call, so this is linear in the number of selections.
     */
    public boolean isSelected(int position) {
        return getSelectedItems().contains(position);
    }

    /**
     * Does not notify the adapter; callers must refresh the row themselves.
     */
    public void toggleSelection(int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }

    }

    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    /**
     * Marks positions 0 to size-1 as selected and passes each to notifyItemChanged. Selections at or above size
     * are left unchanged.
     */
    public void selectRange(int size) {
        for (int i = 0; i < size; i++) {
            selectedPositions.delete(i);
            selectedPositions.put(i, true);
            notifyItemChanged(i);
        }
    }
}
