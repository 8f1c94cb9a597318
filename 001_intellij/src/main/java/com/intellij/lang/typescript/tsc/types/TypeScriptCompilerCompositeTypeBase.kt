/*
 * Base for union and intersection types backed by compiler types. Every member is final. getTypes
 * converts the compiler's member list through the converter service on each call. Function types,
 * the separator and the type text are handed to JSCompositeTypeBaseImpl static helpers, with alias
 * text tried first.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSType.TypeTextFormat
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.types.JSCompositeTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.UnionOrIntersectionType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.ProcessingContext

import java.util.stream.Stream

abstract class TypeScriptCompilerCompositeTypeBase<T : UnionOrIntersectionType>(tscType: T, project: Project, source: JSTypeSource) :
  TypeScriptCompilerTypeDelegate<T>(tscType, project, source), JSUnionOrIntersectionType {

  final override fun getTypes(): List<JSType> {
    val converter = project.service<TypeScriptCompilerTypeConverter>()
    return tscType.types
      .asSequence()
      // null and undefined go after all other types, null first
      .sortedBy {
        when {
          it.flags == TypeFlagsValues.`null` -> 1
          it.flags == TypeFlagsValues.undefined -> 2
          else -> 0
        }
      }
      .mapNotNull { converter.toJSType(it) }
      .toList()
  }

  final override fun getFunctionTypesImpl(processingContext: ProcessingContext, newCallSignatures: Boolean): Stream<JSType> {
    return JSCompositeTypeBaseImpl.getFunctionTypesImpl(this, processingContext, newCallSignatures)
  }

  protected final override fun getTypeSeparator(format: TypeTextFormat): String {
    return JSCompositeTypeBaseImpl.getTypeSeparator(this, format)
  }

  final override fun buildTypeTextImpl(format: TypeTextFormat, builder: JSTypeTextBuilder) {
    // When alias text was written, the member-by-member text is skipped.
    if (buildAliasedTypeText(format, builder)) return

    // The separator comes from the composite helper for this type and format.
    val delimiter = getTypeSeparator(format)
    JSCompositeTypeBaseImpl.buildTypeTextImpl(this, format, delimiter, builder)
  }
}
