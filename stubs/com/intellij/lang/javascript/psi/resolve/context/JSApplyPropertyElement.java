// Stand-in for the JavaScript plug-in's type evaluator: a property of an object pattern that a type is applied to.
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSDestructuringProperty;

public final class JSApplyPropertyElement implements JSApplyContextElement {
  private final JSDestructuringProperty myProperty;

  public JSApplyPropertyElement(JSDestructuringProperty property) {
    myProperty = property;
  }

  public JSDestructuringProperty getProperty() { return myProperty; }

  public String getName() { return myProperty.getName(); }
}
