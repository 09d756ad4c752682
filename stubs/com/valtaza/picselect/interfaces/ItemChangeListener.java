// Stand-in for com.valtaza.picselect.interfaces.ItemChangeListener (the maker's private media
// picker library, not published): told when an item of a picker list changes.
package com.valtaza.picselect.interfaces;

public interface ItemChangeListener {
    void onItemChanged(int position, Object entity);
}
