/*
 * Contract for starting and stopping the push service, implemented by PushServiceHelper.
 */
package com.dalberex.accountant.platform.push;

/**
 * 消息推送
 */

public interface PushController {
    void start();
    void stop();
}
