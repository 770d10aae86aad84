/*
 * Stand-in for the maker's cross-promotion SDK (com.veldanix.promotion, not served by any
 * registry): the kinds of cross-promotion event.
 */
package com.veldanix.promotion.Unity3d;

public enum EventType {
    ImpressionInter,
    ClickInter
}
