package com.intellij.database.dataSource.url;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The parts of a JDBC URL by name (host, port, database). */
public class JdbcUrlParser {
  // jdbc:<subprotocol>[:<more>]://<host>[:<port>][/<database>]
  static final Pattern SERVER_URL = Pattern.compile("jdbc:[\\w:-]+?://([^/:;?,]+)(?::(\\d+))?(?:/([^;?]*))?.*");
  /**
   * These name the pattern's groups 1 to 3 in order; an index here plus one is the group number.
   */
  private static final String[] GROUPS = {"host", "port", "database"};

  private final Map<String, String> myParameters;
  private String myUrlText;

  public JdbcUrlParser(@NotNull Map<String, String> parameters) {
    myParameters = parameters;
  }

  @Nullable
  public String getParameter(@NotNull String name) {
    return myParameters.get(name);
  }

  /** A parser of its own that takes URL texts and gives them back with parameters changed. */
  @NotNull
  public JdbcUrlParser createStateful() {
    // A copy of the map, so changes made through the new parser leave this parser's parameters as
    // they are.
    return new JdbcUrlParser(new HashMap<>(myParameters));
  }

  public void setUrlText(@NotNull String text) {
    myUrlText = text;
    // The old parameters go first, so a text that does not match leaves none.
    myParameters.clear();
    Matcher m = SERVER_URL.matcher(text);
    if (!m.matches()) return;
    for (int i = 0; i < GROUPS.length; i++) {
      if (m.group(i + 1) != null) myParameters.put(GROUPS[i], m.group(i + 1));
    }
  }

  @Nullable
  public String getUrlText() {
    return myUrlText;
  }

  /** Puts the value in place of the parameter's part of the URL text; a URL that names no server stays as it is. */
  public void setParameter(@NotNull String name, @NotNull String value) {
    int group = java.util.Arrays.asList(GROUPS).indexOf(name) + 1;
    Matcher m = myUrlText == null ? null : SERVER_URL.matcher(myUrlText);
    if (group == 0 || m == null || !m.matches()) return;
    if (m.group(group) != null) {
      int from = group == 2 && value.isEmpty() ? m.start(group) - 1 : m.start(group);
      myUrlText = myUrlText.substring(0, from) + value + myUrlText.substring(m.end(group));
    }
    else if (!value.isEmpty()) {
      int at = m.end(group == 3 && m.group(2) != null ? 2 : 1);
      myUrlText = myUrlText.substring(0, at) + (group == 2 ? ":" : "/") + value + myUrlText.substring(at);
    }
    // Parses the new text again, so the parameters match it.
    setUrlText(myUrlText);
  }
}
