/*
 * Evaluates the type of a JS expression using only stub-safe accessors and feeds the results into
 * a wrapped JSTypeEvaluator. A call expression pushes an apply element onto the evaluator's shared
 * context and re-evaluates its callee under it. When that callee is a function and the top element
 * is a call, the function's return type is added in place of the function.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.ecmascript6.resolve.ES6TypeEvaluator;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;

import org.jetbrains.annotations.NotNull;

class JSStubSafeTypeEvaluator {
  @NotNull private final JSTypeEvaluator myBaseEvaluator;

  protected JSStubSafeTypeEvaluator(@NotNull JSTypeEvaluator baseEvaluator) {
    myBaseEvaluator = baseEvaluator;
  }

  public void evaluateTypes(@NotNull JSExpression expression) {
    // Recursive evaluations of callees come back through this entry, so they also run under the
    // evaluation guard.
    JSTypeEvaluator.processWithEvaluationGuard(expression, JSEvaluateContext.JSEvaluationPlace.DEFAULT, this::doEvaluateExpressionTypes);
  }

  private void doEvaluateExpressionTypes(@NotNull JSExpression expression) {
    if (expression instanceof JSFunction) {
      processFunction(((JSFunction)expression));
    }
    else if (expression instanceof JSCallExpression) {
      JSExpression methodExpression = ((JSCallExpression)expression).getStubSafeMethodExpression();
      if (methodExpression != null) {
        // A new expression gets an instance element; a plain call gets a call element with no
        // arguments, so argument types play no part here.
        JSApplyContextElement applyContextElement = expression instanceof JSNewExpression ?
                                                    new JSApplyInstanceContextElement((JSNewExpression)expression) :
                                                    new JSApplyCallElement(((JSCallExpression)expression).getStubSafeMethodExpression(),
                                                                           JSExpression.EMPTY_ARRAY);
        // The element stays on the context stack only while the callee is evaluated, which is what
        // lets processFunction find it with a peek.
        myBaseEvaluator.myContext.processWithJSElementToApply(applyContextElement, () -> evaluateTypes(methodExpression));
      }
    }
    else if (expression instanceof JSClassExpression && myBaseEvaluator instanceof ES6TypeEvaluator) {
      ((ES6TypeEvaluator)myBaseEvaluator).addTypeFromClassExpression((JSClassExpression)expression);
    }
  }

  protected boolean processFunction(@NotNull JSFunction function) {

    JSApplyContextElement peek = myBaseEvaluator.myContext.peekJSElementToApply();
    if (peek instanceof JSApplyCallElement) {
      JSType type = JSFunctionImpl.evaluateReturnTypeFromHierarchy(function);
      if (type != null) {
        // The return type already reflects the call, so the top element is hidden while the type
        // is added and is not applied to it again.
        myBaseEvaluator.myContext.processWithoutTopJSElementToApply(() -> myBaseEvaluator.addType(type, function));
      }
    }

    return true;
  }
}
