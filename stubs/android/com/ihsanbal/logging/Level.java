// Stand-in for the LoggingInterceptor library's Level (the library is not served here):
// each value names the OkHttp logging-interceptor level it stands for.
package com.ihsanbal.logging;

import okhttp3.logging.HttpLoggingInterceptor;

public enum Level {
    NONE(HttpLoggingInterceptor.Level.NONE),
    BASIC(HttpLoggingInterceptor.Level.BASIC),
    HEADERS(HttpLoggingInterceptor.Level.HEADERS),
    BODY(HttpLoggingInterceptor.Level.BODY);

    final HttpLoggingInterceptor.Level okHttpLevel;

    Level(HttpLoggingInterceptor.Level okHttpLevel) {
        this.okHttpLevel = okHttpLevel;
    }
}
