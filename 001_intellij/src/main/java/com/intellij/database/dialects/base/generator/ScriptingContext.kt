package com.intellij.database.dialects.base.generator

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.script.generator.ScriptLocus
import com.intellij.database.script.generator.ScriptingOption
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.script.generator.ScriptingOptions
import com.intellij.database.script.generator.ScriptingTask
import com.intellij.database.scripting.AbstractNamingService
import com.intellij.database.scripting.AutoNeverAlways
import com.intellij.database.scripting.CodeTextBuilder
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.NamingServices
import com.intellij.database.scripting.ScriptingHelper
import com.intellij.database.scripting.SimpleCompositeText
import com.intellij.database.scripting.getRdbms
import com.intellij.database.util.Version

/**
 * One run of the current generator: the task, the product's helper, the text being written and
 * the statements written so far.
 */
class ScriptingContext(val task: ScriptingTask, val helper: ScriptGeneratorHelper, val options: ScriptingOptions = task.options) {
  val dbms: Dbms get() = helper.dbms
  /**
   * Throws when the task has no model, while the naming service below takes the nullable model as
   * it is.
   */
  val model: BasicModel get() = task.anyModel!!
  val naming: AbstractNamingService = NamingServices.getNamingService(task.anyModel, task.anyCurrentDatabase)

  /** The type spellings and name qualifiers of the product, as the scripting services use them. */
  val scripting: ScriptingHelper = ScriptingHelper.get(getRdbms(task))
  val currentSchemaName: String? = task.anyCurrentSchema?.realName
  /**
   * The version's text split on dots, e.g. 12.4.1 gives Version.of(12, 4, 1); a part that is not
   * an integer throws NumberFormatException.
   */
  val version: Version = Version.of(*task.version.toString().split('.').map { it.toInt() }.toIntArray())

  /** Where the text being written goes: a statement of its own, a table body or a column. */
  var locus: ScriptLocus = ScriptLocus.OUTSIDE
  val builder: CodeTextBuilder = CodeTextBuilder()
  val script: MutableList<CompositeText> = ArrayList()
  val adapter: NewCodingAdapter = NewCodingAdapter()

  operator fun <T> get(option: ScriptingOption<T>): T = options[option]

  /**
   * Runs the block in the locus; the outermost block posts what it wrote as one statement, nested
   * blocks add to the same text.
   */
  fun coding(locus: ScriptLocus? = null, block: () -> Unit) {
    val oldLocus = this.locus
    // With no locus given, a block opened outside any statement writes inside one, and a nested
    // block keeps its parent's locus.
    val newLocus = locus ?: (if (oldLocus == ScriptLocus.OUTSIDE) ScriptLocus.IN_STATEMENT else oldLocus)
    // Saved so the indentation comes back even when the block throws.
    val indentation = builder.currentIndentationState
    try {
      this.locus = newLocus
      block()
    }
    finally {
      builder.returnToIndentation(indentation)
      this.locus = oldLocus
      // Only the block that left the OUTSIDE locus posts; it posts in finally, so whatever a
      // failing block wrote still becomes a statement.
      if (oldLocus == ScriptLocus.OUTSIDE && newLocus != ScriptLocus.OUTSIDE) postStatement()
    }
  }

  fun postStatement() {
    // An empty builder posts nothing, yet it is cleared either way.
    if (builder.isNotEmpty) script.add(SimpleCompositeText(builder.fragments))
    builder.clearAll()
  }

  /** A statement that only tells what could not be scripted. */
  fun postError(message: String) {
    builder.appendErrorComment(message)
    postStatement()
  }

  fun scr(name: String): String = naming.nameToScript(name)

  /** The element's name as seen from the current schema: qualified where the dialect and the options want it. */
  fun currentScopeName(element: BasicElement, rename: String? = null): String {
    // A rename takes the place of the real name; an element with neither is written as ???.
    val name = (rename ?: element.realName)?.let { scr(it) } ?: "???"
    val qualifier = scripting.qualifier(element) ?: return name
    // A qualifier that is not a schema is itself written in scope, e.g. a column of table t in
    // schema s gives s.t.c when s is shown.
    if (qualifier !is BasicSchema) return currentScopeName(qualifier) + "." + name
    val schemaName = qualifier.realName
    return if (schemaName != null && useSchemaName(schemaName)) scr(schemaName) + "." + name else name
  }

  fun useSchemaName(schemaName: String): Boolean = when (options[ScriptingOptionStatic.CONSIDER_SCHEMA_NAME]) {
    AutoNeverAlways.NEVER -> false
    // AUTO qualifies only schemas other than the current one; with no current schema, every schema
    // is qualified.
    AutoNeverAlways.AUTO -> schemaName != currentSchemaName
    AutoNeverAlways.ALWAYS -> true
  }

  /**
   * The writing language of the producers: plus operators append with a separating space, minus
   * ones append directly after the previous text; a lambda writes what it writes.
   */
  inner class NewCodingAdapter {
    val builder: CodeTextBuilder get() = this@ScriptingContext.builder
    var noSpace: Boolean = false
    var startWithNewLine: Boolean = false

    /** Every phrase started in the block begins on a new line. */
    fun withNewLines(nl: Boolean = true, block: () -> Unit) {
      // Restored in finally, so nested blocks may switch new lines on or off without leaking the
      // setting.
      val old = startWithNewLine
      startWithNewLine = nl
      try {
        block()
      }
      finally {
        startWithNewLine = old
      }
    }

    /**
     * A null phrase writes nothing, which lets callers pass optional words inline.
     */
    infix operator fun plus(s: String?): NewCodingAdapter = plus { if (s != null) appendSimple(s) }

    operator fun minus(s: String?): NewCodingAdapter = minus { if (s != null) appendSimple(s) }

    operator fun plus(op: () -> Any?): NewCodingAdapter {
      op.invoke()
      return this
    }

    operator fun minus(op: () -> Any?): NewCodingAdapter {
      // Only the first non-empty text in op loses its space, because appendSimple clears noSpace
      // after using it; the reset below comes after op.
      noSpace = true
      op.invoke()
      noSpace = false
      return this
    }

    /**
     * Prefix forms start a phrase: a new line first when startWithNewLine is set.
     */
    operator fun String?.unaryPlus(): NewCodingAdapter = this@NewCodingAdapter.also { onStart() } + this

    operator fun String?.unaryMinus(): NewCodingAdapter = this@NewCodingAdapter.also { onStart() } - this

    operator fun (() -> Any?).unaryPlus(): NewCodingAdapter = this@NewCodingAdapter.also { onStart() } + this

    /** Writes each item by the block, the separator directly after all but the last. */
    fun <T> Iterable<T>.joined(sep: String = ", ", t: (T) -> Any?): () -> Unit = {
      val iterator = iterator()
      while (iterator.hasNext()) {
        val text = t.invoke(iterator.next())
        // Only a CharSequence result is appended; the block may write by itself and return
        // anything else.
        if (text is CharSequence) appendSimple(text)
        // The separator goes straight to the builder, so there is no space before it: a, b.
        if (iterator.hasNext()) builder.appendSimple(sep)
      }
    }

    fun appendSimple(text: CharSequence, kind: CompositeText.Kind = CompositeText.Kind.PLAIN_TEXT, error: String? = null) {
      // Empty text neither adds a space nor uses up noSpace.
      if (text.isNotEmpty()) {
        if (!noSpace) space() else noSpace = false
      }
      builder.appendSimple(text, kind, error)
    }

    /** A space, or the indentation at the start of a line. */
    fun space() {
      // An empty builder counts as a line start, so the first text gets indentation instead of a
      // space.
      val last = builder.text.lastOrNull() ?: '\n'
      // After a line break the indentation; after any other whitespace nothing is added.
      if (last == '\n') builder.appendIndent()
      else if (!last.isWhitespace()) builder.appendSimple(" ")
    }

    fun onStart() {
      if (startWithNewLine) newLine()
    }

    fun newLine() {
      builder.ensureEoln()
    }

    /** A line comment marked as an error: the script tells what it could not write. */
    fun error(msg: String) {
      appendSimple("-- $msg", error = msg)
      newLine()
    }

    /** The block on the next lines, one level deeper. */
    fun indenting(block: () -> Unit) {
      newLine()
      builder.indent()
      try {
        block()
      }
      finally {
        builder.unindent()
      }
    }

    /** The text, or "???" marked with the error when there is none. */
    fun orError(text: String?, error: String = "unknown name"): () -> Unit =
      { if (text != null) appendSimple(text) else appendSimple("???", error = error) }

    /** The name of a known element, quoted where needed. */
    fun scr(obj: BasicElement): String = obj.realName?.let { scr(it) } ?: "???"

    /** The name quoted where needed; a missing name is an error when it is required. */
    fun scr(name: String?, required: Boolean): () -> Unit =
      if (name != null || required) orError(name?.let { scr(it) }) else ({})

    val String.scr: String get() = this@ScriptingContext.scr(this)

    /** The name quoted where needed, or always quoted when force is set. */
    fun quote(name: String?, force: Boolean = false): String? =
      name?.let { if (force) naming.enquoteName(it) else scr(it) }

    /** A stored source text as it is, line by line; its absence is an error. */
    fun source(text: CompositeText?) {
      if (text == null) return error("the source text is unavailable")
      for (fragment in text.fragments) {
        // Newlines at either end of each fragment are dropped; the second and later lines each
        // start on a new line.
        for ((i, line) in fragment.text.trim('\n').split('\n').withIndex()) {
          if (i > 0) newLine()
          // The fragment's error marks only its first line.
          appendSimple(line, fragment.kind, fragment.error.takeIf { i == 0 })
        }
      }
    }

    /** A "name = (value)" option, written when it has a value. */
    fun options(name: String, value: String?) {
      // E.g. options("x", "1") writes x = (1); a null value writes nothing.
      if (value != null) +"$name = ($value)"
    }
  }
}
