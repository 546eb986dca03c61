/*
 * Tracks which items' swipe layouts are open, by position and by layout, opens and closes them,
 * and sets the mode that governs them.
 */
package com.velsaria.refreshlistview.impl;

import java.util.List;

public interface SwipeItemMangerInterface {
    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void removeShownLayouts(SwipeLayout layout);

    public boolean isOpen(int position);

    public SwipeItemMangerImpl.Mode getMode();

    public void setMode(SwipeItemMangerImpl.Mode mode);
}
