package com.intellij.database.dataSource.url;

import com.intellij.database.dataSource.LocalDataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JdbcUrlParserUtil {
  // jdbc:<subprotocol>[:<more>]://<host>[:<port>][/<database>]
  private static final Pattern SERVER_URL = Pattern.compile("jdbc:[\\w:-]+?://([^/:;?,]+)(?::(\\d+))?(?:/([^;?]*))?.*");

  private JdbcUrlParserUtil() {
  }

  /** The URL of the data source parsed; null when it does not name a server. */
  @Nullable
  public static JdbcUrlParser parsed(@NotNull LocalDataSource dataSource) {
    String url = dataSource.getUrl();
    if (url == null) return null;
    Matcher m = SERVER_URL.matcher(url);
    if (!m.matches()) return null;
    Map<String, String> parameters = new HashMap<>();
    parameters.put("host", m.group(1));
    if (m.group(2) != null) parameters.put("port", m.group(2));
    if (m.group(3) != null) parameters.put("database", m.group(3));
    return new JdbcUrlParser(parameters);
  }
}
