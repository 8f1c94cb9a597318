/*
 * Describes each JavaScript dialect by a fixed set of language features and a few flags, built
 * once as shared constants. FLOW and TS start from ES6_FEATURES and add features back through
 * with(), which copies so the shared set stays unchanged; isJavaScript is derived in the
 * constructor from the TypeScript and ECMAScript 4 flags.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.dialects.JSLanguageFeature;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.javascript.dialects.JSLanguageFeature.*;

/**
 * The language features a JavaScript dialect enables.
 */
public final class DialectOptionHolder {
  /**
   * Every feature except the nine listed, which FLOW and TS partly add back and ECMA_4 partly
   * lists itself.
   */
  private static final Set<JSLanguageFeature> ES6_FEATURES = EnumSet.complementOf(EnumSet.of(
    E4X, FOR_EACH, GENERICS, INTERFACES, ANNOTATIONS, TYPES, VISIBILITY_MODIFIERS, REFERENCE_NAMESPACE, ENUMS));

  public static final DialectOptionHolder JS_1_5 = new DialectOptionHolder(EnumSet.noneOf(JSLanguageFeature.class), false, false, false, false);
  /**
   * Uses ES6_FEATURES itself rather than a copy; of the flags only isECMA6 is set.
   */
  public static final DialectOptionHolder JS_WITH_JSX = new DialectOptionHolder(ES6_FEATURES, true, false, false, false);
  public static final DialectOptionHolder FLOW = new DialectOptionHolder(with(ES6_FEATURES, GENERICS, TYPES), true, false, false, true);
  /**
   * TypeScript gets every ES6 feature plus all the excluded ones but E4X, FOR_EACH and
   * ANNOTATIONS, so hasFeature(ENUMS) is true here and false for JS_WITH_JSX.
   */
  public static final DialectOptionHolder TS = new DialectOptionHolder(
    with(ES6_FEATURES, GENERICS, INTERFACES, TYPES, VISIBILITY_MODIFIERS, REFERENCE_NAMESPACE, ENUMS), true, true, false, false);
  public static final DialectOptionHolder ECMA_4 = new DialectOptionHolder(EnumSet.of(
    E4X, FOR_EACH, CONST_DEFINITIONS, ACCESSORS, CLASSES, INTERFACES, TYPES, VISIBILITY_MODIFIERS, REFERENCE_NAMESPACE,
    IMPORT_DECLARATIONS), false, false, true, false);

  /** ECMAScript 6 or a dialect built on it (JSX, Flow, TypeScript). */
  public final boolean isECMA6;
  public final boolean isTypeScript;
  /** ECMAScript 4 (ActionScript's base). */
  public final boolean isECMA4;
  public final boolean isFlow;
  /** Plain JavaScript or a dialect of it (JSX, Flow): neither TypeScript nor ECMAScript 4. */
  public final boolean isJavaScript;

  public boolean isJavaScript() {
    return isJavaScript;
  }

  private final Set<JSLanguageFeature> myFeatures;

  private DialectOptionHolder(@NotNull Set<JSLanguageFeature> features, boolean isECMA6, boolean isTypeScript,
                              boolean isECMA4, boolean isFlow) {
    myFeatures = features;
    this.isECMA6 = isECMA6;
    this.isTypeScript = isTypeScript;
    this.isECMA4 = isECMA4;
    this.isFlow = isFlow;
    // For example TS and ECMA_4 get false, while JS_1_5, JS_WITH_JSX and FLOW get true.
    this.isJavaScript = !isTypeScript && !isECMA4;
  }

  public boolean hasFeature(@NotNull JSLanguageFeature feature) {
    return myFeatures.contains(feature);
  }

  private static Set<JSLanguageFeature> with(Set<JSLanguageFeature> base, JSLanguageFeature... more) {
    EnumSet<JSLanguageFeature> result = EnumSet.copyOf(base);
    result.addAll(java.util.List.of(more));
    return result;
  }
}
