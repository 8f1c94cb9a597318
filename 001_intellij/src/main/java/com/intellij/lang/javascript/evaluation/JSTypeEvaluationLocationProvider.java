/*
 * Keeps a per-thread record of the PSI element that type evaluation is running for, and of whether
 * gist calculation is in progress. The wrappers install a State around a supplier or runnable, and
 * the getters read it from any code on the same thread during that call.
 */
package com.intellij.lang.javascript.evaluation;

import com.intellij.psi.PsiElement;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSTypeEvaluationLocationProvider {
  /**
   * Holds null outside any wrapper; each wrapper clears or restores it in finally, so the value
   * never outlives the call, even when the callback throws.
   */
  private static final ThreadLocal<State> evaluationLocation = new ThreadLocal<>();

  public static <T> T withTypeEvaluationLocation(@Nullable final PsiElement element, @NotNull final Supplier<T> supplier) {
    if (element == null) return supplier.get();
    final State saveLocation = evaluationLocation.get();
    // Only the outermost call installs a location: a nested call, or one inside
    // withGistCalculation, keeps the existing State, and only the call that installed it removes
    // it.
    if (saveLocation == null) evaluationLocation.set(new State(element, false));
    try {
      return supplier.get();
    }
    finally {
      if (saveLocation == null) evaluationLocation.remove();
    }
  }

  public static void withTypeEvaluationLocation(@Nullable final PsiElement element, @NotNull final Runnable runnable) {
    if (element == null) {
      runnable.run();
      return;
    }
    final State saveLocation = evaluationLocation.get();
    if (saveLocation == null) evaluationLocation.set(new State(element, false));
    try {
      runnable.run();
    }
    finally {
      if (saveLocation == null) evaluationLocation.remove();
    }
  }

  public static void withGistCalculation(@Nullable PsiElement element, @NotNull Runnable runnable) {
    final State saveLocation = evaluationLocation.get();
    // Unlike the location wrappers, this always replaces the State, even with a null element, and
    // puts the outer State back afterwards.
    evaluationLocation.set(new State(element, true));
    try {
      runnable.run();
    }
    finally {
      if (saveLocation == null) evaluationLocation.remove();
      else evaluationLocation.set(saveLocation);
    }
  }

  @Nullable
  public static PsiElement getTypeEvaluationLocation()  {
    final State state = evaluationLocation.get();
    return state == null ? null : state.location();
  }

  public static boolean isCalculatingGists()  {
    final State state = evaluationLocation.get();
    return state != null && state.calculatingGists();
  }

  private record State(@Nullable PsiElement location, boolean calculatingGists) {}
}
