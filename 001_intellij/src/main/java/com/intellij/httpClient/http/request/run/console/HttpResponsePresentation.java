/*
 * Holds either a response or an error message, one per factory, and prints it through an
 * HttpResponseOutputAdapter. print writes the status line, headers and a blank line, then any kept
 * cookies, the body (through printBody), and the saved file's path; an error is printed as a
 * single line instead. In both cases the finish callback runs last. The execution time is read
 * once, when the object is built.
 */
package com.intellij.httpClient.http.request.run.console;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.httpClient.execution.HttpClientResponseProperty;
import com.intellij.httpClient.execution.RestClientResponse;
import com.intellij.httpClient.execution.adapters.HttpClientBasicHeader;
import com.intellij.httpClient.execution.common.CommonClientResponse;
import com.intellij.httpClient.execution.common.CommonClientResponseBody;
import com.intellij.httpClient.http.request.run.HttpRequestResponseFileResult;
import com.intellij.httpClient.http.request.run.HttpRequestResponsePresentationHelper;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.ws.http.request.psi.HttpRequest;
import java.util.function.Predicate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a console shows of a response: its status line and headers, the body (formatted by its file type) when it is shown
 * in place, the cookies it set when they are kept, and the file it was saved to; or the error that ended the request.
 */
public final class HttpResponsePresentation {
  /**
   * The private constructor is reached only through the two factories, so exactly one of
   * myResponse and myError is non-null.
   */
  private final @Nullable CommonClientResponse myResponse;
  private final @Nullable String myError;
  /**
   * Set only by createResponse; print also asks its predicate before showing the body in place.
   */
  private final boolean myInplace;
  private final boolean mySaveCookies;
  private final long myExecutionTime;

  private HttpResponsePresentation(@Nullable CommonClientResponse response, @Nullable String error,
                                   boolean inplace, boolean saveCookies) {
    myResponse = response;
    myError = error;
    myInplace = inplace;
    mySaveCookies = saveCookies;
    // Only a RestClientResponse carries the time; any other response, or a missing property, gives
    // 0.
    Long time = response instanceof RestClientResponse restResponse ? restResponse.getAdditionalProperty(HttpClientResponseProperty.ExecutionTime.INSTANCE) : null;
    myExecutionTime = time == null ? 0L : time;
  }

  /** How long the request took until its response arrived, in milliseconds (0 for an error). */
  public long getExecutionTime() {
    return myExecutionTime;
  }

  public static @NotNull HttpResponsePresentation createResponse(@NotNull CommonClientResponse response,
                                                                 @NotNull SmartPsiElementPointer<HttpRequest> requestPointer,
                                                                 boolean inplace, boolean saveCookies) {
    return new HttpResponsePresentation(response, null, inplace, saveCookies);
  }

  public static @NotNull HttpResponsePresentation createErrorResponse(@NotNull String message) {
    // An error is printed as its message alone, so the flags don't matter for it.
    return new HttpResponsePresentation(null, message, false, false);
  }

  /**
   * Prints the response with the body as a file of [fileType], shown in place only when [showInplace] accepts that type, in
   * [bodyContentType] (null: normal output), then runs [onFinished].
   */
  public void print(@NotNull Project project, @NotNull HttpResponseOutputAdapter printer, @Nullable HttpRequestResponseFileResult responseFile,
                    @Nullable FileType fileType, @NotNull Predicate<FileType> showInplace, @Nullable ConsoleViewContentType bodyContentType,
                    @Nullable Runnable onFinished) {
    if (myError != null) {
      printer.print(myError + "\n", ConsoleViewContentType.ERROR_OUTPUT);
    }
    else if (myResponse != null) {
      if (myResponse instanceof RestClientResponse restResponse) {
        // Status line, headers and cookies exist only for a RestClientResponse; other responses go
        // straight to the body.
        printer.print(restResponse.getStatusLine() + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
        for (HttpClientBasicHeader header : restResponse.getHeaders()) {
          // A header with a null value prints as its name and ": " with nothing after.
          printer.print(header.getName() + ": " + (header.getValue() == null ? "" : header.getValue()) + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
        }
        // The blank line separates the headers from the body, as in an HTTP message.
        printer.print("\n");
        if (mySaveCookies) {
          for (HttpClientBasicHeader header : restResponse.getHeaders()) {
            // Header names match case-insensitively, and only the part before the first ';' is
            // shown: "id=7; Path=/" prints "id=7". A value with no ';' is shown whole.
            if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
              printer.print("Cookie kept for the next requests: " + header.getValue().split(";", 2)[0] + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
            }
          }
        }
      }
      // The body is in place only when the presentation allows it and, if a file type is known,
      // the predicate accepts that type; a null type counts as accepted.
      printBody(project, printer, myResponse.getBody(), fileType, myInplace && (fileType == null || showInplace.test(fileType)),
                bodyContentType == null ? ConsoleViewContentType.NORMAL_OUTPUT : bodyContentType);
      // Only an ExactFile result adds the path line; a null result adds nothing. The "> " prefix
      // is what HttpResponseFileFilter turns into a link.
      if (responseFile instanceof HttpRequestResponseFileResult.ExactFile exactFile) {
        printer.print("\nResponse file saved.\n> " + exactFile.getFile().getPath() + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
      }
    }
    // Runs after an error as well as after a response.
    if (onFinished != null) {
      onFinished.run();
    }
  }

  private static void printBody(@NotNull Project project, @NotNull HttpResponseOutputAdapter printer, @NotNull CommonClientResponseBody body,
                                @Nullable FileType fileType, boolean inplace, @NotNull ConsoleViewContentType contentType) {
    // An empty body is reported even when not in place. Any other body not shown in place only
    // points to the file, so binary and streamed bodies are described only when in place.
    if (body instanceof CommonClientResponseBody.Empty) {
      printer.print("<Response body is empty>\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }
    else if (!inplace) {
      printer.print("<Response body is shown in the response file>\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }
    else if (body instanceof CommonClientResponseBody.Text text) {
      // Text is formatted as its file type when one is known, else printed as received; a newline
      // is added only if missing.
      String content = fileType == null ? text.getContent()
                                        : HttpRequestResponsePresentationHelper.getFormattedFileSync(project, fileType, text.getContent()).getText();
      printer.print(content.endsWith("\n") ? content : content + "\n", contentType);
    }
    else if (body instanceof CommonClientResponseBody.Binary binary) {
      // The size is left out when the length is unknown: 2048 gives "<Binary content, 2048
      // bytes>".
      printer.print("<Binary content" + (binary.getContentLength() == null ? "" : ", " + binary.getContentLength() + " bytes") + ">\n",
                    ConsoleViewContentType.SYSTEM_OUTPUT);
    }
    else {
      // Any body kind not matched above is only named here, never read.
      printer.print("<Streamed content>\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }
  }
}
