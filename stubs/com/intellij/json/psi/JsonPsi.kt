// Stand-in for the platform JSON plug-in's PSI: a .json file's values, objects, properties and literals, built from Jackson's token stream.
package com.intellij.json.psi

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.lang.ASTNode
import com.intellij.psi.PlainPsiFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

interface JsonElement : PsiElement
interface JsonValue : JsonElement
interface JsonContainer : JsonValue
interface JsonObject : JsonContainer {
  val propertyList: List<JsonProperty>
  fun findProperty(name: String): JsonProperty? = propertyList.firstOrNull { it.name == name }
}
interface JsonArray : JsonContainer {
  val valueList: List<JsonValue>
}
interface JsonProperty : JsonElement {
  val name: String
  val value: JsonValue?
}
interface JsonLiteral : JsonValue
interface JsonStringLiteral : JsonLiteral {
  val value: String
}
interface JsonBooleanLiteral : JsonLiteral {
  val value: Boolean
}
interface JsonNumberLiteral : JsonLiteral {
  val value: Double
}
interface JsonNullLiteral : JsonLiteral

interface JsonFile : PsiFile {
  val topLevelValue: JsonValue?
}

val JSON_LANGUAGE: Language = Language("JSON")

/** A .json file's PSI; a text that is no valid JSON has no top-level value. */
class JsonFileImpl(project: Project, name: String, text: String, virtualFile: VirtualFile?)
  : PlainPsiFile(project, name, JSON_LANGUAGE, text, virtualFile), JsonFile {
  override val topLevelValue: JsonValue? by lazy {
    try {
      // Jackson rejects syntax errors, single-quoted strings and unquoted names, so such text
      // gives a null value here. The platform's JSON PSI still builds elements for such text,
      // because its grammar takes both quote kinds and identifiers.
      JsonFactory().enable(JsonParser.Feature.ALLOW_COMMENTS).createParser(text).use { parser ->
        parser.nextToken()?.let { JsonTreeBuilder(this, parser).value(this) }
      }
    }
    catch (e: java.io.IOException) {
      null
    }
  }
  override fun getChildren(): Array<PsiElement> = listOfNotNull<PsiElement>(topLevelValue).toTypedArray()
  override fun getNode(): ASTNode = JsonNode(IElementType("JSON_FILE"), this)
  override fun toString(): String = "JsonFile:$name"
}

/**
 * A node here is made anew at each getNode call, so two calls on one element give different nodes,
 * unlike the platform's tree-backed PSI.
 */
private class JsonNode(private val elementType: IElementType, private val psi: PsiElement) : ASTNode {
  override fun getElementType(): IElementType = elementType
  override fun getText(): String = psi.text
  override fun getStartOffset(): Int = psi.textRange.startOffset
  override fun getTextLength(): Int = psi.textRange.length
  override fun getPsi(): PsiElement = psi
}

private abstract class JsonElementImpl(val file: JsonFileImpl, private val parent: PsiElement, val start: Int) : UserDataHolderBase(), JsonElement {
  override fun getParent(): PsiElement = parent
  var end = start
  override fun getProject(): Project = file.project
  override fun getLanguage(): Language = JSON_LANGUAGE
  override fun getContainingFile(): PsiFile = file
  override fun getChildren(): Array<PsiElement> = emptyArray()
  /**
   * Siblings here are only the parent's child elements. The platform's PSI also counts punctuation
   * and whitespace leaves, so there a value's next sibling is often a comma or a space.
   */
  override fun getNextSibling(): PsiElement? = parent.children.let { it.getOrNull(it.indexOf(this) + 1) }
  override fun getPrevSibling(): PsiElement? = parent.children.let { it.getOrNull(it.indexOf(this) - 1) }
  override fun getText(): String = file.text.substring(start, end)
  override fun getTextRange(): TextRange = TextRange(start, end)
  override fun getNode(): ASTNode = JsonNode(IElementType(javaClass.simpleName), this)
  override fun toString(): String = "${javaClass.simpleName}($text)"
}

private class JsonObjectImpl(file: JsonFileImpl, parent: PsiElement, start: Int) : JsonElementImpl(file, parent, start), JsonObject {
  override val propertyList = mutableListOf<JsonProperty>()
  override fun getChildren(): Array<PsiElement> = propertyList.toTypedArray()
}

private class JsonArrayImpl(file: JsonFileImpl, parent: PsiElement, start: Int) : JsonElementImpl(file, parent, start), JsonArray {
  override val valueList = mutableListOf<JsonValue>()
  override fun getChildren(): Array<PsiElement> = valueList.toTypedArray()
}

/**
 * A property here has only its value as a child; in the platform its name is a child element too.
 */
private class JsonPropertyImpl(file: JsonFileImpl, parent: PsiElement, start: Int, override val name: String)
  : JsonElementImpl(file, parent, start), JsonProperty {
  override var value: JsonValue? = null
  override fun getChildren(): Array<PsiElement> = listOfNotNull<PsiElement>(value).toTypedArray()
}

private class JsonStringLiteralImpl(file: JsonFileImpl, parent: PsiElement, start: Int, override val value: String)
  : JsonElementImpl(file, parent, start), JsonStringLiteral

private class JsonBooleanLiteralImpl(file: JsonFileImpl, parent: PsiElement, start: Int, override val value: Boolean)
  : JsonElementImpl(file, parent, start), JsonBooleanLiteral

private class JsonNumberLiteralImpl(file: JsonFileImpl, parent: PsiElement, start: Int, override val value: Double)
  : JsonElementImpl(file, parent, start), JsonNumberLiteral

private class JsonNullLiteralImpl(file: JsonFileImpl, parent: PsiElement, start: Int) : JsonElementImpl(file, parent, start), JsonNullLiteral

/** Builds the elements from the parser's tokens, each spanning its token offsets in the text. */
private class JsonTreeBuilder(private val file: JsonFileImpl, private val parser: JsonParser) {
  private fun tokenStart() = parser.currentTokenLocation().charOffset.toInt()
  private fun tokenEnd() = parser.currentLocation().charOffset.toInt()

  /** The value at the current token; the parser is left on its last token. */
  fun value(parent: PsiElement): JsonValue {
    val start = tokenStart()
    val element: JsonElementImpl = when (parser.currentToken()) {
      JsonToken.START_OBJECT -> JsonObjectImpl(file, parent, start).also { obj ->
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
          val property = JsonPropertyImpl(file, obj, tokenStart(), parser.currentName())
          parser.nextToken()
          property.value = value(property)
          property.end = tokenEnd()
          obj.propertyList += property
        }
      }
      JsonToken.START_ARRAY -> JsonArrayImpl(file, parent, start).also { array ->
        while (parser.nextToken() != JsonToken.END_ARRAY) array.valueList += value(array)
      }
      JsonToken.VALUE_STRING -> JsonStringLiteralImpl(file, parent, start, parser.text)
      JsonToken.VALUE_TRUE, JsonToken.VALUE_FALSE -> JsonBooleanLiteralImpl(file, parent, start, parser.booleanValue)
      JsonToken.VALUE_NUMBER_INT, JsonToken.VALUE_NUMBER_FLOAT -> JsonNumberLiteralImpl(file, parent, start, parser.doubleValue)
      else -> JsonNullLiteralImpl(file, parent, start)
    }
    element.end = tokenEnd()
    return element as JsonValue
  }
}
