/*
 * Computes, for each file, the set of PSI elements that the unused-global-symbols inspection would
 * report, on a small background pool, and hands callers a placeholder future before any
 * computation exists. Callers get a DelegateFuture from getUnusedDeclarationsFuture. When the
 * registry flag is on, restart and restartFile queue one shared runnable through a 200 ms
 * ZipperUpdater. Under myLock, that runnable collects every file in myFutureMap, plus all files
 * open in editors after a restart, submits calculateForFile for each, and binds the pool futures
 * into the DelegateFutures. myLock guards both myFutureMap and myUpdateAll. calculateForFile runs
 * in a read action and feeds the inspection's visitor through MyVisitor.
 */
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.ZipperUpdater;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class JSUnusedGlobalDeclarationsWorker implements JSUnusedGlobalDeclarationsCache {
  private final ZipperUpdater myUpdater;
  @NotNull private final Project myProject;
  @NotNull private final Runnable myRunnable;
  private final Object myLock = new Object();
  /**
   * Holds one placeholder future per host file; having an entry marks the file as still wanted,
   * and each run rebinds the entry to a fresh computation.
   */
  private final Map<VirtualFile, DelegateFuture<Set<PsiElement>>> myFutureMap = new HashMap<>();
  /**
   * Set by restart and cleared by the next run; while it is set, every file open in an editor is
   * processed, not only the files already in the map.
   */
  private boolean myUpdateAll;

  private final ExecutorService myService;

  public JSUnusedGlobalDeclarationsWorker(@NotNull Project project) {
    // Queued work runs on a pooled thread after a 200 ms delay.
    myUpdater = new ZipperUpdater(200, Alarm.ThreadToUse.POOLED_THREAD, project);
    this.myProject = project;
    // Uses at most two worker threads, or one on a single-CPU machine; with a core size and
    // keep-alive of 0, idle threads end at once, and the unbounded queue takes every submission
    // while the pool runs.
    myService = new ThreadPoolExecutor(0, Math.min(2, Runtime.getRuntime().availableProcessors()), 0, TimeUnit.MILLISECONDS,
                                                                    new LinkedBlockingQueue<>(),
                                                                    r -> new Thread(r, "JS unused declarations pool"));
    // Stops the pool when the project is disposed, interrupting calculations that are still
    // running.
    Disposer.register(project, () -> myService.shutdownNow());
    myRunnable = createExecutor();
    restart();
  }

  @Override
  public void restart() {
    synchronized (myLock) {
      myUpdateAll = true;
    }
    // With the flag off, restart only marks myUpdateAll and schedules nothing.
    if (Registry.is("javascript.unused.global.declarations.cached", false)) {
      myUpdater.queue(myRunnable);
    }
  }

  @Override
  public void restartFile(@NotNull VirtualFile file) {
    // Makes sure the file has a map entry, so the next run includes it even when myUpdateAll is
    // false.
    getUnusedDeclarationsFuture(file);
    if (Registry.is("javascript.unused.global.declarations.cached", false)) {
      myUpdater.queue(myRunnable);
    }
  }

  @Override
  public void fileIsNotInterestingAnyMore(@NotNull VirtualFile file) {
    synchronized (myLock) {
      // Futures already handed out keep whatever they were bound to; a calculation that starts
      // after this sees the missing key and returns an empty set.
      myFutureMap.remove(file);
    }
  }

  @Override
  public Future<Set<PsiElement>> getUnusedDeclarationsFuture(@NotNull VirtualFile file) {
    // Injected fragments share the cache entry of their host file.
    file = file instanceof VirtualFileWindow ? ((VirtualFileWindow)file).getDelegate() : file;
    DelegateFuture<Set<PsiElement>> future;
    synchronized (myLock) {
      future = myFutureMap.get(file);
      if (future == null) {
        // Returned unbound; get on it waits until a run binds a computation.
        myFutureMap.put(file, future = new DelegateFuture<>());
      }
    }
    return future;
  }

  private Runnable createExecutor() {
    return () -> {
      // myLock is held through collecting, submitting and binding; submitted tasks also take
      // myLock, so each one waits until this binding loop has finished.
      synchronized (myLock) {
        List<VirtualFile> toProcess = new ArrayList<>();
        if (myUpdateAll) {
          VirtualFile[] files = FileEditorManager.getInstance(myProject).getOpenFiles();
          // A file that is both open and already in the map appears twice, is submitted twice, and
          // ends up bound to the later of its two futures.
          toProcess.addAll(Arrays.asList(files));
        }
        myFutureMap.forEach((openFile, future) -> {
          toProcess.add(openFile);
        });
        myUpdateAll = false;
        List<Future<Set<PsiElement>>> futures =
          toProcess.stream().map(openFile -> myService.submit(() -> calculateForFile(openFile))).collect(Collectors.toList());
        for (int i = 0; i < toProcess.size(); i++) {
          VirtualFile file = toProcess.get(i);
          // Open files that had no entry get one here, so later callers of
          // getUnusedDeclarationsFuture receive this run's result.
          DelegateFuture<Set<PsiElement>> delegateFuture = myFutureMap.get(file);
          if (delegateFuture == null) {
            myFutureMap.put(file, delegateFuture = new DelegateFuture<>());
          }
          delegateFuture.setFuture(futures.get(i));
        }
      }
    };
  }

  private Set<PsiElement> calculateForFile(@NotNull VirtualFile file) {
    PsiManager psiManager = PsiManager.getInstance(myProject);
    return ReadAction.compute(() -> {
      // A disposed project, a file dropped from the map, or an invalid file yields an empty set
      // instead of an error.
      if (myProject.isDisposed()) return Collections.emptySet();
      synchronized (myLock) {
        if (!myFutureMap.containsKey(file) || !file.isValid()) {
          return Collections.emptySet();
        }
      }
      PsiFile psiFile = psiManager.findFile(file);
      if (psiFile != null && psiFile.isValid()) {
        InspectionProfileImpl currentProfile = InspectionProfileManager.getInstance(myProject).getCurrentProfile();
        // The tool is looked up by short name in the current profile; if it is disabled for this
        // file, the result is empty.
        String shortName = InspectionProfileEntry.getShortName(JSUnusedGlobalSymbolsInspection.class.getSimpleName());
        InspectionToolWrapper tool = currentProfile.getInspectionTool(shortName, myProject);
        HighlightDisplayKey displayKey = HighlightDisplayKey.find(shortName);
        if (currentProfile.isToolEnabled(displayKey, psiFile)) {
          // The report options come from the profile's tool instance, so the cached set follows
          // the user's inspection settings.
          JSUnusedGlobalSymbolsInspection inspection = (JSUnusedGlobalSymbolsInspection)tool.getTool();
          Set<PsiElement> set = new HashSet<>();
          JSUnusedGlobalSymbolsInspection.MyJSElementVisitor visitor = new JSUnusedGlobalSymbolsInspection.MyJSElementVisitor(
            psiFile,
            element -> set.add((PsiElement)element),
            inspection.myReportUnusedDefinitions,
            inspection.myReportUnusedProperties);
          MyVisitor myVisitor = new MyVisitor(visitor);
          myVisitor.visitFile(psiFile);
          return set;
        }
      }

      return Collections.emptySet();
    });
  }

  /**
   * Walks the whole PSI tree; for each of the six element kinds it first passes the node to the
   * inspection's visitor, then descends into the children through super.
   */
  private static class MyVisitor extends JSRecursiveElementVisitor {
    @NotNull private final JSUnusedGlobalSymbolsInspection.MyJSElementVisitor myVisitor;

    private MyVisitor(@NotNull JSUnusedGlobalSymbolsInspection.MyJSElementVisitor visitor) {
      myVisitor = visitor;
    }

    @Override
    public void visitJSFunctionExpression(JSFunctionExpression node) {
      myVisitor.visitJSFunctionExpression(node);
      super.visitJSFunctionExpression(node);
    }

    @Override
    public void visitJSProperty(JSProperty node) {
      myVisitor.visitJSProperty(node);
      super.visitJSProperty(node);
    }

    @Override
    public void visitJSReferenceExpression(JSReferenceExpression node) {
      myVisitor.visitJSReferenceExpression(node);
      super.visitJSReferenceExpression(node);
    }

    @Override
    public void visitJSDefinitionExpression(JSDefinitionExpression node) {
      myVisitor.visitJSDefinitionExpression(node);
      super.visitJSDefinitionExpression(node);
    }

    @Override
    public void visitJSVariable(JSVariable node) {
      myVisitor.visitJSVariable(node);
      super.visitJSVariable(node);
    }

    @Override
    public void visitJSFunctionDeclaration(JSFunction node) {
      myVisitor.visitJSFunctionDeclaration(node);
      super.visitJSFunctionDeclaration(node);
    }
  }

  // Future whose underlying computation is supplied later via setFuture; getters wait for it.
  public static class DelegateFuture<T> implements Future<T> {
    private final Object myMonitor = new Object();
    private volatile Future<T> myFuture;

    /**
     * Binds the real computation and wakes threads waiting in get; a later run may call this again
     * to rebind.
     */
    public void setFuture(@NotNull Future<T> future) {
      synchronized (myMonitor) {
        myFuture = future;
        if (myFuture != null) {
          myMonitor.notifyAll();
        }
      }
    }

    @Override
    public boolean cancel(boolean b) {
      // Wakes any waiters; if nothing is bound yet, nothing is cancelled and false is returned.
      synchronized (myMonitor) {
        myMonitor.notifyAll();
      }
      if (myFuture != null) {
        return myFuture.cancel(b);
      }
      return false;
    }

    @Override
    public boolean isCancelled() {
      // A future that is not yet bound counts as neither cancelled nor done.
      return myFuture != null && myFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
      return myFuture != null && myFuture.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
      synchronized (myMonitor) {
        // Waits in 100 ms steps, with no overall limit, until a computation is bound.
        while (myFuture == null) {
          myMonitor.wait(100);
        }
      }
      return myFuture.get();
    }

    @Override
    public T get(long l, @NotNull TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
      long start = System.currentTimeMillis();
      synchronized (myMonitor) {
        // For example, get(1, SECONDS) waits up to 1000 ms for binding; if binding happens after
        // 300 ms, the remaining 700 ms is passed to the bound future's get.
        while (myFuture == null && System.currentTimeMillis() < start + timeUnit.toMillis(l)) {
          myMonitor.wait(100);
        }
      }
      // Reached only when no computation was bound within the whole timeout.
      if (myFuture == null) {
        throw new TimeoutException();
      }
      return myFuture.get(timeUnit.toMillis(l) - ((System.currentTimeMillis() - start)), TimeUnit.MILLISECONDS);
    }
  }
}
