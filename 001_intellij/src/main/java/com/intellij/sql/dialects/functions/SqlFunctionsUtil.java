package com.intellij.sql.dialects.functions;

import com.intellij.sql.psi.SqlRoutineDefinition;
import org.jetbrains.annotations.Nullable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Loads a dialect's built-in functions from the resource {@code <Dialect>.functions} beside the dialect class. */
public final class SqlFunctionsUtil {
  private SqlFunctionsUtil() {
  }

  /** Each line: a function name, then {@code attribute=value} pairs. Names are kept in upper case. */
  public static <M extends Map<String, SqlFunctionDefinition>> M loadFunctionDefinition(Class<?> dialectClass, M map) {
    // Looked up beside the class, e.g. a FooDialect class reads FooDialect.functions from its own
    // package.
    InputStream stream = dialectClass.getResourceAsStream(dialectClass.getSimpleName() + ".functions");
    // A dialect without the resource leaves the map unchanged.
    if (stream == null) return map;
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        // A blank line gives a single empty part.
        String[] parts = line.trim().split("\\s+");
        if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
        Map<String, String> attributes = new HashMap<>();
        for (int i = 1; i < parts.length; i++) {
          int eq = parts[i].indexOf('=');
          // Parts with no '=' or starting with it are ignored. A value may hold '=', e.g. a=b=c
          // gives a -> b=c.
          if (eq > 0) attributes.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        // A later line with the same name replaces the earlier one.
        String name = parts[0].toUpperCase();
        map.put(name, new SqlFunctionDefinition(name, attributes));
      }
    }
    catch (IOException e) {
      // Read failures surface unchecked.
      throw new UncheckedIOException(e);
    }
    return map;
  }

  /** The routine a resolved name stands for: a routine's definition, or null for anything else. */
  @Nullable
  public static SqlRoutineDefinition getRoutineOrConstructor(@Nullable Object symbol) {
    return symbol instanceof SqlRoutineDefinition ? (SqlRoutineDefinition)symbol : null;
  }
}
