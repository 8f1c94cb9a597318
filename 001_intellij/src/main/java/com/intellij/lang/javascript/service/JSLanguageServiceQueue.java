/*
 * Declares the contract for a queue that sends commands to a language service process and hands
 * back each result as a CompletableFuture, which may be null. It offers a cached path, a path
 * through a command processor, and a non-blocking path that feeds answers and objects to
 * callbacks. It also declares callbacks for attaching to a process handler and reporting service
 * status, plus shared constants and a shared Gson. The queue is a Disposable, so its owner's
 * disposal ends it.
 */
package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.Consumer;
import com.intellij.util.Functions;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSLanguageServiceQueue extends JSLanguageServiceExecutor, Disposable {
  /**
   * Callbacks for attaching to and detaching from the service's process handler; the flag tells
   * whether the process was destroyed.
   */
  interface ProcessConnector {
    void connectToProcessHandler(@NotNull ProcessHandler handler);
    void disconnectFromProcessHandler(boolean wasDestroyed);
  }

  /**
   * Lets the queue report the service's display name, startup failures and the current progress
   * step.
   */
  interface ServiceInfoReporter {
    @NotNull String getPresentableServiceName();
    void startingError(@NotNull @Nls String errorMessage);
    /**
     * A null step is allowed.
     */
    void setProcess(@Nullable @NlsContexts.ProgressText String step);
  }

  void resetCaches();

  /**
   * The processor may yield a subtype of T, so the future is typed by the caller's T.
   */
  @Nullable <T> CompletableFuture<T> executeWithCache(@NotNull JSLanguageServiceCacheableCommand command,
                                                      @NotNull JSLanguageServiceCacheableCommandProcessor<? extends T> processor);

  @Nullable <T> CompletableFuture<T> execute(@NotNull JSLanguageServiceCommand command,
                                             @NotNull JSLanguageServiceCommandProcessor<T> processor);

  /**
   * The answer consumer and the object consumer are both optional.
   */
  @Nullable CompletableFuture<Void> executeNoBlocking(@NotNull JSLanguageServiceCommand command,
                                                      @Nullable Consumer<? super JSLanguageServiceAnswer> processor,
                                                      @Nullable Consumer<? super JSLanguageServiceObject> objectProcessor);

  /**
   * Same as the three-argument form, but without an object consumer.
   */
  @Nullable CompletableFuture<Void> executeNoBlocking(@NotNull JSLanguageServiceCommand command,
                                                      @Nullable Consumer<? super JSLanguageServiceAnswer> processor);


  /**
   * Held in a nested class so that the Key and the Logger are created when Holder is first used,
   * not when the interface is initialised.
   */
  final class Holder {
    /**
     * Key used to mark something as generated by the external compiler.
     */
    public static final Key<Boolean> GENERATED_FILE_MARKER = Key.create("JS.Language.External.Compiler.Generated.File");
    public static final Logger LOGGER = Logger.getInstance(JSLanguageServiceQueue.class);
  }

  /**
   * One Gson instance shared by all users, built lazily on first access to SharedGson; both
   * arguments are identity functions.
   */
  final class SharedGson {
    public static final Gson GSON = JSLanguageServiceUtil.createGson(Functions.id(), Functions.id());
  }
}
