package com.intellij.database.dataSource.url;

import com.intellij.database.dataSource.LocalDataSource;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JdbcUrlParserUtil {
  private JdbcUrlParserUtil() {
  }

  /** The URL of the data source parsed; null when it does not name a server. */
  @Nullable
  public static JdbcUrlParser parsed(@NotNull LocalDataSource dataSource) {
    String url = dataSource.getUrl();
    if (url == null) return null;
    // Checked first, so a URL that names no server gives null rather than a parser with no
    // parameters.
    if (!JdbcUrlParser.SERVER_URL.matcher(url).matches()) return null;
    // A fresh map of its own, because setUrlText clears it and fills it.
    JdbcUrlParser parser = new JdbcUrlParser(new HashMap<>());
    parser.setUrlText(url);
    return parser;
  }

  /** A stateful copy of the parser, to change a URL with; null for none. */
  @Nullable
  public static JdbcUrlParser stateful(@Nullable JdbcUrlParser parser) {
    return parser == null ? null : parser.createStateful();
  }
}
