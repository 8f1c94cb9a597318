/*
 * Turns answers from a JavaScript language service into stored per-file errors and keeps the IDE's
 * ProblemsCollector in step with them. Each pushed answer is queued on one background thread,
 * converted by the subclass's getPathAndErrors, filtered inside a non-blocking read action, and
 * then compared under the object lock with what is already stored for that path and error kind.
 * Changes are reported as withdrawn and published problems, and queueUpdate is called.
 * setProjectContext must give a non-null context before any answer is kept, and a change of
 * context wipes all stored and reported errors.
 */
package com.intellij.lang.javascript.service;

import com.intellij.analysis.problemsView.FileProblem;
import com.intellij.analysis.problemsView.ProblemsCollector;
import com.intellij.analysis.problemsView.ProblemsProvider;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.typescript.compiler.languageService.LanguageServiceInfo;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.ControlFlowException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.CheckedDisposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ConcurrencyUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AnswerT is the raw answer type that the subclass's getPathAndErrors turns into a path and its
 * errors.
 */
public abstract class JSLanguageServiceProjectErrors<AnswerT> implements Disposable, ProblemsProvider {

  public static final Logger LOGGER = Logger.getInstance(JSLanguageServiceProjectErrors.class);

  public enum ServiceError {SYNTAX, SEMANTICS, GLOBAL}


  /**
   * One worker thread, so answers are processed in the order they were pushed.
   */
  private final @NotNull ThreadPoolExecutor myExecutorService;
  private final @NotNull Project myProject;
  /**
   * Latest filtered errors, keyed by file path and error kind; read and written only inside
   * synchronized methods.
   */
  protected final @NotNull Map<Pair<String, ServiceError>, @NotNull List<JSAnnotationError>> myErrors;
  /**
   * The FileProblem sets last reported to the collector for each key, kept so that exactly those
   * can be withdrawn later.
   */
  protected final Map<Pair<String, ServiceError>, Set<FileProblem>> myNewErrors;
  protected final @NotNull List<JSAnnotationError> myGlobalErrors;
  protected final @NotNull CheckedDisposable myDisposable;
  /**
   * While null, processEventAnnotations drops every answer.
   */
  protected @Nullable String myProjectContext;
  /**
   * Volatile because the executor task reads it without taking the lock.
   */
  protected volatile boolean myDisposed = false;

  private final @NotNull JSAnnotationErrorsFilter myErrorFilter;

  public JSLanguageServiceProjectErrors(@NotNull Project project, @NotNull JSAnnotationErrorsFilter filter) {
    myErrors = new HashMap<>();
    myNewErrors = new HashMap<>();
    myGlobalErrors = new CopyOnWriteArrayList<>();
    myProject = project;
    myDisposable = Disposer.newCheckedDisposable();
    myErrorFilter = filter;
    myExecutorService = ConcurrencyUtil.newSingleThreadExecutor("Project errors processing");
    // After dispose shuts the executor down, later pushes are silently dropped instead of throwing
    // RejectedExecutionException.
    myExecutorService.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
  }

  /**
   * A new context withdraws and clears everything before the global list is compared. For example,
   * switching from "a" to null clears all errors and skips the second block, so no global errors
   * are kept.
   */
  public synchronized void setProjectContext(@Nullable String projectContext,
                                             @NotNull List<JSAnnotationError> globalErrors) {
    if(myDisposed)
      return;
    if (!Objects.equals(projectContext, myProjectContext)) {
      myProjectContext = projectContext;
      clear();
      cancelAllUpdates();
    }
    if ((projectContext != null && !Objects.equals(globalErrors, myGlobalErrors))) {
      // The old list is copied before clearing so that its problems can still be withdrawn.
      ArrayList<JSAnnotationError> old = new ArrayList<>(myGlobalErrors);
      myGlobalErrors.clear();
      myGlobalErrors.addAll(globalErrors);
      reportGlobalErrorsNew(globalErrors, old);
      queueUpdate();
    }
  }

  /**
   * Withdraws every old global problem and then publishes every new one, even those present in
   * both lists.
   */
  private synchronized void reportGlobalErrorsNew(@NotNull List<JSAnnotationError> newErrors, @NotNull List<JSAnnotationError> old) {
    ProblemsCollector col = ProblemsCollector.getInstance(myProject);
    Collection<? extends FileProblem> oldProblems = convertToFileProblem(old);
    Collection<? extends FileProblem> newProblems = convertToFileProblem(newErrors);
    for (FileProblem problem : oldProblems) {
      col.problemDisappeared(problem);
    }
    for (FileProblem problem : newProblems) {
      col.problemAppeared(problem);
    }
  }

  /**
   * Empty hook for subclasses; it is called whenever stored errors changed.
   */
  protected void queueUpdate() {
  }

  protected void cancelAllUpdates() {
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public void pushSyntaxErrors(@NotNull AnswerT answer, @Nullable LanguageServiceInfo languageServiceInfo) {
    handleAnswer(answer, ServiceError.SYNTAX, languageServiceInfo);
  }

  public void pushSemanticErrors(@NotNull AnswerT answer, @Nullable LanguageServiceInfo languageServiceInfo) {
    handleAnswer(answer, ServiceError.SEMANTICS, languageServiceInfo);
  }

  /**
   * Runs on the executor, not the caller's thread. A ControlFlowException is not logged; any other
   * exception is logged and the answer is lost.
   */
  private void handleAnswer(@NotNull AnswerT answer, @NotNull ServiceError serviceError, @Nullable LanguageServiceInfo languageServiceInfo) {
    myExecutorService.execute(() -> {
      // Tasks queued before shutdown still run afterwards, so disposal is checked again here.
      if (myDisposed) {
        return;
      }
      try {
        if (convertEventsToAnnotations(answer, serviceError, languageServiceInfo)) {
          queueUpdate();
        }
      }
      catch (Exception e) {
        if (!(e instanceof ControlFlowException)) {
          LOGGER.error("Exception during project errors processing", e);
        }
      }
    });
  }

  private boolean convertEventsToAnnotations(final @NotNull AnswerT answer,
                                             @NotNull ServiceError serviceError,
                                             @Nullable LanguageServiceInfo languageServiceInfo) {
    if (!myProject.isDisposed() && !myDisposable.isDisposed()) {
      final Pair<String, List<JSAnnotationError>> pair = getPathAndErrors(answer, languageServiceInfo);
      // A null pair means the answer has nothing to record, so no update is queued.
      if (pair == null) return false;
      String path = pair.first;
      // The filter runs in a read action that expires once the project or this object is disposed;
      // executeSynchronously blocks the worker thread until it finishes.
      List<JSAnnotationError> newElements = ReadAction
        .nonBlocking(() -> myErrorFilter.process(path, pair.second))
        .expireWhen(() -> myProject.isDisposed() || myDisposable.isDisposed())
        .executeSynchronously();
      return processEventAnnotations(serviceError, path, newElements);
    }
    return false;
  }

  /**
   * Returns true only when the stored list changed. Old [e1] with new [] removes the key and
   * returns true; no entry with new [] returns false.
   */
  private synchronized boolean processEventAnnotations(@NotNull ServiceError serviceError,
                                                       @NotNull String path,
                                                       @NotNull List<JSAnnotationError> newElements) {
    if (myProjectContext == null) return false;
    final Pair<String, ServiceError> key = new Pair<>(path, serviceError);
    List<JSAnnotationError> oldElements = myErrors.get(key);
    // The collector is updated for every answer, whatever this method returns.
    handleNewProjectErrors(key, newElements);
    if (newElements.isEmpty()) {
      myErrors.remove(key);
      return oldElements != null;
    }
    myErrors.put(key, newElements);
    return !Objects.equals(newElements, oldElements);
  }

  protected abstract @Nullable Pair<String, List<JSAnnotationError>> getPathAndErrors(@NotNull AnswerT answer,
                                                                                      @Nullable LanguageServiceInfo languageServiceInfo);

  /**
   * Compares old and new as FileProblem sets. If they are equal, nothing is reported. Otherwise
   * all old problems are withdrawn and all new ones published. Errors that convert to no problem
   * can leave an empty set stored: for example, old {p1} with new errors that have no resolvable
   * file stores {} and withdraws p1.
   */
  protected synchronized void handleNewProjectErrors(@NotNull Pair<String, ServiceError> key, @NotNull List<JSAnnotationError> newElements) {
    Set<FileProblem> oldEls = !myNewErrors.containsKey(key)? Collections.emptySet() : myNewErrors.get(key);
    ProblemsCollector col = ProblemsCollector.getInstance(myProject);
    if(newElements.isEmpty()) {
      if(!oldEls.isEmpty()) {
        oldEls.forEach(el -> col.problemDisappeared(el));
        myNewErrors.remove(key);
      }
    } else {
      Collection<? extends FileProblem> newEls = convertToFileProblem(newElements);
      Set<FileProblem> newProblems = new HashSet<>(newEls);
      if(!newProblems.equals(oldEls)) {
        myNewErrors.put(key, newProblems);
        for (FileProblem el : oldEls) {
          col.problemDisappeared(el);
        }
        for (FileProblem el : newEls) {
          col.problemAppeared(el);
        }
      }
    }
  }

  /**
   * Errors with no absolute path, or whose path the local file system cannot find, become null and
   * are left out of the resulting set.
   */
  private @NotNull Collection<? extends FileProblem> convertToFileProblem(@NotNull List<? extends JSAnnotationError> newElements) {
    return ContainerUtil.map2SetNotNull(newElements, (el) -> {
      String pathCandidate = el.getAbsoluteFilePath();
      if(pathCandidate == null) return null;
      VirtualFile path = LocalFileSystem.getInstance().findFileByPath(pathCandidate);
      return path == null ? null: new JSLanguageServiceFileProblem(this, el, path);
    });
  }

  /**
   * clearNew must run first, because it reads myGlobalErrors to withdraw their problems; clearing
   * that list first would leave them reported.
   */
  private synchronized void clear() {
    clearNew();
    myGlobalErrors.clear();
    myErrors.clear();
  }

  private synchronized void clearNew() {
    // The collector is only touched while the project is alive, but the map is cleared either way.
    if(!myProject.isDisposed()) {
      ProblemsCollector col = ProblemsCollector.getInstance(myProject);
      myNewErrors.forEach((key, value) -> {
        value.forEach((el) -> col.problemDisappeared(el));
      });
      convertToFileProblem(myGlobalErrors).forEach((el) -> col.problemDisappeared(el));
    }
    myNewErrors.clear();
  }

  @Override
  public void dispose() {
    // Disposing myDisposable first makes a running filter expire and makes queued tasks skip their
    // work. myDisposed is set last, after the executor stops taking tasks.
    Disposer.dispose(myDisposable);
    clear();
    myExecutorService.shutdown();
    myDisposed = true;
  }
}
