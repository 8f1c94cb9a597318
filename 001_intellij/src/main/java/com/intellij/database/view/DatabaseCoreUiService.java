/*
 * An application service that turns the JVM's default proxy choice for a URI into system-property
 * pairs for another JVM.
 */
package com.intellij.database.view;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.util.Pair;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service
public final class DatabaseCoreUiService {
  @NotNull
  public static DatabaseCoreUiService getInstance() {
    return ApplicationManager.getApplication().getService(DatabaseCoreUiService.class);
  }

  /**
   * The system properties that make a JVM use the proxy this one uses for the URI (none when it goes direct), with
   * the hosts that must not be proxied.
   */
  @NotNull
  public List<Pair<String, String>> getProxyOptions(@NotNull List<String> nonProxyHosts, @Nullable URI uri) {
    List<Pair<String, String>> result = new ArrayList<>();
    ProxySelector selector = ProxySelector.getDefault();
    // With no URI or no default selector there is nothing to ask, so the list stays empty.
    if (uri == null || selector == null) return result;
    for (Proxy proxy : selector.select(uri)) {
      // Skips direct entries and proxies whose address is not a socket address; the break below
      // means only the first usable proxy counts.
      if (proxy.type() == Proxy.Type.DIRECT || !(proxy.address() instanceof InetSocketAddress address)) continue;
      // A SOCKS proxy sets socksProxyHost and socksProxyPort, and any other type sets
      // http.proxyHost and http.proxyPort. An HTTP proxy also repeats them for https.
      String prefix = proxy.type() == Proxy.Type.SOCKS ? "socksProxy" : "http.proxy";
      result.add(Pair.create(prefix + "Host", address.getHostString()));
      result.add(Pair.create(prefix + "Port", String.valueOf(address.getPort())));
      if (proxy.type() == Proxy.Type.HTTP) {
        result.add(Pair.create("https.proxyHost", address.getHostString()));
        result.add(Pair.create("https.proxyPort", String.valueOf(address.getPort())));
      }
      // Joins the hosts with "|", so [localhost, 127.*] gives "localhost|127.*".
      result.add(Pair.create("http.nonProxyHosts", String.join("|", nonProxyHosts)));
      break;
    }
    return result;
  }
}
