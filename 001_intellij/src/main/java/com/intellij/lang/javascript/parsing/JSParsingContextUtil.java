/*
 * Keeps the async and generator flags for the parse as user data on a PsiBuilder and reads them
 * back with defaults. It also converts between those flags and a modifier-result EnumSet, so a
 * caller can save the current flags, install new ones for a nested construct and later put the old
 * ones back. fillBuilderData seeds both flags from the nearest enclosing JSFunction, which may be
 * the context element itself, or from top-level defaults when there is none.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.EnumSet;

import org.jetbrains.annotations.NotNull;

public final class JSParsingContextUtil {
  public static final Key<Boolean> ASYNC_METHOD_KEY = Key.create("js.asyncMethod");
  private static final Key<Boolean> IS_GENERATOR_FUNCTION_KEY = Key.create("js.generator.Function");

  static final boolean IS_TOP_LEVEL_ASYNC = true;

  static void fillBuilderData(@NotNull PsiElement context, final PsiBuilder builder, FunctionParser myFunctionParser) {
    final JSFunction parent = PsiTreeUtil.getNonStrictParentOfType(context, JSFunction.class);
    builder.putUserData(ASYNC_METHOD_KEY, parent != null ? parent.isAsync() : IS_TOP_LEVEL_ASYNC);
    setIsGenerator(parent != null && parent.isGenerator(), builder);
  }

  public static boolean isAsyncContext(PsiBuilder builder) {
    var result = builder.getUserData(ASYNC_METHOD_KEY);
    // An absent flag reads as async because IS_TOP_LEVEL_ASYNC is true, so before anything is
    // stored, await is treated as allowed.
    if (result == null) return IS_TOP_LEVEL_ASYNC;
    return result;
  }

  public static boolean isGeneratorContext(PsiBuilder builder) {
    // Boolean.TRUE.equals makes an absent value read as false, the opposite default from the async
    // flag.
    return Boolean.TRUE.equals(builder.getUserData(IS_GENERATOR_FUNCTION_KEY));
  }

  public static void setIsGenerator(boolean value, PsiBuilder builder) {
    builder.putUserData(IS_GENERATOR_FUNCTION_KEY, value);
  }

  @NotNull
  public static EnumSet<JSModifiersStructure.JSModifiersParseResult> saveAndUpdateParsingContext(@NotNull EnumSet<JSModifiersStructure.JSModifiersParseResult> context, @NotNull PsiBuilder builder) {
    // Both flags are read before restoreParsingContext overwrites them. The returned set encodes
    // the previous state, so passing it to restoreParsingContext later puts that state back.
    // Example: with async=true, generator=false and context {MULT_FOUND}, the builder becomes
    // generator and non-async, and the call returns {ASYNC_FOUND}.
    var oldIsGeneratorContext = isGeneratorContext(builder);
    var oldIsAsyncContext = isAsyncContext(builder);

    restoreParsingContext(context, builder);
    EnumSet<JSModifiersStructure.JSModifiersParseResult> oldContext;
    if (oldIsGeneratorContext) {
      if (oldIsAsyncContext) {
        oldContext =
          EnumSet.of(JSModifiersStructure.JSModifiersParseResult.MULT_FOUND, JSModifiersStructure.JSModifiersParseResult.ASYNC_FOUND);
      } else {
        oldContext = EnumSet.of(JSModifiersStructure.JSModifiersParseResult.MULT_FOUND);
      }
    } else if (oldIsAsyncContext) {
      oldContext = EnumSet.of(JSModifiersStructure.JSModifiersParseResult.ASYNC_FOUND);
    } else {
      oldContext = EnumSet.noneOf(JSModifiersStructure.JSModifiersParseResult.class);
    }
    return oldContext;
  }

  public static void restoreParsingContext(@NotNull EnumSet<JSModifiersStructure.JSModifiersParseResult> oldContext, @NotNull PsiBuilder builder) {
    setIsGenerator(oldContext.contains(JSModifiersStructure.JSModifiersParseResult.MULT_FOUND), builder);
    // An explicit false is stored when ASYNC_FOUND is missing, so the restored state no longer
    // falls back to the top-level async default.
    builder.putUserData(ASYNC_METHOD_KEY, oldContext.contains(JSModifiersStructure.JSModifiersParseResult.ASYNC_FOUND));
  }
}
