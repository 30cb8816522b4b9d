// Stand-in for okloginterceptor's Level (not served by any registry): how much of each call is logged, as okhttp's logging-interceptor levels.
package com.codestate.okloginterceptor;

public enum Level {
    BASIC
}
