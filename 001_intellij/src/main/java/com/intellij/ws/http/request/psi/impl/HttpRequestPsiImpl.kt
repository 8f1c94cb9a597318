/*
 * Builds the element tree of a `.http` file and gives typed access to it. HttpRequestPsiFile
 * parses its text once, on construction, through the registered parser definition, and wraps the
 * resulting root node. Each element creates wrapper elements for its node's children on first
 * access and keeps them, and HttpRequestPsiElement.create chooses each wrapper's class from the
 * node type. The typed classes answer queries by scanning direct children by class or by element
 * type. They pass elements that may hold variables to a HttpRequestVariableSubstitutor to get text
 * with the values filled in.
 */
package com.intellij.ws.http.request.psi.impl

import com.intellij.httpClient.http.request.HttpRequestFileType
import com.intellij.httpClient.http.request.HttpRequestVariableSubstitutor
import com.intellij.httpClient.http.request.isDynamicVariable
import com.intellij.httpClient.http.request.psi.references.HttpDynamicVariableInMessageBodyReferenceProvider
import com.intellij.lang.LanguageParserDefinitions
import com.intellij.lang.PsiBuilderFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import com.intellij.psi.tree.IElementType
import com.intellij.ws.http.request.HttpRequestLanguage
import com.intellij.ws.http.request.psi.HttpDynamicVariable
import com.intellij.ws.http.request.psi.HttpFilePath
import com.intellij.ws.http.request.psi.HttpHeaderField
import com.intellij.ws.http.request.psi.HttpHeaderFieldName
import com.intellij.ws.http.request.psi.HttpHeaderFieldValue
import com.intellij.ws.http.request.psi.HttpInputFile
import com.intellij.ws.http.request.psi.HttpMessageBody
import com.intellij.ws.http.request.psi.HttpMultipartField
import com.intellij.ws.http.request.psi.HttpMultipartMessage
import com.intellij.ws.http.request.psi.HttpQuery
import com.intellij.ws.http.request.psi.HttpQueryParameter
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpRequestBody
import com.intellij.ws.http.request.psi.HttpRequestCompositeElement
import com.intellij.ws.http.request.psi.HttpRequestElementTypes as T
import com.intellij.ws.http.request.psi.HttpRequestMessage
import com.intellij.ws.http.request.psi.HttpRequestMessagesGroup
import com.intellij.ws.http.request.psi.HttpRequestTarget
import com.intellij.ws.http.request.psi.HttpResponseHandler
import com.intellij.ws.http.request.psi.HttpVariable

/** A parsed `.http` file: its requests are [HttpRequest] elements. */
class HttpRequestPsiFile(private val project: Project, private val name: String, private val text: String,
                         private val virtualFile: VirtualFile?) : UserDataHolderBase(), PsiFile {
  override fun getProject(): Project = project
  override fun getName(): String = name
  override fun getText(): String = text
  override fun getVirtualFile(): VirtualFile? = virtualFile
  /**
   * Parsing happens here, on construction. The parser definition registered for
   * HttpRequestLanguage supplies the lexer and parser for the project, and the `!!` throws when no
   * definition is registered. The whole text is parsed into one root node.
   */
  private val root: com.intellij.lang.ASTNode = LanguageParserDefinitions.INSTANCE.forLanguage(HttpRequestLanguage)!!.let { definition ->
    definition.createParser(project).parse(definition.getFileNodeType(),
                                           PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(project), text))
  }
  /**
   * Must come after root, because Kotlin initializes properties in declaration order. This root
   * element has a null parent.
   */
  private val element = HttpRequestPsiElement(root, null, this)

  /**
   * Only REQUEST nodes directly under the root count.
   */
  val requests: List<HttpRequest> get() = children.filterIsInstance<HttpRequest>()

  override fun getLanguage() = HttpRequestLanguage
  override fun getFileType(): com.intellij.openapi.fileTypes.FileType = HttpRequestFileType.INSTANCE
  override fun getContainingFile(): PsiFile = this
  override fun getParent(): PsiElement? = null
  /**
   * Children come from the root element, so a request's getParent is that root element, not this
   * file.
   */
  override fun getChildren(): Array<PsiElement> = element.children
  override fun getNextSibling(): PsiElement? = null
  override fun getPrevSibling(): PsiElement? = null
  override fun getNode(): ASTNode = element.node
  override fun getTextRange(): TextRange = TextRange(0, text.length)
}

/** An element over a node of the parsed tree; its type decides which element interface it has. */
open class HttpRequestPsiElement(private val astNode: com.intellij.lang.ASTNode, private val parent: PsiElement?,
                                 private val file: HttpRequestPsiFile) : UserDataHolderBase(), PsiElement {
  override fun getParent(): PsiElement? = parent
  override fun getProject(): Project = file.project
  override fun getLanguage() = HttpRequestLanguage
  override fun getContainingFile(): PsiFile = file
  /**
   * Created lazily and kept, so each call returns the same instances. The sibling lookups below
   * find this element with indexOf and depend on that.
   */
  private val childElements: Array<PsiElement> by lazy { astNode.getChildren().map { create(it, this, file) }.toTypedArray() }
  override fun getChildren(): Array<PsiElement> = childElements
  /**
   * Linear in the number of siblings. Returns null at either end and for the root, which has no
   * parent.
   */
  override fun getNextSibling(): PsiElement? = parent?.children?.let { it.getOrNull(it.indexOf(this) + 1) }
  override fun getPrevSibling(): PsiElement? = parent?.children?.let { it.getOrNull(it.indexOf(this) - 1) }
  override fun getText(): String = astNode.getText()
  override fun getTextRange(): TextRange = TextRange(astNode.getStartOffset(), astNode.getStartOffset() + astNode.getTextLength())
  /**
   * Exposes the type, text and offsets of the parsed node, and its getPsi leads back to this
   * element. child and the typed getters compare node.elementType through it.
   */
  private val node: ASTNode = object : ASTNode {
    override fun getElementType(): IElementType = astNode.getElementType()
    override fun getText(): String = astNode.getText()
    override fun getStartOffset(): Int = astNode.getStartOffset()
    override fun getTextLength(): Int = astNode.getTextLength()
    override fun getPsi(): PsiElement = this@HttpRequestPsiElement
  }
  override fun getNode(): ASTNode = node

  /**
   * These helpers look only at direct children: first takes the first child of class E, and child
   * takes the first child of the given node type.
   */
  protected inline fun <reified E> all(): List<E> = children.filterIsInstance<E>()
  protected inline fun <reified E> first(): E? = children.firstNotNullOfOrNull { it as? E }
  protected fun child(type: IElementType): PsiElement? = children.firstOrNull { it.node.elementType == type }

  override fun toString(): String = "${astNode.getElementType()}: $text"

  companion object {
    /**
     * VARIABLE nodes get the dynamic class when isDynamicVariable holds for their text after the
     * leading `{{`.
     */
    fun create(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile): PsiElement = when (node.getElementType()) {
      T.REQUEST -> HttpRequestImpl(node, parent, file)
      T.REQUEST_TARGET -> HttpRequestTargetImpl(node, parent, file)
      T.QUERY -> HttpQueryImpl(node, parent, file)
      T.QUERY_PARAMETER -> HttpQueryParameterImpl(node, parent, file)
      T.HEADER_FIELD -> HttpHeaderFieldImpl(node, parent, file)
      T.HEADER_FIELD_NAME -> HttpHeaderFieldNameImpl(node, parent, file)
      T.HEADER_FIELD_VALUE -> HttpHeaderFieldValueImpl(node, parent, file)
      T.REQUEST_MESSAGES_GROUP -> HttpRequestMessagesGroupImpl(node, parent, file)
      T.MULTIPART_MESSAGE -> HttpMultipartMessageImpl(node, parent, file)
      T.MULTIPART_FIELD -> HttpMultipartFieldImpl(node, parent, file)
      T.MESSAGE_BODY -> HttpMessageBodyImpl(node, parent, file)
      T.INPUT_FILE -> HttpInputFileImpl(node, parent, file)
      T.FILE_PATH -> HttpFilePathImpl(node, parent, file)
      T.VARIABLE -> if (node.getText().removePrefix("{{").isDynamicVariable) HttpDynamicVariableImpl(node, parent, file) else HttpVariableImpl(node, parent, file)
      T.RESPONSE_HANDLER -> HttpResponseHandlerImpl(node, parent, file)
      else -> if (node.getChildren().isEmpty()) HttpRequestPsiElement(node, parent, file) else HttpRequestCompositePsiElement(node, parent, file)
    }
  }
}

/**
 * Used for a node with children whose type create has no class for.
 */
class HttpRequestCompositePsiElement(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpRequestCompositeElement

class HttpRequestImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpRequest {
  override val requestTarget: HttpRequestTarget? get() = first()
  /**
   * Reports GET when the request line has no METHOD child.
   */
  override val httpMethod: String get() = child(T.METHOD)?.text ?: "GET"
  override val scheme: String?
    get() = requestTarget?.children?.firstOrNull { it.node.elementType == T.SCHEME }?.text?.removeSuffix("://")?.lowercase()
  override fun getHeaderFieldList(): List<HttpHeaderField> = all()
  /**
   * Names are compared ignoring case, and when a header repeats, the first one wins.
   */
  override fun getHeaderField(name: String): HttpHeaderField? = getHeaderFieldList().firstOrNull { it.getName().equals(name, ignoreCase = true) }
  /**
   * The first child that is a request body, which is either a messages group or a multipart
   * message.
   */
  override fun getRequestBody(): HttpRequestBody? = first()
  override fun getResponseHandler(): HttpResponseHandler? = first()

  /** A target without scheme (written, or in a variable's value) is http; one without host takes the Host header's. */
  override fun getHttpUrl(substitutor: HttpRequestVariableSubstitutor): String? {
    val target = requestTarget ?: return null
    // Takes direct children up to the first QUESTION or HASH, so the query and the fragment are
    // left out.
    val parts = target.children.takeWhile { it.node.elementType != T.QUESTION && it.node.elementType != T.HASH }
    val address = parts.joinToString("") { substitutor.getValue(it) }
    return when {
      SCHEME_PREFIX.containsMatchIn(address) -> address
      parts.any { it.node.elementType == T.HOST } -> "http://$address"
      else -> getHeaderField("Host")?.getValue(substitutor)?.let { "http://$it$address" } ?: address
    }
  }
}

/**
 * A letter, then any letters, digits, `+`, `.` or `-`, then `://`, at the very start.
 */
private val SCHEME_PREFIX = Regex("^[A-Za-z][A-Za-z0-9+.-]*://")

class HttpRequestTargetImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpRequestTarget {
  override fun getQuery(): HttpQuery? = first()
  // The direct HOST child of the target; null for a bare path.
  override val host: PsiElement? get() = child(T.HOST)
}

class HttpQueryImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpQuery {
  override fun getQueryParameterList(): List<HttpQueryParameter> = all()
}

class HttpQueryParameterImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpQueryParameter {
  /**
   * Both return the substituted text of the matching child, and null when the parameter has no
   * such child.
   */
  override fun getKey(substitutor: HttpRequestVariableSubstitutor): String? = child(T.QUERY_PARAMETER_KEY)?.let(substitutor::getValue)
  override fun getValue(substitutor: HttpRequestVariableSubstitutor): String? = child(T.QUERY_PARAMETER_VALUE)?.let(substitutor::getValue)
}

class HttpHeaderFieldImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpHeaderField {
  /**
   * Throws when the node has no HEADER_FIELD_NAME child.
   */
  override fun getHeaderFieldName(): PsiElement = child(T.HEADER_FIELD_NAME)!!
  override fun getHeaderFieldValue(): HttpHeaderFieldValue? = first()
  /**
   * getHeaderField and the multipart lookups compare this trimmed name, ignoring case.
   */
  override fun getName(): String = getHeaderFieldName().text.trim()
  /**
   * Empty, not null, when the field has no value element.
   */
  override fun getValue(substitutor: HttpRequestVariableSubstitutor): String = getHeaderFieldValue()?.let(substitutor::getValue).orEmpty()
}

class HttpHeaderFieldNameImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpHeaderFieldName

class HttpHeaderFieldValueImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpHeaderFieldValue, HttpRequestCompositeElement {
  /**
   * Works on the raw text, before substitution. It splits on `;`, takes the first part that has
   * `=` and whose name before it matches ignoring case, and strips surrounding quotes. For
   * example, `multipart/form-data; boundary="abc"` with name `boundary` gives `abc`.
   */
  override fun getHeaderFieldOption(name: String): String? =
    text.split(';').map { it.trim() }.firstOrNull { it.substringBefore('=').trim().equals(name, ignoreCase = true) && '=' in it }
      ?.substringAfter('=')?.trim()?.removeSurrounding("\"")
}

class HttpRequestMessagesGroupImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpRequestMessagesGroup {
  override fun getRequestMessageList(): List<HttpRequestMessage> = all()
}

class HttpMultipartMessageImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpMultipartMessage {
  override fun getMultipartFieldList(): List<HttpMultipartField> = all()
}

/**
 * All lookups here go through the part's own direct header children.
 */
class HttpMultipartFieldImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpMultipartField {
  override fun getHeaderFieldList(): List<HttpHeaderField> = all()
  /**
   * The value of the part's first Content-Disposition header; null when the part has none.
   */
  override fun getMultipartFieldDescription(): HttpHeaderFieldValue? =
    getHeaderFieldList().firstOrNull { it.getName().equals("Content-Disposition", ignoreCase = true) }?.getHeaderFieldValue()
  override fun getContentType(substitutor: HttpRequestVariableSubstitutor): String? =
    getHeaderFieldList().firstOrNull { it.getName().equals("Content-Type", ignoreCase = true) }?.getValue(substitutor)
  /**
   * Uses the messages of the first messages-group child when there is one, and otherwise the
   * part's direct message children.
   */
  override fun getRequestMessages(): List<HttpRequestMessage> =
    first<HttpRequestMessagesGroup>()?.getRequestMessageList() ?: all<HttpRequestMessage>()
}

class HttpMessageBodyImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpMessageBody, HttpRequestCompositeElement {
  /**
   * References are left to the dynamic-variable provider for message bodies.
   */
  override fun getReferences(): Array<PsiReference> = HttpDynamicVariableInMessageBodyReferenceProvider.getReferencesByElement(this)
}

class HttpInputFileImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpInputFile {
  override fun getFilePath(): HttpFilePath? = first()
}

class HttpFilePathImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpFilePath {
  /**
   * Trimmed because a path token runs to the end of its line, trailing whitespace included, so
   * `./data.json  ` gives `./data.json`.
   */
  override fun getPresentablePath(): String = text.trim()
}

class HttpResponseHandlerImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpResponseHandler {
  /**
   * Null for a handler file, which has no RESPONSE_SCRIPT child. Whitespace inside the braces is
   * kept, so `{% x %}` gives ` x `.
   */
  override fun getScript(): String? = child(T.RESPONSE_SCRIPT)?.text?.removePrefix("{%")?.removeSuffix("%}")
  override fun getFilePath(): HttpFilePath? = first()
}

open class HttpVariableImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpRequestPsiElement(node, parent, file), HttpVariable {
  /**
   * The trimmed IDENTIFIER text; null when the variable has no IDENTIFIER child.
   */
  override val name: String? get() = child(T.IDENTIFIER)?.text?.trim()
}

/**
 * Shares the name lookup of HttpVariableImpl; create chooses this class for VARIABLE nodes by
 * their text.
 */
class HttpDynamicVariableImpl(node: com.intellij.lang.ASTNode, parent: PsiElement, file: HttpRequestPsiFile)
  : HttpVariableImpl(node, parent, file), HttpDynamicVariable
