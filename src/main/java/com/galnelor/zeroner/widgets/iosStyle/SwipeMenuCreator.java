package com.galnelor.zeroner.widgets.iosStyle;

/**
 * Implementations add items to the given menu; nothing is returned, so all setup happens on the
 * passed object.
 */
public interface SwipeMenuCreator {
    /**
     * create menu.
     * @param menu
     */
    void create(SwipeMenu menu);
}
