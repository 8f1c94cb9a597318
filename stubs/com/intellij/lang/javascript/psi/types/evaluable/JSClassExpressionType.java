// Stand-in for the JavaScript plug-in's type system: the type of a class expression, its static or instance side.
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSTextTypeBase;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;

public class JSClassExpressionType extends JSTextTypeBase implements JSEvaluableType {
  private final JSClassExpression myClass;
  private final JSTypeContext myTypeContext;

  public JSClassExpressionType(JSClassExpression classExpression, JSTypeContext typeContext) {
    super(JSTypeSourceFactory.createTypeSource(classExpression, true));
    myClass = classExpression;
    myTypeContext = typeContext;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    String name = myClass.getName();
    return (myTypeContext == JSTypeContext.STATIC ? "typeof " : "") + (name != null ? name : "class");
  }

  @Override
  protected JSType copyWithNewSource(com.intellij.lang.javascript.psi.types.JSTypeSource source) { return this; }
}
