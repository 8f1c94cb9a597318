/*
 * Lists the language features a JavaScript dialect can enable, each tied to a message key in
 * messages.JavaScriptBundle that gives its display name. ES6Parser, for example, checks a
 * dialect's option holder for E4X to decide whether to build a JSX XML-token parser. toString
 * delegates to getName, so any place that prints a constant shows its localized sentence-case name
 * rather than the constant name.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.JavaScriptBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public enum JSLanguageFeature {

  /**
   * Declaration order fixes each constant's ordinal, so inserting a constant in the middle shifts
   * the ordinal of every later one.
   */
  E4X("js.language.feature.xml.tags"),
  FOR_EACH("js.language.feature.for.each.statements"),
  FOR_OF("js.language.feature.for.of.loops"),
  LET_DEFINITIONS("js.language.feature.let.definitions"),
  CONST_DEFINITIONS("js.language.feature.const.definitions"),
  YIELD_GENERATORS("js.language.feature.generators"),
  DESTRUCTURING_ASSIGNMENT("js.language.feature.destructuring.assignments"),
  DESTRUCTURING_PARAMETERS("js.language.feature.destructuring.parameters"),
  ACCESSORS("js.language.feature.getters.and.setters"),
  ARROW_FUNCTIONS("js.language.feature.arrow.functions"),
  REST_PARAMETERS("js.language.feature.rest.parameters"),
  GENERICS("js.language.feature.generics"),
  IMPORT_DECLARATIONS("js.language.feature.es6.import.declarations"),
  EXPORT_DECLARATIONS("js.language.feature.es6.export.declarations"),
  CLASSES("js.language.feature.classes"),
  INTERFACES("js.language.feature.interfaces"),
  ANNOTATIONS("js.language.feature.annotations"),
  TYPES("js.language.feature.types"),
  ASYNC_AWAIT("js.language.feature.async.await"),
  BINARY_AND_OCTAL_LITERALS("js.language.feature.binary.0b.and.new.octal.0o.literals"),
  SHORTHAND_PROPERTY_NAMES("js.language.feature.shorthand.property.names"),
  COMPUTED_PROPERTY_NAMES("js.language.feature.computed.property.names"),
  METHOD_DEFINITION_SHORTHANDS("js.language.feature.method.definition.shorthands"),
  STRING_TEMPLATES("js.language.feature.string.templates"),
  OPTIONAL_CATCH_BINDING("js.language.feature.optional.catch.bindings"),
  BIND_EXPRESSIONS("js.language.feature.bind.expressions"),
  UNICODE_ESCAPES_WITH_BRACES("js.language.feature.unicode.escapes.with.braces"),
  TRAILING_FUNCTION_COMMA("js.language.feature.trailing.commas.in.function.parameter.lists.and.calls"),
  BIG_INT("js.language.feature.arbitrary.precision.integers"),
  OPTIONAL_CHAINING_OPERATOR("js.language.feature.optional.chaining.operator"),
  VISIBILITY_MODIFIERS("js.language.feature.class.member.visibility.modifiers"),
  PRIVATE_SHARP_SYNTAX("js.language.feature.ecmascript.syntax.for.private.members"),
  THROW_EXPRESSIONS("js.language.feature.throw.expressions"),
  DECORATOR_DECLARATIONS("js.language.feature.decorator.declarations"),
  PIPE_EXPRESSIONS("js.language.feature.pipe.expressions"),
  PARAMETER_INITIALIZERS("js.language.feature.default.parameter.values"),
  REFERENCE_NAMESPACE("js.language.feature.reference.namespace"),
  NULLISH_COALESCING("js.language.feature.nullish.coalescing"),
  ENUMS("js.language.feature.enums");

  /**
   * Bundle key, not the display text; it is resolved on every getName call.
   */
  private final String myKey;

  /**
   * The PropertyKey annotation lets tooling check each key against messages.JavaScriptBundle.
   */
  JSLanguageFeature(@PropertyKey(resourceBundle = "messages.JavaScriptBundle") String key) {
    myKey = key;
  }

  /**
   * Returns the localized name, so lists or combo boxes that render the constant through toString
   * show readable text.
   */
  @Override
  public String toString() {
    return getName();
  }

  /**
   * Looks the key up on each call, so the result is not fixed when the enum is initialized.
   */
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getName() {
    return JavaScriptBundle.message(myKey);
  }
}
