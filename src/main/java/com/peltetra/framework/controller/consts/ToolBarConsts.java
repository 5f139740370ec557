/*
 * Integer position codes 1 through 6 for a toolbar: the four corners first, then left and right
 * center. The Chinese comments on each constant name its position, and callers compare against
 * these exact numbers.
 */
package com.peltetra.framework.controller.consts;

public class ToolBarConsts {
    /**
     * 左上
     */
    public static final int LEFT_TOP = 1;
    /**
     * 右上
     */
    public static final int RIGHT_TOP = 2;
    /**
     * 左下
     */
    public static final int LEFT_BOTTOM = 3;
    /**
     * 右下
     */
    public static final int RIGHT_BOTTOM = 4;

    /**
     * 左中
     */
    public static final int LEFT_CENTER = 5;

    /**
     * 右中
     */
    public static final int RIGHT_CENTER = 6;
}
