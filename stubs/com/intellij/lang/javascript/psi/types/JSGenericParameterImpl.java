// Stand-in for the JavaScript plug-in's type system: a generic parameter (T), with its constraint.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSGenericParameterImpl extends JSSimpleTypeBaseImpl {
  private final String myName;
  private final JSType myConstraintType;
  private final boolean myCallEnvironment;

  public JSGenericParameterImpl(String name, JSTypeSource source) {
    this(name, source, null);
  }

  public JSGenericParameterImpl(String name, JSTypeSource source, JSType constraintType) {
    this(name, source, constraintType, false);
  }

  public JSGenericParameterImpl(String name, JSTypeSource source, JSType constraintType, boolean callEnvironment) {
    super(source);
    myName = name;
    myConstraintType = constraintType;
    myCallEnvironment = callEnvironment;
  }

  public String getName() {
    return myName;
  }

  public JSType getConstraintType() {
    return myConstraintType;
  }

  public boolean isCallEnvironment() {
    return myCallEnvironment;
  }

  protected JSGenericParameterImpl createNewParameter(JSType newConstraint) {
    return new JSGenericParameterImpl(myName, getSource(), newConstraint, myCallEnvironment);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myName;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSGenericParameterImpl(myName, source, myConstraintType, myCallEnvironment);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSGenericParameterImpl && myName.equals(((JSGenericParameterImpl)type).myName);
  }
}
