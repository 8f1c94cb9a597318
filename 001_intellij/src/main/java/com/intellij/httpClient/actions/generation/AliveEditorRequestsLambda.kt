/*
 * For each generation request, a write command asks the manager to insert request targets into the
 * PSI file, and smart pointers to them are kept. Those pointers are then resolved back to elements
 * and handed to the strategy one request at a time. Pointers gathered across all iterations feed a
 * final processAllRequests call. A missing PSI file or an unresolvable pointer ends the whole
 * invocation early, so the final call is skipped.
 */
package com.intellij.httpClient.actions.generation

import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpRequestTarget
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.parentOfType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class AliveEditorRequestsLambda(
   private val effectiveRequests: Map<HttpRequestUrlsGenerationRequest, List<HttpRequestUrlPathInfo.Computed>>,
   private val strategy: HttpRequestGenerationStrategy,
   private val manager: HttpRequestGenerationManager,
   private val currentEditor: Editor,
   private val file: VirtualFile,

) {
   suspend operator fun invoke(scope: CoroutineScope) {
      val requestPointers = mutableListOf<SmartPsiElementPointer<HttpRequestTarget>>()
      for ((gRequest, methodRequestsInfo) in effectiveRequests) {
          // The substitution strategy is picked per generation request, outside the write command.
          val methodSubstitutionStrategy = strategy.generationRequestMethodSubstitutionStrategy(gRequest)
          val requestTargetsPointers = WriteCommandAction.writeCommandAction(manager.project)
             .withName("Create.Request.From.EndpointsView")
             .withGroupId("Generate.Http.Request")
             .compute<Map<SmartPsiElementPointer<HttpRequestTarget>, HttpRequestTargetPsiFactory.ChangeMethodRequest?>?, Throwable> {
                 // Throws if the scope was cancelled, before this iteration changes the PSI.
                 scope.ensureActive()

                 // A null result reaches the outer "?: return", which abandons the remaining
                 // requests and the final processing.
                 val psiFile = manager.getPsiFile(file) ?: return@compute null
                 val requestTargets = manager.generateRequests(methodRequestsInfo, psiFile, methodSubstitutionStrategy)
                 // Smart pointers let the targets be found again after the command ends and later
                 // iterations edit the same file.
                 requestTargets.entries.associateTo(mutableMapOf()) { requestTargetWithMethod ->
                     SmartPointerManager.createPointer(requestTargetWithMethod.key) to requestTargetWithMethod.value
                 }
             } ?: return

          val requestTargets = requestTargetsPointers.entries.associateTo(mutableMapOf()) { requestTargetWithMethod ->
             (requestTargetWithMethod.key.element ?: run {
                // The attachment lists each requested URL as "display string -> path" to help
                // diagnose which targets were lost.
                logger<HttpRequestUrlPathInfo>().error(
                   RuntimeExceptionWithAttachments(
                      "Cannot generate some urls",
                      Attachment(
                         "requests-to-generate.txt",
                         methodRequestsInfo.joinToString("\n") {
                            "${it.displayStringFull} -> ${it.urlPath}"
                         })
                   )
                )
                // This non-local return leaves invoke itself, not just the lambda, so requests
                // already processed get no processAllRequests call.
                return
             }) to requestTargetWithMethod.value
          }

          // Pointers, not elements, are stored so they are re-resolved after every iteration's
          // edits.
          requestPointers.addAll(requestTargetsPointers.keys)

          strategy.processAfterGenerationRequestCompleted(gRequest, requestTargets, currentEditor)
      }

      // Unresolved pointers and targets with no enclosing HttpRequest (the target itself counts)
      // are dropped.
      strategy.processAllRequests(
          requestPointers.mapNotNull { it.element }
              .mapNotNull { requestTarget -> requestTarget.parentOfType<HttpRequest>(withSelf = true) },
          currentEditor
      )
   }
}
