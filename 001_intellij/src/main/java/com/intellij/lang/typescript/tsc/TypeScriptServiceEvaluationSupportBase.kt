/*
 * Asks a TypeScript language service for type information and turns the answers into IDE `JSType`
 * values. An element request works out the element's host-file range, commits documents and sends
 * the request through an abstract suspend command. The JSON reply is deserialized into tsc `Type`
 * objects and converted under a read action. One `TypeScriptCompilerTransferredData` instance is
 * shared by deserialization (a checker per `ideTypeCheckerId`) and conversion (a cached `JSType`
 * per type object), and `dropCaches` clears it. A symbol's type and a type's properties are
 * fetched on demand and written back into that object, so later calls skip the service round-trip.
 */
package com.intellij.lang.typescript.tsc

import com.google.gson.JsonObject
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.service.JSLanguageServiceUtil.nonBlockingReadActionWithTimeout
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.TypeScriptServiceEvaluationSupport
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Position
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Range
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetElementTypeRequestArgsBase
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetSymbolTypeRequestArgs
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetTypePropertiesRequestArgs
import com.intellij.lang.typescript.tsc.gen.DefaultTscElementDeserializer
import com.intellij.lang.typescript.tsc.gen.LiteralType
import com.intellij.lang.typescript.tsc.gen.Symbol
import com.intellij.lang.typescript.tsc.gen.SymbolBase
import com.intellij.lang.typescript.tsc.gen.SymbolObjectProperty
import com.intellij.lang.typescript.tsc.gen.TscObject
import com.intellij.lang.typescript.tsc.gen.TscObjectBuilder
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.getIdeTypeCheckerContext
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.gen.hasTypeBody
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.util.getApplication

abstract class TypeScriptServiceEvaluationSupportBase(
  private val project: Project,
) : TypeScriptServiceEvaluationSupport {
  /**
   * Shared by every request on this instance and holds server-side type objects, so `dropCaches`
   * must be called whenever those objects stop being valid.
   */
  private val transferredData = TypeScriptCompilerTransferredData()

  protected abstract fun getService(): TypeScriptService

  override fun dropCaches() {
    transferredData.dropCaches()
  }

  protected abstract fun commitDocumentsBeforeGetElementType(element: PsiElement, virtualFile: VirtualFile)

  protected abstract suspend fun getElementType(args: TypeScriptGetElementTypeRequestArgs): JsonObject?
  protected abstract suspend fun getSymbolType(args: TypeScriptGetSymbolTypeRequestArgs): JsonObject?
  protected abstract suspend fun getTypeProperties(args: TypeScriptGetTypePropertiesRequestArgs): JsonObject?

  override fun getElementType(element: PsiElement, virtualFile: VirtualFile, evaluationLocation: VirtualFile): JSType? {
    // Arguments are built before any document is committed, and a null here means no command is
    // sent at all.
    val args = buildRequestArgs(virtualFile, element, evaluationLocation) ?: return null
    commitDocumentsBeforeGetElementType(element, virtualFile)
    // The evaluation file is committed separately only when it differs, so the same file is never
    // committed twice.
    if (evaluationLocation != virtualFile) {
      commitDocumentsBeforeGetElementType(element, evaluationLocation)
    }
    return sendGetElementTypeCommandAndDeserializeResponse(element, args, ::getElementType)
  }

  override fun getSymbolType(symbol: Symbol): JSType? {
    symbol as SymbolBase
    // A type already attached to the symbol, from its payload or an earlier call, is converted
    // directly without contacting the service.
    val existingType = symbol[SymbolObjectProperty.type] as Type?
    if (existingType != null) {
      return nonBlockingReadActionWithTimeout {
        project.service<TypeScriptCompilerTypeConverter>().toJSType(existingType)
      }
    }

    val context = symbol.getIdeTypeCheckerContext()
    val typeJson = computeInCoroutine {
      getSymbolType(TypeScriptGetSymbolTypeRequestArgs(context.ideTypeCheckerId, context.requestUri, symbol.getId()))
    } ?: return null
    val type = deserializeTscType(typeJson, context.requestUri) as? TypeBase ?: return null
    // Storing the deserialized type on the symbol means the next call takes the early-return path
    // above.
    symbol[SymbolObjectProperty.type] = type

    return convertTscType(type)
  }

  /**
   * A fresh `any` type is created on each access; it stands in for a failed conversion so that the
   * cache still gets a non-null entry.
   */
  private val transformationErrorType: JSType
    get() {
      return JSAnyType.get(JSTypeSource.EMPTY_TS)
    }

  protected fun <T : TypeScriptGetElementTypeRequestArgsBase> sendGetElementTypeCommandAndDeserializeResponse(
    element: PsiElement?,
    args: T,
    getElementTypeCommand: suspend (T) -> JsonObject?,
  ): JSType? {
    // A null from the command, such as no reply, ends the call with null before any
    // deserialization.
    val body = computeInCoroutine { getElementTypeCommand.invoke(args) } ?: return null

    val typeObject = deserializeTscType(body, args.file) ?: return null
    // A body-less reply triggers at most one retry with `forceReturnType` set; if that reply is
    // empty too, the error is logged and null is returned.
    if (!typeObject.hasTypeBody()) {
      if (args.forceReturnType) {
        LOG.error("typeObject is empty")
        return null
      }
      return sendGetElementTypeCommandAndDeserializeResponse(element, args.copyWithForceReturn(true) as T, getElementTypeCommand)
    }

    // A cache hit still goes through `fallbackSource`, so the source element of this call is
    // applied to the shared type.
    val serviceCachedType = transferredData.getJSType(typeObject)
    if (serviceCachedType != null) {
      return fallbackSource(serviceCachedType, element)
    }

    // A failed conversion is cached as `any`, so later requests for the same type object do not
    // convert it again.
    val resultType = convertTscType(typeObject) ?: transformationErrorType
    transferredData.putJSType(typeObject, resultType)
    return fallbackSource(resultType, element)
  }

  protected abstract fun getFilePath(virtualFile: VirtualFile): String?

  private fun buildRequestArgs(
    virtualFile: VirtualFile, element: PsiElement, evaluationLocation: VirtualFile,
  ): TypeScriptGetElementTypeRequestArgs? {

    val document = nonBlockingReadActionWithTimeout {
      FileDocumentManager.getInstance().getDocument(virtualFile)
    } ?: return null

    val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
    // For an element inside an injected fragment, `injectedToHost` maps its range into host-file
    // offsets, matching the host document fetched above; an element without a text range gives
    // null.
    val range = nonBlockingReadActionWithTimeout {
      element.textRange?.let { sourceRange ->
        injectedLanguageManager.injectedToHost(element, sourceRange)
      }
    } ?: return null

    // If either file has no path, the request is abandoned and null is returned.
    val args = TypeScriptGetElementTypeRequestArgs(
      file = getFilePath(virtualFile) ?: return null,
      range = Range(document.offset2Position(range.startOffset), document.offset2Position(range.endOffset)),
      evalLocation = getFilePath(evaluationLocation) ?: return null
    )

    return args
  }

  private fun Document.offset2Position(offset: Int): Position {
    val line = this.getLineNumber(offset)
    return Position(
      line,
      offset - this.getLineStartOffset(line)
    )
  }

  /**
   * A type gets the element as its source only when it has no source element of its own and an
   * element was passed; otherwise it comes back unchanged.
   */
  private fun fallbackSource(jsType: JSType, element: PsiElement?): JSType {
    return nonBlockingReadActionWithTimeout {
      if (jsType.sourceElement == null && element != null) {
        val source = JSTypeSourceFactory.createTypeSource(element, true)
        jsType.withNewSource(source)
      }
      else {
        jsType
      }
    }
  }

  private fun convertTscType(typeObject: Type): JSType? {
    var copiedTypeObject = typeObject
    // Literal types are converted through their `freshType` when one exists, while statistics
    // below still use the flags of the type that was passed in.
    if ((copiedTypeObject.flags intersects TypeFlagsValues.literal)) {
      copiedTypeObject = (copiedTypeObject as LiteralType).freshType ?: copiedTypeObject
    }

    // interact with PSI
    val result = nonBlockingReadActionWithTimeout {
      project.service<TypeScriptCompilerTypeConverter>().toJSType(copiedTypeObject)
    }

    // Every conversion is recorded, null results included.
    getApplication().service<TypeScriptCompilerServiceStatisticsCollector>().typeConverted(typeObject.flags, result)

    return result
  }

  private fun deserializeTscType(body: JsonObject, requestUri: String): Type? {
    // Anything other than a `TscObjectBuilder` from the deserializer makes the result null.
    val deserialized =
      DefaultTscElementDeserializer.deserialize(body, mutableListOf()) as?
        TscObjectBuilder ?:
        return null
    // The reply must carry an integer `ideTypeCheckerId`; it picks both the request context and
    // the shared checker state.
    val ideTypeCheckerId = body["ideTypeCheckerId"].asInt
    val context = TypeScriptServerTypeCheckerContext(ideTypeCheckerId, requestUri, getService())
    // Replies that carry the same checker id are built against the same checker instance from
    // `transferredData`.
    val result = deserialized.build(
      context,
      transferredData.getOrCreateChecker(ideTypeCheckerId),
    ) as Type
    return result
  }

  override fun loadTypeProperties(type: Type) {
    type as TypeBase
    // Any one of these keys means the properties were loaded before, either at deserialization or
    // by an earlier call, so no request is sent.
    if (type.data.containsKey(TypeObjectProperty.properties) ||
        type.data.containsKey(TypeObjectProperty.resolvedProperties) ||
        type.data.containsKey(TypeObjectProperty.resolvedTrueType)
    ) {
      return
    }

    val context = type.getIdeTypeCheckerContext()
    val resultJson = computeInCoroutine {
      getTypeProperties(TypeScriptGetTypePropertiesRequestArgs(context.ideTypeCheckerId, context.requestUri, type.getId()))
    } ?: return

    val typeObjectNew = deserializeTscType(resultJson, context.requestUri) as? TypeBase ?: return
    // Only the fields that match the original type's kind are copied from the fresh reply; the
    // object check comes first, so a type with both flags is treated as an object.
    when {
      type.flags intersects TypeFlagsValues.`object` -> {
        type.data[TypeObjectProperty.properties] = typeObjectNew.data[TypeObjectProperty.properties]
        type.data[TypeObjectProperty.constructSignatures] = typeObjectNew.data[TypeObjectProperty.constructSignatures]
        type.data[TypeObjectProperty.callSignatures] = typeObjectNew.data[TypeObjectProperty.callSignatures]
        type.data[TypeObjectProperty.indexInfos] = typeObjectNew.data[TypeObjectProperty.indexInfos]
      }
      type.flags intersects TypeFlagsValues.conditional -> {
        type.data[TypeObjectProperty.resolvedTrueType] = typeObjectNew.data[TypeObjectProperty.resolvedTrueType]
        type.data[TypeObjectProperty.resolvedFalseType] = typeObjectNew.data[TypeObjectProperty.resolvedFalseType]
      }
      else -> {
        // Other kinds copy only `resolvedProperties`, which the guard above also checks, so the
        // load is not repeated.
        type.data[TypeObjectProperty.resolvedProperties] = typeObjectNew.data[TypeObjectProperty.resolvedProperties]
      }
    }
  }

  companion object {
    /**
     * Reports replies that stay empty even after the forced retry.
     */
    val LOG: Logger = logger<TypeScriptServiceEvaluationSupportBase>()
  }
}
