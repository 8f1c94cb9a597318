// Stand-in for the JavaScript plug-in's PSI: a parameter as a signature shows it (a declared parameter or a function type's
// parameter): its name, declared and inferred types, and optional and rest marks.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl;

public interface JSParameterItem {
  JSParameterItem[] EMPTY_ARRAY = new JSParameterItem[0];

  /** A declaration's name; none for anything else. */
  default String getName() { return this instanceof JSNamedElement ? ((JSNamedElement)this).getName() : null; }

  /** The declared type. */
  default JSType getSimpleType() { return null; }

  /** The type worked out for the parameter; here the declared one. */
  default JSType getInferredType() { return getSimpleType(); }

  default boolean isOptional() { return false; }

  default boolean isRest() { return false; }

  /** The parameter as a function type's parameter. */
  default JSParameterTypeDecorator getTypeDecorator() {
    return new JSParameterTypeDecoratorImpl(getName(), getSimpleType(), isOptional(), isRest(), true);
  }
}
