/*
 * A union type backed by a compiler UnionType, built on the shared composite base with the same
 * tscType, project and source. Its JS form is a plain union of the member types. Its record type
 * comes from the union's resolved properties when they exist, and its target comes from the alias
 * symbol when one can be built.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSUnionType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.UnionType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.NullableFunction
import com.intellij.util.ProcessingContext

class TypeScriptCompilerUnionType(tscType: UnionType,
                                 project: Project,
                                 source: JSTypeSource) :
  TypeScriptCompilerCompositeTypeBase<UnionType>(tscType, project, source),
  JSUnionType {
  /**
   * Only the source changes; the same compiler union and project are reused.
   */
  override fun copyWithNewSource(source: JSTypeSource): JSType =
    TypeScriptCompilerUnionType(tscType, project, source)

  /**
   * The converter is never applied, so the union is returned unchanged.
   */
  override fun transformTypes(converter: NullableFunction<in JSType, JSType>): JSType = this

  /**
   * This is false even when a member type is any.
   */
  override fun isAnyType(): Boolean = false

  /**
   * The shared composite rule from JSCompositeTypeImpl decides assignability.
   */
  override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean =
    JSCompositeTypeImpl.isDirectlyAssignableTypeImpl(this, elementType, processingContext)

  // builds the record type from the union's resolved properties when they are available
  override fun asRecordTypeNoCache(): JSRecordType {
    // The load is requested before resolvedProperties is read; if they are still null, the base
    // record type is used.
    project.service<TypeScriptCompilerTypeConverter>().loadTypeProperties(tscType)
    return tscType.resolvedProperties?.let {
      val typeBuilder = project.service<TypeScriptCompilerRecordTypeBuilder>()
      typeBuilder.buildRecordObject(it, source = source)
    }
           ?: super.asRecordTypeNoCache()
  }

  override fun getTargetOrSelf(): JSType {
    val aliasSymbol = tscType.aliasSymbol
    if (aliasSymbol != null) {
      // Unlike text building, this uses buildTypeOfSymbol; a null result falls back to the base
      // target.
      val aliasSymbolType = project.service<TypeScriptCompilerSymbolTypeBuilder>().buildTypeOfSymbol(aliasSymbol)
      if (aliasSymbolType != null) return aliasSymbolType
    }
    return super.getTargetOrSelf()
  }

  /**
   * keepAlias is ignored: the union is always rebuilt from its member types with this type's
   * source.
   */
  override fun asJSType(keepAlias: Boolean): JSType {
    return JSCompositeTypeFactory.createUnionType(source, types)
  }
}
