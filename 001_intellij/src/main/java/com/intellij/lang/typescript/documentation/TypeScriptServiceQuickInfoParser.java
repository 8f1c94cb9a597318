package com.intellij.lang.typescript.documentation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits the text of the service's quick info, such as {@code (method) String.charAt(pos: number): string} or
 * {@code const size: number}, into its kind in parentheses, its keywords, the name and what follows the name.
 */
public final class TypeScriptServiceQuickInfoParser {
  /** A word followed by a space and another word: a keyword before the name. */
  private static final Pattern KEYWORD = Pattern.compile("([A-Za-z]+)\\s+(?=[\\w$\"'])");
  /**
   * A dotted name whose parts may take type arguments only when a dot follows. `Map<K,
   * Array<V>>.get` matches whole, while in `f<T>(x)` the name is `f` and the rest is `<T>(x)`.
   * Type arguments nest one level deep.
   */
  private static final Pattern NAME =
    Pattern.compile("[\\w$\"']+(<(?:[^<>]|<[^<>]*>)*>(?=\\.))?(\\.[\\w$\"']+(<(?:[^<>]|<[^<>]*>)*>(?=\\.))?)*");

  private TypeScriptServiceQuickInfoParser() {
  }

  public static final class ParsedInfo {
    /** The kind in parentheses ({@code method} of {@code (method)}), empty without one. */
    public final @NotNull String myKindPrefix;
    public final @NotNull List<String> myKeywords;
    public final @NotNull String myName;
    /** What follows the name ({@code : number}, {@code (pos: number): string}), null when nothing does. */
    public final @Nullable String myRestPart;

    ParsedInfo(@NotNull String kindPrefix, @NotNull List<String> keywords, @NotNull String name, @Nullable String restPart) {
      myKindPrefix = kindPrefix;
      myKeywords = keywords;
      myName = name;
      myRestPart = restPart;
    }
  }

  /** The parts of the quick info's text, null when it holds no name. */
  public static @Nullable ParsedInfo parseServiceTextAsInfo(@NotNull String text) {
    String rest = text.trim();
    String kindPrefix = "";
    if (rest.startsWith("(")) {
      int end = rest.indexOf(')');
      // A "(" with no ")" gives no kind to read, so there is no info.
      if (end < 0) return null;
      // For `(method) String.charAt`, this is `method`.
      kindPrefix = rest.substring(1, end).trim();
      rest = rest.substring(end + 1).trim();
    }
    List<String> keywords = new ArrayList<>();
    Matcher keyword = KEYWORD.matcher(rest);
    // Each word followed by a space and the start of a name is a keyword: `declare const x:
    // number` gives `declare` and `const`, then the name `x`.
    while (keyword.lookingAt()) {
      keywords.add(keyword.group(1));
      rest = rest.substring(keyword.end());
      // A new matcher over the shortened text, so that [lookingAt] checks from its start again.
      keyword = KEYWORD.matcher(rest);
    }
    Matcher name = NAME.matcher(rest);
    if (!name.lookingAt()) return null;
    String restPart = rest.substring(name.end());
    // An empty rest becomes null, as [ParsedInfo.myRestPart] promises.
    return new ParsedInfo(kindPrefix, keywords, name.group(), restPart.isEmpty() ? null : restPart);
  }
}
