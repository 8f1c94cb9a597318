/*
 * Wraps a TypeScript compiler object type and turns it on demand into the IDE's JS type model: a
 * tuple, a named base or generic type, or a structural record built from the compiler's properties
 * and signatures. Substitution runs asJSType(false) under the context's evaluation location. When
 * the alias should be preserved, it wraps the result in one of the two inner classes, which keep
 * the alias form but send record building back to the outer type. Presentation, function types and
 * assignability go through the substituted type first and fall back to the delegate. The converter
 * and record builder are fetched from project services on every access rather than stored.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext
import com.intellij.lang.javascript.psi.JSTypeTextBuilder
import com.intellij.lang.javascript.psi.types.JSAliasTypeImpl
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl
import com.intellij.lang.javascript.psi.types.JSReadonlyArrayTypeImpl
import com.intellij.lang.javascript.psi.types.JSResolvableType
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfoImpl
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.TypeScriptMappedJSTypeImpl
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveReadonlyArrayType
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerResolvedType
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.AnonymousType
import com.intellij.lang.typescript.tsc.gen.ObjectFlagsValues
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeReference
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.ProcessingContext
import java.util.function.Supplier
import java.util.stream.Stream

class TypeScriptCompilerObjectTypeImpl(tscType: ObjectType, project: Project) :
  TypeScriptCompilerTypeDelegate<ObjectType>(tscType, project, JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED), JSResolvableType {

  private val converter: TypeScriptCompilerTypeConverter
    get() = project.service()

  private val recordBuilder: TypeScriptCompilerRecordTypeBuilder
    get() = project.service()

  /**
   * The source argument is ignored, so the type keeps the EMPTY_TS_EXPLICITLY_DECLARED source it
   * was built with.
   */
  override fun copyWithNewSource(source: JSTypeSource): JSType {
    return this
  }

  /**
   * Returns null when substitution gives back this same object, which lets callers fall back to
   * the delegate's own behaviour instead of recursing.
   */
  private fun asJSTypeSubstituted(): JSType? = substitute().takeIf { it != this }

  override fun substituteImpl(context: JSTypeSubstitutionContext): JSType? {
    // Passing false ignores the alias symbol, so the structural or declared type of the object
    // itself is built; an alias is re-applied below only if JSAliasTypeImpl asks for it.
    val substituted = JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(context.location, Supplier { asJSType(false) }) ?: return null
    if (JSAliasTypeImpl.shouldPreserveAlias(this, substituted)) {
      val aliasSymbol = this.tscType.aliasSymbol
      if (aliasSymbol != null) {
        val aliasSymbolType = project.service<TypeScriptCompilerSymbolTypeBuilder>().buildTypeFromDeclarations(aliasSymbol, true)
        if (aliasSymbolType != null) {
          val typeArguments = this.tscType.aliasTypeArguments?.let { converter.convertTypeArguments(it) } ?: emptyList()
          // Example: an alias with one type argument whose declaration builds to a primitive array
          // type becomes a plain array of that argument. Other aliases with arguments become the
          // inner generic class, and aliases without arguments become the inner alias class.
          return if (typeArguments.size == 1 && (aliasSymbolType is JSPrimitiveReadonlyArrayType || aliasSymbolType is JSPrimitiveArrayType)) {
            buildGenericType(aliasSymbolType, typeArguments)
          }
          else if (typeArguments.isNotEmpty()) {
            TypeScriptCompilerObjectGenericTypeImpl(aliasSymbolType, typeArguments, substituted)
          }
          else {
            TypeScriptCompilerObjectAliasTypeImpl(aliasSymbolType, substituted)
          }
        }
      }
    }
    return substituted
  }

  override fun asJSType(keepAlias: Boolean): JSType? {
    val (symbol, tscTypeArguments) = getSymbolAndTypeArguments(keepAlias)
    val typeArguments = converter.convertTypeArguments(tscTypeArguments)

    // Without a symbol, only a tuple can be recovered from the type arguments; anything else
    // yields no JS type.
    if (symbol == null) {
      if (isTupleOrTupleLike(typeArguments)) {
        return JSCompositeTypeFactory.createTupleType(source, typeArguments, false, -1, false)
      }
      return null
    }

    // Non-instantiated types map to their declared base type, made generic if arguments exist.
    // Instantiated types, or base types that cannot be built, fall through to a structural record.
    if (!tscType.objectFlags.intersects(ObjectFlagsValues.instantiated)) {
      buildBaseType(symbol)?.let { type ->
        return if (typeArguments.isNotEmpty()) buildGenericType(type, typeArguments)
        else type
      }
    }
    return buildRecordObject()?.let {
      // A fresh object literal keeps the record's source and members but is marked fresh.
      if (tscType.objectFlags.intersects(ObjectFlagsValues.freshLiteral)) JSFreshObjectLiteralTypeImpl(it.source, it.typeMembers) else it
    }
  }

  /**
   * With keepAlias, the alias symbol and its arguments win. Otherwise the type's own symbol is
   * used, and only a TypeReference supplies resolved arguments; every other object type gets an
   * empty list.
   */
  fun getSymbolAndTypeArguments(keepAlias: Boolean = true): Pair<Symbol?, List<Type>> {
    return if (tscType.aliasSymbol != null && keepAlias) {
      tscType.aliasSymbol to (tscType.aliasTypeArguments ?: emptyList())
    }
    else {
      tscType.symbol to ((tscType as? TypeReference)?.resolvedTypeArguments ?: emptyList())
    }
  }

  // An object counts as tuple-like when its numeric properties match the type argument indices and it has array methods
  private fun isTupleOrTupleLike(typeArguments: List<JSType>): Boolean {
    // An empty argument list is never a tuple, even for an array literal.
    if (typeArguments.isEmpty()) {
      return false
    }
    if (tscType.objectFlags.intersects(ObjectFlagsValues.arrayLiteral)) {
      return true
    }
    // Properties must be loaded before tscType.properties is read, or the check below sees none.
    converter.loadTypeProperties(tscType)
    return tscType.properties?.run {
      val (numericPropNames, otherPropNames) = map { it.escapedName }
        .partition { it.toUIntOrNull() != null }
      // Example: two type arguments with properties "0", "1", "length", "map", "filter", "indexOf"
      // and "concat" give true. A missing "1" or an extra "2" gives false.
      return numericPropNames.toSet() == typeArguments.indices.map { "$it" }.toSet() &&
             otherPropNames.toSet().containsAll(setOf("concat", "filter", "indexOf", "length", "map"))
    } ?: false
  }

  fun buildBaseType(symbol: Symbol): JSType? {
    // Special named types take priority. Otherwise the type is built from declarations, with the
    // second argument true only for reference or interface objects.
    val typeFromSymbol = getSpecialType(symbol)
                         ?: project.service<TypeScriptCompilerSymbolTypeBuilder>().buildTypeFromDeclarations(symbol, tscType.objectFlags.intersects(
                           ObjectFlagsValues.reference) || tscType.objectFlags.intersects(ObjectFlagsValues.`interface`))
    return typeFromSymbol
  }

  private fun getSpecialType(symbol: Symbol): JSType? {
    // When a special type exists, it is given a source from the first declaration that maps to a
    // PSI element. If none maps, the elvis return hands back the special type unchanged.
    val specialType = JSSpecialNamedTypeImpl.getSpecialType(symbol.escapedName, source, JSTypeContext.INSTANCE, false) ?: return null
    val declarations = symbol.declarations
    if (declarations != null) {
      return specialType.withNewSource(JSTypeSourceFactory.createTypeSource(
        declarations.firstNotNullOfOrNull { converter.findPsiElement(it) } ?: return specialType))
    }
    return specialType
  }

  private fun buildGenericType(baseType: JSType, typeArguments: List<JSType>): JSType {
    // Callers must check for a non-empty argument list; a single-argument array base needs exactly
    // one element for single().
    assert(typeArguments.isNotEmpty())
    return when {
      // Example: a readonly array base with the argument string gives a readonly array of string,
      // keeping the base type's source.
      typeArguments.size == 1 && baseType is JSPrimitiveReadonlyArrayType ->
        JSReadonlyArrayTypeImpl(typeArguments.single(), baseType.source)
      typeArguments.size == 1 && baseType is JSPrimitiveArrayType ->
        JSArrayTypeImpl(typeArguments.single(), baseType.source)
      else ->
        JSGenericTypeImplNoSubstitute(baseType.source, baseType, typeArguments, project, tscType)
    }
  }

  private fun buildRecordObject(): JSRecordType? {
    // The record gets a PSI source only when the symbol has exactly one declaration; singleOrNull
    // yields null for zero or several.
    val objectSource = tscType.symbol?.let { project.service<TypeScriptCompilerSymbolTypeBuilder>()
      .findPsiDeclarations(it)?.singleOrNull() }
    converter.loadTypeProperties(tscType)
    return recordBuilder.buildRecordObject(tscType.properties, tscType.callSignatures, tscType.constructSignatures, tscType.indexInfos, objectSource)
  }

  override fun getFunctionTypesImpl(processingContext: ProcessingContext, newCallSignatures: Boolean): Stream<JSType> {
    asJSTypeSubstituted()?.let {
      return it.getFunctionTypes(processingContext, newCallSignatures)
    }
    // The flag selects construct signatures when true and call signatures when false; missing
    // signatures give an empty stream.
    return (if (newCallSignatures) tscType.constructSignatures else tscType.callSignatures)
      ?.stream()
      ?.map(converter::toJSType)
    ?: Stream.empty()
  }

  override fun resolveType(): JSResolvedTypeInfo {
    // A type without a symbol resolves to an empty name and no declarations.
    return JSResolvedTypeInfoImpl(tscType.symbol?.escapedName ?: "",
                                  tscType.symbol?.declarations?.map { decl -> converter.findPsiElement(decl) } ?: emptyList())
  }

  override fun isDirectlyAssignableTypeImpl(elementType: JSType, processingContext: ProcessingContext): Boolean =
    asJSTypeSubstituted()?.isDirectlyAssignableType(elementType, processingContext) ?: super.isDirectlyAssignableTypeImpl(elementType,
                                                                                                                         processingContext)

  /**
   * Builds a fresh record each call, using the delegate's record only when the builder returns
   * null.
   */
  override fun asRecordTypeNoCache(): JSRecordType = buildRecordObject() ?: super.asRecordTypeNoCache()

  override fun buildTypeTextImpl(format: JSType.TypeTextFormat, builder: JSTypeTextBuilder) {
    // SIMPLE text always comes from the delegate; other formats prefer the rebuilt declared or
    // substituted type.
    if (format != JSType.TypeTextFormat.SIMPLE) {
      getJSTypeForPresentation()?.let {
        it.buildTypeText(format, builder)
        return
      }
    }
    super.buildTypeTextImpl(format, builder)
  }

  private fun getJSTypeForPresentation(): JSType? {
    if (tscType.objectFlags.intersects(ObjectFlagsValues.instantiated)) {
      // Instantiated types are shown through their full substitution, not through the declaring
      // symbol.
      return substitute()
    }
    // Presentation keeps the alias by default, unlike substitution, so an aliased type prints
    // under its alias name.
    val (symbol, tscTypeArguments) = getSymbolAndTypeArguments()
    val typeArguments = converter.convertTypeArguments(tscTypeArguments)

    return symbol?.let { buildBaseType(it) }?.let { baseType ->
      if (typeArguments.isNotEmpty()) buildGenericType(baseType, typeArguments)
      else baseType
    }
  }

  override fun getTargetOrSelf(): JSType {
    // Anonymous objects with a target are reported as the converted target type; the cast relies
    // on the anonymous flag.
    if (tscType.objectFlags.intersects(ObjectFlagsValues.anonymous)) {
      (tscType as AnonymousType).target?.let { converter.toJSType(it) }?.let { return it }
    }
    return super.getTargetOrSelf()
  }

  /**
   * Keeps the alias for display while the record comes from the outer compiler type, not from the
   * substituted type.
   */
  inner class TypeScriptCompilerObjectAliasTypeImpl(aliasSymbolType: JSType, substituted: JSType) : JSAliasTypeImpl(aliasSymbolType, substituted,
                                                                                                                  substituted.source) {

    override fun asRecordTypeNoCache(): JSRecordType {
      return this@TypeScriptCompilerObjectTypeImpl.asRecordTypeNoCache()
    }
  }

  inner class TypeScriptCompilerObjectGenericTypeImpl(aliasSymbolType: JSType, typeArguments: List<JSType>, private val substituted: JSType)
    : JSGenericTypeImpl(aliasSymbolType.source, aliasSymbolType, typeArguments), TypeScriptCompilerResolvedType {

    override fun substituteImpl(context: JSTypeSubstitutionContext): JSType {
      // A mapped substituted type replaces this wrapper. Any other type leaves the wrapper as is,
      // so further substitution keeps the alias form.
      return when (substituted) {
        is TypeScriptMappedJSTypeImpl -> substituted
        else -> this
      }
    }

    override fun asRecordTypeNoCache(): JSRecordType {
      return this@TypeScriptCompilerObjectTypeImpl.asRecordTypeNoCache()
    }
  }
}
