// Stand-in for the JavaScript plug-in's type system: a function type's parameter, as it was given.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;

public class JSParameterTypeDecoratorImpl implements JSParameterTypeDecorator {
  private final String myName;
  private final JSType myType;
  private final boolean myOptional;
  private final boolean myRest;
  private final boolean myExplicitlyDeclared;

  public JSParameterTypeDecoratorImpl(String name, JSType type, boolean optional, boolean rest, boolean explicitlyDeclared) {
    myName = name;
    myType = type;
    myOptional = optional;
    myRest = rest;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  @Override public String getName() { return myName; }
  @Override public JSType getSimpleType() { return myType; }
  @Override public JSType getInferredType() { return myType; }
  @Override public boolean isOptional() { return myOptional; }
  @Override public boolean isRest() { return myRest; }
  @Override public boolean isExplicitlyDeclared() { return myExplicitlyDeclared; }
  @Override public JSParameterTypeDecorator getTypeDecorator() { return this; }

  @Override
  public String toString() {
    return (myRest ? "..." : "") + myName + (myOptional ? "?" : "") + (myType == null ? "" : ": " + myType.getTypeText(JSType.TypeTextFormat.CODE));
  }
}
