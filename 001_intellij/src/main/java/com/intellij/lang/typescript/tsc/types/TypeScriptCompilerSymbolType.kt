/*
 * A JS type stands for a TypeScript compiler symbol and gets its real type from the project's
 * TypeScriptCompilerSymbolTypeBuilder service only when asked. Substitution, assignability and
 * record-type requests go to that built type. When substitution gives back this same object, they
 * fall back to the base behaviour. Identity is the symbol id, the type-checker id and the project,
 * and the hash uses the same three values. Presentable text and target lookup both branch on
 * whether the symbol's flags intersect the transient flag, so the two kinds of symbol are shown
 * and resolved differently.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.presentable.JSFormatUtil
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSPsiBasedTypeOfType
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.ProcessingContext

import java.util.Objects

/**
 * Same as [TypeScriptCompilerType] based on [TypeScriptCompilerTypeDelegate] but it takes symbol and builds its type.
 */
class TypeScriptCompilerSymbolType(private val symbol: Symbol, private val project: Project) : JSTypeBaseImpl(JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED),
                                                      TypeScriptCompilerType {

  /**
   * Each substitution asks the builder again for the symbol's type, and this class keeps no cached
   * copy.
   */
  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType? = project.service<TypeScriptCompilerSymbolTypeBuilder>().buildTypeOfSymbol(symbol)
  /**
   * The source argument is ignored and this instance is returned, so the type always keeps the
   * fixed source passed to the superclass.
   */
  override fun copyWithNewSource(source: JSTypeSource): JSType = this

  override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
    if (format == JSType.TypeTextFormat.SIMPLE) {
      // The simple format writes only a marker such as "#TypeScriptCompilerSymbolType" and builds
      // no type.
      builder.append("#" + this::class.simpleName)
      return
    }
    // Only presentable text for a non-transient symbol tries declaration-based text first; other
    // formats and transient symbols go straight to the substituted type below.
    if (format == JSType.TypeTextFormat.PRESENTABLE && !SymbolFlagsValues.transient.intersects(symbol.flags)) {
      val symbolTypeBuilder = project.service<TypeScriptCompilerSymbolTypeBuilder>()
      val type = symbolTypeBuilder.buildTypeFromDeclarations(symbol, isSymbolOfType = true)
      if (type != null) {
        type.buildTypeText(format, builder)
        return
      }
      else {
        // fall back to the type element of the symbol's only PSI declaration
        val declarations = symbolTypeBuilder.findPsiDeclarations(symbol)
        // The result is null if findPsiDeclarations gives null, if there are zero or several
        // declarations, or if the one declaration has no JSTypeDeclaration type element.
        val typeLiteral = declarations?.map { (it as? JSTypeDeclarationOwner)?.typeElement as? JSTypeDeclaration }?.singleOrNull()
        if (typeLiteral != null) {
          builder.append(JSFormatUtil.formatTypeDeclaration(typeLiteral))
          return
        }
      }
    }

    // This is the fallback for every case not returned above.
    substitute().buildTypeText(format, builder)
  }

  override fun hashCodeImpl(): Int = Objects.hash(symbol.id, symbol.ideTypeCheckerContext.ideTypeCheckerId, project)

  /**
   * The takeIf check stops a substitution that returns this object from asking itself for a record
   * type again.
   */
  override fun asRecordTypeNoCache(): JSRecordType =
    (substitute().takeIf { it != this }?.asRecordType()) ?: super.asRecordTypeNoCache()

  private fun Symbol.isEquivalentTo(other: Symbol): Boolean =
    this.id == other.id && this.ideTypeCheckerContext.ideTypeCheckerId == other.ideTypeCheckerContext.ideTypeCheckerId

  /**
   * The cast needs the other type to be this class, and both the symbol identity and the project
   * must match.
   */
  override fun isEquivalentToWithSameClass(type: JSType, context: ProcessingContext?, allowResolve: Boolean): Boolean =
    symbol.isEquivalentTo((type as TypeScriptCompilerSymbolType).symbol) && project == type.project

  private fun asJSTypeSubstituted(): JSType? {
    return substitute().takeIf { it != this }
  }

  override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean {
    // A substitution that returns this object counts as null, so the base rule decides instead of
    // recursing.
    return asJSTypeSubstituted()?.isDirectlyAssignableType(elementType, processingContext)
           ?: super.isDirectlyAssignableTypeImpl(elementType, processingContext)
  }

  override fun getTargetOrSelf(): JSType {
    // Non-transient symbols use the default target; for transient ones the target is taken from
    // declarations, then from a single PSI declaration, then any.
    if (!SymbolFlagsValues.transient.intersects(symbol.flags)) return super<TypeScriptCompilerType>.getTargetOrSelf()
    val symbolTypeBuilder = project.service<TypeScriptCompilerSymbolTypeBuilder>()
    val typeFromDecls = symbolTypeBuilder.buildTypeFromDeclarations(symbol, true)
    if (typeFromDecls != null) return typeFromDecls
    val declarations = symbolTypeBuilder.findPsiDeclarations(symbol)
    // A typeof-style type is built only when there is exactly one declaration; no declarations or
    // several of them fall through to any.
    if (declarations != null && declarations.size == 1) return JSPsiBasedTypeOfType(declarations.first(), false)
    return JSAnyType.getSimple()
  }
}
