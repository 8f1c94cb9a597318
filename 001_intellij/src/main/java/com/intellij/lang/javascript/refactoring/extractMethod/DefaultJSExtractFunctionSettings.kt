/*
 * Holds the settings for an extract-function refactoring and answers the JSExtractFunctionSettings
 * queries from them. Setters can change the name, the default declaration type and the scope after
 * construction. The static flag, access, parameter info and replace-all flag stay fixed. A forced
 * declaration type overrides the stored default and turns off configurability.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList

class DefaultJSExtractFunctionSettings(private var name: String?,
                                       private val makeStatic: Boolean,
                                       private val forceDeclarationType: FunctionDeclarationType?,
                                       private var defaultDeclarationType: FunctionDeclarationType,
                                       private val accessType: JSAttributeList.AccessType,
                                       private val parametersInfo: JSExtractFunctionSettings.ParametersInfo?,
                                       private var introductionScope: JSExtractFunctionHandler.IntroductionScope?,
                                       private val replaceAllOccurrences: Boolean) : JSExtractFunctionSettings {

  /**
   * Short form for callers that know only the name and scope: a public, non-static FUNCTION
   * declaration with no parameter info and replace-all off.
   */
  constructor(name: String?, scope: JSExtractFunctionHandler.IntroductionScope?) : this(name, false, null, FunctionDeclarationType.FUNCTION,
                                                                                       JSAttributeList.AccessType.PUBLIC, null, scope, false)

  override fun getAccessType(): JSAttributeList.AccessType = accessType

  override fun getParametersInfo(): JSExtractFunctionSettings.ParametersInfo? = parametersInfo

  override fun makeStatic(): Boolean = makeStatic

  /**
   * The constructor's value takes precedence over the scope's. With no constructor value and a
   * null scope, this gives null, so the declaration type stays configurable.
   */
  private fun getForceDeclarationType(): FunctionDeclarationType? = forceDeclarationType ?: introductionScope?.forceDeclarationType

  override fun isDeclarationTypeConfigurable(): Boolean = getForceDeclarationType() == null

  /**
   * A forced type, from the constructor or the scope, overrides the stored default, so a value set
   * here applies only when neither forces one.
   */
  override fun getDeclarationType(): FunctionDeclarationType = getForceDeclarationType() ?: defaultDeclarationType

  fun setDeclarationType(value: FunctionDeclarationType) {
    defaultDeclarationType = value
  }

  /**
   * Throws IllegalArgumentException when no scope was passed in and setIntroductionScope has not
   * been called, so a scope must be set before this is queried.
   */
  override fun getIntroductionScope() = requireNotNull(introductionScope)

  fun setIntroductionScope(value: JSExtractFunctionHandler.IntroductionScope) {
    introductionScope = value
  }

  override fun getMethodName() = name

  fun setMethodName(value: String?) {
    name = value
  }

  override fun isReplaceAllOccurrences() = replaceAllOccurrences
}
