/*
 * Highlighting pass that fetches annotation errors for one file from a JSLanguageService and
 * converts them through JSLanguageServiceAnnotationProvider. It writes the results to the editor
 * during the background collection phase. A shared state holder keeps the pending request for each
 * file along with the document modification stamp at which it started, so a later pass can reuse a
 * request that is still running instead of sending a new one. The results replace this pass's
 * highlighters across the whole file text and update the problem solver, so
 * doApplyInformationToEditor has nothing left to do.
 */
package com.intellij.lang.javascript.service.highlighting;

import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.codeInsight.daemon.impl.BackgroundUpdateHighlightersUtil;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceHighlightingPass extends TextEditorHighlightingPass {

  private final @NotNull PsiFile myFile;
  /**
   * Shared with other passes for the same service and keyed by file, so a request started by an
   * earlier pass can be picked up here.
   */
  private final @NotNull JSLanguageServiceHighlightingStateHolder myFutureState;
  private final @Nullable JSLanguageService myLanguageService;
  private final @NotNull String myServiceName;

  JSLanguageServiceHighlightingPass(@NotNull Project project, @Nullable JSLanguageService languageService,
                                    @NotNull PsiFile file, @NotNull JSLanguageServiceHighlightingStateHolder myStateHolder,
                                    @NotNull Document document, @NotNull String serviceName) {
    super(project, document, false);
    myFile = file;
    myFutureState = myStateHolder;

    myLanguageService = languageService;
    myServiceName = serviceName;
  }

  @Override
  public void doCollectInformation(@NotNull ProgressIndicator progress) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    List<HighlightInfo> result;
    if (needProcessHighlight()) {
      result = awaitResults(progress);
    }
    else {
      result = setResults(ContainerUtil.emptyList());
    }

    if (result != null) {
      JSLanguageServiceAnnotationProvider.updateWolfTheProblemSolver(myFile, myServiceName, result);
      BackgroundUpdateHighlightersUtil.setHighlightersToEditor(myProject, myFile, myDocument, 0, myFile.getTextLength(), result, getId());
    }
  }

  @Override
  public void doApplyInformationToEditor() {
    //nothing to do here
  }

  /**
   * Reuses the stored request when possible. A finished future is used only if its stamp matches
   * the current document and it produced results. A running future with a matching stamp is
   * awaited. A running future with a stale stamp is cancelled without interrupting. For example,
   * with stored stamp 10 and a document now at 12, the future is cancelled and a new request
   * starts with stamp 12.
   */
  private @Nullable List<HighlightInfo> awaitResults(@NotNull ProgressIndicator progress) {
    long docTimeStamp = myDocument.getModificationStamp();
    JSLanguageServiceHighlightingStateHolder.CalcState runningState = myFutureState.getState(myFile);
    if (runningState != null) {
      Future<@Nullable List<JSAnnotationError>> future = runningState.future();
      if (future.isDone()) {
        @Nullable List<HighlightInfo> result = setResults(awaitResults(future, progress));
        if (docTimeStamp == runningState.docTimeStamp() && result != null) {
          return result;
        }
      }
      else if (docTimeStamp == runningState.docTimeStamp()) {
        return setResults(awaitResults(future, progress));
      }
      else {
        myFutureState.reset(myFile);
        future.cancel(false);
      }
    }
    // Reached only after needProcessHighlight held, which requires a non-null service; a null
    // future from the service yields an empty list and saves no state.
    Future<List<JSAnnotationError>> future = Objects.requireNonNull(myLanguageService).highlight(myFile);
    if (future == null) {
      return List.of();
    }
    // Saved before waiting so a concurrent or later pass can find this request instead of starting
    // another.
    myFutureState.saveState(myFile, new JSLanguageServiceHighlightingStateHolder.CalcState(future, docTimeStamp));
    return setResults(awaitResults(future, progress));
  }

  /**
   * A null result from waiting passes through as null. An empty error list, or a missing service,
   * gives an empty list without conversion. Every non-null result clears the stored state, so a
   * finished future is never reused by a later pass.
   */
  private @Nullable List<HighlightInfo> setResults(@Nullable List<? extends JSAnnotationError> annotationErrors) {
    if (annotationErrors == null) {
      return null;
    }

    List<HighlightInfo> result = !annotationErrors.isEmpty() && myLanguageService != null ?
                                 JSLanguageServiceAnnotationProvider.convertToHighlightingInfos(myFile, annotationErrors, myLanguageService) :
                                 List.of();
    myFutureState.reset(myFile);
    return result;
  }

  private static @Nullable List<JSAnnotationError> awaitResults(@Nullable Future<? extends List<JSAnnotationError>> future,
                                                                @NotNull ProgressIndicator progress) {
    // Waiting is delegated to JSLanguageServiceUtil.awaitFuture with the service timeout and this
    // pass's progress indicator; a null return leaves the caller with nothing to apply.
    return JSLanguageServiceUtil.awaitFuture(future, JSLanguageServiceUtil.getTimeout(), 5, progress);
  }

  private boolean needProcessHighlight() {
    // Needs a service that accepts the file's VirtualFile and reports it can highlight this
    // PsiFile; the checks short-circuit in that order.
    return myLanguageService != null && myLanguageService.isAcceptable(myFile.getVirtualFile()) && myLanguageService.canHighlight(myFile);
  }
}
