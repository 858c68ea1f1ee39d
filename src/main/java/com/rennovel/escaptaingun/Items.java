/*
 * Item kinds; ordinals follow declaration order, NOON first.
 */
package com.rennovel.escaptaingun;

public enum Items {
    NOON,
    GOLD,
    DIMOND,
    BLOOD,
}
