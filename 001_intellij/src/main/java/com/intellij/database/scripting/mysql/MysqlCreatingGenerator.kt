/*
 * Generates MySQL DDL on top of the shared creating generator. createProducer sends views,
 * routines, events, triggers, indexes, keys and tables to inner producers, which write their
 * statements through newCoding; other elements go to the base producer. The column, index and key
 * overrides add MySQL clauses to the base text. When a collation is the default of its charset in
 * the model root, `charset` is written in place of `collate`. Comments are written into the column
 * specification and the table footer, so the separate comment hooks do nothing.
 */
package com.intellij.database.scripting.mysql

import com.intellij.database.model.TrigTurn
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicTableOrView
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.mysql.MysqlCollation
import com.intellij.database.model.mysql.MysqlEvent
import com.intellij.database.model.mysql.MysqlIndex
import com.intellij.database.model.mysql.MysqlKey
import com.intellij.database.model.mysql.MysqlRoot
import com.intellij.database.model.mysql.MysqlRoutine
import com.intellij.database.model.mysql.MysqlTable
import com.intellij.database.model.mysql.MysqlTableColumn
import com.intellij.database.model.mysql.MysqlTrigger
import com.intellij.database.model.mysql.MysqlView
import com.intellij.database.model.properties.MysqlColumnKind
import com.intellij.database.model.properties.MysqlEventStatus
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.HeaderFooter
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class MysqlCreatingGenerator(context: ScriptingContext, task: ScriptingTask) :
  BaseCreatingGenerator(context, task) {

  /**
   * Keys are collected for inline writing with their column only when generating inside a table
   * body.
   */
  override fun shouldCollectColumnElements(): Boolean {
    return locus == ScriptLocus.IN_TABLE
  }

  override fun generalColumnSpecification(column: BasicLikeColumn): String {
    var spec = super.generalColumnSpecification(column)

    if (column is MysqlTableColumn) {
      val collation = column.collation
      // This is non-null only when the model root lists the collation and marks it default for its
      // charset; then only `charset <cs>` is written, otherwise `collate <name>`, never both.
      val charSet = defaultCollationForCharset(context.model, collation)
      if (charSet != null) {
        spec += " charset " + naming.nameToScript(charSet)
      }
      else if (collation != null) {
        spec += " collate " + naming.nameToScript(collation)
      }
    }
    return spec
  }

  override fun makeNormalColumnSpecification(column: BasicLikeColumn): String? {
    var spec = super.makeNormalColumnSpecification(column)
    // A null base spec stays null, so the MySQL clauses are only added to a spec that exists.
    if (spec != null && column is MysqlTableColumn) {
      if (column.isAutoInc) {
        spec += " auto_increment"
      }

      if (column.onUpdate != null) {
        // The on-update expression is appended as stored, without quoting.
        spec += " on update " + column.onUpdate
      }
    }
    return spec
  }

  override fun createProducer(element: BasicElement): CreateProducer<*> {
    return when (element) {
      is MysqlView -> MysqlCreateView(element)
      is MysqlRoutine -> MysqlCreateRoutine(element)
      is MysqlEvent -> MysqlCreateEvent(element)
      is MysqlTrigger -> MysqlCreateTrigger(element)
      is MysqlIndex -> MysqlCreateIndex(element as MysqlIndex)
      is MysqlKey -> MysqlCreateKey(element as MysqlKey)
      is MysqlTable -> MysqlCreateTable(element as MysqlTable)
      else -> super.createProducer(element)
    }
  }

  internal inner class MysqlCreateView(element: MysqlView) : CreateProducer<MysqlView>(element) {

    override fun produce() {
      // Emits `create view <name> as` followed by the view's stored source text.
      newCoding {
        +"create view" + element.currentScopeName() + "as" + element.sourceText?.content
      }
    }
  }

  private fun appendIndexType(index: MysqlIndex?) {
    if (index?.type != null) {
      val tp = index.type!!
      val table = index.table
      // The default index type depends on the engine: `hash` for memory tables, `btree` for all
      // others. So a btree index on a memory table emits `using btree`, and a btree index on any
      // other engine emits nothing.
      val def = if ("memory".equals(table?.engine, ignoreCase = true)) "hash" else "btree"
      // Spatial and fulltext indexes are skipped, because their type is already written in the
      // index or key word.
      if (tp != def && isSimple(index)) {
        sqlClause { +"using" + tp }
      }
    }
  }

  override fun getSingleColumnElements(column: BasicLikeColumn): Iterable<BasicElement> {
    // A column not attached to a table-like owner has no inline elements.
    val likeTable = column.likeTable ?: return emptySet()
    // Only keys with a surrogate name covering exactly this one column can be written inline on
    // the column.
    return likeTable.children.filter(BasicKey::class.java)
      .filter { canCreateInColumn(it) && it.isNameSurrogate && it.colNames.size == 1 && it.colNames.first() == column.name }
  }

  override fun canGenerateHere(locus: ScriptLocus, element: BasicElement?): Boolean {
    // MySQL requires an auto_increment column to be indexed. A single-column primary key on such a
    // column is therefore allowed inline with the column.
    if (locus == ScriptLocus.IN_COLUMN && element is MysqlKey && element.isPrimary) {
      val column = element.colNames.let {
        // Multi-column keys give null here and fall through to the base rule.
        if (it.size == 1) (element.table?.columns?.get(it[0])) as MysqlTableColumn? else null
      }
      if (column != null && column.isAutoInc) {
        return true
      }
    }
    return super.canGenerateHere(locus, element)
  }

  private inner class MysqlCreateIndex(element: MysqlIndex) : CreateIndex<MysqlIndex>(element) {

    override fun appendProperties() {
      super.appendProperties()
      appendIndexType(element)
    }

    /**
     * Index names are written without schema qualification.
     */
    override fun qualifyName(): Boolean {
      return false
    }
  }

  private inner class MysqlCreateKey(element: MysqlKey) : CreateKey<MysqlKey>(element) {

    override fun appendProperties() {
      // This replaces the base properties instead of adding to them. A key gets only the `using`
      // clause of its underlying index.
      appendIndexType(element.underlyingIndex as MysqlIndex?)
    }
  }

  internal inner class MysqlCreateRoutine(element: MysqlRoutine) : CreateProducer<MysqlRoutine>(element) {

    override fun produce() {
      val r = element
      // Return and result arguments are left out of the parameter list. The presence of
      // returnArgument decides between function and procedure.
      val args1 = r.arguments.jbi().filter { !it.argumentDirection.isReturnOrResult }
      newCoding {
        if (r.returnArgument != null) {
          +"create function" + r.currentScopeName()
          +"(" - args1.joined(", ") {
            -quote(it.name).orError("unknown name") + script(it.dataType)
          } - ")"
          +"returns" + argDataType(r.returnArgument)
        }
        else {
          +"create procedure" + r.currentScopeName()
          +"(" - args1.joined(", ") {
            -it.argumentDirection.name + quote(it.name).orError("unknown name") + script(it.dataType)
          } - ")"
        }
        // The routine comment is written before the body, and the body starts on its own line.
        r.comment?.let {
          +"comment" + getSqlString(it)
        }
        newLine()
        +r.sourceText?.content
      }
    }
  }

  internal inner class MysqlCreateEvent(element: MysqlEvent) : CreateProducer<MysqlEvent>(element) {

    override fun produce() {
      newCoding {
        // The definer is split at `@` so user and host are quoted separately, then rejoined with
        // `@`.
        val def = element.definer?.split('@')?.joinToString("@") { naming.nameToScript(it) }
        +"create"
        def?.let { +"definer =" + it }
        +"event" + element.currentScopeName() + "on schedule"
        newLine()
        indent()
        // The caller's line mode is saved and each clause is forced onto its own line. It is
        // restored, and the indent undone, after the body.
        val prev = startWithNewLine
        startWithNewLine = true
        appendTiming(element.interval, element.starts, element.ends)
        if (element.preserve == true) {
          +"on completion preserve"
        }
        +getStatusClause()
        element.comment?.let {
          +"comment" + getSqlString(it)
        }
        +"do"
        // A missing body throws instead of producing an event without `do` content.
        element.sourceText?.content?.let { +it } ?: error("no original text")
        startWithNewLine = prev
        unindent()
      }
    }

    /**
     * Other statuses give null.
     */
    internal fun getStatusClause(): String? = when(element.status) {
      MysqlEventStatus.DISABLED -> "disable"
      MysqlEventStatus.ENABLED -> "enable"
      MysqlEventStatus.SLAVESIDE_DISABLED ->"disable on slave"
      else -> null
    }

    /**
     * With an interval, the event recurs: `every <ivl>` plus optional `starts` and `ends`. Without
     * one, it is one-time and `starts` is the `at` time, with an error if that is missing.
     */
    internal fun AbstractCodeGenerator.NewCodingAdapter.appendTiming(ivl: String?, starts: String?, ends: String?) {
      if (ivl != null) {
        +"every" + ivl
        starts?.let { +"starts" + it }
        ends?.let { +"ends" + it }
      } else {
        +"at" + starts.orError("no at time")
      }
    }
  }


  internal inner class MysqlCreateTrigger(element: MysqlTrigger): CreateTrigger<MysqlTrigger>(element) {
    override fun produce() {
      // Only the first trigger event is used, and `first()` throws on an empty list.
      val event = element.events.first().name
      // Any turn other than BEFORE_ROW is written as `after`.
      val turn = if (element.turn == TrigTurn.BEFORE_ROW) "before" else "after"
      newCoding {
        // Each clause goes on its own line, and the caller's line mode is restored afterwards.
        val prev = startWithNewLine
        startWithNewLine = true
        +"create trigger" + element.currentScopeName()
        +turn + event + "on" + element.table?.currentScopeName().orError("unknown table")
        +"for each row"
        element.sourceText?.content?.let { +it } ?: error("no source text")
        startWithNewLine = prev
      }
    }
  }

  private inner class MysqlCreateTable(element: MysqlTable) : CreateTable<MysqlTable>(element) {
    override fun makeTableHeaderFooter(): HeaderFooter {
      val headerFooter = super.makeTableHeaderFooter()

      // Each footer part is prefixed with a space. For example, `" comment 'x' engine=InnoDB"`
      // becomes `"comment 'x' engine=InnoDB"` after substring(1) drops the first space.
      val footer = StringBuilder()
      if (element.comment != null) {
        footer.append(" comment ").append(getSqlString(element.comment!!))
      }

      val engine = makeEngineSpec(element.engine)
      if (engine != null) {
        footer.append(" ").append(engine)
      }

      val collation = makeTableCollationSpec(element.collation)
      if (collation != null) {
        footer.append(" ").append(collation)
      }

      // A non-empty footer replaces the base footer and keeps the base header. An empty footer
      // returns the base pair unchanged.
      return if (footer.isNotEmpty()) {
        HeaderFooter(headerFooter.header, footer.substring(1))
      }
      else {
        headerFooter
      }
    }
  }

  /**
   * A missing return argument is written as the placeholder comment.
   */
  internal fun argDataType(arg: BasicArgument?): String =
    arg?.let { script(it.dataType) } ?: "/*none*/"

  fun makeEngineSpec(engine: String?): String? =
    engine?.let { "engine=" + naming.nameToScript(it) }

  /**
   * `charset=` is preferred when the collation is its charset's default, and `collate=` is the
   * fallback. Null gives null.
   */
  fun makeTableCollationSpec(collation: String?): String? =
    defaultCollationForCharset(context.model, collation)?.let { "charset=" + naming.nameToScript(it) } ?:
    collation?.let { "collate=" + naming.nameToScript(it) }

  override fun makeIndexWord(index: BasicIndex): String {
    val mysqlIndex = index as MysqlIndex
    // Spatial and fulltext indexes get their type as the keyword, for example `fulltext index`.
    // The cast assumes every index here is a MysqlIndex.
    return if (!isSimple(mysqlIndex)) {
      mysqlIndex.type + " index"
    }
    else {
      super.makeIndexWord(index)
    }
  }

  override fun makeKeyWord(key: BasicKey): String {
    // A key with no underlying index uses the base keyword.
    val index = key.underlyingIndex as MysqlIndex?
    return if (index != null && !isSimple(index)) {
      index.type + " key"
    }
    else {
      super.makeKeyWord(key)
    }
  }

  private fun isSimple(index: MysqlIndex): Boolean {
    // An index with no type counts as simple.
    val type = index.type ?: return true
    return when (type) {
      "spatial", "fulltext" -> false
      else -> true
    }
  }

  private fun findCollation(model: BasicModel?, name: String?): MysqlCollation? {
    if (name == null) return null

    // Collations are looked up on the model root. A root that is not a MysqlRoot gives null.
    val schema = model?.root as? MysqlRoot
    return schema?.collations?.get(name)
  }

  private fun defaultCollationForCharset(model: BasicModel?, name: String?): String? {
    val c = findCollation(model, name)
    return if (c != null && c.defaultForCharset == true) c.charset else null
  }

  override fun makeComputedColumnSpecification(column: BasicTableOrViewColumn): String? {
    if (column !is MysqlTableColumn) return super.makeComputedColumnSpecification(column)
    // For MySQL columns, getDefault() holds the generation expression, written as `<type> as
    // (<expr>)`. Only GENERATED_STORED adds `stored`.
    var res = "" + script(column.dataType) + " as (" + column.getDefault() + ')'
    if (column.columnKind == MysqlColumnKind.GENERATED_STORED) {
      res += " stored"
    }
    return res
  }

  override fun makeColumnSpecification(column: BasicLikeColumn): String? {
    val spec = super.makeColumnSpecification(column)
    val comment = column.comment
    // The column comment is appended after the spec as an SQL string literal.
    return comment?.let { "" + spec + " comment " + getSqlString(column.comment!!) } ?: spec
  }

  /**
   * A reference always needs explicit primary key columns here.
   */
  override fun allowReferenceOnPrimaryKeyWithoutColumns(): Boolean = false

  // table comments are part of the table footer
  override fun generateTableComment(table: BasicTableOrView) {

  }

  // column comments are part of the column specification
  override fun generateColumnComment(column: BasicLikeColumn) {

  }
}
