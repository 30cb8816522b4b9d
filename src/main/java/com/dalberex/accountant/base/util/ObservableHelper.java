/*
 * Keeps one shared observer list behind a lazily created singleton; register and unregister lock
 * on the instance, while notifyChanged snapshots the list under that lock and then calls each
 * observer on the caller's thread.
 */
package com.dalberex.accountant.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide observable: senders call notifyChanged, every registered observer gets the same
 * payload in onChanged.
 */
public class ObservableHelper implements OperationObservable {

    private static ObservableHelper sDefaultInstance;

    private final List<OperationObserver> mObservers = new ArrayList<OperationObserver>();

    /**
     * Static synchronized, so racing first callers still create only one instance.
     */
    public static synchronized ObservableHelper getDefaultInstance() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new ObservableHelper();
        }
        return sDefaultInstance;
    }

    @Override
    public synchronized void registerObserver(OperationObserver observer) {
        // Null and repeated registrations are ignored, so each observer hears each notification
        // once.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public synchronized void unregisterObserver(OperationObserver observer) {
        mObservers.remove(observer);
    }

    public synchronized void unregisterAll() {
        mObservers.clear();
    }

    public void notifyChanged(Object... data) {
        // A copy, because observers may register or unregister while being notified.
        List<OperationObserver> observers;
        synchronized (this) {
            observers = new ArrayList<OperationObserver>(mObservers);
        }
        // Called outside the lock; an observer that throws stops the loop for the rest.
        for (OperationObserver observer : observers) {
            observer.onChanged(data);
        }
    }
}
