/*
 * Keeps eight mutable theme colors with defaults, exposed through plain getters and setters that
 * accept any int without checks.
 */
package com.talbevo.appwall;

/**
 * Holder of 0xAARRGGBB colors for the appwall theme, installed with
 * TalbeVoAppwall.setThemeColor.
 */
public class CustomizeColor {

    /**
     * Defaults are fully opaque (alpha 0xff) except the unselected text color.
     */
    private int mainThemeColor = 0xfffe6342;
    private int mainBackgroundColor = 0xffeeeeee;
    private int titleTextColor = 0xffffffff;
    private int selectedTextColor = 0xffffffff;
    private int slideBarColor = 0xffffffff;
    /**
     * Alpha 0xaa is 170 of 255, about 67% opacity, so unselected tab titles look dimmer than the
     * 0xffffffff selected ones.
     */
    private int unSelectedTextColor = 0xaaffffff;
    private int cellHeadColor = 0xFF000000;
    private int cellBackgroundColor = 0xFFFFFFFF;

    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public int getCellHeadColor() {
        return cellHeadColor;
    }

    public int getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public int getMainThemeColor() {
        return mainThemeColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getSlideBarColor() {
        return slideBarColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    /**
     * No validation: an alpha byte of 0, such as 0x00ffffff, makes the color fully transparent.
     */
    public void setCellBackgroundColor(int cellBackgroundColor) {
        this.cellBackgroundColor = cellBackgroundColor;
    }

    public void setCellHeadColor(int cellHeadColor) {
        this.cellHeadColor = cellHeadColor;
    }

    public void setMainBackgroundColor(int mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public void setMainThemeColor(int mainThemeColor) {
        this.mainThemeColor = mainThemeColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setSlideBarColor(int slideBarColor) {
        this.slideBarColor = slideBarColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }


}
