/*
 * Callback carrying the previous and the new push client id when it changes.
 */
package com.dalberex.accountant.platform.push;

/**
 * 监听注册的唯一标识发生变化
 */

public interface OnClientIdChangeListener {
    void onClientIdChange(String clientIdOld, String clientIdNew);
}
