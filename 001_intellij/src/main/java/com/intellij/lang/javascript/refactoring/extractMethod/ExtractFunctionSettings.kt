package com.intellij.lang.javascript.refactoring.extractMethod

/** The settings an extraction starts from: the first suggested name and the declaration type chosen last time. */
object ExtractFunctionSettings {
  /**
   * The name is null when nothing is suggested for the fragment.
   */
  @JvmStatic
  fun initial(contextInfo: JSExtractFunctionHandler.ContextInfo, scope: JSExtractFunctionHandler.IntroductionScope): JSExtractFunctionSettings =
    DefaultJSExtractFunctionSettings(JSExtractFunctionHandler.suggestNames(contextInfo.myCodeFragment).firstOrNull(), scope).apply {
      // Read from the handler on every call, so each extraction starts with the type last chosen.
      setDeclarationType(JSExtractFunctionHandler.getFunctionDeclareType())
    }
}
