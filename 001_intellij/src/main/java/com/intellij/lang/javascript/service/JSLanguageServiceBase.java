package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.openapi.project.Project;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A language service run as a process with a command queue: commands go to the queue that the service creates on
 * first use.
 */
public abstract class JSLanguageServiceBase extends JSAsyncLanguageServiceBase implements JSLanguageService {
  protected final @NotNull JSLanguageServiceInfoReporter myDefaultReporter;

  protected JSLanguageServiceBase(@NotNull Project project, @NotNull String consoleId) {
    super(project, consoleId);
    // This runs inside the constructor, so createDefaultReporter runs before a subclass's fields
    // are set and must not read them.
    myDefaultReporter = createDefaultReporter();
  }

  @Override
  protected abstract @Nullable JSLanguageServiceQueue createLanguageServiceQueue();

  @Override
  protected @Nullable JSLanguageServiceQueue getProcess() {
    return (JSLanguageServiceQueue)super.getProcess();
  }

  @Override
  protected @Nullable JSLanguageServiceQueue getProcessIfCreated() {
    return (JSLanguageServiceQueue)super.getProcessIfCreated();
  }

  @Override
  public boolean isServiceCreated() {
    // Does not create the queue, unlike getProcess.
    return getProcessIfCreated() != null;
  }

  protected @NotNull JSLanguageServiceInfoReporter getReporter() {
    return myDefaultReporter;
  }

  /** Sends the command; the future completes with what the processor makes of the answer, null when no queue runs. */
  public <T> @Nullable CompletableFuture<T> sendCommand(@NotNull JSLanguageServiceCommand command,
                                                        @NotNull JSLanguageServiceCommandProcessor<T> processor) {
    JSLanguageServiceQueue process = getProcess();
    // Null when no queue runs or the queue takes no more commands. Callers must check for null
    // before waiting.
    return process == null ? null : process.execute(command, processor);
  }

  /** Sends the command without looking at the answer. */
  public @Nullable CompletableFuture<Void> sendCommand(@NotNull JSLanguageServiceCommand command) {
    JSLanguageServiceQueue process = getProcess();
    // There is no processor, so the answer is dropped. The future only tells when the command is
    // done or has failed.
    return process == null ? null : process.executeNoBlocking(command, null);
  }
}
