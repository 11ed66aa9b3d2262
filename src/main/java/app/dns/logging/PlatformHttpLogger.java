/*
 * Sends each message from OkHttp's logging interceptor to the current Platform logger at INFO
 * level, with no throwable attached.
 */
package app.dns.logging;

import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

public final class PlatformHttpLogger implements HttpLoggingInterceptor.Logger {
  public static final PlatformHttpLogger INSTANCE = new PlatformHttpLogger();

  @Override public void log(String message) {
    Platform.get().log(Platform.INFO, message, null);
  }
}
