package com.intellij.lang.typescript.inspection;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;

import org.jetbrains.annotations.NotNull;

/**
 * The typeof guard check's handling of generic types, which the instanceof guard check shares.
 */
public final class SuspiciousTypeOfGuardInspection {
  private SuspiciousTypeOfGuardInspection() {
  }

  /** A generic parameter stands for its constraint, or for any value when it has none; other types for themselves. */
  public static @NotNull JSType getGenericConstraintSelfOrAny(@NotNull JSType type) {
    if (type instanceof JSGenericParameterImpl) {
      JSType constraint = ((JSGenericParameterImpl)type).getConstraintType();
      // `T extends string` is checked as string. A bare `T` has no constraint and is checked as
      // any, built from the parameter's own source.
      return constraint != null ? constraint : JSAnyType.get(type.getSource());
    }
    return type;
  }
}
