package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLanguageServiceUtil {
  private JSLanguageServiceUtil() {
  }

  /**
   * 20 seconds, in milliseconds.
   */
  private static volatile long ourTimeout = TimeUnit.SECONDS.toMillis(20);

  /** How long a service's answer is waited for (ms); tests may set it for as long as [parent] lives. */
  public static long getTimeout() {
    return ourTimeout;
  }

  public static long getTimeout(long minimum) {
    // Never less than [minimum]: with the 20 s default, getTimeout(30000) gives 30000.
    return Math.max(minimum, ourTimeout);
  }

  public static void setTimeout(long millis, @NotNull com.intellij.openapi.Disposable parent) {
    long previous = ourTimeout;
    ourTimeout = millis;
    // The value from before this call comes back when [parent] is disposed. Nested calls must be
    // disposed in reverse order for the first value to return.
    Disposer.register(parent, () -> ourTimeout = previous);
  }

  /**
   * Adds the Node.js options that the registry gives for a service ([registryArguments]: space-separated, e.g.
   * {@code --max-old-space-size=4096}) before the service's script.
   */
  public static void addNodeProcessArgumentsFromRegistry(@NotNull com.intellij.execution.target.TargetedCommandLineBuilder commandLine,
                                                         @NotNull String serviceName,
                                                         @NotNull java.util.function.Supplier<String> registryArguments) {
    String arguments = registryArguments.get();
    // A null, empty or blank value adds no arguments.
    if (StringUtil.isEmptyOrSpaces(arguments)) return;
    // Trimmed first so that leading spaces give no empty argument: " --a  --b " gives two
    // arguments.
    for (String argument : arguments.trim().split("\\s+")) {
      commandLine.addParameter(argument);
    }
  }

  public static long getShortTimeout() {
    // At most 2 s, or less when the timeout is set lower.
    return Math.min(ourTimeout, 2000);
  }

  public static long getModerateTimeout() {
    // At most 5 s, or less when the timeout is set lower.
    return Math.min(ourTimeout, 5000);
  }

  /** The future's result once it comes within [timeoutMs]; null when it does not, fails or is cancelled. */
  public static <T> @Nullable T awaitFuture(@Nullable Future<? extends T> future, long timeoutMs) {
    return awaitFuture(future, timeoutMs, 1, null);
  }

  /**
   * The future's result once it comes within [timeoutMs], waited for in [slices] parts between which the indicator's
   * cancellation is checked; null when it does not come, fails or is cancelled.
   */
  public static <T> @Nullable T awaitFuture(@Nullable Future<? extends T> future, long timeoutMs, int slices, @Nullable ProgressIndicator indicator) {
    if (future == null) return null;
    // Each slice is at least 1 ms: 20000 ms in 4 slices waits 5000 ms per slice. A slice count of
    // 0 or less counts as one slice.
    long slice = Math.max(1, timeoutMs / Math.max(1, slices));
    for (int i = 0; i < Math.max(1, slices); i++) {
      // Checked before each slice, so a cancellation ends the wait within one slice by throwing.
      if (indicator != null) indicator.checkCanceled();
      try {
        return future.get(slice, TimeUnit.MILLISECONDS);
      }
      catch (TimeoutException ignored) {
      }
      catch (InterruptedException | ExecutionException | java.util.concurrent.CancellationException e) {
        // Interruption, failure and cancellation all give null, like a timeout. The exception is
        // not passed on.
        return null;
      }
    }
    return null;
  }

  /** Runs [callable] in a read action, in this thread; its result. */
  public static <T> T nonBlockingReadActionWithTimeout(@NotNull Callable<T> callable) {
    // Waits for the callable with no time limit. The read action is held until the callable ends.
    return ApplicationManager.getApplication().runReadAction((com.intellij.openapi.util.Computable<T>)() -> {
      try {
        return callable.call();
      }
      catch (RuntimeException e) {
        // Runtime exceptions pass through unchanged; checked exceptions are wrapped in a
        // RuntimeException.
        throw e;
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** A file's path as a language service gets it; null for a file not on this machine's disk. */
  /** The interpreter when it can run (its executable is there), else null. */
  public static @Nullable com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter getInterpreterIfValid(
    @Nullable com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter interpreter) {
    // Only a local interpreter is checked. Any other interpreter is returned as it is.
    if (interpreter instanceof com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter local) {
      return new java.io.File(local.getInterpreterSystemDependentPath()).canExecute() ? interpreter : null;
    }
    return interpreter;
  }

  public static @Nullable String normalizeNameAndPath(@Nullable VirtualFile file) {
    // Paths use forward slashes on every OS: C:\a\b.js becomes C:/a/b.js.
    return file == null || !file.isInLocalFileSystem() ? null : com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(file.getPath());
  }

  /** The element a service's range stands for, or else the range itself. */
  public static final class PsiElementInfo {
    public final @Nullable PsiElement element;
    public final @Nullable TextRange range;

    public PsiElementInfo(@Nullable PsiElement element, @Nullable TextRange range) {
      this.element = element;
      this.range = range;
    }

    public @Nullable PsiElement getElement() {
      return element;
    }

    public @Nullable TextRange getRange() {
      return range;
    }
  }

  /**
   * The element of [file] whose range a service gave as 0-based lines and columns: the innermost element that covers
   * exactly that range, else the range itself.
   */
  public static @Nullable PsiElementInfo getElementInfo(@Nullable PsiFile file, @Nullable Document document,
                                                        int line, int column, int endLine, int endColumn) {
    if (file == null || document == null) return null;
    // Both the start line and the end line must exist in the document, or the result is null.
    if (line < 0 || line >= document.getLineCount() || endLine < 0 || endLine >= document.getLineCount()) return null;
    // The start is the line start plus the column, capped at the text's length: a line starting at
    // 30 with column 4 gives 34.
    int start = Math.min(document.getLineStartOffset(line) + column, document.getTextLength());
    int end = Math.min(document.getLineStartOffset(endLine) + endColumn, document.getTextLength());
    // A reversed range gives null.
    if (end < start) return null;
    TextRange range = new TextRange(start, end);
    PsiElement element = file.findElementAt(start);
    // Walks up from the leaf at start until an element's range equals the range. The walk stops
    // with no element once one ends past end, or when it reaches the file.
    while (element != null && !(element instanceof PsiFile) && !element.getTextRange().equals(range)) {
      if (element.getTextRange().getEndOffset() > end) {
        element = null;
        break;
      }
      element = element.getParent();
    }
    // The file itself never counts as the element. The range is returned either way.
    return new PsiElementInfo(element instanceof PsiFile ? null : element, range);
  }

  /** The element of [file] at the error's span: its start, to its end for a range error, else to the end of the start line. */
  public static @Nullable PsiElementInfo getElementInfo(@Nullable PsiFile file, @Nullable Document document,
                                                        @NotNull com.intellij.lang.javascript.integration.JSAnnotationError error) {
    if (document == null) return null;
    int line = error.getLine();
    int column = error.getColumn();
    if (error instanceof com.intellij.lang.javascript.integration.JSAnnotationRangeError range) {
      return getElementInfo(file, document, line, column, range.getEndLine(), range.getEndColumn());
    }
    // Checked here because the line's length is read before the callee does its own check.
    if (line < 0 || line >= document.getLineCount()) return null;
    // The end column is the line's length, so the span runs to the end of the line, not counting
    // the separator.
    return getElementInfo(file, document, line, column, line, document.getLineEndOffset(line) - document.getLineStartOffset(line));
  }

  /** The Gson a service's messages are read and written with. */
  public static @NotNull Gson getGson(@NotNull JSLanguageServiceBase service) {
    // [service] is not used; every service shares the same Gson.
    return JSLanguageServiceQueue.SharedGson.GSON;
  }

  /**
   * The Gson of a language service's messages: a {@link LocalFilePath} goes to the service as the path [toService] gives
   * for it and comes back from the path the service sent through [fromService].
   */
  public static @NotNull Gson createGson(@NotNull Function<String, String> toService, @NotNull Function<String, String> fromService) {
    return new GsonBuilder().registerTypeAdapter(LocalFilePath.class, new TypeAdapter<LocalFilePath>() {
      @Override
      public void write(JsonWriter out, LocalFilePath value) throws IOException {
        // A null becomes JSON null. Otherwise the path is written as [toService] maps it.
        if (value == null) out.nullValue(); else out.value(toService.fun(value.getPath()));
      }

      @Override
      public LocalFilePath read(JsonReader in) throws IOException {
        // A JSON null gives a null path without calling [fromService].
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          return null;
        }
        return LocalFilePath.create(fromService.fun(in.nextString()));
      }
    }).create();
  }

  /**
   * The text with its line separators made the ones the file holds on disk, as a language service reads the file;
   * unchanged when the file holds \n or none.
   */
  public static @NotNull CharSequence convertLineSeparatorsToFileOriginal(@NotNull Project project,
                                                                          @NotNull CharSequence text,
                                                                          @NotNull VirtualFile file) {
    String separator = LoadTextUtil.detectLineSeparator(file, true);
    // Documents hold \n only, so only files with other separators get converted. A file with \n or
    // no detected separator keeps the text as it is.
    if (separator == null || separator.equals("\n")) return text;
    // For example, "a\nb" for a file with \r\n separators becomes "a\r\nb".
    return StringUtil.convertLineSeparators(text.toString(), separator);
  }
}
