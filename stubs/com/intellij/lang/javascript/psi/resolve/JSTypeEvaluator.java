// Stand-in for the JavaScript plug-in's type evaluator: the types found for an expression, in an evaluation context.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class JSTypeEvaluator {
  public final JSEvaluateContext myContext;
  private final List<Pair<JSType, PsiElement>> myTypes = new ArrayList<>();

  public JSTypeEvaluator(JSEvaluateContext context) {
    myContext = context;
  }

  /** Evaluates [expression]; no guard against evaluating it again is kept here. */
  public static void processWithEvaluationGuard(JSExpression expression, JSEvaluateContext.JSEvaluationPlace place, Consumer<JSExpression> processor) {
    processor.accept(expression);
  }

  public void addType(JSType type, PsiElement source) {
    myTypes.add(Pair.create(type, source));
  }

  public List<Pair<JSType, PsiElement>> getTypes() {
    return myTypes;
  }
}
