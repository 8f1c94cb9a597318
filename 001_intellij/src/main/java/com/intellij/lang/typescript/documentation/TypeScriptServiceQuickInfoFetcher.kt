/*
 * Fetches quick-info text and documentation for a PSI element from the TypeScript language
 * service. All public methods go through requestServiceQuickInfo, which keeps the last future and
 * its normalized element. Asking for the display string and then the documentation of one element
 * therefore sends one request. A different element discards the stored future and starts a new
 * request.
 */
package com.intellij.lang.typescript.documentation

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiElement
import java.util.concurrent.Future

class TypeScriptServiceQuickInfoFetcher {
    /**
     * Normalized element that the stored future belongs to; it is set and cleared together with
     * future.
     */
    private var requestElement: PsiElement? = null
    private var future: Future<TypeScriptQuickInfoResponse?>? = null

    fun getServiceResult(element: PsiElement): String? {
        val response = requestServiceQuickInfo(element) ?: return null
        return response.displayString
    }

    fun getParsedServiceInfo(element: PsiElement): TypeScriptServiceQuickInfoParser.ParsedInfo? {
        val serviceResult = getServiceResult(element) ?: return null
        return TypeScriptServiceQuickInfoParser.parseServiceTextAsInfo(serviceResult)
    }

    fun getServiceDocumentation(element: PsiElement): String? {
        val response = requestServiceQuickInfo(element) ?: return null
        return response.documentation
    }

    private fun requestServiceQuickInfo(rawElement: PsiElement): TypeScriptQuickInfoResponse? {
        // Returns null on the dispatch thread instead of blocking it while waiting on the service.
        if (ApplicationManager.getApplication().isDispatchThread) {
            return null
        }

        val element = normalizeElement(rawElement)
        if (future != null) {
            // Compared after normalization, so two raw elements adjusted into the same identifier
            // share one request.
            if (element != requestElement) {
                // Clearing both fields sends the recursive call down the new-request path, so it
                // recurses at most once.
                future = null
                requestElement = null
                // Recursive call to load request for a new element
                return requestServiceQuickInfo(rawElement)
            }

            return JSLanguageServiceUtil.awaitFuture(future!!, QUICK_INFO_TIMEOUT_MILLIS)
        }

        val fileAndService = TypeScriptService.getForElement(element) ?: return null
        val responseFuture = fileAndService.service.getQuickInfoAt(element, fileAndService.file)
                             ?: return null

        // Stored only when the service returned a future; a null result leaves no cached state.
        future = responseFuture
        requestElement = element
        return JSLanguageServiceUtil.awaitFuture(responseFuture, QUICK_INFO_TIMEOUT_MILLIS)
    }

    private fun normalizeElement(element: PsiElement): PsiElement {
        return TypeScriptCompilerService.adjustIntoIdentifier(element)
    }
}
