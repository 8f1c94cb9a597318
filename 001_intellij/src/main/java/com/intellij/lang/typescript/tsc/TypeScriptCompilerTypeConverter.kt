/*
 * Converts TypeScript compiler type objects into IDE JSType values and maps compiler declarations
 * back to PSI elements. toJSType(Type) first maps the type's first symbol declaration to PSI
 * through findPsiElement to build a type source. It then picks a case from the exact flags value,
 * recursing into nested types such as constraints, index operands and template-literal parts.
 * findPsiElement climbs the declaration's parent nodes to its source file, finds that file on the
 * local file system, converts compiler offsets to document offsets and returns the narrowest PSI
 * element covering that range, looking into injected code too. toJSType(Signature) combines both
 * to build function types.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSFieldVariable
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSArrayType
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.JSUniqueSymbolTypeImpl
import com.intellij.lang.javascript.psi.types.JSUnknownType
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl
import com.intellij.lang.javascript.psi.types.TypeScriptIndexedAccessJSTypeImplNoSubstitute
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.TypeScriptObjectJSTypeImpl
import com.intellij.lang.javascript.psi.types.TypeScriptTemplateLiteralJSTypeImpl
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImplNoSubstitute
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumNumberLiteralType
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumStringLiteralType
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericParameterImpl
import com.intellij.lang.javascript.service.DocumentOffsetsManager
import com.intellij.lang.typescript.compiler.typeEvaluationSupport
import com.intellij.lang.typescript.tsc.gen.ConditionalType
import com.intellij.lang.typescript.tsc.gen.Declaration
import com.intellij.lang.typescript.tsc.gen.IndexType
import com.intellij.lang.typescript.tsc.gen.IndexedAccessType
import com.intellij.lang.typescript.tsc.gen.IntersectionType
import com.intellij.lang.typescript.tsc.gen.IntrinsicType
import com.intellij.lang.typescript.tsc.gen.LiteralType
import com.intellij.lang.typescript.tsc.gen.Node
import com.intellij.lang.typescript.tsc.gen.NodeObjectProperty
import com.intellij.lang.typescript.tsc.gen.NumberLiteralType
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.PseudoBigInt
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.SourceFile
import com.intellij.lang.typescript.tsc.gen.StringLiteralType
import com.intellij.lang.typescript.tsc.gen.TemplateLiteralType
import com.intellij.lang.typescript.tsc.gen.TscObject
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeParameter
import com.intellij.lang.typescript.tsc.gen.UnionType
import com.intellij.lang.typescript.tsc.gen.asFreshableIntrinsicType
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.types.JSGenericTypeImplNoSubstitute
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerConditionalTypeImpl
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerIntersectionType
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerObjectTypeImpl
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerSymbolType
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerUnionType
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.util.AstLoadingFilter
import com.intellij.util.ThrowableRunnable
import com.intellij.util.concurrency.annotations.RequiresReadLock

import java.math.BigInteger

/**
 * Project-level service whose only state is the project, used to reach PSI files, documents and
 * offset conversion and to build compiler-backed types; nothing is cached between calls.
 */
@Service(Service.Level.PROJECT)
class TypeScriptCompilerTypeConverter(private val project: Project) {

  /**
   * Converts a type object of the TypeScript compiler to the IDE [JSType].
   *
   * @param tscType type object of the TypeScript compiler
   * @return IDE type for the given compiler type, or null if it has no IDE counterpart
   */
  fun toJSType(tscType: Type): JSType? {
    // Fallback source, kept when the type has no symbol or declarations, or when the declaration
    // cannot be mapped to a PSI element.
    var typeSource = JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED

    // Only the first declaration is consulted; any further declarations of the same symbol do not
    // affect the type source.
    val element = tscType.symbol?.declarations?.getOrNull(0)
    if (element != null) {
      findPsiElement(element)?.let {
        typeSource = JSTypeSourceFactory.createTypeSource(it, true)
      }
    }

    val typeFlags = tscType.flags

    // Flags are compared with ==, so each case matches one exact combination; a value carrying any
    // extra bit not spelled out here falls through to the else branch and logs an error.
    return when {
      typeFlags == TypeFlagsValues.any -> JSAnyType.get(typeSource)
      typeFlags == TypeFlagsValues.unknown -> JSUnknownType.TS_INSTANCE
      typeFlags == TypeFlagsValues.string -> JSNamedTypeFactory.createStringPrimitiveType(typeSource)
      typeFlags == TypeFlagsValues.number -> JSNamedTypeFactory.createNumberPrimitiveType(typeSource)
      // The boolean flag may arrive together with the union flag; both spellings map to the
      // primitive boolean rather than to a union of literals.
      typeFlags == TypeFlagsValues.boolean || typeFlags == TypeFlagsValues.boolean or TypeFlagsValues.union -> {
        JSNamedTypeFactory.createBooleanPrimitiveType(typeSource)
      }

      // Enum types themselves have no IDE counterpart here and yield null.
      typeFlags == TypeFlagsValues.enum -> {
        null
      }

      typeFlags == TypeFlagsValues.bigInt -> JSNamedTypeFactory.createBigIntPrimitiveType(typeSource)
      typeFlags == TypeFlagsValues.stringLiteral -> {
        JSStringLiteralTypeImpl((tscType as StringLiteralType).value, false, typeSource)
      }

      // A string enum member needs both the enum name and the member name; if either is missing,
      // the whole conversion returns null rather than a plain string literal.
      typeFlags == TypeFlagsValues.stringLiteral or TypeFlagsValues.enumLiteral -> {
        val (enumName, fieldName) = getEnumAndFieldNames(tscType) ?: return null

        TypeScriptEnumStringLiteralType((tscType as StringLiteralType).value, enumName, fieldName, typeSource)
      }

      typeFlags == TypeFlagsValues.numberLiteral ||
      typeFlags == TypeFlagsValues.numberLiteral or TypeFlagsValues.enumLiteral -> {
        val enumLiteralType = tscType as NumberLiteralType
        val value = enumLiteralType.value

        // The value arrives as either Int or Double. An Int such as 3 becomes 3.0 and keeps the
        // text "3"; a Double keeps no text. Any other runtime class would fail the cast.
        val doubleValue = if (value is Int) value.toDouble() else value as Double
        val fromJSBridgeAsString = if (value is Int) value.toString() else null

        // Same number handling for both flag spellings; only the enum bit decides whether enum and
        // member names are required.
        if (typeFlags == TypeFlagsValues.numberLiteral or TypeFlagsValues.enumLiteral) {
          val pair = getEnumAndFieldNames(tscType) ?: return null
          val (enumName, fieldName) = pair
          TypeScriptEnumNumberLiteralType(doubleValue, enumName, fieldName, typeSource, fromJSBridgeAsString)
        }
        else {
          // A literal counts as fresh when the compiler type is its own fresh type.
          JSNumberLiteralTypeImpl(
            doubleValue, (tscType as NumberLiteralType).freshType == tscType, typeSource, fromJSBridgeAsString)
        }
      }

      typeFlags == TypeFlagsValues.booleanLiteral ||
      typeFlags == TypeFlagsValues.booleanLiteral or TypeFlagsValues.enumLiteral -> {
        // The boolean value comes from the intrinsic name; toBoolean yields true only for "true",
        // ignoring case, so any other name gives false.
        val booleanLiteralType = asFreshableIntrinsicType(tscType)
        JSBooleanLiteralTypeImpl(
          booleanLiteralType.intrinsicName.toBoolean(),
          booleanLiteralType.freshType == tscType,
          typeSource)
      }

      typeFlags == TypeFlagsValues.bigIntLiteral -> {
        val isFreshLiteralType = (tscType as LiteralType).freshType == tscType
        // The big integer arrives as a base-10 magnitude plus a sign flag: "42" with negative set
        // becomes -42, and the text passed on is "-42".
        val positiveValue = BigInteger((tscType.value as PseudoBigInt).base10Value)
        val value = if ((tscType.value as PseudoBigInt).negative) positiveValue.negate() else positiveValue

        JSBigIntLiteralTypeImpl(
          value,
          isFreshLiteralType,
          typeSource,
          value.toString(10))
      }

      typeFlags == TypeFlagsValues.eSSymbol -> JSNamedTypeFactory.createSymbolPrimitiveType(typeSource)
      typeFlags == TypeFlagsValues.void -> JSNamedTypeFactory.createVoidType(typeSource)
      typeFlags == TypeFlagsValues.undefined -> JSNamedTypeFactory.createUndefinedType(typeSource)
      typeFlags == TypeFlagsValues.`null` -> JSNamedTypeFactory.createNullType(typeSource)
      typeFlags == TypeFlagsValues.never -> JSNamedTypeFactory.createNeverType(typeSource)
      typeFlags == TypeFlagsValues.uniqueESSymbol -> {
        JSUniqueSymbolTypeImpl(typeSource, JSTypeContext.INSTANCE, false)
      }

      typeFlags == TypeFlagsValues.typeParameter -> {
        // The constraint is converted recursively and is null both when absent and when it cannot
        // be converted.
        val constraintType = (tscType as TypeParameter).constraint?.let { toJSType(it) }

        // For the polymorphic this type, a generic this type with arguments is built only when the
        // constraint is a compiler object type that yields a symbol, non-empty type arguments and
        // a base type; otherwise a plain generic this type over the raw constraint, possibly null,
        // is returned.
        if (tscType.isThisType == true) {
          val compilerType = (constraintType as? TypeScriptCompilerObjectTypeImpl)
          val (typeSymbol, typeArgumentTypes) =
            if (compilerType != null)
              compilerType.getSymbolAndTypeArguments()
            else
              null to null
          // All or nothing: if any type argument fails to convert, the list becomes null and the
          // generic form is skipped.
          val typeArguments: List<JSType>? = typeArgumentTypes
            ?.asSequence()
            ?.map { toJSType(it) }
            ?.toList()
            ?.let { typesList ->
              if (!typesList.all { it != null })
                null
              else
                typesList.filterNotNull()
            }

          // The elvis fallback below covers a null constraint, a missing symbol, empty or failed
          // arguments and a null base type alike.
          constraintType
            ?.let {
              if (compilerType != null && typeSymbol != null) {
                if (!typeArguments.isNullOrEmpty()) {
                  return@let compilerType.buildBaseType(typeSymbol)?.let { baseType ->
                    JSGenericTypeImplNoSubstitute(
                      typeSource,
                      TypeScriptGenericThisTypeImpl(compilerType.source, baseType),
                      typeArguments,
                      project,
                      tscType
                    )
                  }
                }
              }
              return@let null
            }
          ?: TypeScriptGenericThisTypeImpl(typeSource, constraintType)
        } else {
          // The type parameter PSI is looked for on the source element and then on its parent; if
          // neither is a generic or mapped type parameter, the result is null. Only
          // TypeScriptTypeParameter can carry the const modifier.
          val elements = arrayOf(typeSource.sourceElement, typeSource.sourceElement?.parent)
          elements.asSequence()
            .mapNotNull { it as? TypeScriptGenericOrMappedTypeParameter }
            .firstOrNull()
            ?.let {
              TypeScriptGenericParameterImpl(it.genericId,
                                             typeSource,
                                             constraintType,
                                             (it as? TypeScriptTypeParameter)?.isConst ?: false)
            }
        }
      }

      typeFlags == TypeFlagsValues.`object` -> {
        // Object types are wrapped together with the project rather than converted eagerly; the
        // computed type source is not passed on.
        TypeScriptCompilerObjectTypeImpl(tscType as ObjectType, project)
      }

      // Unions flagged as enum literals keep union form instead of becoming a single enum literal.
      typeFlags == TypeFlagsValues.union ||
      typeFlags == TypeFlagsValues.union or TypeFlagsValues.enumLiteral -> {
        TypeScriptCompilerUnionType(tscType as UnionType, project, typeSource)
      }

      typeFlags == TypeFlagsValues.intersection -> {
        TypeScriptCompilerIntersectionType(tscType as IntersectionType, project, typeSource)
      }

      typeFlags == TypeFlagsValues.index -> {
        // keyof-style operator: null when its operand cannot be converted.
        toJSType((tscType as IndexType).type)?.let {
          TypeScriptTypeOperatorJSTypeImplNoSubstitute(it, typeSource)
        }
      }

      typeFlags == TypeFlagsValues.indexedAccess -> {
        // Both the object and index sides must convert, or the result is null.
        val objectType = (tscType as IndexedAccessType).objectType?.let { toJSType(it) }
        val indexType = (tscType as IndexedAccessType).indexType?.let { toJSType(it) }

        if (objectType != null && indexType != null) {
          TypeScriptIndexedAccessJSTypeImplNoSubstitute(objectType, indexType, typeSource)
        } else {
          null
        }
      }

      typeFlags == TypeFlagsValues.conditional -> {
        TypeScriptCompilerConditionalTypeImpl(tscType as ConditionalType, project, typeSource)
      }

      // Substitution types, like string mappings below, return null silently, unlike the logged
      // else branch.
      typeFlags == TypeFlagsValues.substitution -> {
        null
      }

      typeFlags == TypeFlagsValues.nonPrimitive -> {
        // Only the intrinsic named "object" maps to the object type; any other non-primitive
        // intrinsic yields null.
        if ((tscType as IntrinsicType).intrinsicName == "object") {
          TypeScriptObjectJSTypeImpl(typeSource, JSTypeContext.INSTANCE)
        }
        else {
          null
        }
      }

      typeFlags == TypeFlagsValues.templateLiteral -> {
        // The literal text pieces and the converted types between them are passed separately;
        // types that fail to convert are dropped from the list.
        TypeScriptTemplateLiteralJSTypeImpl.createType(
          (tscType as TemplateLiteralType).texts,
          tscType.types.mapNotNull { toJSType(it) },
          false,
          typeSource)
      }
      typeFlags == TypeFlagsValues.stringMapping -> {
        null
      }

      else -> {
        // Any flags combination not matched above is reported as an error, and null is returned.
        Logger.getInstance(TypeScriptCompilerTypeConverter::class.java).error(
          "Unknown TypeScript compiler type with flags " + tscType.flags)
        null
      }
    }
  }

  /**
   * The enum's name is read from the raw nameType data as a String and the member name from the
   * symbol's escaped name; null unless both are non-empty.
   */
  private fun getEnumAndFieldNames(tscType: Type): Pair<String, String>? {
    val enumQualifiedName = ((tscType as TypeBase).data.get(TypeObjectProperty.nameType) as? String)
    val fieldName = tscType.symbol?.escapedName
    if (enumQualifiedName.isNullOrEmpty() || fieldName.isNullOrEmpty()) return null
    return Pair(enumQualifiedName, fieldName)
  }

  /**
   * Returns null when no source file is found among the declaration's ancestors, when the file is
   * not on the local file system, or when it has no PSI file or document.
   */
  @RequiresReadLock
  fun findPsiElement(declaration: Declaration): PsiElement? {
    // The first node up the parent chain that carries a fileName is taken as the source file.
    val fileName = run {
      var node: Node? = declaration
      while (node != null) {
        if (node.isSourceFile()) {
          return@run (node as SourceFile).fileName
        }
        node = node.parent
      }
      null
    } ?: return null

    val psiFile = PsiManager.getInstance(project).findFile(
      LocalFileSystem.getInstance().findFileByPath(fileName)
      ?: return null)
    ?: return null

    // A source-file declaration maps to the whole PSI file, with no offset lookup.
    if (declaration.isSourceFile()) {
      return psiFile
    }

    val document = PsiDocumentManager.getInstance(project).getDocument(psiFile) ?: return null

    // Compiler positions are converted into document offsets; the start may land on whitespace or
    // a comment, which is dealt with below.
    val start = getDocumentOffsetsManager().getConvertedOffset(document, declaration.pos)
    val end = getDocumentOffsetsManager().getConvertedOffset(document, declaration.end)

    val manager = InjectedLanguageManager.getInstance(project)
    var startEl: PsiElement? = null
    var endEl: PsiElement? = null
    // Tree loading is forced because findElementAt needs the AST, even when the file would
    // otherwise be served from stubs.
    AstLoadingFilter.forceAllowTreeLoading<RuntimeException>(psiFile, ThrowableRunnable {
      val injectedStartElement = manager.findInjectedElementAt(psiFile, start)
      val injectedEndElement = manager.findInjectedElementAt(psiFile, end - 1)

      // Injected elements are used only when both ends resolve inside the same injected file;
      // otherwise both ends are looked up in the host file.
      if (injectedStartElement == null
          || injectedEndElement == null
          || injectedStartElement.containingFile != injectedEndElement.containingFile) {
        startEl = psiFile.findElementAt(start)
        // The end offset is exclusive, so the last character of the declaration sits at end - 1;
        // the injected lookup above uses end - 1 as well.
        endEl = psiFile.findElementAt(end - 1)
      }
      else {
        startEl = injectedStartElement
        endEl = injectedEndElement
      }
    })

    // A start on whitespace or a comment is moved forward to the next code leaf.
    val validStartEl = startEl?.let { if (it is PsiWhiteSpace || it is PsiComment) PsiTreeUtil.nextCodeLeaf(it) else it }
    // The end is trimmed: a trailing semicolon or comma is replaced by its previous sibling,
    // whitespace and comments are skipped backward, and the deepest last leaf is taken. For "x:
    // number," ending on the comma, the end becomes the "number" leaf.
    val validEndEl = endEl
      ?.let {
        if ((it.elementType == JSTokenTypes.SEMICOLON || it.elementType == JSTokenTypes.COMMA) &&
            it.prevSibling != null) it.prevSibling else it
      }
      ?.let { if (it is PsiWhiteSpace || it is PsiComment) PsiTreeUtil.skipWhitespacesAndCommentsBackward(it) else it }
      ?.let { PsiTreeUtil.getDeepestLast(it) }

    // Starting from the common parent, the loop climbs only into references, properties and field
    // variables that span exactly the same text range, stopping at the first larger or other
    // parent.
    var psiElement = PsiTreeUtil.findCommonParent(validStartEl, validEndEl)
    while (psiElement != null) {
      val parent = psiElement.parent
      if (parent.textRange != psiElement.textRange) break
      when (parent) {
        is JSReferenceExpression, is JSProperty, is JSFieldVariable -> {
          psiElement = parent
        }
        else -> {
          break
        }
      }
    }

    return psiElement
  }

  /**
   * Looked up from the project on each call instead of being cached.
   */
  private fun getDocumentOffsetsManager(): DocumentOffsetsManager = project.getService(DocumentOffsetsManager::class.java)

  /**
   * A node counts as a source file when its raw data holds a fileName.
   */
  private fun Node.isSourceFile(): Boolean {
    return (this as TscObject<*>).data.get(NodeObjectProperty.fileName) != null
  }

  /**
   * Builds a function type from a compiler signature; the declaration is mapped to PSI only to
   * form the type source.
   */
  fun toJSType(signature: Signature): JSType {
    val typeDeclaration = signature.declaration
    val declaration = if (typeDeclaration is Declaration) findPsiElement(typeDeclaration) else null

    val parameters =
      signature
        .parameters
        .map { symbol ->
          val declarations = symbol.declarations
          // Optional and rest flags are read from PSI only when the symbol has exactly one
          // declaration that maps to a JSParameter; otherwise both are false.
          val (isOptional, isRest) =
            if (declarations != null && declarations.size == 1)
              findPsiElement(declarations[0])
                ?.let {
                  if (it is JSParameter)
                    Pair(it.isOptional, it.isRest)
                  else
                    null
                }
                ?: Pair(false, false)
            else
              Pair(false, false)
          // Each parameter type is wrapped from its symbol instead of being converted here.
          val type = TypeScriptCompilerSymbolType(symbol, project)

          // For a rest parameter the substituted array type is unwrapped to its element type, so
          // ...args: string[] becomes string; a non-array type, or an array with no element type,
          // is kept as is.
          JSParameterTypeDecoratorImpl(
            symbol.escapedName,
            if (isRest) type.substitute().let { if (it is JSArrayType) it.type ?: it else it }
            else type,
            isOptional,
            isRest,
            true)
        }
    // Type parameters that do not convert to a generic parameter, for example when no PSI
    // parameter is found, are dropped. The default prefers the resolved default, is computed
    // lazily once and falls back to any.
    val typeParameters = signature
      .typeParameters
      ?.mapNotNull { param ->
        (toJSType(param) as? TypeScriptGenericParameterImpl)?.let {
          TypeScriptGenericDeclarationTypeImpl(it.genericId,
                                               it.constraintType?.let { t -> NotNullLazyValue.createConstantValue(t) },
                                               (param.resolvedDefaultType ?: param.default)?.let { defaultType ->
                                                 NotNullLazyValue.atomicLazy { toJSType(defaultType) ?: JSAnyType.get(it.source) }
                                               },
                                               JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED,
                                               it.isConst)
        }
      }
    ?: emptyList()

    // Without a PSI declaration, the empty explicitly-declared source is used.
    val typeSource = declaration?.let { JSTypeSourceFactory.createTypeSource(it, true) } ?: JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED

    // The return type is null when unresolved or unconvertible. A TypeScript function type with
    // type parameters is built only when at least one type parameter survived.
    return signature.resolvedReturnType?.let { return@let toJSType(it) }.let { returnType ->
      if (!typeParameters.isNullOrEmpty()) {
        TypeScriptJSFunctionTypeImpl(typeSource, typeParameters, parameters, null, returnType)
      } else {
        JSFunctionTypeImpl(typeSource, parameters, returnType)
      }
    }
  }

  /**
   * Delegates to the type evaluation support of the service that owns the type's checker context.
   */
  fun loadTypeProperties(type: Type) {
    type.ideTypeCheckerContext.service.typeEvaluationSupport.loadTypeProperties(type)
  }

  /**
   * All or nothing: the non-local return from map yields an empty list as soon as any argument
   * fails, so [string, unconvertible] gives [].
   */
  fun convertTypeArguments(typeArguments: List<Type>): List<JSType> {
    return typeArguments
      .map { toJSType(it) ?: return emptyList() }
  }
}
