/*
 * Turns TypeScript compiler data (property symbols, call and construct signatures, index infos)
 * into a single JS record type for one project. buildRecordObject converts each kind of member
 * separately, using the project's TypeScriptCompilerTypeConverter service for types. It then
 * concatenates the members and picks the record class from the PSI source. Property symbols become
 * either computed or plain property signatures. The PSI declarations behind each property are
 * looked up lazily through TypeScriptCompilerSymbolTypeBuilder.
 */
package com.intellij.lang.typescript.tsc.types

import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralTypeImpl
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.recordImpl.CallSignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.ComputedPropertySignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.IndexSignatureImpl
import com.intellij.lang.javascript.psi.types.recordImpl.PropertySignatureImpl
import com.intellij.lang.typescript.tsc.TypeScriptCompilerSymbolTypeBuilder
import com.intellij.lang.typescript.tsc.TypeScriptCompilerTypeConverter
import com.intellij.lang.typescript.tsc.gen.Signature
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.SymbolFlagsValues
import com.intellij.lang.typescript.tsc.gen.IndexInfo
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.containers.nullize
import kotlin.text.Regex

@Service(Service.Level.PROJECT)
class TypeScriptCompilerRecordTypeBuilder(
    private val project: Project
) {

    // Escaped names of unique-symbol properties look like "__@name@123"
    private val myUniqueSymbolPropertyNamePattern = Regex("^__@(.+)@\\d+$")

    /**
     * Null member lists count as empty. The result is null only when a call or construct signature
     * does not convert to a JSFunctionType.
     */
    fun buildRecordObject(
        properties: List<Symbol>?,
        callSignatures: List<Signature>? = null,
        constructSignatures: List<Signature>? = null,
        indexInfos: List<IndexInfo>? = null,
        objectSource: PsiElement? = null,
        source: JSTypeSource = JSTypeSourceFactory.createTypeSource(objectSource, true),
    ): JSRecordType? {
        // Property members come out ordered by memberName, whatever order the compiler listed the
        // symbols in.
        val propertySignatures = properties
            ?.map { convertToPropertySignature(it) }
            ?.sortedBy { it.memberName }
            .orEmpty()

        val convertedCallSignatures = callSignatures?.map { signature ->
            getConverter().toJSType(signature).let {
                if (it is JSFunctionType) CallSignatureImpl(false, it)
                else {
                    logger<TypeScriptCompilerRecordTypeBuilder>().error("Not a function type: ${it::class.simpleName}")
                    // Because map is inline, this return leaves buildRecordObject itself, so one
                    // bad signature discards the whole record after logging.
                    return null
                }
            }
        } ?: emptyList()

        val convertedConstructSignatures = constructSignatures?.map { signature ->
            getConverter().toJSType(signature).let {
                // Same as the call-signature branch except the first argument is true instead of
                // false.
                if (it is JSFunctionType) CallSignatureImpl(true, it)
                else {
                    logger<TypeScriptCompilerRecordTypeBuilder>().error("Not a function type: ${it::class.simpleName}")
                    return null
                }
            }
        } ?: emptyList()

        val convertedIndexSignatures = indexInfos?.map { info ->
            IndexSignatureImpl(
                getConverter().toJSType(info.keyType),
                getConverter().toJSType(info.type),
                (info.declaration?.let { getConverter().findPsiElement(it) })
                    ?.let { JSRecordMemberSourceFactory.SingleMemberSource(it) }
                    ?: JSRecordMemberSourceFactory.EmptyMemberSource.INSTANCE,
                false,
            )
        } ?: emptyList()

        // Members keep this order: sorted properties, then call, construct and index signatures.
        val typeMembers = propertySignatures + convertedCallSignatures + convertedConstructSignatures + convertedIndexSignatures
        // A null or non-literal objectSource yields a simple record type; only an object literal
        // yields the fresh-literal type.
        return if (objectSource is JSObjectLiteralExpression) {
            JSFreshObjectLiteralTypeImpl(source, typeMembers)
        } else {
            JSSimpleRecordTypeImpl(source, typeMembers)
        }
    }

    private fun convertToPropertySignature(symbol: Symbol): JSRecordType.PropertySignature {
        val jsType = TypeScriptCompilerSymbolType(symbol, project)
        // Optionality is read from the symbol's flag bits, not from any declaration.
        val optional = SymbolFlagsValues.optional.intersects(symbol.flags)
        if (symbol.isComputed()) {
            val declarationsItr = project.service<TypeScriptCompilerSymbolTypeBuilder>()
                .findPsiDeclarationsSeq(symbol)
                .iterator()
            // The first declaration is taken eagerly because the computed name needs it now. The
            // rest stay unread in the iterator until the member source is queried.
            val firstDeclaration = if (declarationsItr.hasNext()) declarationsItr.next() else null
            val memberSource = JSRecordMemberSourceFactory.LazyMemberSource(JSRecordType.MemberSourceKind.Intersection) {
                // The iterator has already moved past the first declaration, so it is prepended
                // here. The iterator can be drained only once.
                listOfNotNull(firstDeclaration) + declarationsItr.asSequence().toList()
            }
            return ComputedPropertySignatureImpl(
                symbol.getComputedPropertyName(firstDeclaration),
                jsType,
                optional,
                false,
                memberSource
            )
        }
        val memberSource = JSRecordMemberSourceFactory.LazyMemberSource(JSRecordType.MemberSourceKind.Intersection) {
            // Declarations are searched only when the member source is first asked for. A null
            // result becomes an empty list.
            project.service<TypeScriptCompilerSymbolTypeBuilder>()
                .findPsiDeclarations(symbol)
                .orEmpty()
        }
        return PropertySignatureImpl(symbol.escapedName, jsType, optional, false, memberSource)
    }

    private fun Symbol.isComputed(): Boolean {
        // nullize turns an empty list into null, so a symbol with no declarations, or with any
        // declaration not marked computed, is not computed.
        return declarations?.nullize()?.all { it.computedProperty == true } ?: false
    }

    private fun Symbol.getComputedPropertyName(declaration: PsiElement?): String {
        // Fallback chain: the computed expression's reference name, else the pattern group (e.g.
        // "__@iterator@42" gives "iterator"), else escapedName unchanged.
        return (declaration as? JSComputedPropertyNameOwner)?.computedPropertyName?.expressionAsReferenceName
            ?: myUniqueSymbolPropertyNamePattern.matchEntire(escapedName)?.groupValues?.get(1)
            ?: escapedName
    }

    private fun getConverter(): TypeScriptCompilerTypeConverter {
        // The converter is fetched from the project service on every call instead of being cached
        // in a field.
        return project.service<TypeScriptCompilerTypeConverter>()
    }
}
