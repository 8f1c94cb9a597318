// Stand-in for the JavaScript plug-in's modifier parsing: which modifiers (async, *, static, ...) precede a declaration; no
// modifier is parsed here.
package com.intellij.lang.javascript.parsing.modifiers;

import com.intellij.lang.PsiBuilder;
import java.util.EnumSet;
import java.util.function.Predicate;

public class JSModifiersStructure {
  public enum JSModifiersParseResult { LEXER_ADVANCED, MULT_FOUND, ASYNC_FOUND }

  public EnumSet<JSModifiersParseResult> parseOptimistically(PsiBuilder builder) {
    return EnumSet.noneOf(JSModifiersParseResult.class);
  }

  /**
   * Parses nothing in this stub; the plug-in consumes the modifiers here.
   */
  public EnumSet<JSModifiersParseResult> parse(PsiBuilder builder, Predicate<? super PsiBuilder> isPossibleStateAfterModifiers) {
    return EnumSet.noneOf(JSModifiersParseResult.class);
  }
}
