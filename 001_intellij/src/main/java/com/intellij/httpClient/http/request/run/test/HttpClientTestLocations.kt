package com.intellij.httpClient.http.request.run.test

import com.intellij.openapi.application.runReadAction
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.ws.http.request.psi.HttpRequest

/** Test location hints: `file:///http-client-test/<file path>:<line>`, the line counted from 1, read by [HttpClientTestLocator]. */
object HttpClientTestLocations {
  const val PREFIX: String = "file:///http-client-test/"

  /** Where the request starts in its file; null once it is gone. */
  @JvmStatic
  fun getRequestLocationHint(pointer: SmartPsiElementPointer<HttpRequest>): String? = runReadAction {
    val request = pointer.element ?: return@runReadAction null
    val file = request.containingFile.virtualFile ?: return@runReadAction null
    PREFIX + file.presentableUrl + ":" + (request.containingFile.text.take(request.textOffset).count { it == '\n' } + 1)
  }
}
