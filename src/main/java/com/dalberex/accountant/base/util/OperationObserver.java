/*
 * Receives change notifications that carry any number of untyped values.
 */
package com.dalberex.accountant.base.util;

public interface OperationObserver
{
    void onChanged(Object... data);
}
