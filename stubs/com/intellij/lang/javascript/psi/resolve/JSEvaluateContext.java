// Stand-in for the JavaScript plug-in's type evaluator: the context of one evaluation, a stack of the elements (calls, property
// reads) that the evaluated type is applied to.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public class JSEvaluateContext implements JSEvaluationResultContext {
  public enum JSEvaluationPlace { DEFAULT }

  private final List<JSApplyContextElement> myElementsToApply = new ArrayList<>();
  private final boolean myTypeGuessed;
  private final PsiElement myLocalScope;

  public JSEvaluateContext(JSEvaluationResultContext from) {
    if (from != null) myElementsToApply.addAll(from.getJSElementsToApply());
    myTypeGuessed = from != null && from.isTypeGuessed();
    myLocalScope = from != null ? from.getLocalScope() : null;
  }

  public static void processWithJSElementToApply(JSApplyContextElement element, JSEvaluationResultContext context,
                                                 Consumer<JSEvaluationResultContext> consumer) {
    JSEvaluateContext newContext = new JSEvaluateContext(context);
    newContext.pushJSElementToApply(element);
    consumer.accept(newContext);
  }

  public void processWithJSElementToApply(JSApplyContextElement element, Runnable runnable) {
    pushJSElementToApply(element);
    try {
      runnable.run();
    }
    finally {
      popJSElementToApply();
    }
  }

  public void processWithoutTopJSElementToApply(Runnable runnable) {
    JSApplyContextElement top = popJSElementToApply();
    try {
      runnable.run();
    }
    finally {
      if (top != null) pushJSElementToApply(top);
    }
  }

  public void pushJSElementToApply(JSApplyContextElement element) {
    myElementsToApply.add(element);
  }

  public JSApplyContextElement popJSElementToApply() {
    return myElementsToApply.isEmpty() ? null : myElementsToApply.remove(myElementsToApply.size() - 1);
  }

  @Override
  public JSApplyContextElement peekJSElementToApply() {
    return myElementsToApply.isEmpty() ? null : myElementsToApply.get(myElementsToApply.size() - 1);
  }

  @Override
  public boolean isJSElementsToApplyEmpty() {
    return myElementsToApply.isEmpty();
  }

  @Override
  public boolean isTypeGuessed() {
    return myTypeGuessed;
  }

  @Override
  public Collection<JSApplyContextElement> getJSElementsToApply() {
    return new ArrayList<>(myElementsToApply);
  }

  @Override
  public boolean isEquivalentTo(JSEvaluationResultContext other) {
    return other != null && getJSElementsToApply().equals(new ArrayList<>(other.getJSElementsToApply())) && isTypeGuessed() == other.isTypeGuessed();
  }

  @Override
  public PsiElement getLocalScope() {
    return myLocalScope;
  }
}
