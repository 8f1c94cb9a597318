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
  private static final Set<JSLanguageFeature> ES6_FEATURES = EnumSet.complementOf(EnumSet.of(
    E4X, FOR_EACH, GENERICS, INTERFACES, ANNOTATIONS, TYPES, VISIBILITY_MODIFIERS, REFERENCE_NAMESPACE, ENUMS));

  public static final DialectOptionHolder JS_1_5 = new DialectOptionHolder(EnumSet.noneOf(JSLanguageFeature.class));
  public static final DialectOptionHolder JS_WITH_JSX = new DialectOptionHolder(ES6_FEATURES);
  public static final DialectOptionHolder FLOW = new DialectOptionHolder(with(ES6_FEATURES, GENERICS, TYPES));
  public static final DialectOptionHolder TS = new DialectOptionHolder(
    with(ES6_FEATURES, GENERICS, INTERFACES, TYPES, VISIBILITY_MODIFIERS, REFERENCE_NAMESPACE, ENUMS));
  public static final DialectOptionHolder ECMA_4 = new DialectOptionHolder(EnumSet.of(
    E4X, FOR_EACH, CONST_DEFINITIONS, ACCESSORS, CLASSES, INTERFACES, TYPES, VISIBILITY_MODIFIERS, REFERENCE_NAMESPACE,
    IMPORT_DECLARATIONS));

  private final Set<JSLanguageFeature> myFeatures;

  private DialectOptionHolder(@NotNull Set<JSLanguageFeature> features) {
    myFeatures = features;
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
