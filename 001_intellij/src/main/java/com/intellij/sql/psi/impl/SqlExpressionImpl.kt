package com.intellij.sql.psi.impl

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.sql.psi.SqlDbElementType
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlReferenceElementType
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlStringLiteralExpression
import com.intellij.sql.psi.SqlType

open class SqlExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlExpression

open class SqlLiteralExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlLiteralExpression

/** A (qualified) name of an object; the kind comes from the reference's type (SQL_TABLE_REFERENCE: a table). */
class SqlReferenceExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlReferenceExpression {
  /** Nothing is resolved against a model here, so the type of what it names is not known. */
  override fun getSqlType_2(): SqlType = SqlType.UNKNOWN

  /**
   * The kind comes from the node type: SQL_TABLE_REFERENCE gives TABLE_REFERENCE, then TABLE.
   * REFERENCE_EXPRESSION keeps its whole name, and a name kindOf does not know gives ANY.
   */
  override fun getKind(): ObjectKind = SqlPsiElementFactory.kindOf(getTypeName().removeSuffix("REFERENCE").removeSuffix("_")) ?: SqlDbElementType.ANY

  /**
   * A new object on each call, reading getKind when asked.
   */
  override fun getReferenceElementType(): SqlReferenceElementType = SqlReferenceElementType { getKind() }

  /**
   * Null when no definition or more than one matches.
   */
  override fun resolve(): PsiElement? = SqlImplUtil.resolveQualified(this).singleOrNull()

  /**
   * Also null when the single definition found is not a DasObject.
   */
  override fun resolveSymbol(): DasObject? = resolve() as? DasObject

  /** The reference is its own: the element names what it resolves to. */
  override fun getReferences(): Array<PsiReference> =
    arrayOf(object : PsiReference {
      override fun getElement(): PsiElement = this@SqlReferenceExpressionImpl
    })

  /**
   * The last identifier child's name. Without one, the text after the last dot is unquoted: s."T"
   * gives T.
   */
  override fun getName(): String =
    children.lastOrNull { it is SqlIdentifier }?.let { (it as SqlIdentifier).name } ?: SqlIdentifierImpl.unquote(text.substringAfterLast('.'))
}

class SqlIdentifierImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlIdentifier {
  override fun getName(): String = unquote(text)

  /**
   * Quoted when the first character is a double quote, [ or a backquote; empty text is not quoted.
   */
  override fun isQuotedIdentifier(): Boolean = text.isNotEmpty() && text[0] in QUOTES

  companion object {
    private const val QUOTES = "\"[`"

    /** The name inside "...", [...] or `...`, a doubled closing quote made single; an unquoted name as it is. */
    fun unquote(text: String): String {
      // Text shorter than two characters, or not starting with a quote, is given back as it is.
      if (text.length < 2 || text[0] !in QUOTES) return text
      val close = if (text[0] == '[') ']' else text[0]
      // The first and last characters are dropped and doubled closers halved: "a""b" gives a"b,
      // and [x]]y] gives x]y.
      return text.substring(1, text.length - 1).replace("$close$close", "$close")
    }
  }
}

class SqlStringLiteralExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlLiteralExpressionImpl(node, parent), SqlStringLiteralExpression {
  /** The text between the quotes ('...' after a prefix such as N or E, or $tag$...$tag$); null for another form. */
  override fun getValue(): String? {
    val text = text
    if (text.startsWith("$")) {
      // $tag$body$tag$ gives the tag $tag$, and $$x$$ gives $$. With no second $, indexOf is -1,
      // the tag is empty, and the check below gives null.
      val tag = text.substring(0, text.indexOf('$', 1) + 1)
      // The text must hold the tag twice and end with it, so $tag$ alone gives null.
      return if (tag.length > 1 && text.length >= 2 * tag.length && text.endsWith(tag)) text.substring(tag.length, text.length - tag.length) else null
    }
    val start = text.indexOf('\'')
    // A quote at index 0 to 2 allows a prefix of up to two letters. At least start + 2 characters
    // are needed, so a lone quote gives null. N'it''s' gives it's.
    if (start < 0 || start > 2 || text.length < start + 2 || !text.endsWith("'")) return null
    return text.substring(start + 1, text.length - 1).replace("''", "'")
  }
}
