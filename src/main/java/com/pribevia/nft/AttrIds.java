package com.pribevia.nft;

/**
 * Attribute resource ids grouped for a styleable.
 */
public final class AttrIds {
    /**
     * Kept in ascending order, because a styleable array passed to obtainStyledAttributes must be
     * sorted.
     */
    public static final int[] ids = {2130968742, 2130968868, 2130969338, 2130969426, 2130969534, 2130969535};
}
