package com.intellij.database.scripting;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * A name is written as is when it fits the dialect's apt-name pattern and is no reserved word;
 * otherwise it is quoted.
 */
public abstract class AbstractNamingService implements NamingService {
  /**
   * Empty and unmodifiable: by default no name is quoted for being a reserved word.
   */
  private static final NavigableSet<String> NO_WORDS = Collections.unmodifiableNavigableSet(new TreeSet<>());

  /** Reserved words, compared without regard to case. */
  public @NotNull NavigableSet<String> getReservedWords() {
    return NO_WORDS;
  }

  public abstract @NotNull Pattern getAptNamePattern();

  @Override
  public @NotNull String nameToScript(@NotNull String name) {
    // The whole name must match the pattern, and a reserved word is quoted even when it fits. Case
    // is ignored only as far as the set's comparator ignores it.
    return getAptNamePattern().matcher(name).matches() && !getReservedWords().contains(name) ? name : enquoteName(name);
  }

  /** Double quotes, with inner double quotes doubled. */
  public @NotNull String enquoteName(@NotNull String name) {
    // a"b is written as "a""b".
    return '"' + name.replace("\"", "\"\"") + '"';
  }
}
