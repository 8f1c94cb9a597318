/*
 * Starts an external JavaScript language service process and runs work for it on a private
 * executor that allows one task at a time. The constructor queues startup as the first task: it
 * creates and connects the process handler, completes myInitialized, then waits for the service's
 * ready notification and sets myState to STARTED or ERROR_OR_TIMEOUT. Tasks from submit run on the
 * same executor after startup and fail unless the state is STARTED. Disposal is chained after
 * myInitialized, so teardown never overlaps process creation; it then stops the pool and
 * terminates the process. myState is shared between the pool thread, the process listener and the
 * disposal thread.
 */
package com.intellij.lang.javascript.service;

import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.process.ScriptRunnerUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceConnector;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.UIUtil;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

import static com.intellij.lang.javascript.service.JSLanguageServiceQueue.Holder.LOGGER;

public class JSLanguageServiceExecutorImpl implements JSLanguageServiceExecutor {
  /**
   * Completed in startService's finally block after process handler creation has been attempted,
   * whether it succeeded, failed or threw; doDispose chains its teardown on this future.
   */
  @NotNull private final CompletableFuture<Void> myInitialized = new CompletableFuture<>();

  @NotNull protected final ExecutorService myExecutorService;
  @NotNull protected final JSLanguageServiceQueue.ServiceInfoReporter myReporter;
  @NotNull protected final JSLanguageServiceConnector myServiceConnector;

  @NotNull private final Project myProject;

  @Nullable
  private final JSLanguageServiceQueue.ProcessConnector myProcessConnector;
  private final AtomicBoolean myDisposed = new AtomicBoolean(false);
  private volatile @InspectionMessage String myStartErrorMessage;
  /**
   * Written by the startup task, the termination listener and the dispose task, so volatile is
   * needed for readers such as isValid on other threads.
   */
  @NotNull protected volatile State myState;
  /**
   * Not volatile: it is set on the pool thread before myInitialized completes, and the dispose
   * task only runs after that completion, which gives it a consistent view.
   */
  @Nullable private ProcessHandler myProcessHandler;

  public JSLanguageServiceExecutorImpl(@NotNull Project project,
                                       @NotNull JSLanguageServiceConnector serviceConnector,
                                       @Nullable JSLanguageServiceQueue.ProcessConnector processConnector,
                                       @NotNull JSLanguageServiceQueue.ServiceInfoReporter reporter) {
    myState = State.STARTING;
    myReporter = reporter;
    myProject = project;
    myProcessConnector = processConnector;
    myServiceConnector = serviceConnector;
    // A bound of 1 means the startup task and all submitted tasks run one after another in queue
    // order.
    myExecutorService = AppExecutorUtil.createBoundedApplicationPoolExecutor("JS external service " + reporter.getPresentableServiceName(), 1);

    // Queued before any submit call can happen, so startup always runs ahead of every submitted
    // task.
    myExecutorService.execute(this::startServiceWithProgress);
  }

  @Override
  @NotNull
  public final State getState() {
    return myState;
  }

  private void startServiceWithProgress() {
    ProgressIndicator progressIndicator = createIndicator();

    try {
      // runProcess binds the indicator to this thread, so cancelling it raises
      // ProcessCanceledException inside startService.
      ProgressManager.getInstance().runProcess(this::startService, progressIndicator);
    }
    catch (ProcessCanceledException e) {
      infoLog("starting has been cancelled");
    }
    catch (Throwable e) {
      LOGGER.error(e);
      throw e;
    }
    finally {
      // Only the backgroundable indicator needs cancelling and disposing; the empty indicator used
      // without a process connector needs nothing.
      if (progressIndicator instanceof BackgroundableProcessIndicator) {
        disposeIndicator((BackgroundableProcessIndicator)progressIndicator);
      }
    }
  }

  private void startService() {
    try {
      if (myState == State.DISPOSED) {
        debugLog("StartService: already disposed");
        return;
      }

      debugLog("Creating OS Handler");
      createProcessHandler();

      if (myProcessHandler == null) {
        // the error has already been reported by createProcessHandler
        return;
      }

      debugLog("OS Handler created successfully");
      connectProcessHandler(myProcessHandler);
    }
    finally {
      // In a finally block so disposal can proceed even when handler creation returned early or
      // threw.
      myInitialized.complete(null);
    }

    // The wait happens after myInitialized is complete, so dispose may run during it; shutdownNow
    // in shutdownPool interrupts this thread and it exits through the InterruptedException branch.
    boolean received = false;
    Exception e = null;
    try {
      received = myServiceConnector.awaitReadyNotification(myProcessHandler);
    }
    catch (InterruptedException ie) {
      // Restores the interrupt flag and leaves the state untouched, since an interrupt here comes
      // with shutting the pool down.
      Thread.currentThread().interrupt();
      return;
    }
    catch (Exception ex) {
      e = ex;
    }

    // Dispose may have run during the wait; returning here keeps DISPOSED from being overwritten
    // and avoids reporting errors for a service being torn down.
    if (myState == State.DISPOSED) {
      debugLog("StartService after awaitReadyNotification. Already disposed.");
      return;
    }

    if (e != null) {
      myState = State.ERROR_OR_TIMEOUT;
      reportUserError(getPresentableExceptionMessage(e));
      infoLog("Exception while waiting for ready notification", e);
      return;
    }

    if (received) {
      myState = State.STARTED;
    }
    else {
      myState = State.ERROR_OR_TIMEOUT;
      // The connector's own initialize error is preferred; the generic timeout text is used only
      // when it returns null.
      final @NlsSafe String startErrorMessage = ObjectUtils.coalesce(myServiceConnector.getInitializeError(),
                                                                     JavaScriptBundle.message("javascript.language.service.start.timeout"));

      reportUserError(startErrorMessage);
      infoLog("Timed out waiting for ready notification");
    }
  }

  @NotNull
  private ProgressIndicator createIndicator() {
    // Without a process connector no visible progress is shown.
    if (myProcessConnector == null) {
      return new EmptyProgressIndicator();
    }
    else {
      String title = JavaScriptBundle.message("javascript.starting.service", myReporter.getPresentableServiceName());
      return new BackgroundableProcessIndicator(myProject, title, null, "", false);
    }
  }

  private void connectProcessHandler(@NotNull ProcessHandler processHandler) {
    if (myProcessConnector != null) {
      myProcessConnector.connectToProcessHandler(processHandler);
    }
  }

  private void createProcessHandler() {
    try {
      // connect may return null or throw; both paths set ERROR_OR_TIMEOUT and report the error,
      // leaving myProcessHandler null so startService returns early.
      myProcessHandler = myServiceConnector.connect();

      if (myProcessHandler == null) {
        myState = State.ERROR_OR_TIMEOUT;
        final @NlsSafe String startErrorMessage = ObjectUtils.coalesce(myServiceConnector.getInitializeError(),
                                                                       JavaScriptBundle.message("javascript.language.service.start.timeout"));

        reportUserError(startErrorMessage);
        infoLog("Error creating process handler");
        return;
      }
      myProcessHandler.addProcessListener(new ProcessAdapter() {
        @Override
        public void onTextAvailable(@NotNull final ProcessEvent event, @NotNull final Key outputType) {
          if (outputType == ProcessOutputTypes.STDERR) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Stderr output: " + StringUtil.escapeLineBreak(event.getText()));
            }
          }
          else if (outputType == ProcessOutputTypes.STDOUT) {
            if (LOGGER.isTraceEnabled()) {
              LOGGER.trace("Stdout output: " + StringUtil.escapeLineBreak(event.getText()));
            }
            // In unit test mode the length of each stdout chunk is passed to the statistics
            // collector.
            if (ApplicationManager.getApplication().isUnitTestMode()) {
              ApplicationManager.getApplication()
                .getService(JSLanguageServiceStatisticsCollector.class)
                .responseReceived(event.getText().length());
            }
          }
        }

        @Override
        public void processTerminated(@NotNull final ProcessEvent event) {
          // A terminated process makes a starting or running service invalid; see
          // processTerminated.
          JSLanguageServiceExecutorImpl.this.processTerminated();
          if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Process [" + event.getProcessHandler() + "] was killed " + event.getText());
          }
        }
      });
    }
    catch (Exception e) {
      myState = State.ERROR_OR_TIMEOUT;
      reportUserError(getPresentableExceptionMessage(e));
      LOGGER.info("Error while creating OS Handler: " + e.getMessage(), e);
    }
  }

  protected void processTerminated() {
    // Only STARTING and STARTED move to ERROR_OR_TIMEOUT; a DISPOSED or already failed state stays
    // as it is, so a process killed during disposal does not turn DISPOSED into an error.
    if (myState == State.STARTED || myState == State.STARTING) {
      myState = State.ERROR_OR_TIMEOUT;
    }
  }

  @InspectionMessage
  private static String getPresentableExceptionMessage(@NotNull final Throwable e) {
    return e.getLocalizedMessage() != null
           ? e.getLocalizedMessage()
           : e.getMessage();
  }

  private void reportUserError(@InspectionMessage String message) {
    // Stored so getStartErrorMessage can return it when the connector reports no initialize error.
    myStartErrorMessage = message;
    myReporter.startingError(message);
  }

  @Override
  public final void dispose() {
    // compareAndSet lets exactly one caller run doDispose even when dispose is called concurrently
    // or repeatedly.
    if (myDisposed.compareAndSet(false, true)) {
      doDispose();
    }
    else {
      debugLog("Dispose. already disposed");
    }
  }

  protected void doDispose() {
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(String.format("Disposing service %s with hashCode %s", myReporter.getPresentableServiceName(), hashCode()), new Throwable());
    }
    // Runs on a pooled thread once startup has completed myInitialized, so the caller is not
    // blocked and the process handler is never read while still being created.
    CompletableFuture<Void> disposed = myInitialized.thenRunAsync(() -> {
      // Set before the pool is shut down so the startup task, when interrupted out of its
      // readiness wait, sees DISPOSED.
      myState = State.DISPOSED;
      try {
        shutdownPool(myExecutorService);
      }
      finally {
        // In a finally block so the process is terminated even if pool shutdown throws.
        if (myProcessHandler != null) {
          if (!myProcessHandler.isProcessTerminated()) {
            // Waits up to 10000 ms for the process to terminate.
            ScriptRunnerUtil.terminateProcessHandler(myProcessHandler, 10000, null);
          }
          myProcessHandler = null;
          if (myProcessConnector != null) {
            myProcessConnector.disconnectFromProcessHandler(false);
          }
        }
      }
    }, PooledThreadExecutor.INSTANCE);

    // On Windows in tests the caller blocks up to 11 seconds, covering the 1000 ms pool wait plus
    // the 10000 ms process termination timeout, and fails if teardown takes longer.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      if (SystemInfo.isWindows) {
        try {
          disposed.get(11, TimeUnit.SECONDS);
        }
        catch (InterruptedException | ExecutionException | TimeoutException e) {
          throw new RuntimeException("Failed to completely dispose service", e);
        }
      }
    }
  }

  private void shutdownPool(@NotNull ExecutorService pool) {
    long millis = 1000;

    // shutdownNow interrupts the running task, such as the readiness wait, and discards queued
    // tasks before waiting up to millis for termination.
    pool.shutdownNow();
    try {
      if (!pool.awaitTermination(millis, TimeUnit.MILLISECONDS)) {
        LOGGER.warn(String.format("%s: Pool did not terminate in %s milliseconds", myReporter.getPresentableServiceName(), millis));
      }
      else {
        debugLog("Pool terminated");
      }
    }
    catch (InterruptedException ie) {
      // Repeats the shutdown and restores the interrupt flag for the caller.
      pool.shutdownNow();
      Thread.currentThread().interrupt();
    }
  }

  protected void startAction(@NotNull JSLanguageServiceCommand command) {
    startAction(command.getPresentableText(myProject));
  }

  protected void startAction(final @NlsContexts.ProgressText String actionDescription) {
    // Null or empty descriptions leave the reporter's current process text unchanged.
    if (StringUtil.isEmpty(actionDescription)) {
      return;
    }

    myReporter.setProcess(actionDescription);
  }

  protected void endAction() {
    // The reporter's process text is cleared only while STARTED; in other states it is left as is.
    if (getState() == State.STARTED) {
      myReporter.setProcess(null);
    }
  }

  private void disposeIndicator(@NotNull BackgroundableProcessIndicator progressIndicator) {
    try {
      if (!progressIndicator.isCanceled()) {
        progressIndicator.cancel();
      }

      // The indicator is disposed on the UI thread, and skipped if the project is already
      // disposed.
      UIUtil.invokeLaterIfNeeded(() -> {
        if (!myProject.isDisposed()) {
          Disposer.dispose(progressIndicator);
        }
      });
    }
    catch (Exception e) {
      LOGGER.debug(e.getMessage(), e);
    }
  }

  protected boolean isStarted() {
    return myState == State.STARTED;
  }

  @Override
  public boolean isValid() {
    State state = myState;
    // STARTING counts as valid, so a service still waiting for its ready notification is not
    // treated as failed.
    return state != State.DISPOSED && state != State.ERROR_OR_TIMEOUT;
  }

  @Override
  public String getStartErrorMessage() {
    // The connector's initialize error takes precedence over the message stored by
    // reportUserError.
    return ObjectUtils.coalesce(myServiceConnector.getInitializeError(), myStartErrorMessage);
  }

  @NotNull
  public JSLanguageServiceConnector getProtocol() {
    return myServiceConnector;
  }

  @NotNull
  public <T> Future<T> submit(@Nullable @NlsContexts.ProgressText String presentableName, Callable<? extends T> task) {
    try {
      // Startup occupies the single pool slot until readiness is decided, so by the time a queued
      // task runs the state is final; any state other than STARTED fails the returned future with
      // IllegalStateException.
      return myExecutorService.submit(() -> {
        if (myState != State.STARTED) {
          throw new IllegalStateException("Service is not started. State = " + myState.name());
        }

        startAction(presentableName);
        try {
          return task.call();
        }
        catch (IOException e) {
          LOGGER.debug(e.getMessage(), e);
          throw e;
        }
        catch (Throwable e) {
          LOGGER.error(e.getMessage(), e);
          throw e;
        }
        finally {
          // Runs even when the task throws, so the reporter's process text is cleared after every
          // task while the service is STARTED.
          endAction();
        }
      });
    }
    catch (RejectedExecutionException e) {
      LOGGER.debug(e.getMessage(), e);
      throw e;
    }
  }

  protected final void infoLog(@NotNull String message) {
    infoLog(message, null);
  }

  protected final void infoLog(@NotNull String message, @Nullable Throwable t) {
    // Every message is prefixed with the service's presentable name so logs from several services
    // can be told apart.
    LOGGER.info(myReporter.getPresentableServiceName() + ": " + message, t);
  }

  protected final void debugLog(@NotNull String message) {
    LOGGER.debug(myReporter.getPresentableServiceName() + ": " + message);
  }
}
