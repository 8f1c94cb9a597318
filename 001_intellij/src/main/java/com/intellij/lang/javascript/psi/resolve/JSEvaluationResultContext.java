/*
 * Holds the context used while computing types or resolving. This is an ordered list of
 * apply-context elements, used as a stack whose top is the last element, plus a flag saying the
 * type was guessed and an optional local scope. Instances never change after construction.
 * copyFrom makes a new instance only when the source carries something, and otherwise hands back
 * the shared EMPTY. Two contexts are equivalent when the flag, the element lists and the local
 * scope all match.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Container for all data like type context and local scope that is important for computing types or resolve.
 */
public interface JSEvaluationResultContext {

  /**
   * Shared instance with no elements, no guessed flag and a null scope. copyFrom returns it for
   * null or empty sources, so callers may get this same object many times.
   */
  JSEvaluationResultContext EMPTY = new JSEvaluationResultContextImpl(Collections.emptyList(), false, null);

  @Nullable
  JSApplyContextElement peekJSElementToApply();

  boolean isJSElementsToApplyEmpty();

  boolean isTypeGuessed();

  Collection<JSApplyContextElement> getJSElementsToApply();

  boolean isEquivalentTo(final JSEvaluationResultContext other);

  @Nullable
  PsiElement getLocalScope();

  class JSEvaluationResultContextImpl implements JSEvaluationResultContext {
    private final List<JSApplyContextElement> myJSElementsToApply;
    private final boolean myTypeIsGuessed;
    @Nullable private final PsiElement myLocalScope;

    private JSEvaluationResultContextImpl(Collection<JSApplyContextElement> applyContextElements,
                                         final boolean typeIsGuessed,
                                         @Nullable PsiElement localScope) {
      // The incoming collection is copied into a fresh array and wrapped as an immutable list, so
      // later changes to the caller's collection do not reach this context.
      myJSElementsToApply = ContainerUtil.immutableList(applyContextElements.toArray(new JSApplyContextElement[0]));
      myTypeIsGuessed = typeIsGuessed;
      myLocalScope = localScope;
    }

    @NotNull
    public static JSEvaluationResultContext copyFrom(@Nullable JSEvaluationResultContext fromContext) {
      // A null source, or one with no elements, no guessed flag and no scope, collapses to EMPTY.
      // For example, copyFrom(null) returns EMPTY, and so does copying EMPTY itself.
      if (fromContext != null && (!fromContext.isJSElementsToApplyEmpty() ||
                                  fromContext.isTypeGuessed() ||
                                  fromContext.getLocalScope() != null)) {
        return new JSEvaluationResultContextImpl(fromContext.getJSElementsToApply(),
                                                 fromContext.isTypeGuessed(),
                                                 fromContext.getLocalScope());
      }
      return EMPTY;
    }

    @Override
    @Nullable
    public JSApplyContextElement peekJSElementToApply() {
      // The last list element is the top of the stack, and an empty list yields null instead of
      // throwing.
      return myJSElementsToApply.isEmpty() ? null : myJSElementsToApply.get(myJSElementsToApply.size() - 1);
    }

    @Override
    public boolean isJSElementsToApplyEmpty() {
      return myJSElementsToApply.isEmpty();
    }

    @Override
    public boolean isTypeGuessed() {
      return myTypeIsGuessed;
    }

    @Override
    public Collection<JSApplyContextElement> getJSElementsToApply() {
      return myJSElementsToApply;
    }

    @Override
    @Nullable
    public PsiElement getLocalScope() {
      return myLocalScope;
    }

    @Override
    public boolean isEquivalentTo(@NotNull JSEvaluationResultContext other) {
      return areEvaluationContextsEquivalent(this, other);
    }

    public static boolean areEvaluationContextsEquivalent(@NotNull final JSEvaluationResultContext obj1,
                                                          @NotNull final JSEvaluationResultContext obj2) {
      // Element lists are compared with equals, which for lists means the same elements in the
      // same order. The local scope is compared by reference, so two distinct PSI elements never
      // match even if their equals would.
      return obj1.isTypeGuessed() == obj2.isTypeGuessed() &&
             obj1.getJSElementsToApply().equals(obj2.getJSElementsToApply()) &&
             obj1.getLocalScope() == obj2.getLocalScope();
    }
  }
}
