// Stand-in for the JavaScript plug-in's ECMAScript 6 type evaluator: adds the type of a class expression, its instance.
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;

public class ES6TypeEvaluator extends JSTypeEvaluator {
  public ES6TypeEvaluator(JSEvaluateContext context) {
    super(context);
  }

  public void addTypeFromClassExpression(JSClassExpression classExpression) {
    String name = classExpression.getName();
    if (name != null) {
      addType(JSNamedTypeFactory.createType(name, JSTypeSourceFactory.createTypeSource(classExpression, true), JSTypeContext.STATIC), classExpression);
    }
  }
}
