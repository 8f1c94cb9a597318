/*
 * Produces parameter-info hints for JavaScript calls: finds the argument list around the caret,
 * turns the callee's call signatures into function types, renders each parameter as text with its
 * character range, and tracks which argument the caret is in. The handler drives the flow:
 * findElementForParameterInfo uses findArgumentList, then getImplicitFunctions and mapToFunction
 * to collect the signatures to show. updateParameterInfo counts closed arguments to pick the
 * current parameter. updateUI renders through buildSignaturePresentation, buildSignature,
 * getSignaturesForParameter and describeType. getParameters and fixParamNamesAndUndefinedStatus
 * restore names for call-signature parameters that have none, using the source function's
 * parameters.
 */
package com.intellij.javascript

import com.intellij.codeInsight.CodeInsightBundle
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.completion.JSLookupUtilImpl
import com.intellij.lang.javascript.psi.JSArgumentsHolder
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSCallLikeExpression
import com.intellij.lang.javascript.psi.JSContextTypeEvaluator
import com.intellij.lang.javascript.psi.JSDestructuringParameter
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSParameterItem
import com.intellij.lang.javascript.psi.JSParameterListElement
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator
import com.intellij.lang.javascript.psi.JSParenthesizedExpression
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSStatement
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeOwner
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.ecma6.ES6TaggedTemplateExpression
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitFunctionImpl
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitFunctionImpl
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSLiteralType
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl
import com.intellij.lang.javascript.psi.types.JSSpreadType
import com.intellij.lang.javascript.psi.types.JSTupleType
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor
import com.intellij.lang.javascript.psi.types.JSUnionType
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.parameterInfo.ParameterInfoHandler
import com.intellij.lang.parameterInfo.ParameterInfoUIContext
import com.intellij.lang.parameterInfo.ParameterInfoUtils
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ObjectUtils
import com.intellij.util.SmartList
import com.intellij.util.containers.ContainerUtil
import org.jetbrains.annotations.Contract
import java.util.function.Function

@JvmField internal val ourArgumentListAllowedParentClassesSet: Set<Class<*>> = ContainerUtil.newHashSet<Class<*>>(JSCallLikeExpression::class.java)
@JvmField internal val ourStopSearch: Set<Class<*>> = setOf(JSFunction::class.java)

/**
 * Builds the item's function type and applies the substitutor; if the substituted result is no
 * longer a function type, the unsubstituted type is returned instead.
 */
fun mapToFunction(item: JSFunctionItem, typeSubstitutor: JSTypeSubstitutor?): JSFunctionType {
    val type = TypeScriptTypeParser.buildFunctionType(item)
    val result = JSTypeUtils.applyGenericArguments(type, typeSubstitutor)!!
    return if (result is JSFunctionType) result else type
}

/**
 * Unpacks the item and substitutor held by the JSFunctionWithSubstitutor and delegates to the
 * two-argument overload.
 */
internal fun mapToFunction(substitutor: JSFunctionWithSubstitutor): JSFunctionType {
  return mapToFunction(substitutor.myFunctionItem, substitutor.myTypeSubstitutor)
}

/**
 * Several entries are joined only for a rest parameter typed as a tuple, where each tuple element
 * becomes its own entry, e.g. "a: string, b: number".
 */
fun getSignatureForParameter(p: JSParameterItem, typeSubstitutor: JSTypeSubstitutor?, typeDescriber: Function<in JSType, String>): String {
    return StringUtil.join(getSignaturesForParameter(p, typeSubstitutor, typeDescriber), ", ")
}

/**
 * The type is the declared simple type, else the inferred one, with generic arguments applied; a
 * destructuring parameter without a type element is always rendered untyped.
 */
private fun getSignaturesForParameter(p: JSParameterItem, typeSubstitutor: JSTypeSubstitutor?, typeDescriber: Function<in JSType, String>): List<String> {
    val decorator = p.getTypeDecorator()
    var type = com.intellij.util.ObjectUtils.coalesce(p.getSimpleType(), p.getInferredType())
    if (type != null) {
        type = JSTypeUtils.applyGenericArguments(type, typeSubstitutor)
    }
    val jsParameter: JSParameter? = p as? JSParameter
    val initializerText = jsParameter?.getLiteralOrReferenceInitializerText()
    // The dialect only decides the type separator: ActionScript (ECMA4) gets ":" with no space.
    val holder = DialectDetector.dialectOfElement(jsParameter)

    val skipType = p is JSDestructuringParameter && (p as JSDestructuringParameter).getTypeElement() == null
    // Falls back to the type of the variable the function is assigned to only when nothing else
    // describes the parameter: no type, no initializer, and not rest.
    if (type == null && !skipType && initializerText == null && !p.isRest) {
        if (jsParameter != null) {
            type = getParameterTypeFromInitializedElement(jsParameter)
        }
    }

    if (!skipType && type != null) {
        return getTypedSignatures(p, type, holder != null && holder.isECMA4, initializerText, typeDescriber)
    }
    else {
        // The untyped form adds "... " for rest, "?" only for an explicitly declared optional
        // parameter, and " = init" for an initializer; e.g. an explicitly optional x with
        // initializer 1 gives "x? = 1".
        var res = TypeScriptJSFunctionTypeImpl.getParameterItemPresentableName(p)
        if (p.isRest) {
            res = "... $res"
        }
        if (p.isOptional && decorator.isExplicitlyDeclared) {
            res += '?'
        }
        if (initializerText != null) {
            res += " = " + initializerText
        }
        return listOf<String>(res)
    }
}

/**
 * For a function expression assigned to something typed, e.g. const f: (a: string) => void =
 * function (a) {}, reads that declared function type and takes the parameter type at the same
 * index. Returns null when the initialized element has no function type or the index is negative.
 */
private fun getParameterTypeFromInitializedElement(p: JSParameter): JSType? {
    val function = p.getDeclaringFunction()
    if (function is JSExpression) {
        val initializedElement = JSPsiImplUtils.getInitializedElement(function, false)
        if (initializedElement is JSTypeOwner) {
            var initializedElementType: JSType? = (initializedElement as JSTypeOwner).jsType
            if (initializedElementType != null) {
                // The type is substituted before the function-type check, so an alias that
                // resolves to a function type still matches.
                initializedElementType = initializedElementType!!.substitute()
            }
            if (initializedElementType is JSFunctionType) {
                val index = JSContextTypeEvaluator.getParameterIndex(p as JSParameterListElement)
                if (index >= 0) {
                    return JSContextTypeEvaluator.getTypeByFunctionParamIndex(initializedElementType, index)
                }
            }
        }
    }
    return null
}

private fun getTypedSignatures(p: JSParameterItem, type: JSType, isActionScript: Boolean, initializerText: String?, typeDescriber: Function<in JSType, String>): List<String> {
    var type = type
    // An initializer already shows "= value", so "?" is added only to optional parameters without
    // one.
    val needOptional = p.isOptional && initializerText == null
    val typeSeparator = if (isActionScript) ":" else ": "

    // Rest parameters typed as a tuple are rendered one entry per element with 1-based indexes; an
    // element whose index is greater than optionalStart gets "?", and a spread element gets "..."
    // with its inner type. E.g. [string, number?] with optionalStart 1: index 1 has no "?", index
    // 2 does.
    if (p.isRest) {
        if (type is JSRestTypeImpl) {
            val  restType= type as JSRestTypeImpl
            val iterableType = restType.getIterableType()
            if (iterableType is JSTupleType) {
                val tuple = iterableType as JSTupleType
                val optionalStart = tuple.getOptionalStart()
                var index = 1
                val allSignatures = java.util.LinkedList<String>()
          for (tt in tuple.getTypes()) {
              var tt = tt
              val result = java.lang.StringBuilder()
              val name = TypeScriptJSFunctionTypeImpl.getNameFromParentOrDefault(p, index)
              if (tt is JSSpreadType) {
                  result.append("...")
                  tt = (tt as JSSpreadType).getInnerType()
              }
              result.append(name)
              if (optionalStart != -1 && index > optionalStart) {
                  result.append("?")
              }
              result.append(typeSeparator).append(typeDescriber.apply(tt!!))
              val s = result.toString()
              allSignatures.add(s)
              index++
          }
                return allSignatures
            }
            // A non-tuple rest type falls through using its iterable type as the described type.
            type = iterableType
        }

        val result = StringBuilder()
        result.append("...").append(TypeScriptJSFunctionTypeImpl.getParameterItemPresentableName(p)).append(typeSeparator).append(typeDescriber.apply(type))
        val simpleType = p.getSimpleType()
        // "[]" is appended unless the declared type is already array-like or itself a rest type,
        // so the element type reads as an array.
        if (!JSTypeUtils.isArrayLikeType(simpleType) && simpleType !is JSRestTypeImpl) {
            result.append("[]")
        }
        return listOf<String>(result.toString())
    }

    val result = StringBuilder()
    result.append(TypeScriptJSFunctionTypeImpl.getParameterItemPresentableName(p))
    if (needOptional) {
        result.append('?')
    }
    result.append(typeSeparator).append(typeDescriber.apply(type))
    if (initializerText != null) {
        result.append(" = ")
        result.append(initializerText)
    }
    return listOf<String>(result.toString())
}

/**
 * A literal type that allows widening is replaced by its widened form; every other type passes
 * through unchanged.
 */
internal fun widenIfLiteral(t: JSType): JSType {
    return if (t is JSLiteralType && (t as JSLiteralType).allowWidening()) (t as JSLiteralType).widen(true) else t
}

/**
 * Widens each literal in the whole type hierarchy, renders presentable text, then shortens it with
 * getShortName.
 */
fun describeType(type: JSType): String {
    return JSLookupUtilImpl.getShortName(
        type.transformTypeHierarchy{t -> widenIfLiteral(t)}.getTypeText(JSType.TypeTextFormat.PRESENTABLE)
    )
  }

/**
 * A single result is required: no signatures or several overloads both yield null.
 */
fun getImplicitFunction(methodExpression: JSExpression?): JSFunctionItem? {
    val functions = getImplicitFunctions(methodExpression)
    return if (functions.size == 1) functions[0] else null
}

/**
 * A parenthesized function expression is returned as is. Otherwise each call signature of the
 * expression's record type becomes a local implicit function named "func", anchored on the
 * signature's single source element or, failing that, on the expression. The list is empty when
 * the type cannot be resolved.
 */
internal fun getImplicitFunctions(methodExpression: JSExpression?): List<JSFunctionItem> {
    if (methodExpression is JSParenthesizedExpression) {
        val innerExpression = (methodExpression as JSParenthesizedExpression).getInnerExpression()
        if (innerExpression is JSFunctionItem) {
            return mutableListOf(innerExpression as JSFunctionItem)
        }
    }

    val implicitFunctions: MutableList<JSFunctionItem> = SmartList<JSFunctionItem>()
    val methodType = JSResolveUtil.getExpressionJSType(methodExpression)
    if (methodType != null) {
        val recordType = methodType.asRecordType(methodExpression)
        for (signature in recordType.getCallSignatures()) {
            val element: PsiElement = checkNotNull(ObjectUtils.coalesce(signature.memberSource.getSingleElement(), methodExpression))

            val parameters = getParameters(signature!!)

            implicitFunctions.add(JSLocalImplicitFunctionImpl("func", null, element, *parameters))
        }
    }
    return implicitFunctions
}

// Restores parameter names lost in the call signature from the source function's parameters.
private fun getParameters(signature: JSRecordType.CallSignature): Array<JSParameterTypeDecorator> {
    val sourceElement: PsiElement? = signature.memberSource.getSingleElement()
    val parameterTypes = signature.parameterTypeDecorators
    // For a JavaScript implicit-function source whose parameter count matches and whose signature
    // parameters are all unnamed, names are copied by position and every other attribute comes
    // from the signature.
    if (sourceElement is JSImplicitFunctionImpl && DialectDetector.isJavaScript(sourceElement)) {
        val sourceParameters = sourceElement.getParameters()
        if (sourceParameters.size == parameterTypes.size
                && parameterTypes.all { d -> d.getName() == null }) {
            val finalTypes = sourceParameters.indices.map<Int, JSParameterTypeDecorator> { i -> JSParameterTypeDecoratorImpl(sourceParameters[i].getName(), parameterTypes[i]!!.getSimpleType(), parameterTypes[i]!!.isOptional(), parameterTypes[i]!!.isRest(), parameterTypes[i]!!.isExplicitlyDeclared()) }.toTypedArray()
            return finalTypes
        }
    }
    // Otherwise patching runs when some parameter is unnamed, or is optional with an inferred
    // union containing undefined, and the source is a function item.
    // fixParamNamesAndUndefinedStatus still changes only the unnamed ones.
    if (parameterTypes.size != 0 && parameterTypes.any { it -> it.getName() == null || it.isOptional() && TypeScriptTypeRelations.isUnionWithUndefinedType(it.getInferredType()) }
            && sourceElement is JSFunctionItem) {
        val sourceParameters = (sourceElement as JSFunctionItem).getParameters()
        return fixParamNamesAndUndefinedStatus(parameterTypes, sourceParameters).toTypedArray()
    }
    return parameterTypes.toTypedArray()
}

/**
 * Each unnamed decorator with a source parameter at the same index gets that name; if it is
 * optional, undefined members are removed from a union inferred type, since "?" already shows it.
 * E.g. an unnamed optional string | undefined becomes string under the source name. Named
 * decorators, and any beyond the source's length, are kept unchanged.
 */
private fun fixParamNamesAndUndefinedStatus(parameterTypes: List<JSParameterTypeDecorator>, sourceParameters: Array<JSParameterItem>): List<JSParameterTypeDecorator> {
    val newDecorators: MutableList<JSParameterTypeDecorator> = com.intellij.util.containers.ContainerUtil.newArrayListWithCapacity<JSParameterTypeDecorator>(parameterTypes.size)
    val size = parameterTypes.size
    for (i in 0..<size) {
        val type = parameterTypes[i]
        if (type.getName() == null && i < sourceParameters.size) {
            val optional = type.isOptional()
            var inferredType = type.getInferredType()
            if (optional && inferredType is JSUnionType) {
                val types = (inferredType as JSUnionType).getTypes()
                val nonUndefined = com.intellij.util.containers.ContainerUtil.filter<JSType?>(types) { it !is JSUndefinedType }
                // A new union is built only when something was removed; otherwise the original
                // inferred type is kept.
                if (nonUndefined.size < types.size) {
                    inferredType = JSCompositeTypeFactory.createUnionType(inferredType.getSource(), nonUndefined)
                }
            }
            newDecorators.add(JSParameterTypeDecoratorImpl(sourceParameters[i].getName(), inferredType, optional, type.isRest(), type.isExplicitlyDeclared()))
        }
        else {
            newDecorators.add(type)
        }
    }
    return newDecorators
}

fun findArgumentList(file: PsiFile?, offset: Int): JSArgumentsHolder? {
    if (file == null) {
        return null
    }

    var argList: JSArgumentsHolder? = null
    var element = file.findElementAt(offset)
    // With the caret on whitespace, as in "f(a, |", the previous leaf is used so the enclosing
    // argument list is still found.
    if (element is PsiWhiteSpace) {
        element = PsiTreeUtil.prevLeaf(element)
    }

    // Climbs through enclosing argument holders, never past a statement or function expression,
    // skipping untagged template strings that are not argument lists.
    do {
        argList = PsiTreeUtil.getParentOfType(if (argList != null) argList else element, JSArgumentsHolder::class.java, true, JSStatement::class.java, JSFunctionExpression::class.java)
    }
    while (argList != null && !isArgumentList(argList))

    // Fallback: the argument list of the nearest enclosing call expression within the statement.
    if (argList == null) {
        val callExpression = ParameterInfoUtils.findParentOfTypeWithStopElements(file, offset, JSCallExpression::class.java, JSStatement::class.java)
        if (callExpression != null) {
            argList = (callExpression as JSCallExpression).getArgumentList()
        }
    }

    if (argList != null) {
        // A caret inside a TypeScript type argument list, as in f<T|>(), yields null even though
        // an argument list was found.
        if (PsiTreeUtil.getContextOfType(file.findElementAt(offset), TypeScriptTypeArgumentList::class.java, true, JSStatement::class.java) == null) {
            return argList
        }
    }
    return null
}

private fun isArgumentList(argList: JSArgumentsHolder?): Boolean {
    // A template string counts as an argument list only when it is the argument of a tagged
    // template.
    return argList != null && (argList !is JSStringTemplateExpression || argList.getParent() is ES6TaggedTemplateExpression)
}

fun buildSignaturePresentation(type: JSFunctionType): JSSignaturePresentation {
    // Rest parameters typed as tuples are expanded into separate parameters before rendering, with
    // an empty substitutor.
    val expandedType = type.copyWithParameters(TypeScriptJSFunctionTypeImpl.expandRestTupleTypes(type.getParameters(), -1))
    return buildSignature(expandedType, JSTypeSubstitutor.EMPTY)
}

internal fun buildSignature(function: JSFunctionType, typeSubstitutor: JSTypeSubstitutor?): JSSignaturePresentation {
    val parameters = function.getParameters()
    val item = function.getSourceFunctionItem()
    // A source function that references arguments gets ", ..." appended, or "..." alone when it
    // has no parameters.
    val isReferencesArguments = item != null && item.isReferencesArguments()
    val realParameters = item?.getParameters() ?: JSParameterItem.EMPTY_ARRAY
    if (parameters.size > 0) {
        val result = StringBuilder()
        val parametersPresentation = java.util.ArrayList<JSParameterPresentation>()

        val size = parameters.size
        for (i in 0..<size) {
            if (result.length > 0) {
                result.append(", ")
            }

            // Each parameter's range starts after the ", " separator, so highlighting covers just
            // that parameter: "a: string, b: number" gives ranges 0 to 9 and 11 to 20.
            val textRangeStart = result.length
            // Pairs each type parameter with the source function's parameter at the same index,
            // when there is one.
            val p = getEffectiveParameter(parameters[i], if (realParameters.size > i) realParameters[i] else null)
            val signatures = getSignaturesForParameter(p!!, typeSubstitutor, Function<JSType, String> {t -> describeType(t) })
            result.append(StringUtil.join(signatures, ", "))
            val textRangeEnd = result.length
            parametersPresentation.add(JSParameterPresentation(textRangeStart, textRangeEnd, p.isRest))
        }

        if (isReferencesArguments) {
            result.append(", ...")
        }

        return JSSignaturePresentation(result.toString(), parametersPresentation)
    }
    else {
        val signature = if (isReferencesArguments) "..." else CodeInsightBundle.message("parameter.info.no.parameters")
        return JSSignaturePresentation(signature, mutableListOf<JSParameterPresentation>())
    }
}

/**
 * Prefers the source function's real parameter when the decorator has no type or its type is
 * equivalent, so name and initializer come from source; a differing decorator type wins. A
 * non-null decorator always gives a non-null result.
 */
@Contract("!null,_->!null")
private fun getEffectiveParameter(parameterFromDecorator: JSParameterItem?, realParameter: JSParameterItem?): JSParameterItem? {
    if (realParameter != null && parameterFromDecorator != null) {
        val own = parameterFromDecorator.getSimpleType()
        if (own == null) {
            return realParameter
        }
        val type = realParameter.getSimpleType()
        return if (own.isEquivalentTo(type, null, true)) realParameter else parameterFromDecorator
    }
    return parameterFromDecorator
}

/**
 * Parameter info in a JavaScript call: the signatures of the called function, with the parameter at the caret
 * highlighted. TypeScript files are left to the TypeScript handler unless [skipTypeScript] says otherwise.
 */
open class JSParameterInfoHandler : ParameterInfoHandler<JSArgumentsHolder, JSFunctionType> {
    /**
     * Subclasses return false to also handle TypeScript files here.
     */
    protected open fun skipTypeScript(): Boolean = true

    override fun findElementForParameterInfo(context: CreateParameterInfoContext): JSArgumentsHolder? {
        val argList = findArgumentList(context.file, context.offset) ?: return null
        if (skipTypeScript() && DialectDetector.isTypeScript(argList)) return null
        // Null entries are dropped; with nothing left, no hint is shown and itemsToShow stays
        // unset.
        val signatures = fillSignaturesForArgumentList(context, argList)?.filterNotNull()?.toList()
        if (signatures.isNullOrEmpty()) return null
        context.itemsToShow = signatures.toTypedArray<Any>()
        return argList
    }

    /** The signatures of the called function: those of its type's call signatures; null when there are none. */
    protected open fun fillSignaturesForArgumentList(context: CreateParameterInfoContext, argList: JSArgumentsHolder): Sequence<JSFunctionType?>? {
        val call = argList.parent as? JSCallLikeExpression ?: return null
        val functions = getImplicitFunctions(call.methodExpression)
        return if (functions.isEmpty()) null else functions.asSequence().map { mapToFunction(it, null) }
    }

    override fun showParameterInfo(element: JSArgumentsHolder, context: CreateParameterInfoContext) {
        // The hint is anchored at the start of the argument list.
        context.showHint(element, element.textRange.startOffset, this)
    }

    /**
     * The list is looked up again from the caret on every update, so moving into a nested call
     * switches the owner.
     */
    override fun findElementForUpdatingParameterInfo(context: UpdateParameterInfoContext): JSArgumentsHolder? =
        findArgumentList(context.file, context.offset)

    /** The caret is at the parameter of the arguments that a comma before the caret closes. */
    override fun updateParameterInfo(parameterOwner: JSArgumentsHolder, context: UpdateParameterInfoContext) {
        val text = parameterOwner.text
        val start = parameterOwner.textRange.startOffset
        // An argument counts as closed when it ends before the caret and the first comma after its
        // end lies before the caret; offsets are made relative to the owner's text. E.g. "(a, b)"
        // at offset 100 with caret 105: a ends at 102, comma at relative 2 < 5 counts; b ends at
        // 105, not before 105, so the index is 1.
        val closed = parameterOwner.arguments.count { argument ->
            val end = argument.textRange.endOffset
            end < context.offset && text.indexOf(',', end - start).let { it >= 0 && it < context.offset - start }
        }
        context.setCurrentParameter(closed)
    }

    override fun updateUI(p: JSFunctionType, context: ParameterInfoUIContext) {
        // The presentation is rebuilt for each update; when getParameter returns null for the
        // current index, -1 bounds mean no highlight.
        val presentation = buildSignaturePresentation(p)
        val parameter = presentation.getParameter(context.currentParameterIndex)
        context.setupUIComponentPresentation(presentation.text, parameter?.textRangeStart ?: -1, parameter?.textRangeEnd ?: -1,
                                             false, false, false, context.defaultParameterColor)
    }
}
