/*
 * Builds an IDE JSType for a compiler-side Symbol, either by asking the symbol's type checker
 * context directly or by rebuilding it from the symbol's PSI declarations. Declarations are mapped
 * to PSI through the project's TypeScriptCompilerTypeConverter service. Interfaces, enums and type
 * aliases used as types are merged into one named instance type that goes first, while other
 * declarations each yield their own type. The collected types become a contextual union, which is
 * rewrapped in a no-substitute variant when the factory returns the plain implementation.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.ecmascript6.psi.JSClassExpression
import com.intellij.lang.javascript.psi.JSElementBase
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterfaceClass
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.lang.javascript.psi.types.JSContextualUnionTypeImpl
import com.intellij.lang.javascript.psi.types.JSContextualUnionTypeImplNoSubstitute
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser
import com.intellij.lang.javascript.psi.types.evaluable.JSClassExpressionType
import com.intellij.lang.typescript.compiler.typeEvaluationSupport
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.getIdeTypeCheckerContext
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import kotlin.sequences.Sequence

@Service(Service.Level.PROJECT)
class TypeScriptCompilerSymbolTypeBuilder(private val project: Project) {
    fun buildTypeOfSymbol(symbol: Symbol): JSType? =
        getIdeTypeCheckerContext(symbol)
            .service
            .typeEvaluationSupport
            .getSymbolType(symbol)

    /**
     * Strict lookup: returns null when the symbol has no declarations or when any one declaration
     * cannot be mapped to PSI, so it never returns a partial list; an empty declaration list gives
     * an empty list.
     */
    fun findPsiDeclarations(symbol: Symbol): List<PsiElement>? {
        val declarations = symbol.declarations ?: return null
        val result = ArrayList<PsiElement>()
        for (declaration in declarations) {
            val psiElement = project.service<TypeScriptCompilerTypeConverter>().findPsiElement(declaration) ?: return null
            result.add(psiElement)
        }
        return result
    }

    /**
     * Lenient counterpart of findPsiDeclarations: missing declarations give an empty sequence and
     * unmapped ones are skipped, with the mapping done lazily as the sequence is consumed.
     */
    fun findPsiDeclarationsSeq(symbol: Symbol): Sequence<PsiElement> {
        val declarations = symbol.declarations ?: emptyList()
        return declarations
            .asSequence()
            .mapNotNull { project.service<TypeScriptCompilerTypeConverter>().findPsiElement(it) }
    }

    /**
     * Returns null if findPsiDeclarations fails or no declaration yields a type; isSymbolOfType
     * selects instance rather than static context.
     */
    fun buildTypeFromDeclarations(symbol: Symbol, isSymbolOfType: Boolean): JSType? {
        val symbolDeclarations = findPsiDeclarations(symbol)
            ?: return null

        val types = ArrayList<JSType>()
        val instanceTypeDeclarations = ArrayList<PsiElement>()
        for (psiElement in symbolDeclarations) {
            // Only an interface/class or enum that is not a class expression, looked up with
            // isSymbolOfType true, reaches the else branch; for example, an enum with
            // isSymbolOfType false is built below as a static namespace type.
            if (
                (psiElement !is TypeScriptInterfaceClass && psiElement !is TypeScriptEnum)
                || psiElement is JSClassExpression
                || !isSymbolOfType
            ) {
                // Type aliases always join the instance declarations, whatever isSymbolOfType is.
                if (psiElement is TypeScriptTypeAlias) {
                    instanceTypeDeclarations.add(psiElement)
                } else {
                    buildTypeFromDeclaration(psiElement, isSymbolOfType)
                        ?.let { types.add(it) }
                }
            } else {
                instanceTypeDeclarations.add(psiElement)
            }
        }
        if (instanceTypeDeclarations.isNotEmpty()) {
            val instanceType = JSTypeImpl.fromDeclarations(
                symbol.escapedName,
                instanceTypeDeclarations.toSet(),
            )
            // Index 0 puts the merged instance type ahead of the per-declaration types in the
            // union.
            types.add(0, instanceType)
        }

        if (types.isEmpty()) return null
        val source = JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED
        val ourUnionType = JSCompositeTypeFactory.createContextualUnionType(types, source, false)
        // Any result other than JSContextualUnionTypeImpl is returned unchanged.
        return if (ourUnionType is JSContextualUnionTypeImpl) {
            JSContextualUnionTypeImplNoSubstitute(source, ourUnionType.types)
        } else {
            ourUnionType
        }
    }

    /**
     * Maps one PSI declaration to a type, or null for declaration kinds it does not handle.
     */
    private fun buildTypeFromDeclaration(psiElement: PsiElement?, isSymbolOfType: Boolean): JSType? {
        return when (psiElement) {
            is TypeScriptInterfaceClass,
            is TypeScriptEnum,
            is TypeScriptModule,
                -> when {
                // Within this branch, class expressions get their own type; the others are named
                // by their qualified name.
                psiElement is JSClassExpression -> {
                    JSClassExpressionType(
                        psiElement,
                        JSTypeContext
                            .fromJSContext(if (isSymbolOfType) JSContext.INSTANCE else JSContext.STATIC)
                    )
                }

                else -> {
                    // The cast throws ClassCastException if the element is not a JSElementBase.
                    val qualifiedName = JSQualifiedNameImpl.fromQualifiedNamedElement(psiElement as JSElementBase)
                    JSNamedTypeFactory.createNamespace(
                        qualifiedName,
                        if (isSymbolOfType) JSContext.INSTANCE else JSContext.STATIC,
                        psiElement,
                        true,
                        false,
                    )
                }
            }

            is TypeScriptMappedType -> {
                val typeParameter = psiElement.typeParameter
                val parameterElementJSType = typeParameter?.typeElement?.jsType
                val resultTypeElement = psiElement.resultTypeElement
                val resultElementJSType = resultTypeElement?.jsType
                // The mapped type is built only when the type parameter, its type and the result
                // type all resolve; nameType may be absent and is then passed as null.
                if (typeParameter != null && parameterElementJSType != null && resultElementJSType != null) {
                    JSCompositeTypeFactory.createMappedType(
                        JSTypeSourceFactory.createTypeSource(psiElement),
                        psiElement.isReadonly,
                        psiElement.isOptional,
                        psiElement.isMinusReadonly,
                        psiElement.isMinusOptional,
                        typeParameter.genericId,
                        parameterElementJSType,
                        resultElementJSType,
                        typeParameter.nameType?.jsType
                    )
                } else {
                    null
                }
            }

            is JSTypeDeclaration -> null
            is TypeScriptFunction -> TypeScriptTypeParser.buildFunctionType(psiElement)
            else -> {
                null
            }
        }
    }
}
