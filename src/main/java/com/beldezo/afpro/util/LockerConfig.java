/*
 * Holds locker settings types; the only one here is PromotionType, with its single NONE value.
 */
package com.beldezo.afpro.util;

public class LockerConfig {

    /**
     * Stored by ViewInfo as its ordinal, so the order of the constants must not change.
     */
    public enum PromotionType {
        NONE
    }
}
