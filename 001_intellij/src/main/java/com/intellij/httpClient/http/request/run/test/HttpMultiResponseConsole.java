/*
 * Shows HTTP client request runs as a test tree in an SM test-runner console: each request becomes
 * a suite, and its response becomes a test named "<id>.Response". The constructor builds console
 * properties, attaches the console to the process handler and creates the shared printer, and
 * lateInitialize then adds the output filters. For each request, onRequestStart opens the suite
 * and empties the deferred-action queue, and setResponse stores the presentation and opens the
 * response test. onResponseFileCreated prints the stored presentation and closes that test, and
 * onRequestEnd runs the output queued by the delayed handler printers before closing the suite.
 * onRequestStart and onRequestIgnored check that the handler has already reported the process
 * start.
 */
package com.intellij.httpClient.http.request.run.test;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.SMCustomMessagesParsing;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestLocator;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.httpClient.execution.RestClientBundle;
import com.intellij.httpClient.http.request.authentication.AuthFlowLogEntry;
import com.intellij.ws.http.request.psi.HttpRequest;
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler;
import com.intellij.httpClient.http.request.run.HttpRequestHistoryManager;
import com.intellij.httpClient.http.request.run.HttpRequestResponseFileResult;
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo;
import com.intellij.httpClient.http.request.run.console.HttpRequestErrorFileFilter;
import com.intellij.httpClient.http.request.run.console.HttpRequestErrorFixFilter;
import com.intellij.httpClient.http.request.run.console.HttpResponseConsole;
import com.intellij.httpClient.http.request.run.console.HttpResponseFileFilter;
import com.intellij.httpClient.http.request.run.console.HttpResponseOutputAdapter;
import com.intellij.httpClient.http.request.run.console.HttpResponsePresentation;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.util.config.BooleanProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HttpMultiResponseConsole implements HttpResponseConsole {
  private static final String RESPONSE_GROUP_NAME = "Response";
  /**
   * File-type filter that accepts every type; it is passed to each presentation print call.
   */
  private static final Predicate<FileType> ALWAYS_TRUE = type -> true;
  /**
   * Stored in the console properties and defaults to true. It is read only once, in the
   * constructor, so toggling it does not change what showRequestMethod returns for an existing
   * console.
   */
  static final BooleanProperty SHOW_REQUEST_METHOD = new BooleanProperty("showRequestMethod", true);

  private final Project myProject;
  private final HttpClientRequestProcessHandler myHandler;
  private final SMTRunnerConsoleView myConsole;
  private final HttpResponseOutputAdapter myResponsePrinter;
  /**
   * Responses waiting for their response file, keyed by request id. setResponse adds an entry and
   * onResponseFileCreated removes it; a repeated id replaces the earlier entry.
   */
  private final Map<String, HttpResponsePresentation> myRequestResults = new HashMap<>();
  private @Nullable Runnable myOnFinishedRunnable;
  private final boolean myShowRequestMethods;

  /**
   * Shared by the delayed printers, which add actions to it, and by the request lifecycle, which
   * clears it at start and runs it at end.
   */
  private final RequestFinishedQueue myRequestFinishedQueue = new RequestFinishedQueue();

  public HttpMultiResponseConsole(@NotNull Project project,
                                  @NotNull SMTRunnerConsoleProperties properties,
                                  @NotNull HttpClientRequestProcessHandler handler) {
    myProject = project;
    myHandler = handler;

    // Copies project, configuration, framework name and executor from the incoming properties,
    // then adds custom message parsing, the request-method toggle and the HTTP test locator.
    class MyProperties extends SMTRunnerConsoleProperties implements SMCustomMessagesParsing {
      MyProperties() {
        super(properties.getProject(), properties.getConfiguration(), properties.getTestFrameworkName(), properties.getExecutor());
      }

      @Override
      public OutputToGeneralTestEventsConverter createTestEventsConverter(@NotNull String testFrameworkName,
                                                                          @NotNull TestConsoleProperties consoleProperties) {
        return new OutputToGeneralTestEventsConverter(testFrameworkName, true, false, !isIdBasedTestTree());
      }

      @Override
      public void appendAdditionalActions(DefaultActionGroup actionGroup,
                                          JComponent parent,
                                          TestConsoleProperties target) {
        super.appendAdditionalActions(actionGroup, parent, target);
        actionGroup.add(new Separator());
        actionGroup.add(new ToggleAction(RestClientBundle.message("http.request.show.request.methods.toggle.text")) {
          @Override
          public @NotNull ActionUpdateThread getActionUpdateThread() {
            // The toggle's selected state is computed on a background thread.
            return ActionUpdateThread.BGT;
          }

          @Override
          public boolean isSelected(@NotNull AnActionEvent e) {
            return SHOW_REQUEST_METHOD.value(MyProperties.this);
          }

          @Override
          public void setSelected(@NotNull AnActionEvent e, boolean state) {
            SHOW_REQUEST_METHOD.set(MyProperties.this, state);
          }
        });
      }

      @Override
      public @Nullable SMTestLocator getTestLocator() {
        return new HttpClientTestLocator();
      }
    }

    MyProperties myProperties = new MyProperties();
    // Passed tests must stay visible because every successful response is shown as a passed test.
    TestConsoleProperties.HIDE_PASSED_TESTS.set(myProperties, false);
    myConsole = SMTestRunnerConnectionUtil.createConsole(myProperties);
    // Process output reaches the console, and the converter created above turns it into test
    // events.
    myConsole.attachToProcess(handler);
    myConsole.getResultsViewer().getTestsRootNode().setPresentation(RestClientBundle.message(
      "rest.client.request.run.test.console.root"));
    myResponsePrinter = HttpResponseOutputAdapter.createTest(handler, HttpClientTestViewInfo.create(myConsole.getResultsViewer(), myConsole
      .getConsole()));
    myResponsePrinter.print("\n");
    myShowRequestMethods = SHOW_REQUEST_METHOD.value(myProperties);

    // When the process ends, selecting the root makes the tree show the overall result of the run.
    myHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        myConsole.getResultsViewer().selectAndNotify(myConsole.getResultsViewer().getRoot());
      }
    });
  }

  @Override
  public void lateInitialize() {
    // Makes sure the history log file exists before the filters that link console text to files
    // are installed.
    HttpRequestHistoryManager.getInstance(myProject).ensureLogFileExists();
    myConsole.addMessageFilter(new HttpResponseFileFilter(myProject));
    myConsole.addMessageFilter(HttpRequestErrorFileFilter.getInstance(myProject));
    myConsole.addMessageFilter(new HttpRequestErrorFixFilter());
  }

  @Override
  public void notifyAboutAuthorization(@NotNull List<AuthFlowLogEntry> authFlowLogEntries) {
    HttpMultipleResponseAuthPrintingKt.printAuthLogAsTests(myProject, myResponsePrinter, authFlowLogEntries);
  }

  @Override
  public void onRequestStart(@NotNull String id,
                             int size,
                             @NotNull SmartPsiElementPointer<HttpRequest> request) {
    assertStarted();
    String location = HttpClientTestLocations.getRequestLocationHint(request);
    // Drops deferred actions left over from an earlier request that never reached onRequestEnd, so
    // they cannot print inside this request's suite.
    myRequestFinishedQueue.clear();
    HttpClientTestUtil.printSuiteStart(myResponsePrinter, id, size, location);
  }

  @Override
  public void setRequest(@NotNull HttpRunRequestInfo request) {
    // The request details go into their own suite named "Request", declared with one child.
    HttpClientTestUtil.printSuiteStart(myResponsePrinter, "Request", 1);
    myResponsePrinter.addRequestBlock(request);
    HttpClientTestUtil.printSuiteEnd(myResponsePrinter, "Request");
  }

  @Override
  public void onRequestEnd(@NotNull String id) {
    // The queue is flushed between these two newlines and before printSuiteEnd, so deferred
    // handler output is printed inside this request's suite.
    myResponsePrinter.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
    myRequestFinishedQueue.flush();
    myResponsePrinter.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
    HttpClientTestUtil.printSuiteEnd(myResponsePrinter, id);
  }

  @Override
  public void onRequestIgnored(@NotNull String id, @Nullable String message) {
    assertStarted();
    // An ignored request still shows up as a test under its id: it is opened, marked ignored and
    // closed with a duration of 0.
    myResponsePrinter.printStart(id);
    HttpClientTestUtil.printTestIgnored(myResponsePrinter, id, message);
    myResponsePrinter.printEnd(id, 0L);
  }

  /**
   * Logs an assertion failure when the handler has not yet reported the start; the message points
   * callers to the handler's start deferred.
   */
  private void assertStarted() {
    HttpResponseTestAdapter.LOG.assertTrue(myHandler.isStartNotified(),
                   "This method must be used only for started process. Use `HttpClientRequestProcessHandler.getStartDeferred`");
  }

  @Override
  public void setOnFinishPrintingCallback(@Nullable Runnable onFinishedPrinting) {
    myOnFinishedRunnable = onFinishedPrinting;
  }

  @Override
  public void setResponse(@NotNull String id,
                          @NotNull HttpResponsePresentation response,
                          @Nullable FileType fileType) {
    myRequestResults.put(id, response);
    // Opens the response test, for example "req1.Response" for id "req1". It is closed later by
    // onResponseFileCreated, or by setErrorResponse.
    myResponsePrinter.printStart(toRequestTestName(id));
  }

  @Override
  public void setErrorResponse(@Nullable String id, @NotNull HttpResponsePresentation response) {
    // With a null or empty id, nothing is recorded and no test is opened, but the error response
    // is still printed.
    if (StringUtil.isNotEmpty(id)) {
      setResponse(id, response, PlainTextFileType.INSTANCE);
    }
    // No response file is passed here, and the finish callback goes to the presentation unchanged.
    response.print(myProject, myResponsePrinter, null, PlainTextFileType.INSTANCE, ALWAYS_TRUE, null, myOnFinishedRunnable);
    // An empty but non-null id still closes a test named ".Response" that was never opened here; its error fails it.
    if (id != null) {
      myResponsePrinter.printFailed(toRequestTestName(id), null);
      myResponsePrinter.printEnd(toRequestTestName(id), 0L);
    }
  }

  @Override
  public void onResponseFileCreated(@NotNull String id, @Nullable HttpRequestResponseFileResult responseFile) {
    // Only ids recorded by setResponse are printed; for any other id this does nothing.
    if (myRequestResults.containsKey(id)) {
      HttpResponsePresentation presentation = myRequestResults.remove(id);
      // The test is closed inside the completion callback, after printing finishes, with the
      // presentation's execution time as its duration; the finish callback runs after that.
      presentation.print(myProject, myResponsePrinter, responseFile, PlainTextFileType.INSTANCE, ALWAYS_TRUE, null, () -> {
        myResponsePrinter.printEnd(toRequestTestName(id), presentation.getExecutionTime());
        if (myOnFinishedRunnable != null) {
          myOnFinishedRunnable.run();
        }
      });
      // A blank line separates this response output from whatever is printed next.
      myResponsePrinter.print("\n", ConsoleViewContentType.NORMAL_OUTPUT);
    }
  }

  private static String toRequestTestName(@NotNull String url) {
    // Builds the response test name; for example, id "42" becomes "42.Response".
    return StringUtil.notNullize(url) + "." + RESPONSE_GROUP_NAME;
  }

  @Override
  public @NotNull ConsoleView getConsole() {
    return myConsole;
  }

  @Override
  public HttpResponseOutputAdapter getResponseHandlerPrinter() {
    // Output from response handlers can be deferred into the request queue and then runs in
    // onRequestEnd, before the suite closes.
    return myResponsePrinter.delayedIfNeeded(myRequestFinishedQueue::add);
  }

  @NotNull
  @Override
  public HttpResponseOutputAdapter getPreRequestHandlerPrinter() {
    // Output from pre-request handlers goes straight to the shared printer and is never deferred.
    return myResponsePrinter;
  }

  @Override
  public HttpResponseOutputAdapter getResponseHandlerTestPrinter() {
    // Uses the same deferral as getResponseHandlerPrinter, so handler test output is flushed
    // together with the other deferred output at request end.
    return myResponsePrinter.delayedIfNeeded(myRequestFinishedQueue::add);
  }

  @Override
  public boolean showRequestMethod() {
    return myShowRequestMethods;
  }

  /**
   * Holds deferred print actions; it is filled by the delayed printers and emptied at request
   * start or end.
   */
  private static class RequestFinishedQueue {
    private final ArrayList<Runnable> myQueue = new ArrayList<>();

    void add(@NotNull Runnable action) {
      myQueue.add(action);
    }

    void flush() {
      // Actions run in the order they were added, and the list is cleared afterwards so a later
      // flush does not run any of them again.
      for (Runnable action : myQueue) {
        action.run();
      }
      clear();
    }

    void clear() {
      myQueue.clear();
    }
  }
}
