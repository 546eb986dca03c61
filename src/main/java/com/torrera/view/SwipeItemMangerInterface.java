/*
 * Declares operations for opening and closing swipe rows by position, listing open rows as layouts
 * or positions, and choosing a mode.
 */
package com.torrera.view;

import java.util.List;

public interface SwipeItemMangerInterface {

    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public List<SwipeLayout> getOpenLayouts();

    public List<Integer> getOpenItems();

    public boolean isOpen(int position);

    /**
     * The mode type is nested in the implementing class, so this interface depends on that class.
     */
    public SwipeItemMangerImpl.Mode getMode();

    public void setMode(SwipeItemMangerImpl.Mode mode);

    public void removeShownLayouts(SwipeLayout layout);
}
