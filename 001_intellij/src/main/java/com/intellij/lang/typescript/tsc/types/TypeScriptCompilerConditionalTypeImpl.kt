/*
 * Wraps a TypeScript compiler conditional type so it can be evaluated into an IDE type.
 * substituteImpl either rebuilds the type from its alias declaration when there is no check type,
 * or converts the check, extends, true and false parts through the project's converter service.
 * asJSType reuses that substitution result. loadTypeProperties runs before the resolved true and
 * false branches are read.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.types.JSEvaluableType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.TypeScriptConditionalTypeJSTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.ConditionalType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class TypeScriptCompilerConditionalTypeImpl(tscType: ConditionalType,
                                            project: Project,
                                            private val typeSource: JSTypeSource) : TypeScriptCompilerTypeDelegate<ConditionalType>(tscType, project, typeSource), JSEvaluableType {
  private val converter get() = project.service<TypeScriptCompilerTypeConverter>()

  override fun copyWithNewSource(source: JSTypeSource): JSType = this
  /**
   * Returns null when substitution gives back this same instance, so callers only receive a
   * distinct converted type.
   */
  override fun asJSType(keepAlias: Boolean): JSType? = substitute().let { if (it != this) it else null }
  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType? {
    if (tscType.checkType == null) {
      val alias = tscType.aliasSymbol
      if (alias != null) {
        // without a check type, the conditional is built from its alias declaration
        val builder = project.service<TypeScriptCompilerSymbolTypeBuilder>()
        return builder.buildTypeFromDeclarations(alias, true).let {
          val args = tscType.aliasTypeArguments?.mapNotNull { converter.toJSType(it) }
          // The built type is wrapped in a generic only when it exists and at least one type
          // argument converted; for example, with two alias arguments where one fails conversion,
          // the remaining one still produces a generic.
          if (it != null && !args.isNullOrEmpty()) {
            JSGenericTypeImplNoSubstitute(typeSource, it, args, project, tscType)
          }
          else it
        }
      }
    }
    val check = tscType.checkType?.let { converter.toJSType(it) }
    val extends = tscType.extendsType?.let { converter.toJSType(it) }
    converter.loadTypeProperties(tscType)
    val resolvedTrueType = tscType.resolvedTrueType?.let { converter.toJSType(it) }
    val resolvedFalseType = tscType.resolvedFalseType?.let { converter.toJSType(it) }
    // If any of the four parts fails to convert, no substituted type is produced.
    if(check == null || extends == null || resolvedTrueType == null || resolvedFalseType == null) return null
    return TypeScriptConditionalTypeJSTypeImplNoSubstitute(typeSource, check, extends, resolvedTrueType, resolvedFalseType)
  }
}
