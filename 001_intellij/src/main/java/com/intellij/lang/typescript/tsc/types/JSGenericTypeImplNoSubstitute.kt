/*
 * A generic type that skips substitution and builds its record form from compiler type data.
 * substituteImpl returns this same instance, so its arguments stay as given. For object-flagged
 * compiler types, asRecordTypeNoCache first has the converter service load the type's properties.
 * It then passes the properties, call and construct signatures and index infos to the record
 * builder service. If the properties are null or the builder returns null, the superclass result
 * is used.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerResolvedType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class JSGenericTypeImplNoSubstitute(source: JSTypeSource,
                                    type: JSType,
                                    arguments: List<JSType>,
                                    private val project: Project,
                                    private val tscType: Type) : JSGenericTypeImpl(source, type, arguments), TypeScriptCompilerResolvedType {

  /**
   * Returning this means no substitution context ever changes the type or its arguments.
   */
  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType {
    return this
  }

  override fun asRecordTypeNoCache(): JSRecordType {
    if (tscType.flags.intersects(TypeFlagsValues.`object`)) {
      // Properties are read only after this load call, so the builder sees whatever the converter
      // filled in.
      project.service<TypeScriptCompilerTypeConverter>().loadTypeProperties(tscType)
      (tscType as ObjectType).properties?.let {
        project.service<TypeScriptCompilerRecordTypeBuilder>().buildRecordObject(it,
                                                                                 (tscType as ObjectType).callSignatures,
                                                                                 (tscType as ObjectType).constructSignatures,
                                                                                 (tscType as ObjectType).indexInfos,
                                                                                 source = source)?.let { recordObject -> return recordObject }
      }
    }

    // Reached for non-object types, null properties or a null builder result.
    return super.asRecordTypeNoCache()
  }
}
