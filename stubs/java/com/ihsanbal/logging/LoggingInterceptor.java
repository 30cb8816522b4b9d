// Stand-in for ihsanbal's LoggingInterceptor (not served by the registry here): hands on to okhttp's HttpLoggingInterceptor, writing through android.util.Log.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "LoggingInterceptor";

    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(final Builder builder) {
        delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(final String message) {
                Runnable write = new Runnable() {
                    @Override
                    public void run() {
                        Log.println(builder.priority, TAG, message);
                    }
                };
                if (builder.executor != null) {
                    builder.executor.execute(write);
                } else {
                    write.run();
                }
            }
        });
        delegate.setLevel(builder.loggable
                ? HttpLoggingInterceptor.Level.valueOf(builder.level.name())
                : HttpLoggingInterceptor.Level.NONE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private Executor executor;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * priority is an okhttp Platform priority, such as Platform.INFO; it is written as the
         * android.util.Log priority of the same value (Platform.INFO and Log.INFO are both 4).
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Each line is written whole through android.util.Log, so there is nothing to work around.
         */
        public Builder enableAndroidStudio_v3_LogsHack(boolean useHack) {
            return this;
        }

        /**
         * Lines are written on this executor instead of the calling thread.
         */
        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
