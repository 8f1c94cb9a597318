/*
 * Converts HTTP requests in both directions between the PSI tree of a request file and
 * RestClientRequest objects. toPsiHttpRequest writes a request out as text in this order: the
 * method and URL with its query, an Authorization header for username/password credentials, the
 * other headers, at most one kind of body (multipart parts, "< path" lines or plain text), an
 * optional "<>" handler line, and a "###" separator. toRestClientRequest walks a parsed request
 * and fills in the URL, query parameters, headers and one body kind, with values resolved through
 * the given substitutor. Any problem found during that walk is thrown as
 * HttpRequestValidationException. Private helpers resolve file references, join message pieces
 * with a line separator, and copy content into temporary files when a file sits inside a JAR or a
 * multipart field holds inline text.
 */
package com.intellij.ws.http.request;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceUtil;
import com.intellij.util.LineSeparator;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.ws.http.request.psi.HttpFilePath;
import com.intellij.ws.http.request.psi.HttpHeaderField;
import com.intellij.ws.http.request.psi.HttpHeaderFieldValue;
import com.intellij.ws.http.request.psi.HttpInputFile;
import com.intellij.ws.http.request.psi.HttpMessageBody;
import com.intellij.ws.http.request.psi.HttpMultipartField;
import com.intellij.ws.http.request.psi.HttpMultipartMessage;
import com.intellij.ws.http.request.psi.HttpQuery;
import com.intellij.ws.http.request.psi.HttpQueryParameter;
import com.intellij.ws.http.request.psi.HttpRequest;
import com.intellij.ws.http.request.psi.HttpRequestBody;
import com.intellij.ws.http.request.psi.HttpRequestMessage;
import com.intellij.ws.http.request.psi.HttpRequestMessagesGroup;
import com.intellij.ws.http.request.psi.HttpRequestTarget;
import com.intellij.httpClient.converters.RequestBuilder;
import com.intellij.httpClient.execution.RestClientBundle;
import com.intellij.httpClient.execution.RestClientFormBodyPart;
import com.intellij.httpClient.execution.RestClientRequest;
import com.intellij.httpClient.execution.auth.HttpRequestAuthCredentials;
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor;
import com.intellij.httpClient.http.request.run.HttpRequestValidationException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpRequestPsiConverter {
  /**
   * Prefix that marks a body line as a file reference in the generated request text.
   */
  private static final String INPUT_SIGN = "< ";
  /**
   * Prefix for every temporary file this class creates, always with a ".txt" suffix.
   */
  private static final String DEFAULT_TMP_INPUT_FILE_NAME = "http_request_input_file";
  /**
   * Marker appended after each generated request, so that several converted requests can be
   * concatenated into one file.
   */
  private static final String REQUEST_SEPARATOR = "###";

  /** Receives the body of a request as it is built. */
  public interface BodyBuilder {
    void addText(@NotNull String text);
  }

  /** Hands the request's body, variables substituted, to the builder; a request without a body gives none. */
  public static void buildBody(@NotNull HttpRequest request, @NotNull HttpRequestVariableSubstitutor substitutor, @NotNull BodyBuilder builder) {
    HttpRequestBody body = request.getRequestBody();
    if (body != null) {
      builder.addText(substitutor.getValue(body));
    }
  }

  @NotNull
  /** The protocol a request line names: HTTP/1.1, HTTP/2, or HTTP/2 with prior knowledge; null for another text. */
  public static @Nullable RequestBuilder.HttpProtocol getProtocolValue(@NotNull PsiElement protocol) {
    // The text is trimmed and compared ignoring case, so " http/2 " maps to HTTP_2, while
    // "HTTP/1.0" falls through to null.
    String text = protocol.getText().trim();
    if (text.equalsIgnoreCase("HTTP/1.1")) return RequestBuilder.HttpProtocol.HTTP_11;
    if (text.equalsIgnoreCase("HTTP/2")) return RequestBuilder.HttpProtocol.HTTP_2;
    if (text.equalsIgnoreCase("HTTP/2 (Prior Knowledge)")) return RequestBuilder.HttpProtocol.HTTP_2_PRIOR_KNOWLEDGE;
    return null;
  }

  /**
   * Exposes the same marker that toPsiHttpRequest appends after every request.
   */
  public static String getSeparator() {
    return REQUEST_SEPARATOR;
  }

  @NotNull
  public static String toPsiHttpRequest(@NotNull RestClientRequest request) {
    // Passes no response handler, so no "<>" line is written.
    return toPsiHttpRequest(request, null);
  }

  /**
   * Note that {@code responseFileName} is a response handler file.
   */
  @NotNull
  public static String toPsiHttpRequest(@NotNull RestClientRequest request, @Nullable String responseFileName) {
    // A null method becomes the empty string, so the line then starts with the space appended
    // below.
    StringBuilder sb = new StringBuilder(StringUtil.notNullize(request.httpMethod));
    sb.append(" ");
    sb.append(request.getURL());

    // Keys and values are joined exactly as stored; for example a=1 and b=2 give "?a=1&b=2".
    if (request.parametersEnabled && !request.parameters.isEmpty()) {
      sb.append("?");
      sb.append(StringUtil.join(request.parameters, param -> param.getKey() + '=' + param.getValue(), "&"));
    }

    // Add auth-header if any.
    if (request.authData != null) {
      String scheme = request.authData.getScope().getSchemeName();
      HttpRequestAuthCredentials credentials = request.authData.getAuthCredentials();

      // A header is written only for username/password credentials with a non-empty scheme; any
      // other credential type adds nothing.
      if (StringUtil.isNotEmpty(scheme) && credentials instanceof HttpRequestAuthCredentials.UsernamePassword) {
        sb.append("\n");
        sb.append("Authorization").append(": ");
        // The scheme is normalised to a capitalised form, so "BASIC" becomes "Basic".
        sb.append(StringUtil.capitalize(StringUtil.toLowerCase(scheme))).append(" ");

        // The name and password follow the scheme as plain text, separated by a space, e.g.
        // "Authorization: Basic user pass".
        sb.append(credentials.getName()).append(" ").append(credentials.getPassword());
      }
    }

    // Each header goes on its own line as "Name: value", after the request line or the
    // Authorization line.
    if (!request.headers.isEmpty()) {
      sb.append("\n");
      sb.append(StringUtil.join(request.headers, header -> header.getKey() + ": " + header.getValue(), "\n"));
    }

    // Add file OR text if it is not empty. They are mutually exclusive.
    if (request.isFileUpload && !request.formBodyPart.isEmpty()) {
      // A blank line separates the headers from the body.
      sb.append("\n\n");

      // With boundary "b" and two parts, the output is "--b", part one, "--b", part two, and then
      // the closing "--b--".
      for(RestClientFormBodyPart bodyPart : request.formBodyPart) {
        sb.append("--").append(request.multipartBoundary);
        sb.append("\n").append(bodyPart.toPsiRepresentation()).append("\n");
      }

      sb.append("--").append(request.multipartBoundary).append("--");
    }
    else if (request.haveFileToSend && !request.files.isEmpty()) {
      // Each file becomes its own "< path" line, e.g. "a.json" and "b.json" give "< a.json" and
      // "< b.json" on two lines.
      String filesString = StreamEx.of(request.files).map(file -> INPUT_SIGN + PathUtil.toSystemIndependentName(file.getPath())).joining("\n");
      sb.append("\n\n");
      sb.append(filesString);
    }
    else if (request.haveTextToSend && StringUtil.isNotEmpty(request.textToSend)) {
      sb.append("\n\n");
      sb.append(request.textToSend);
    }

    // Add a response handler in case of it's necessary.
    if (StringUtil.isNotEmpty(responseFileName)) {
      sb.append("\n\n");
      // "<> " marks the line that names the response handler file.
      sb.append("<> ").append(responseFileName);
    }

    // Add separator to separate the current request from the others.
    sb.append("\n\n").append(REQUEST_SEPARATOR).append("\n\n");
    // Every result ends with a blank line, "###" and another blank line, so appended requests stay
    // apart.
    return sb.toString();
  }

  /**
   * Converts an HTTP request from PSI-file's HTTP request to a REST client request.
   */
  @NotNull
  public static RestClientRequest toRestClientRequest(@NotNull HttpRequest element, @NotNull HttpRequestVariableSubstitutor substitutor)
    throws HttpRequestValidationException {
    // The target can be null; the query is read only when a target exists.
    HttpRequestTarget target = element.getRequestTarget();

    // An empty or null substituted URL stops the conversion before any field is set.
    String url = element.getHttpUrl(substitutor);
    if (StringUtil.isEmpty(url)) {
      throw new HttpRequestValidationException(RestClientBundle.message("rest.client.request.url.is.invalid"));
    }

    // Request URL
    RestClientRequest currentRequest = new RestClientRequest();
    // urlPath is set empty below, so urlBase carries the whole URL.
    currentRequest.urlBase = url;
    currentRequest.httpMethod = element.getHttpMethod();
    currentRequest.urlPath = "";

    // Query parameters [?key=value&key=value...&key=value]
    HttpQuery query = target != null ? target.getQuery() : null;
    if (query != null) {
      for(HttpQueryParameter param : query.getQueryParameterList()) {

        // Both key and value pass through the substitutor.
        String key = param.getKey(substitutor);
        // A value can be empty in query.
        String value = param.getValue(substitutor);

        // An empty key aborts the whole conversion with a message quoting the parameter's source
        // text; a null value is stored as "".
        if (StringUtil.isNotEmpty(key)) {
          currentRequest.parameters.add(new RestClientRequest.KeyValuePair(key, StringUtil.notNullize(value)));
        }
        else {
          throw new HttpRequestValidationException(RestClientBundle.message("rest.client.request.query.is.invalid", param.getText()));
        }
      }
    }
    // True only when at least one parameter was collected, which toPsiHttpRequest checks before it
    // writes "?".
    currentRequest.parametersEnabled = !currentRequest.parameters.isEmpty();

    // Headers
    for(HttpHeaderField headerField : element.getHeaderFieldList()) {
      // The header name is read from the raw PSI text without substitution, because it selects the
      // preprocessor.
      String headerName = headerField.getHeaderFieldName().getText();
      HttpHeaderFieldPreprocessor headerProcessor = HttpHeaderFieldPreprocessor.create(headerName);
      // The preprocessor chosen by the header name adds the header to the request, substituting variables.
      headerProcessor.addHeader(currentRequest, headerField, substitutor);
    }

    // These defaults keep the fields non-null when the body is missing or has some other kind.
    currentRequest.textToSend = "";
    currentRequest.files = List.of();

    // Request
    HttpRequestBody body = element.getRequestBody();

    if (body instanceof HttpRequestMessagesGroup) {
      List<HttpRequestMessage> messages = ((HttpRequestMessagesGroup)body).getRequestMessageList();

      if (!messages.isEmpty()) {
        // Only a body made of exactly one "< path" reference is sent as a file; any other mix,
        // such as a reference plus text, is flattened into one string.
        if (messages.size() == 1 && messages.get(0) instanceof HttpInputFile) {
          HttpInputFile inputFile = (HttpInputFile)messages.get(0);
          currentRequest.files = List.of(getFileToSend(inputFile));
          currentRequest.haveFileToSend = true;
        }
        else {
          currentRequest.textToSend = getTextToSend(element.getContainingFile(), messages, substitutor);
          // The flag stays false when the substituted text turns out empty.
          currentRequest.haveTextToSend = StringUtil.isNotEmpty(currentRequest.textToSend);
        }
      }
    }
    else if (body instanceof HttpMultipartMessage) {
      currentRequest.isFileUpload = true;
      // Taken from the "boundary" option of Content-Type; it is null when that header or option is
      // absent.
      currentRequest.multipartBoundary = getMultipartBoundary(element);
      currentRequest.formBodyPart = ContainerUtil.newArrayList();

      List<HttpMultipartField> multipartFields =  ((HttpMultipartMessage) body).getMultipartFieldList();
      // The index is passed down so that unnamed fields are named "0", "1" and so on by position.
      for(int i = 0; i < multipartFields.size(); i++) {

        HttpMultipartField multipartField = multipartFields.get(i);
        RestClientFormBodyPart bodyPartBuilder = newBodyPartBuilder(multipartField, substitutor, i);

        for (HttpHeaderField headerField : multipartField.getHeaderFieldList()) {
          // Part headers are added after the part is created; their values are substituted, their
          // names are not.
          bodyPartBuilder.addHeader(headerField.getName(), headerField.getValue(substitutor));
        }
        currentRequest.formBodyPart.add(bodyPartBuilder);
      }
    }

    return currentRequest;
  }

  @Nullable
  private static String getMultipartBoundary(@NotNull HttpRequest request) {
    HttpHeaderField headerField = request.getHeaderField("Content-Type");
    if (headerField != null) {
      HttpHeaderFieldValue headerFieldValue = headerField.getHeaderFieldValue();
      return headerFieldValue != null ? headerFieldValue.getHeaderFieldOption("boundary") : null;
    }

    return null;
  }

  @NotNull
  public static RestClientFormBodyPart newBodyPartBuilder(@NotNull HttpMultipartField multipartField,
                                                          @NotNull HttpRequestVariableSubstitutor substitutor,
                                                          int bodyPartIndex) throws HttpRequestValidationException {
    // Null when the field has no description header, in which case the index names the part.
    HttpHeaderFieldValue multipartFieldValue = multipartField.getMultipartFieldDescription();

    // A field without a name is named by its index.
    String name = multipartFieldValue != null ? multipartFieldValue.getHeaderFieldOption("name") : String.valueOf(bodyPartIndex);
    // A null or empty "name" option also falls back to the index, so an unnamed third field
    // becomes "2".
    if (StringUtil.isEmpty(name)) {
      name = String.valueOf(bodyPartIndex);
    }

    String filename = multipartFieldValue != null ? multipartFieldValue.getHeaderFieldOption("filename") : null;
    // A part counts as a file only when its "filename" option is non-empty.
    boolean isFileBody = StringUtil.isNotEmpty(filename);

    // A part with a file name is sent as a file, otherwise as text.
    if (isFileBody) {
      File fileToUpload = getFileToUpload(multipartField, filename, substitutor);
      // The content type is resolved through the substitutor for both file and text parts.
      return RestClientFormBodyPart.create(name, filename, fileToUpload, multipartField.getContentType(substitutor));
    }
    else {
      // A text part's messages are joined the same way as a plain request body.
      String fieldValue = getTextToSend(multipartField.getContainingFile(), multipartField.getRequestMessages(), substitutor);
      return RestClientFormBodyPart.create(name, fieldValue, multipartField.getContentType(substitutor));
    }
  }

  @NotNull
  private static File getFileToUpload(@NotNull HttpMultipartField multipartField,
                                      @NotNull String filename,
                                      @NotNull HttpRequestVariableSubstitutor substitutor)
    throws HttpRequestValidationException {
    List<HttpRequestMessage> requestMessages = multipartField.getRequestMessages();
    // A single "< path" reference is uploaded directly, or as a temporary copy when it sits inside
    // a JAR.
    if (requestMessages.size() == 1 && requestMessages.get(0) instanceof HttpInputFile) {
      HttpInputFile inputFile = (HttpInputFile)requestMessages.get(0);
      File fileToSend = getFileToSend(inputFile);
      return fileToSend;
    }
    else {
      // All messages are written as a string into a temporary file.
      File tmpFile;
      try {
        // A new temporary file is created on every call; an IO failure becomes a validation
        // exception that names the part's filename.
        tmpFile = FileUtil.createTempFile(DEFAULT_TMP_INPUT_FILE_NAME, ".txt");
        FileUtil.writeToFile(tmpFile, getTextToSend(multipartField.getContainingFile(), requestMessages, substitutor));
      }
      catch (IOException exception) {
        String message = RestClientBundle.message("rest.client.request.cannot.create.file", filename);
        throw new HttpRequestValidationException(message);
      }
      return tmpFile;
    }
  }

  @NotNull
  private static String getTextToSend(@Nullable PsiFile file, @NotNull List<HttpRequestMessage> messages,
                                      @NotNull HttpRequestVariableSubstitutor substitutor)
    throws HttpRequestValidationException {
    String lineSeparator;
    // The separator goes only between messages, so with fewer than two it is never used and the
    // document lookup is skipped; with two or more it follows the containing file, e.g. "\r\n" for
    // a CRLF file.
    if (file != null && messages.size() >= 2) {
      lineSeparator = FileDocumentManager.getInstance().getLineSeparator(file.getVirtualFile(), file.getProject());
    }
    else {
      lineSeparator = LineSeparator.getSystemLineSeparator().getSeparatorString();
    }
    StringBuilder sb = new StringBuilder();

    for(int i = 0; i < messages.size(); i++) {
      HttpRequestMessage bodyPart = messages.get(i);

      // Messages of any other kind add no text, but they still get a separator after them.
      if (bodyPart instanceof HttpMessageBody) {
        // Inline body text is appended with variables substituted.
        sb.append(substitutor.getValue(bodyPart));
      }
      else if (bodyPart instanceof HttpInputFile) {
        HttpInputFile inputFile = (HttpInputFile) bodyPart;
        // A referenced file's text is inserted verbatim without substitution; a path that cannot
        // be resolved throws.
        PsiFile requestMessageFile = findPsiFileByPath(inputFile);
        sb.append(requestMessageFile.getText());
      }

      // Three messages A, B and C give "A" sep "B" sep "C", with no separator at the end.
      if (i != messages.size() - 1) {
        sb.append(lineSeparator);
      }
    }

    return sb.toString();
  }

  /**
   * If a file is not located inside a JAR archive, then the file at its path is returned.
   * Otherwise, a temporary file with its content is created and returned.
   */
  @NotNull
  private static File getFileToSend(@NotNull HttpInputFile httpInputFile) throws HttpRequestValidationException {
    PsiFile file = findPsiFileByPath(httpInputFile);
    VirtualFile virtualFile = file.getVirtualFile();

    // The protocol of the file system decides: "jar" means an archive entry, and any other
    // protocol uses the virtual file's path as a local file.
    String protocol = virtualFile.getFileSystem().getProtocol();
    if (!protocol.equals("jar")) {
      File localFile = new File(virtualFile.getPath());
      return localFile;
    }
    else {
      // Files inside JAR archives are copied to a temporary file.
      File tmpFile = createTempFile(file.getText());
      return tmpFile;
    }
  }

  @NotNull
  private static File createTempFile(@NotNull String psiFileText) throws HttpRequestValidationException {
    File tmpFile;
    try {
      // The PSI text is written to a fresh temporary file; an IO failure becomes a validation
      // exception with a generic message.
      tmpFile = FileUtil.createTempFile(DEFAULT_TMP_INPUT_FILE_NAME, ".txt");
      FileUtil.writeToFile(tmpFile, psiFileText);
    }
    catch (IOException exception) {
      String message = RestClientBundle.message("rest.client.request.cannot.create.file.post");
      throw new HttpRequestValidationException(message);
    }
    return tmpFile;
  }

  @NotNull
  private static PsiFile findPsiFileByPath(@NotNull HttpInputFile httpInputFile) throws HttpRequestValidationException {
    HttpFilePath filePath = httpInputFile.getFilePath();
    // An input-file element with no path element fails with the "empty path" message.
    if (filePath == null) {
      String message = RestClientBundle.message("rest.client.request.file.path.is.empty");
      throw new HttpRequestValidationException(message);
    }

    // The path reference is resolved to a PSI file; when this fails, the error shows the
    // presentable path.
    PsiFile file = FileReferenceUtil.findFile(filePath);
    if (file == null) {
      String filePathName = filePath.getPresentablePath();
      String message = RestClientBundle.message("rest.client.request.file.path.is.invalid", filePathName);
      throw new HttpRequestValidationException(message);
    }

    return file;
  }
}
