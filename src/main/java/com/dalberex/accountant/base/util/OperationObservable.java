/*
 * Subject side of an observer pair, where observers are registered and unregistered.
 */
package com.dalberex.accountant.base.util;

public interface OperationObservable
{
    void registerObserver(OperationObserver observer);
    void unregisterObserver(OperationObserver observer);
}
