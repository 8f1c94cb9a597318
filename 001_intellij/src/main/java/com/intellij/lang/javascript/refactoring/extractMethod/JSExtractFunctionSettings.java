package com.intellij.lang.javascript.refactoring.extractMethod;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What Extract Function makes: the function's name, declaration, visibility, scope, parameters and whether every occurrence
 * of the code is replaced.
 */
public interface JSExtractFunctionSettings {
  @Nullable String getMethodName();

  @NotNull FunctionDeclarationType getDeclarationType();

  /** Whether the user may choose the declaration type (no scope forces one). */
  boolean isDeclarationTypeConfigurable();

  @NotNull JSAttributeList.AccessType getAccessType();

  @NotNull JSExtractFunctionHandler.IntroductionScope getIntroductionScope();

  @Nullable ParametersInfo getParametersInfo();

  boolean makeStatic();

  /**
   * When true, every occurrence of the extracted code is replaced by a call, not only the selected
   * one.
   */
  boolean isReplaceAllOccurrences();

  /** The parameters of the extracted function, in order. */
  final class ParametersInfo {
    public final java.util.List<String> myParameterNames;

    public ParametersInfo(@NotNull java.util.List<String> parameterNames) {
      // The list is kept as given, not copied, so later changes to it show here.
      myParameterNames = parameterNames;
    }
  }
}
