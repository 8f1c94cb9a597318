package com.intellij.ws.http.request.psi

import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.psi.PsiElement

/** The elements of a parsed `.http` file. */
interface HttpRequest : PsiElement {
  /**
   * The URL of the request line; null when the request has none.
   */
  val requestTarget: HttpRequestTarget?
  /** Scheme, host, port and path with variables substituted; the query is left out. */
  fun getHttpUrl(substitutor: HttpRequestVariableSubstitutor): String?
  /** The method; GET when the request line has none. */
  val httpMethod: String
  /** `http` or `https`, as the URL has it; null when it has none. */
  val scheme: String?
  fun getHeaderFieldList(): List<HttpHeaderField>
  /**
   * Names match without regard to case; of repeated headers the first one is returned.
   */
  fun getHeaderField(name: String): HttpHeaderField?
  fun getRequestBody(): HttpRequestBody?
  /** The script run before the request; this grammar has no pre-request handlers, so there is none. */
  fun getPreRequestHandler(): PsiElement? = null
  /** The handler run on the response: `> {% script %}` or `> handler.js`. */
  fun getResponseHandler(): HttpResponseHandler?
}

/** A request with the comments before it (a [HttpRequestElementTypes.REQUEST_BLOCK]); this parser makes none. */
interface HttpRequestBlock : PsiElement {
  fun getRequest(): HttpRequest?
}

interface HttpResponseHandler : PsiElement {
  /** The text between `{%` and `%}`; null for a handler file. */
  fun getScript(): String?
  fun getFilePath(): HttpFilePath?
}

/** An element whose text is made of plain text and `{{variables}}`, e.g. a host or a header value. */
interface HttpRequestCompositeElement : PsiElement

interface HttpRequestTarget : PsiElement {
  fun getQuery(): HttpQuery?
  /** The host of the URL, e.g. `localhost` or `{{host}}`; null when the URL has none. */
  val host: PsiElement?
}

interface HttpQuery : PsiElement {
  fun getQueryParameterList(): List<HttpQueryParameter>
}

interface HttpQueryParameter : PsiElement {
  /**
   * Each is null when the parameter lacks that part; the text has variables substituted.
   */
  fun getKey(substitutor: HttpRequestVariableSubstitutor): String?
  fun getValue(substitutor: HttpRequestVariableSubstitutor): String?
}

interface HttpHeaderField : PsiElement {
  /**
   * Never null: the implementation throws when the field has no name element.
   */
  fun getHeaderFieldName(): PsiElement
  fun getHeaderFieldValue(): HttpHeaderFieldValue?
  fun getName(): String
  /**
   * Trimmed name; the value is empty, not null, when the field has none.
   */
  fun getValue(substitutor: HttpRequestVariableSubstitutor): String
}

/** The name of a header field, e.g. `Content-Type`. */
interface HttpHeaderFieldName : PsiElement

interface HttpHeaderFieldValue : PsiElement {
  /** The value of a `name=value` option, unquoted, e.g. "boundary" of a Content-Type. */
  fun getHeaderFieldOption(name: String): String?
}

interface HttpRequestBody : PsiElement

interface HttpRequestMessagesGroup : HttpRequestBody {
  fun getRequestMessageList(): List<HttpRequestMessage>
}

interface HttpMultipartMessage : HttpRequestBody {
  fun getMultipartFieldList(): List<HttpMultipartField>
}

/**
 * [getRequestMessages] takes the messages of a nested group when there is one, else the part's own
 * message children.
 */
interface HttpMultipartField : PsiElement {
  fun getHeaderFieldList(): List<HttpHeaderField>
  /** The Content-Disposition value of the part, which names the field and its file. */
  fun getMultipartFieldDescription(): HttpHeaderFieldValue?
  fun getContentType(substitutor: HttpRequestVariableSubstitutor): String?
  fun getRequestMessages(): List<HttpRequestMessage>
}

interface HttpRequestMessage : PsiElement

interface HttpMessageBody : HttpRequestMessage

interface HttpInputFile : HttpRequestMessage {
  fun getFilePath(): HttpFilePath?
}

/** The path after `>>` that a response is written to; this grammar has no output files, so none is made. */
interface HttpOutputFilePath : PsiElement

interface HttpFilePath : PsiElement {
  /**
   * The path text with surrounding whitespace removed.
   */
  fun getPresentablePath(): String
}

/** `{{name}}`. */
interface HttpVariable : PsiElement {
  /**
   * The identifier between the braces, trimmed; null when there is none.
   */
  val name: String?
}

/** `{{$name}}`: a dynamic variable, e.g. `$uuid` or the `$placeholder` that generated requests leave. */
interface HttpDynamicVariable : PsiElement {
  val name: String?
}
