/*
 * Manages one project's external language-service executor: it creates it lazily, checks it
 * periodically and tears it down on restart or dispose. Executor creation and teardown both run
 * under myLock, inside a read action where creation is involved, and a one-time initialization
 * runs before the first executor is created. A self-rescheduling alive check on a pooled-thread
 * alarm counts failures in myFailCount and backs off to a longer interval once they pile up.
 * Subclasses supply the executor, the tool window manager and the timeouts.
 */
package com.intellij.lang.javascript.service;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

import static com.intellij.lang.javascript.service.JSLanguageServiceQueue.Holder.LOGGER;
import static com.intellij.openapi.application.ApplicationManager.getApplication;

public abstract class JSAsyncLanguageServiceBase implements Disposable {

  /**
   * Default interval between alive checks: 10 000 ms.
   */
  public static final long ALIVE_CHECK_TIMEOUT = TimeUnit.SECONDS.toMillis(10L);
  /**
   * Once failures exceed this count, the checker waits the long interval; once failures reach it,
   * checkCanUseService returns false.
   */
  private static final int ALIVE_CHECK_COUNT_BEFORE_LONG_WAITING = 5;
  public static final String CONSOLE_ID = "Console";
  public static final String DEFAULT_TOOLWINDOW_NAME = "Language";

  @NotNull
  protected final Project myProject;
  @Nullable
  protected final JSLanguageServiceToolWindowManager myToolWindowManager;

  /**
   * Alive-check failures; cleared when a check sees a STARTED executor, or by resetState.
   */
  protected final AtomicLong myFailCount = new AtomicLong();

  @NotNull
  protected final Alarm myCheckAliveAlarm;
  /**
   * The simple class name with a trailing "Service" and then "Language" stripped, ignoring case;
   * for example "FooLanguageService" becomes "FooLanguage" and then "Foo".
   */
  private final String myDebugName = StringUtil.trimEnd(StringUtil.trimEnd(getClass().getSimpleName(), "Service", true), DEFAULT_TOOLWINDOW_NAME, true);
  /**
   * NO makes checkCanUseService false; it goes back to UNSURE when the queue is disposed or the
   * state is reset.
   */
  @NotNull
  private volatile ThreeState myCanStartProcess = ThreeState.UNSURE;
  @Nullable
  private volatile JSLanguageServiceExecutor myExecutor;
  @NotNull
  private final Object myLock = new Object();
  @NotNull
  private final NullableLazyValue<Void> myInitialization = NullableLazyValue.atomicLazyNullable(() -> {
    initializeOnce();

    return null;
  });

  @Nullable
  protected final JSLanguageServiceQueue.ProcessConnector myProcessConnector;

  public JSAsyncLanguageServiceBase(@NotNull Project project) {
    this(project, CONSOLE_ID);
  }

  public JSAsyncLanguageServiceBase(@NotNull Project project,
                                    @NotNull String consoleId) {
    myProject = project;
    // This runs during base construction, so an override of createToolWindow must not depend on
    // fields of the subclass.
    myToolWindowManager = createToolWindow(project);

    // The alarm has this service as its parent, so it is disposed along with the service;
    // checkAlive tests for that to stop rescheduling.
    myCheckAliveAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, this);

    if (myToolWindowManager != null) {
      myProcessConnector = new JSLanguageServiceProcessConnector(project, consoleId, myToolWindowManager);
    } else {
      myProcessConnector = null;
    }
  }

  /**
   * Used when the caller supplies the connector; createToolWindow is not called, so no tool window
   * or error panel is involved.
   */
  protected JSAsyncLanguageServiceBase(@NotNull Project project, @Nullable JSLanguageServiceQueue.ProcessConnector processConnector) {
    this.myProject = project;
    this.myToolWindowManager = null;

    this.myCheckAliveAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, this);

    this.myProcessConnector = processConnector;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public ThreeState getCanStartProcessState() {
    return myCanStartProcess;
  }

  public void setCanStartProcessState(@NotNull ThreeState canStartProcess) {
    myCanStartProcess = canStartProcess;
  }

  @NotNull
  protected JSLanguageServiceInfoReporter createDefaultReporter() {
    if (myToolWindowManager != null) {
      return new JSLanguageServiceToolWindowInfoReporter(myProject,
                                                         getProcessName(),
                                                         myToolWindowManager, false);
    } else {
      // Without a tool window, the reporter drops errors and process text and only supplies the
      // debug name.
      String serviceDebugName = getDebugName();
      return new JSLanguageServiceInfoReporter() {
        @Override
        public void logCurrentErrors(@Nullable VirtualFile virtualFile,
                                     @NotNull List<JSAnnotationError> result) {

        }

        @Override
        @NotNull
        public String getPresentableServiceName() {
          return serviceDebugName;
        }

        @Override
        public void startingError(@NotNull String errorText) {
        }

        @Override
        public void setProcess(@Nullable String text) {

        }
      };
    }
  }

  protected long getAliveCheckTimeout() {
    return ALIVE_CHECK_TIMEOUT;
  }

  protected long getAliveCheckLongTimeout() {
    // Ten times the normal interval, so 100 000 ms with the defaults.
    return getAliveCheckTimeout() * 10;
  }

  protected int getAliveCheckCount() {
    return ALIVE_CHECK_COUNT_BEFORE_LONG_WAITING;
  }

  protected void initializeOnce() {
    // could be called in read action
    LOGGER.debug("Run initialize once");
    JSLanguageServiceUsagesCollector.triggerServiceFirstStart(myProject, getClass());
    // The first alive check runs synchronously here, and it schedules every later check itself.
    createAliveChecker().run();
    initToolWindow();
  }

  public final void initialize() {
    // Takes the read action before myLock, the same order getProcess uses, so both paths acquire
    // the two locks consistently.
    ReadAction.run(() -> {
      synchronized (myLock) {
        myInitialization.getValue();
      }
    });
  }

  @NotNull
  protected final Runnable createAliveChecker() {
    // An anonymous class rather than a lambda, so that `this` is the runnable itself and
    // checkAlive can reschedule that same instance.
    return new Runnable() {
      @Override
      public void run() {
        checkAlive(this);
      }
    };
  }

  @NotNull
  protected String getProcessName() {
    return DEFAULT_TOOLWINDOW_NAME;
  }

  @NotNull
  protected final String getDebugName() {
    return myDebugName;
  }

  @Nullable
  protected abstract JSLanguageServiceExecutor createLanguageServiceQueue();

  protected final void checkAlive(@NotNull Runnable self) {
    if (myCheckAliveAlarm.isDisposed() || myProject.isDisposed()) {
      return;
    }

    LOGGER.trace("Check alive is called");

    // An unlocked snapshot picks the branch; the executor is re-read under the lock because a
    // terminate may have cleared it in between.
    JSLanguageServiceExecutor serviceQueue = myExecutor;

    if (serviceQueue != null) {
      ReadAction.run(() -> {
        synchronized (myLock) {
          JSLanguageServiceExecutor serviceExecutor = myExecutor;
          if (serviceExecutor != null && !checkServiceQueueAliveUnderLock(serviceExecutor)) {
            // Termination is posted to the event thread, so it does not run inside this read
            // action while myLock is held.
            ApplicationManager.getApplication().invokeLater(() -> {
              LOGGER.debug("Dispose by alive checker");
              terminateStartedProcessImpl(false, false);
            });
          }
        }
      });
    } else {
      // There is no executor here; when the service is not usable, a NO start state adds a failure
      // and executor creation is attempted on a pooled thread.
      if (!checkCanUseService()) {
        if (myCanStartProcess == ThreeState.NO) {
          myFailCount.incrementAndGet();
        }
        getApplication().executeOnPooledThread(() -> {
          LOGGER.debug("Initialize by alive checker");
          initializeServiceQueue();
        });
      }
    }

    if (!myCheckAliveAlarm.isDisposed() && !myProject.isDisposed()) {
      long timeout = getAliveCheckTimeout();

      // With the defaults, the sixth failure makes the next check wait 100 s instead of 10 s.
      if (myFailCount.get() > getAliveCheckCount()) {
        timeout = getAliveCheckLongTimeout();
      }
      myCheckAliveAlarm.addRequest(self, timeout);
    }
  }

  /**
   * @return true if everything is ok, false if the queue is no longer valid
   */
  protected boolean checkServiceQueueAliveUnderLock(@NotNull JSLanguageServiceExecutor serviceQueue) {
    // An invalid queue adds one failure, a STARTED one clears the count, and any other valid state
    // leaves it unchanged.
    LOGGER.trace("Check alive process queue " + serviceQueue.hashCode());

    JSLanguageServiceExecutor.State state = serviceQueue.getState();
    if (!serviceQueue.isValid()) {
      myFailCount.incrementAndGet();
      return false;
    } else if (state == JSLanguageServiceExecutor.State.STARTED) {
      myFailCount.set(0);
    }

    return true;
  }

  protected abstract boolean needInitToolWindow();

  @Nullable
  protected JSLanguageServiceToolWindowManager createToolWindow(Project project) {
    return null;
  }

  @Nullable
  protected JSLanguageServiceExecutor getProcess() {
    // Fast path that skips the read action and the lock once the executor exists.
    JSLanguageServiceExecutor toReturn = myExecutor;
    if (toReturn != null) {
      return toReturn;
    }

    return ReadAction.compute(() -> {
      synchronized (myLock) {
        return computeProcessUnderLocks();
      }
    });
  }

  @Nullable
  protected final JSLanguageServiceExecutor computeProcessUnderLocks() {
    // The caller must already hold a read action; getProcess and initializeServiceQueue provide
    // it.
    getApplication().assertReadAccessAllowed();

    LOGGER.debug("Run compute process under locks");

    JSLanguageServiceExecutor executor = myExecutor;

    if (executor == null) {
      if (myProject.isDisposed()) {
        return null;
      }
      // would not run twice
      myInitialization.getValue();
      // If the subclass returns null, myExecutor stays null and the next call tries again.
      executor = createLanguageServiceQueue();
      myExecutor = executor;
    }

    return executor;
  }

  protected final void initializeServiceQueue() {
    getProcess();
  }

  @Nullable
  protected JSLanguageServiceExecutor getProcessIfCreated() {
    return myExecutor;
  }

  @TestOnly
  public final void setLanguageService(@Nullable JSLanguageServiceExecutor executor) {
    synchronized (myLock) {
      myExecutor = executor;
    }
  }

  public final void restart(boolean recreateToolWindow) {
    // Passes false for closing the console, so the process handler is disconnected without forced
    // termination.
    terminateStartedProcess(recreateToolWindow, false);
  }

  public final void terminateStartedProcess(boolean recreateToolWindow, boolean closeAssociatedConsoleView) {
    resetState();
    // Because resetState runs first, the fail count and start state are cleared before teardown;
    // the console flag becomes the force-terminate flag.
    terminateStartedProcessImpl(recreateToolWindow, closeAssociatedConsoleView);
  }

  protected void initToolWindow() {
    // There is no tool window setup without a manager, for a disposed or closed project, or in
    // unit-test mode.
    boolean noTW = myToolWindowManager == null || myProject.isDisposed() || !myProject.isOpen() || getApplication().isUnitTestMode();
    if (noTW) return;

    // The manager initializes lazily, gated by the subclass's needInitToolWindow.
    myToolWindowManager.lazyInit(el -> needInitToolWindow());
  }

  /**
   * Order matters: disconnect from the process, clear the error panel only if the executor had
   * STARTED, reset the tool window, dispose the queue, then set the tool window up again.
   */
  private void terminateStartedProcessImpl(boolean resetToolWindowContent, boolean forceTerminate) {
    synchronized (myLock) {
      JSLanguageServiceToolWindowManager toolWindowManager = myToolWindowManager;
      if (myProcessConnector != null) {
        myProcessConnector.disconnectFromProcessHandler(forceTerminate);

        JSLanguageServiceExecutor executor = myExecutor;
        if (toolWindowManager != null && executor != null
            && executor.getState() == JSLanguageServiceExecutor.State.STARTED) {
          toolWindowManager.cleanErrorsPanel();
        }
      }

      if (toolWindowManager != null) {
        if (resetToolWindowContent) {
          // A full reset when the caller asks to recreate the tool window; otherwise only a
          // partial one.
          toolWindowManager.resetToolWindow();
        } else {
          toolWindowManager.partiallyResetToolWindow();
        }
      }

      disposeQueue();

      initToolWindow();
    }
  }

  private void disposeQueue() {
    synchronized (myLock) {
      JSLanguageServiceExecutor executor = myExecutor;
      if (executor != null) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(String.format("Dispose queue %s with hashCode %s by terminateStartedProcess call.",
                                     getDebugName(),
                                     executor.hashCode()), new Throwable());
        }
        // Clearing the field under the lock means the next getProcess builds a fresh executor
        // rather than returning the one being disposed.
        myExecutor = null;
        myCanStartProcess = ThreeState.UNSURE;
        // After disposal, the daemon is restarted so highlighting is recomputed without the old
        // executor.
        disposeExecutorSyncOrAsync(executor, () -> {
          if (!myProject.isDisposed()) {
            DaemonCodeAnalyzer.getInstance(myProject).restart();
          }
        });
      }
    }
  }

  private static void disposeExecutorSyncOrAsync(@NotNull JSLanguageServiceExecutor executor, @Nullable Runnable onDisposed) {
    Runnable disposeAction = () -> {
      Disposer.dispose(executor);
      if (onDisposed != null) {
        onDisposed.run();
      }
    };
    // In unit-test mode disposal is synchronous, so a test sees it finished when the call returns.
    if (getApplication().isUnitTestMode()) {
      disposeAction.run();
    } else {
      getApplication().executeOnPooledThread(disposeAction);
    }
  }

  public boolean checkCanUseService() {
    // With the default limit of 5, a fail count of 5 already makes this false, even while the
    // start state is UNSURE.
    return myCanStartProcess != ThreeState.NO && myFailCount.get() < getAliveCheckCount();
  }

  protected void resetState() {
    myFailCount.set(0);
    myCanStartProcess = ThreeState.UNSURE;
  }

  @Override
  public void dispose() {
    // Unlike disposeQueue, this leaves myExecutor set and does not restart the daemon.
    JSLanguageServiceExecutor queue = myExecutor;
    if (queue != null) {
      disposeExecutorSyncOrAsync(queue, null);
    }
  }

  /**
   * Adds per-file error logging to the queue's reporter; the fallback reporter ignores it.
   */
  public interface JSLanguageServiceInfoReporter extends JSLanguageServiceQueue.ServiceInfoReporter {
    void logCurrentErrors(@Nullable VirtualFile virtualFile, @NotNull List<JSAnnotationError> result);
  }
}
