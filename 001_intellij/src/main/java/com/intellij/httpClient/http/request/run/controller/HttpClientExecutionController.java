package com.intellij.httpClient.http.request.run.controller;

import com.intellij.httpClient.execution.RestClientRequest;
import com.intellij.httpClient.http.request.run.HttpClientCookieStorage;
import com.intellij.httpClient.http.request.run.HttpClientRequestProcessHandler;
import com.intellij.httpClient.http.request.run.HttpClientResponseHandlerExecutor;
import com.intellij.httpClient.http.request.run.HttpRequestResponseFileResult;
import com.intellij.httpClient.http.request.run.HttpRunRequestInfo;
import com.intellij.httpClient.http.request.run.console.HttpResponseConsole;
import com.intellij.ide.trustedProjects.TrustedProjects;
import com.intellij.openapi.project.Project;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.ws.http.request.psi.HttpRequest;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One request of a run: the run info it is sent with, the run's console and process handler, its response handler, and
 * what runs once it is done (the next request of the run, or the run's end).
 */
public final class HttpClientExecutionController {
  /** Runs once a response has been received and saved. */
  public interface PostProcessor {
    /**
     * [result] is null when the response was not saved to a file.
     */
    void onResponseExecuted(@Nullable HttpRequestResponseFileResult result);
  }

  /**
   * Package-private: the run and its helper in this package read these directly.
   */
  final @NotNull Project myProject;
  final @NotNull HttpClientRequestProcessHandler myProcessHandler;
  final @NotNull HttpResponseConsole myConsole;
  final @NotNull String myRequestId;
  final @NotNull HttpRunRequestInfo myRequestInfo;
  /**
   * Taken from the run info at construction.
   */
  final @NotNull SmartPsiElementPointer<HttpRequest> myRequestPointer;
  final @Nullable HttpClientResponseHandlerExecutor myResponseHandler;
  final @Nullable PostProcessor myRequestPostProcessor;
  /**
   * Ends the request; in a run it acts only once and then starts the next request.
   */
  final @NotNull Runnable myOnRequestFinished;
  final boolean myForceShowResponseInplace;

  public HttpClientExecutionController(@NotNull Project project,
                                       @NotNull HttpClientRequestProcessHandler processHandler,
                                       @NotNull HttpResponseConsole console,
                                       @NotNull String requestId,
                                       @NotNull HttpRunRequestInfo requestInfo,
                                       @Nullable HttpClientResponseHandlerExecutor responseHandler,
                                       @Nullable PostProcessor requestPostProcessor,
                                       @NotNull Runnable onRequestFinished,
                                       boolean forceShowResponseInplace) {
    myProject = project;
    myProcessHandler = processHandler;
    myConsole = console;
    myRequestId = requestId;
    myRequestInfo = requestInfo;
    myRequestPointer = requestInfo.getRequestPointer();
    myResponseHandler = responseHandler;
    myRequestPostProcessor = requestPostProcessor;
    myOnRequestFinished = onRequestFinished;
    myForceShowResponseInplace = forceShowResponseInplace;
  }

  /** Scripts (pre-request and response handlers) run only in a trusted project. */
  boolean isTrustedEnvironment() {
    return TrustedProjects.isProjectTrusted(myProject);
  }

  /** Hands the saved response to the console, which prints it, then to [next]. */
  static @NotNull PostProcessor createProcessor(@NotNull String requestId, @NotNull HttpResponseConsole console, @Nullable PostProcessor next) {
    // The console comes first, so the response is printed before [next] can end the request and
    // start the next one.
    return result -> {
      console.onResponseFileCreated(requestId, result);
      if (next != null) {
        next.onResponseExecuted(result);
      }
    };
  }

  /** The run was stopped (or has ended) before this point. */
  static boolean isInterrupted(@NotNull HttpClientRequestProcessHandler processHandler) {
    // Any terminated handler counts, whether it was stopped or finished normally.
    return processHandler.isProcessTerminated();
  }

  static void saveCookiesToJar(@NotNull Project project, @NotNull Collection<RestClientRequest.Biscuit> cookies) {
    // Saved to the project's storage, which each later send loads.
    HttpClientCookieStorage.getInstance(project).save(cookies);
  }
}
