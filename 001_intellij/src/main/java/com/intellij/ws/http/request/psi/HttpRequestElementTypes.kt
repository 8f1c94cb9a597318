/*
 * Declares the types of the `.http` grammar: HttpRequestElementType for tree nodes the parser
 * builds, and HttpRequestTokenType for the tokens HttpRequestLexer emits. A type's debug name is
 * its toString, and for the method keywords that name matters: METHODS is keyed by it, so the
 * lexer recognises exactly those debug names, case-sensitively.
 */
package com.intellij.ws.http.request.psi

import com.intellij.psi.tree.IElementType

/** A node type of `.http` files. */
class HttpRequestElementType(debugName: String) : IElementType(debugName)

/** A token type of `.http` files. */
class HttpRequestTokenType(debugName: String) : IElementType(debugName)

/** The node and token types of the `.http` request file parser. */
object HttpRequestElementTypes {
  /**
   * This type and the other node types that HttpRequestPsiElement.create has no class for become a
   * plain element for a leaf node and a composite element otherwise.
   */
  @JvmField val DIFFERENCE_FILE = HttpRequestElementType("DIFFERENCE_FILE")
  /**
   * Wrapped by HttpFilePathImpl, whose presentable path is the trimmed text.
   */
  @JvmField val FILE_PATH = HttpRequestElementType("FILE_PATH")
  @JvmField val FRAGMENT = HttpRequestElementType("FRAGMENT")
  /**
   * A node of this type must have a HEADER_FIELD_NAME child, because getHeaderFieldName asserts
   * non-null on it.
   */
  @JvmField val HEADER_FIELD = HttpRequestElementType("HEADER_FIELD")
  @JvmField val HEADER_FIELD_NAME = HttpRequestElementType("HEADER_FIELD_NAME")
  @JvmField val HEADER_FIELD_VALUE = HttpRequestElementType("HEADER_FIELD_VALUE")
  @JvmField val HOST = HttpRequestElementType("HOST")
  @JvmField val INPUT_FILE = HttpRequestElementType("INPUT_FILE")
  @JvmField val MESSAGE_BODY = HttpRequestElementType("MESSAGE_BODY")
  /**
   * When a request has no such child, HttpRequestImpl.httpMethod reports GET.
   */
  @JvmField val METHOD = HttpRequestElementType("METHOD")
  @JvmField val MULTIPART_FIELD = HttpRequestElementType("MULTIPART_FIELD")
  @JvmField val MULTIPART_MESSAGE = HttpRequestElementType("MULTIPART_MESSAGE")
  @JvmField val PATH_ABSOLUTE = HttpRequestElementType("PATH_ABSOLUTE")
  @JvmField val PORT = HttpRequestElementType("PORT")
  @JvmField val QUERY = HttpRequestElementType("QUERY")
  @JvmField val QUERY_PARAMETER = HttpRequestElementType("QUERY_PARAMETER")
  @JvmField val QUERY_PARAMETER_KEY = HttpRequestElementType("QUERY_PARAMETER_KEY")
  @JvmField val QUERY_PARAMETER_VALUE = HttpRequestElementType("QUERY_PARAMETER_VALUE")
  /**
   * HttpRequestPsiFile.requests lists only REQUEST nodes that are direct children of the root.
   */
  @JvmField val REQUEST = HttpRequestElementType("REQUEST")
  /** A request with the comments before it; the grammar of this parser has no blocks. */
  @JvmField val REQUEST_BLOCK = HttpRequestElementType("REQUEST_BLOCK")
  @JvmField val REQUEST_BODY = HttpRequestElementType("REQUEST_BODY")
  @JvmField val REQUEST_MESSAGE = HttpRequestElementType("REQUEST_MESSAGE")
  @JvmField val REQUEST_MESSAGES_GROUP = HttpRequestElementType("REQUEST_MESSAGES_GROUP")
  /**
   * HttpRequestImpl.getHttpUrl joins this node's children up to a QUESTION or HASH child.
   */
  @JvmField val REQUEST_TARGET = HttpRequestElementType("REQUEST_TARGET")
  @JvmField val RESPONSE_HANDLER = HttpRequestElementType("RESPONSE_HANDLER")
  /**
   * HttpResponseHandlerImpl.getScript returns this node's text with the leading `{%` and trailing
   * `%}` removed.
   */
  @JvmField val RESPONSE_SCRIPT = HttpRequestElementType("RESPONSE_SCRIPT")
  /**
   * Read by HttpRequestImpl.scheme, which removes `://` from the text and lowercases it.
   */
  @JvmField val SCHEME = HttpRequestElementType("SCHEME")
  @JvmField val SCRIPT_BODY = HttpRequestElementType("SCRIPT_BODY")
  /**
   * create picks the dynamic or the plain variable class by the node's text.
   */
  @JvmField val VARIABLE = HttpRequestElementType("VARIABLE")

  /**
   * Punctuation tokens are named by their text, the rest by their role.
   */
  @JvmField val AND = HttpRequestTokenType("&")
  @JvmField val COLON = HttpRequestTokenType(":")
  @JvmField val CONNECT = HttpRequestTokenType("CONNECT")
  @JvmField val DELETE = HttpRequestTokenType("DELETE")
  @JvmField val DIFFERENCE_FILE_PATH = HttpRequestTokenType("DIFFERENCE_FILE_PATH")
  /**
   * Two characters long. The lexer skips both before looking for the path.
   */
  @JvmField val DIFFERENCE_SIGN = HttpRequestTokenType("<>")
  /** The sign of a dynamic variable, `{{$uuid}}`. */
  @JvmField val DYNAMIC_SIGN = HttpRequestTokenType("$")
  /**
   * On the line where the lexer emits this, everything after `%}` becomes whitespace.
   */
  @JvmField val END_SCRIPT_BRACE = HttpRequestTokenType("%}")
  @JvmField val EQUALS = HttpRequestTokenType("=")
  @JvmField val FIELD_NAME = HttpRequestTokenType("FIELD_NAME")
  @JvmField val FIELD_VALUE = HttpRequestTokenType("FIELD_VALUE")
  /**
   * Renaming the debug name of this token or of any other method keyword changes what the lexer
   * accepts as a method, because METHODS is keyed by it.
   */
  @JvmField val GET = HttpRequestTokenType("GET")
  @JvmField val HANDLER_FILE_PATH = HttpRequestTokenType("HANDLER_FILE_PATH")
  @JvmField val HASH = HttpRequestTokenType("#")
  @JvmField val HEAD = HttpRequestTokenType("HEAD")
  @JvmField val HOST_VALUE = HttpRequestTokenType("HOST_VALUE")
  /**
   * The lexer matches the scheme ignoring case, so the token text may be `HTTP` even though this
   * name is lowercase.
   */
  @JvmField val HTTP = HttpRequestTokenType("http")
  @JvmField val HTTPS = HttpRequestTokenType("https")
  @JvmField val IDENTIFIER = HttpRequestTokenType("IDENTIFIER")
  @JvmField val INPUT_FILE_PATH = HttpRequestTokenType("INPUT_FILE_PATH")
  @JvmField val INPUT_SIGN = HttpRequestTokenType("<")
  @JvmField val LBRACES = HttpRequestTokenType("{{")
  @JvmField val MESSAGE_BOUNDARY = HttpRequestTokenType("MESSAGE_BOUNDARY")
  /**
   * A single token may span several body lines, including blank lines and the newlines between
   * them.
   */
  @JvmField val MESSAGE_TEXT = HttpRequestTokenType("MESSAGE_TEXT")
  @JvmField val OPTIONS = HttpRequestTokenType("OPTIONS")
  @JvmField val OUTPUT_SIGN = HttpRequestTokenType(">")
  @JvmField val PATCH = HttpRequestTokenType("PATCH")
  @JvmField val PORT_SEGMENT = HttpRequestTokenType("PORT_SEGMENT")
  @JvmField val POST = HttpRequestTokenType("POST")
  /**
   * Holds everything left on the request line after the URL, whatever it is.
   */
  @JvmField val PROTOCOL = HttpRequestTokenType("PROTOCOL")
  @JvmField val PUT = HttpRequestTokenType("PUT")
  @JvmField val QUERY_NAME = HttpRequestTokenType("QUERY_NAME")
  @JvmField val QUERY_VALUE = HttpRequestTokenType("QUERY_VALUE")
  @JvmField val QUESTION = HttpRequestTokenType("?")
  @JvmField val RBRACES = HttpRequestTokenType("}}")
  /**
   * Covers the whole line from the first `#`, trailing text included.
   */
  @JvmField val REQUEST_SEPARATOR = HttpRequestTokenType("###")
  @JvmField val SCHEME_SEPARATOR = HttpRequestTokenType("://")
  @JvmField val SEGMENT = HttpRequestTokenType("SEGMENT")
  @JvmField val SEMICOLON = HttpRequestTokenType(";")
  /**
   * The `/` between path segments, not the `###` between requests.
   */
  @JvmField val SEPARATOR = HttpRequestTokenType("/")
  @JvmField val START_SCRIPT_BRACE = HttpRequestTokenType("{%")
  @JvmField val TRACE = HttpRequestTokenType("TRACE")
  /** The text of a response handler script between `{%` and `%}`. */
  @JvmField val SCRIPT_CONTENT = HttpRequestTokenType("SCRIPT_CONTENT")

  /** A request method of the project's settings or of another execution support, beyond the keywords. */
  @JvmField val CUSTOM_METHOD = HttpRequestTokenType("CUSTOM_METHOD")

  /** The method keywords, by name. */
  @JvmField val METHODS: Map<String, IElementType> = listOf(GET, HEAD, POST, PUT, DELETE, CONNECT, OPTIONS, TRACE, PATCH).associateBy { it.toString() }
}
