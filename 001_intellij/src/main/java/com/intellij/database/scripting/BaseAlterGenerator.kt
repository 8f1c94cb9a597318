package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicColumnsOwner
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.delta.ElementCreation
import com.intellij.database.model.delta.ElementDelta
import com.intellij.database.model.delta.ElementRemotion
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import org.jetbrains.dekaf.util.Version

/**
 * Writes the statements that turn the source elements of an alter task into the target ones:
 * created elements go to the creator, removed ones to the dropper, and kept elements that differ
 * get an ALTER statement, or are dropped and created again where the dialect cannot alter them.
 */
abstract class BaseAlterGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  /**
   * The creator and dropper write the created and removed elements, and also the drop-and-create
   * of altered ones.
   */
  abstract val creator: BaseCreatingGenerator
  abstract val dropper: BaseDropGenerator

  /** The deltas of the task, parents before their children. */
  private val deltas: List<ElementDelta<*>> =
    ((task as? ScriptingAlterTask)?.correspondence ?: emptyList()).sortedBy { depth(it.sourceElement ?: it.targetElement) }

  /**
   * When an element lies in two deltas, the later one wins, as in toMap. A delta without a source
   * element is not in bySource.
   */
  val bySource: Map<BasicElement, ElementDelta<*>> = deltas.mapNotNull { d -> d.sourceElement?.let { it to d } }.toMap()
  val byTarget: Map<BasicElement, ElementDelta<*>> = deltas.mapNotNull { d -> d.targetElement?.let { it to d } }.toMap()

  /**
   * A delta reached twice, from prepareScenario or from an override of prepareElement, is
   * registered once.
   */
  private val prepared = HashSet<ElementDelta<*>>()

  override fun prepareScenario() {
    // Deltas come in depth order, so a parent's operation is registered before its children's.
    for (delta in deltas) if (delta !in prepared) prepareElement(delta, scenario.root)
  }

  override fun getEdgeFixers(): List<EdgeFixer> = listOf(BaseDropGenerator.LET_GO)

  /**
   * Registers the operation of one delta under the root. A part written inside its created
   * parent's statement, or dropped together with its parent, gets none.
   */
  protected open fun prepareElement(delta: ElementDelta<*>, root: Operation): Operation? {
    // Marked first, so prepareScenario does not prepare it again.
    prepared.add(delta)
    return when (delta) {
      is ElementCreation<*> -> {
        val element = delta.targetElement
        // A part that the creator writes inside its created parent's statement gets no operation
        // of its own. A new table column must wait for the view drops.
        if (element.parent?.let { byTarget[it] } is ElementCreation<*> && creator.isInlined(element)) null
        else creator.createProducer(element).register(root)?.also { if (element is BasicTableColumn) afterViewDrops(it) }
      }
      is ElementRemotion<*> -> {
        val element = delta.sourceElement
        // A part of a removed parent goes with the parent's drop.
        if (element.parent?.let { bySource[it] } is ElementRemotion<*>) null
        else dropper.createDropProducer(element).register(root)
      }
      is ElementAlteration<*> -> createAlterProducer(delta).register(root)
    }
  }

  /** The views that the script drops go first: a server refuses to add or change a column of a table that a view reads. */
  private fun afterViewDrops(op: Operation) = ScenarioOperations.requires(op, Requirement { it.type == EffectType.Dropped && it.element is BasicView })

  /**
   * The first matching branch wins, so a type must stand above any type it extends. A kind with no
   * branch gets the generic producer.
   */
  open fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> = when (val element = elements.sourceElement) {
    is BasicDatabase -> AlterDatabase(cast(elements, element))
    is BasicSchema -> AlterSchema(cast(elements, element))
    is BasicView -> AlterView(cast(elements, element))
    is BasicTable -> AlterTable(cast(elements, element))
    is BasicTableColumn -> AlterTableColumn(cast(elements, element))
    is BasicIndex -> AlterIndex(cast(elements, element))
    is BasicForeignKey -> AlterForeignKey(cast(elements, element))
    is BasicKey -> AlterKey(cast(elements, element))
    is BasicCheck -> AlterCheck(cast(elements, element))
    is BasicRoutine -> AlterRoutine(cast(elements, element))
    is BasicTrigger -> AlterTrigger(cast(elements, element))
    is BasicSequence -> AlterSequence(cast(elements, element))
    else -> AlterProducer(elements)
  }

  /** The word that names the kind in ALTER and COMMENT statements, e.g. "table"; null when the dialect has none. */
  protected open fun ObjectKind.getKindName(): String? = null

  protected fun <T : BasicElement> cast(elements: ElementAlteration<*>, element: T): ElementAlteration<T> = elements.cast(element)

  /** "alter table <table> alter column <name>", the line going on. */
  fun alterColumn(column: BasicLikeColumn, name: String?) {
    alterTable(column.likeTable)
    // eoln = false keeps the line open for the clause the caller appends.
    builder.append(" alter column ", eoln = false)
    appendOrErr(builder, name?.let { naming.nameToScript(it) }, eoln = false) { "unknown column name" }
  }

  /**
   * Alters one element that is kept: it is renamed and its comment changed; an element whose source
   * text changed, or that the dialect cannot rename, is dropped and created again.
   */
  open inner class AlterProducer<T : BasicElement>(elements: ElementAlteration<out T>) : ElementProducer<T>(ALTER, elements.sourceElement) {
    /** The element as it is in the target model. */
    val to: T = elements.targetElement

    fun fromName(): String? = element.realName
    fun toName(): String? = to.realName

    /** The name to address the element by before and after a rename. */
    fun fromNameOpt(): String? = fromName()
    fun toNameOpt(): String? = toName()

    /**
     * Names are compared exactly, so a change of case alone counts as a rename. Two null names are
     * no rename.
     */
    val isAnyRename: Boolean get() = fromName() != toName()
    val isAlterComment: Boolean get() = element.comment != to.comment

    /** The same, asked by calls (the dialects ask them in both forms). */
    @JvmName("anyRename") fun isAnyRename(): Boolean = isAnyRename
    @JvmName("alterComment") fun isAlterComment(): Boolean = isAlterComment
    /**
     * Two elements without source text compare equal, so they never count as changed in source.
     */
    val isAlterSource: Boolean
      get() = (element as? BasicSourceAware)?.sourceText?.text?.toString() != (to as? BasicSourceAware)?.sourceText?.text?.toString()

    /**
     * An alteration with none of these changes writes nothing, and register gives null for it.
     */
    open fun isEmpty(): Boolean = !isAnyRename && !isAlterComment && !isAlterSource

    /** The same, read as a property (the dialects ask it in both forms). */
    val isEmpty: Boolean @JvmName("empty") get() = isEmpty()

    /** Whether the dialect renames this kind by a statement; else a renamed element is dropped and created. */
    open fun hasRename(): Boolean = true

    /** The versions at which what the producer writes changes. */
    open fun edgeVersions(): Iterable<Version> = emptyList()

    open fun canRename(): VersionedCapability<Boolean> = SUPPORTED
    open fun canAlterComment(): VersionedCapability<Boolean> = SUPPORTED

    /** Whether the changes can be written as statements of their own at the task's version. */
    open fun canProduce(): Boolean =
      (!isAnyRename || canRename()[task.version]) && (!isAlterComment || canAlterComment()[task.version])

    open fun register(root: Operation): Operation? = when {
      isEmpty() -> null
      // Read as isAlterSource || (isAnyRename && !hasRename()). A changed source text is always
      // dropped and created, whatever else changed.
      isAlterSource || isAnyRename && !hasRename() -> registerDropCreate(root)
      else -> registerThis(root)
    }

    fun registerThis(root: Operation): Operation = Operation(this).apply { parent = root }

    /** The drop of the source element, then the creation of the target one. */
    fun registerDropCreate(root: Operation): Operation? {
      // The drop is registered first. When the creator registers nothing, the drop stands alone.
      val drop = dropper.createDropProducer(element).register(root)
      val create = creator.createProducer(to).register(root) ?: return drop
      // The creation waits for the drop of the same source element, so the old element is gone
      // before the new one is made.
      ScenarioOperations.requires(create, ScenarioOperations.matches(EffectType.Dropped, element))
      // a view comes back once the script's columns stand as it reads them
      if (element is BasicView) ScenarioOperations.requires(create, Requirement { it.type == EffectType.Existent && it.element is BasicTableColumn })
      return create
    }

    override fun produce() {
      // The rename goes first; the comment statement then addresses the element by its new name.
      if (isAnyRename) produceRename()
      if (isAlterComment) produceAlterComment()
    }

    /** "alter <kind> <name> rename to <new name>", where the dialect names the kind. */
    open fun produceRename() {
      val kindName = element.kind.getKindName()
      coding {
        // Where the dialect has no word for the kind, an error comment stands in place of the
        // statement.
        if (kindName == null) builder.appendErrorComment("cannot rename ${element.kind.presentableName} ${element.name}")
        else builder.phrase("alter", kindName, currentScopeName(element, fromNameOpt()), "rename to", toName()?.let { naming.nameToScript(it) } ?: "???")
      }
    }

    open fun produceAlterComment() = genericAlterComment()
  }

  /** "comment on <kind> <name> is <text>"; dialects that keep comments otherwise write their own. */
  protected open fun <T : BasicElement> AlterProducer<T>.genericAlterComment() {
    coding {
      // Without a word from the dialect, the kind's presentable name is written. A target with no
      // comment writes "is null".
      builder.phrase("comment on", element.kind.getKindName() ?: element.kind.presentableName, currentScopeName(element, toNameOpt()), "is",
                     to.comment?.let { getSqlString(it) } ?: "null")
    }
  }

  open inner class AlterDatabase<T : BasicDatabase>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)
  open inner class AlterSchema<T : BasicSchema>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)
  open inner class AlterView<T : BasicView>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)
  open inner class AlterTable<T : BasicTable>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)
  open inner class AlterRoutine<T : BasicRoutine>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)
  open inner class AlterTrigger<T : BasicTrigger>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)
  open inner class AlterSequence<T : BasicSequence>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  /** Synonyms are not renamed by a statement; a renamed one is dropped and created. */
  open inner class AlterSynonym<T : BasicElement>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  /** Indexes and constraints are renamed by dialects that say so; elsewhere they are dropped and created. */
  open inner class AlterIndex<T : BasicIndex>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  open inner class AlterKey<T : BasicKey>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  open inner class AlterForeignKey<T : BasicForeignKey>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  open inner class AlterCheck<T : BasicCheck>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  /** A constraint over some columns of its table, such as a DEFAULT constraint; renamed where the dialect says so. */
  open inner class AlterColumniation<T : BasicColumnsOwner>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  /** A column: its name, comment, type, nullability and default, each by a statement of its own. */
  open inner class AlterTableColumn<T : BasicTableColumn>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    val isAlterType: Boolean get() = element.dataType != to.dataType
    val isAlterNullable: Boolean get() = element.isNotNull != to.isNotNull
    val isAlterDefault: Boolean get() = element.defaultExpression != to.defaultExpression

    /** The same, asked by calls (the dialects ask them in both forms). */
    @JvmName("alterType") fun isAlterType(): Boolean = isAlterType
    @JvmName("alterNullable") fun isAlterNullable(): Boolean = isAlterNullable
    @JvmName("alterDefault") fun isAlterDefault(): Boolean = isAlterDefault

    override fun isEmpty(): Boolean = super.isEmpty() && !isAlterType && !isAlterNullable && !isAlterDefault

    /**
     * super.register may give a drop-and-create operation instead of this producer's own.
     */
    override fun register(root: Operation): Operation? = super.register(root)?.also {
      // Both kinds of operation wait for the script's view drops.
      afterViewDrops(it)
      // Only this producer's own operation marks the target column as existent, which re-created
      // views wait for.
      if (it.producer === this) ScenarioOperations.provides(it, ScenarioOperations(EffectType.Existent, to))
    }

    override fun produce() {
      // Rename and comment come first, so the type, nullability and default statements address the
      // column by its new name.
      super.produce()
      if (isAlterType) produceAlterType()
      if (isAlterNullable) produceAlterNullable()
      if (isAlterDefault) produceAlterDefault()
    }

    override fun produceRename() {
      coding {
        alterTable(element.likeTable)
        builder.phrase(" rename column", fromName()?.let { naming.nameToScript(it) } ?: "???", "to",
                       toName()?.let { naming.nameToScript(it) } ?: "???")
      }
    }

    override fun produceAlterComment() {
      coding {
        builder.phrase("comment on column", to.likeTable?.let { currentScopeName(it) + "." } + naming.nameToScript(to.name), "is",
                       to.comment?.let { getSqlString(it) } ?: "null")
      }
    }

    open fun produceAlterType() {
      coding {
        alterColumn(element, toName())
        builder.phrase(" set data type", script(to.dataType))
      }
    }

    open fun produceAlterNullable() {
      coding {
        alterColumn(element, toName())
        builder.phrase(if (to.isNotNull) " set not null" else " drop not null")
      }
    }

    open fun produceAlterDefault() {
      coding {
        alterColumn(element, toName())
        // A null default drops the default; an expression is written as it is.
        builder.phrase(to.defaultExpression?.let { " set default $it" } ?: " drop default")
      }
    }
  }

  companion object {
    val ALTER = OperationType("alter")

    /**
     * Counts the element and its ancestors: an element without a parent is 1, a null element is 0.
     * Deltas with no element therefore sort first.
     */
    private fun depth(element: BasicElement?): Int = generateSequence(element) { it.parent }.count()
  }
}
