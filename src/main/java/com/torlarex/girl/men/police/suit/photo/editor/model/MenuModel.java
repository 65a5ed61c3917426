/*
 * Plain data holder for one menu entry: an int icon value, a label and a selected flag.
 */
package com.torlarex.girl.men.police.suit.photo.editor.model;

public class MenuModel {
    public int menuIcon;
    public String menuName;
    /**
     * The false initializer is always replaced, because the only constructor assigns this field.
     */
    public boolean selected = false;

    public MenuModel(int menuIcon, String menuName, boolean selected) {
        this.menuIcon = menuIcon;
        this.menuName = menuName;
        this.selected = selected;
    }

    public int getMenuIcon() {
        return menuIcon;
    }

    public String getMenuName() {
        return menuName;
    }

    @Override
    public String toString() {
        return "MenuModel{" + "menuIcon=" + menuIcon + ", menuName='" + menuName + '\'' + ", isSelected=" + selected + '}';
    }
}
