// Stand-in for the JavaScript plug-in's type evaluator: an evaluation context; nothing here reads the types found for an
// expression, so none are kept.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import java.util.function.Consumer;

public class JSTypeEvaluator {
  public final JSEvaluateContext myContext;

  public JSTypeEvaluator(JSEvaluateContext context) {
    myContext = context;
  }

  /** Evaluates [expression]; no guard against evaluating it again is kept here. */
  public static void processWithEvaluationGuard(JSExpression expression, JSEvaluateContext.JSEvaluationPlace place, Consumer<JSExpression> processor) {
    processor.accept(expression);
  }

  public void addType(JSType type, PsiElement source) {}
}
