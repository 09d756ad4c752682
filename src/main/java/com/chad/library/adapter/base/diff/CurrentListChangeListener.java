package com.chad.library.adapter.base.diff;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Listener for getting latest list.
 *
 * @param <T> Type of the lists
 */
public interface CurrentListChangeListener<T> {
    /**
     * Called to check new list.
     *
     * @param previousList the previous list
     * @param currentList the new list
     */
    void onCurrentListChanged(@NonNull List<T> previousList, @NonNull List<T> currentList);
}
