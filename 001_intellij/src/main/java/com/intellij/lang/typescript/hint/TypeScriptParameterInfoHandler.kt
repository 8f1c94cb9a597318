/*
 * Extends the JavaScript parameter-info handler for TypeScript. The base handler's signatures win
 * whenever it returns non-null. Otherwise the TypeScript language service is asked for signature
 * help, and the call waits a short timeout for the answer.
 */
package com.intellij.lang.typescript.hint

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.javascript.JSParameterInfoHandler
import com.intellij.lang.javascript.psi.JSArgumentsHolder
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.parameterInfo.CreateParameterInfoContext
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import java.util.stream.Stream
import kotlin.streams.asSequence

class TypeScriptParameterInfoHandler : JSParameterInfoHandler() {
    override fun skipTypeScript(): Boolean {
        return false
    }

    override fun fillSignaturesForArgumentList(
        context: CreateParameterInfoContext,
        argList: JSArgumentsHolder
    ): Sequence<JSFunctionType?>? {
        val superSolution = super.fillSignaturesForArgumentList(context, argList)
        if (superSolution != null) return superSolution

        val file = context.file
        val project = context.project
        // A file with no backing virtual file gets no service signatures.
        val vFile = file.virtualFile ?: return null

        // Injected fragments (VirtualFileWindow) never reach the service. Other files go to it
        // only when useServiceParameterInfo approves this project and file.
        if (vFile !is VirtualFileWindow && TypeScriptLanguageServiceUtil.useServiceParameterInfo(project, vFile)) {
            val service: TypeScriptService = TypeScriptService.getForFile(project, vFile) ?: return null
            val future = service.getSignatureHelp(file, context)
            // Blocks for at most the short timeout. If the stream comes back null, the method
            // returns null.
            val stream = JSLanguageServiceUtil.awaitFuture<Stream<*>?>(
                future,
                JSLanguageServiceUtil.getShortTimeout(),
                5,
                null
            )
            // The unchecked cast assumes that every element in the stream is a JSFunctionType.
            // Elements are pulled lazily as the sequence is consumed.
            return if (stream == null) null else stream.asSequence() as Sequence<JSFunctionType?>
        }

        return null
    }
}
