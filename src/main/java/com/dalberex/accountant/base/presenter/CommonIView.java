/*
 * Extends the view contract with list hooks for delivering page data, signalling that loading
 * finished and checking validity.
 */
package com.dalberex.accountant.base.presenter;

import java.util.List;

/**
 * 通用的UI相关的（例如List控件---分页，刷新）
 */
public interface CommonIView<T> extends IView
{
    /**
     * When refresh is true the data is the first page; otherwise it is a further page.
     */
    void updateAdapterData(List<T> data, boolean refresh);
    void loadingComplete();
    boolean isInvalid();
}
