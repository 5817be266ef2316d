/*
 * Hook that maps a positive currency amount to an adjusted amount.
 */
package com.lornetor.sxfw.business.commerce;

public interface ISXCurrencyMultiplier {
    public int adjustPositiveAmount(int endResult);
}
