// Stand-in for the Level of ihsanbal's LoggingInterceptor (not served by the registry here): how much of each call is logged, as okhttp's logging-interceptor levels.
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
