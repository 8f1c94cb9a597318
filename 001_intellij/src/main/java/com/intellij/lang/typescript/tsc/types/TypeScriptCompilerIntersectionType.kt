/*
 * Adapts a TypeScript compiler intersection type to the IDE's intersection type interface.
 * Assignability delegates to the shared intersection implementation, and record conversion prefers
 * properties resolved by the compiler. asJSType rebuilds a plain intersection from the member
 * types with the same source.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSIntersectionType
import com.intellij.lang.javascript.psi.types.JSIntersectionTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.IntersectionType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.NullableFunction
import com.intellij.util.ProcessingContext

class TypeScriptCompilerIntersectionType(tscType: IntersectionType,
                                         project: Project,
                                         source: JSTypeSource) : TypeScriptCompilerCompositeTypeBase<IntersectionType>(tscType, project, source), JSIntersectionType {

  /**
   * The copy keeps the same compiler type and project and changes only the source.
   */
  override fun copyWithNewSource(source: JSTypeSource): JSType = TypeScriptCompilerIntersectionType(this.tscType, this.project, source)

  /**
   * The converter is ignored, and the type is returned unchanged.
   */
  override fun transformTypes(converter: NullableFunction<in JSType, JSType>): JSType = this

  override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean =
    JSIntersectionTypeImpl.isDirectlyAssignableTypeImpl(this, elementType, processingContext)

  /**
   * Properties are loaded first so that resolvedProperties can be read. If they are still null,
   * the method falls back to JSIntersectionTypeImpl's general record computation for this type.
   */
  override fun asRecordTypeNoCache(): JSRecordType {
    val converter = project.service<TypeScriptCompilerTypeConverter>()
    converter.loadTypeProperties(tscType)
    return tscType.resolvedProperties?.let {
      project.service<TypeScriptCompilerRecordTypeBuilder>()
        .buildRecordObject(it, source = source)
    }
           ?: JSIntersectionTypeImpl.asRecordTypeNoCache(this)
  }

  override fun asJSType(keepAlias: Boolean): JSType = JSCompositeTypeFactory.createIntersectionType(types, source)
}
