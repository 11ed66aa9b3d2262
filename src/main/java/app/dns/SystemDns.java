/*
 * Resolves host names for OkHttp through the platform resolver, returning every address
 * InetAddress.getAllByName gives and turning a null host or a NullPointerException from that call
 * into UnknownHostException.
 */
package app.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import app.misc.TextHelpers;
import okhttp3.Dns;

public final class SystemDns implements Dns {
  public static final SystemDns INSTANCE = new SystemDns();

  @Override public List<InetAddress> lookup(String hostname) throws UnknownHostException {
    if (hostname == null) throw new UnknownHostException("hostname == null");
    try {
      return Arrays.asList(InetAddress.getAllByName(hostname));
    } catch (NullPointerException e) {
      UnknownHostException unknownHostException =
          new UnknownHostException(TextHelpers.concatStrings("Broken system behaviour for dns lookup of ", hostname));
      unknownHostException.initCause(e);
      throw unknownHostException;
    }
  }
}
