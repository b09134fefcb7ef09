/*
 * Holds the text, colors and sizes for one TextLoopAdapter page. htmlLayout decides which fields
 * are read. When true, firstText is used with htmlColor and htmlSize. When false, secondText is
 * used with color1 and size1, plus extraText with color2 and size2. Every color defaults to white,
 * and the sizes 14, 18 and 12 are applied as sp.
 */
package com.alrenor.view.cycletext;

import android.graphics.Color;

public class TextLoopItem {

    private boolean htmlLayout;

    private String firstText;
    private String secondText;
    private String extraText;

    private int htmlColor;
    private int htmlSize;

    private int color1;
    private int size1;

    private int color2;
    private int size2;

    public TextLoopItem() {
        // New items use the HTML layout unless setHtmlLayout(false) is called.
        htmlLayout = true;

        htmlColor = Color.WHITE;
        htmlSize = 14;

        color1 = Color.WHITE;
        size1 = 18;

        color2 = Color.WHITE;
        size2 = 12;
    }

    public void setFirstText(String text) {
        this.firstText = text;
    }

    public void setSecondText(String text) {
        this.secondText = text;
    }

    public void setExtraText(String text) {
        this.extraText = text;
    }

    public void setHtmlColor(int color) {
        this.htmlColor = color;
    }

    public void setHtmlSize(int size) {
        this.htmlSize = size;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setSize1(int sp) {
        this.size1 = sp;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setSize2(int sp) {
        this.size2 = sp;
    }

    public String getFirstText() {
        return this.firstText;
    }

    public String getSecondText() {
        return this.secondText;
    }

    public String getExtraText() {
        return this.extraText;
    }

    public int getHtmlColor() {
        return this.htmlColor;
    }

    public int getHtmlSize() {
        return this.htmlSize;
    }

    public int getColor1() {
        return this.color1;
    }

    public int getSize1() {
        return this.size1;
    }

    public int getColor2() {
        return this.color2;
    }

    public int getSize2() {
        return this.size2;
    }

    public boolean isHtmlLayout() {
        return htmlLayout;
    }

    public void setHtmlLayout(boolean htmlLayout) {
        this.htmlLayout = htmlLayout;
    }
}
