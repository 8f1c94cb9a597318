/*
 * An abstract base class for JS types that wrap a TypeScript compiler Type, where equality and
 * hashing go only by the wrapped tscType. For text, the simple format writes a class-name marker.
 * Other formats first try the type's alias symbol, with any alias type arguments. If there is no
 * alias, they use the JS type from asJSType(true), and write the marker when that gives nothing
 * usable.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.ProcessingContext

/**
 * All pure delegate types should be inherited from [TypeScriptCompilerTypeDelegate]
 */
abstract class TypeScriptCompilerTypeDelegate<T : Type>(val tscType: T,
                                                        protected val project: Project,
                                                        source: JSTypeSource) :
  JSTypeBaseImpl(source), TypeScriptCompilerType {

  override fun hashCodeImpl(): Int = tscType.hashCode()

  override fun isEquivalentToWithSameClass(type: JSType, context: ProcessingContext?, allowResolve: Boolean): Boolean {
    // The cast needs the other type to be a delegate; the project and source are not compared.
    return tscType == (type as TypeScriptCompilerTypeDelegate<*>).tscType
  }

  override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
    if (format == JSType.TypeTextFormat.SIMPLE) {
      builder.append("#" + this::class.simpleName)
      return
    }

    // The converted type is built only when the alias path wrote no text.
    val wasAliasedNamedTemplate = buildAliasedTypeText(format, builder)
    if (!wasAliasedNamedTemplate) {
      val jsType = asJSType(true)
      // A result that is itself a delegate, or not a JSTypeBaseImpl, is not asked for text; the
      // class-name marker is written instead.
      if (jsType is JSTypeBaseImpl && jsType !is TypeScriptCompilerTypeDelegate<*>) {
        jsType.buildTypeText(format, builder)
      }
      else {
        builder.append("#" + this::class.simpleName)
      }
    }
  }

  /**
   * This returns true only when it has written alias text to the builder, so callers can fall back
   * otherwise.
   */
  protected fun buildAliasedTypeText(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder): Boolean {
    if (format == JSType.TypeTextFormat.SIMPLE) return false
    val aliasSymbol = tscType.aliasSymbol

    // This is null when the type has no alias symbol or the builder gives no type from its
    // declarations.
    val aliasSymbolType = aliasSymbol?.let {
      project.service<TypeScriptCompilerSymbolTypeBuilder>().buildTypeFromDeclarations(it, isSymbolOfType = true)
    }

    if (aliasSymbolType != null) {
      val converter = project.service<TypeScriptCompilerTypeConverter>()
      val typeArguments = tscType.aliasTypeArguments?.let (converter::convertTypeArguments)
      // For example, a use of an alias such as Box<string> has one converted argument and is
      // wrapped as generic, while a null or empty argument list uses the alias type alone.
      val aliasType = if (typeArguments?.isNotEmpty() == true) {
        JSGenericTypeImplNoSubstitute(source, aliasSymbolType, typeArguments, project, tscType)
      }
      else {
        aliasSymbolType
      }
      aliasType.buildTypeText(format, builder)
      return true
    }

    return false
  }
}
