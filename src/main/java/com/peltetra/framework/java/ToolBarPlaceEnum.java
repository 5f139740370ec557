/*
 * Maps toolbar positions to the integers 1 to 6, with kUnkown holding -1 for anything else; from
 * turns an integer back into its constant.
 */
package com.peltetra.framework.java;

/**
 * 工具条位置枚举
 */
public enum ToolBarPlaceEnum
{
    kToolBarTopLeft(1), kToolBarTopRight(2), kToolBarTopLeftMid(3), kToolBarTopRightMid(4),
    kToolBarTopBottomLeft(5), kToolBarTopBottomRight(6), kUnkown(-1);

    private int place;
    private ToolBarPlaceEnum(int p)
    {
        this.place = p;
    }

    public int getPlace()
    {
        return place;
    }

    /**
     * Every integer outside 1 to 6, including 0 and -1, maps to kUnkown, so from(getPlace())
     * returns the same constant for every value.
     */
    public static ToolBarPlaceEnum from(int i)
    {
        switch (i)
        {
        case 1:
            return kToolBarTopLeft;
        case 2:
            return kToolBarTopRight;
        case 3:
            return kToolBarTopLeftMid;
        case 4:
            return kToolBarTopRightMid;
        case 5:
            return kToolBarTopBottomLeft;
        case 6:
            return kToolBarTopBottomRight;
        default:
            return kUnkown;
        }
    }
}
