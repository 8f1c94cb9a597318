// Stand-in for the schema editor's visual editor UI: plain Swing editors of the models, a structure list and its actions.
package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.ModelHelper
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbModelState
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState
import com.intellij.database.schemaEditor.model.state.DbStructureFamilyModelState
import com.intellij.database.schemaEditor.model.state.DbStructureNodeState
import com.intellij.database.schemaEditor.model.state.DbStructureModelState
import com.intellij.database.schemaEditor.model.state.DbStructureObjectModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.vcs.FileStatus
import com.intellij.util.containers.JBIterable
import java.awt.BorderLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/** The editor of one model: its title and its value, shown as a check box or a text field. */
open class DbEditor<E : BasicElement, S : DbModelState>(val controller: DbEditorController, val ref: DbModelRef<E, S>) {
  open val state: DbModelState get() = ref.state
  val identity: ElementIdentity<E> get() = ref.identity
  val modelInternalKey: BasicMetaId get() = ref.modelInternalKey

  init {
    controller.editors.add(this)
  }

  open fun valueText(): String = when (val s = state) {
    is DbTextModelState -> s.text
    is DbSingleValueModelState -> s.value?.toString() ?: ""
    is DbCollectionModelState<*> -> s.collection.joinToString()
    is DbReferenceModelState<*> -> s.targetId?.let { controller.modelController.owner.find(it)?.name } ?: ""
    else -> ""
  }

  open fun createComponent(): JComponent = JPanel(BorderLayout()).apply {
    add(JLabel(ref.model.title ?: modelInternalKey.name), BorderLayout.WEST)
    val s = state
    add(if (s is DbSingleValueModelState && s.value is Boolean) JCheckBox("", s.value as Boolean) else JTextField(valueText()), BorderLayout.CENTER)
  }
}

/** The editors of one edited model. */
open class DbEditorController(val modelController: DbEditorModelController) {
  val editors: MutableList<DbEditor<*, *>> = mutableListOf()

  val allEditors: List<DbEditor<*, *>> get() = editors.toList()
}

/** A node of the structure list. */
open class DbStructureNodeEditor<E : BasicElement, S : DbStructureNodeState<E, *>>(controller: DbEditorController, ref: DbModelRef<E, S>) :
  DbEditor<E, S>(controller, ref)

/** Which node each node of the structure list is under: a group or another node. */
class DbStructureNodeTreeModel {
  val parents: MutableMap<DbStructureNodeEditor<*, *>, Any> = HashMap()

  fun getParentNode(node: DbStructureNodeEditor<*, *>): Any? = parents[node]
}

/** The structure list of an editor, with its selection. */
class DbStructureEditor<E : BasicElement>(val controller: DbEditorController) {
  val structure: DbStructureNodeTreeModel = DbStructureNodeTreeModel()
  val selection: MutableList<DbStructureNodeEditor<*, *>> = mutableListOf()

  companion object {
    @JvmField val KEY: DataKey<DbStructureEditor<*>> = DataKey.create("DbStructureEditor")
  }
}

object DbStructureEditorActions {
  @JvmStatic
  fun getSelectedNodes(e: AnActionEvent): JBIterable<DbStructureNodeEditor<*, *>> =
    JBIterable.from(e.getData(DbStructureEditor.KEY)?.selection ?: emptyList())
}

object DbVisualEditorBase {
  /** Added for an object the original model lacks, else not changed. */
  @JvmStatic
  fun getStatus(node: DbStructureNodeEditor<*, *>): FileStatus =
    if (existsOriginally(node.controller, node.identity)) FileStatus.NOT_CHANGED else FileStatus.ADDED
}

object DbCreateObjectAction {
  /** Adds a new object at the end of the family and fills it as the builder says. */
  @JvmStatic
  fun <T : BasicElement> createImpl(family: DbModelRef<*, DbStructureFamilyModelState<T>>,
                                    controller: DbEditorModelController,
                                    variant: ModelHelper.ObjectKindVariant,
                                    after: DbModelRef<T, DbStructureObjectModelState<T>>?,
                                    selection: Set<DbModelRef<*, out DbStructureNodeState<*, *>>>): DbModelRef<T, DbStructureObjectModelState<T>> {
    val state = family.state
    val id = controller.matcher.create(family.identity, state.metaObject)
    val node = DbModelRef(controller.builder.newStructureNode(controller, id))
    state.setCollection(controller, state.collection + node)
    controller.builder.initNewObject(controller, node, variant, state.collection.size - 1, selection.toMutableSet())
    return node
  }
}

/** The editor of a list value: its items, one a row. */
open class DbCollectionEditor<E : BasicElement, T>(controller: DbEditorController, ref: DbModelRef<E, DbCollectionModelState<T>>) :
  DbEditor<E, DbCollectionModelState<T>>(controller, ref)

/**
 * The editor of the columns of an index: each column shown by [render] (its name, "desc" when descending), and edited in a
 * row editor ([createEditor]) whose name field gives the column its name ([IndexColumnEditor.get]).
 */
open class DbIndexColumnsEditor<E : BasicElement, C : DbIndexColumnsEditor.Column>(controller: DbEditorController, ref: DbModelRef<E, DbCollectionModelState<C>>) :
  DbCollectionEditor<E, C>(controller, ref) {
  /** A column of an index. */
  interface Column {
    var columnName: String
    var isDescending: Boolean
  }

  open fun render(c: com.intellij.ui.SimpleColoredComponent, value: C) {
    c.append(value.columnName + if (value.isDescending) " desc" else "")
  }

  open fun createEditor(): IndexColumnEditor = IndexColumnEditor()

  /** Edits one column; [item] is the column edited. */
  open inner class IndexColumnEditor {
    @JvmField val myNameField: JTextField = JTextField()
    var item: C? = null

    /** Starts editing [column]: the field shows its name as [extractNameText] gives it. */
    fun edit(column: C) {
      item = column
      myNameField.text = extractNameText(column)
    }

    open fun extractNameText(item: C): String = item.columnName

    /** The column name in the field's text. */
    open fun extractNameText(text: String): String = text.trim()

    /** The column edited, named as the field says. */
    open fun get(): C = item!!.also { it.columnName = extractNameText(myNameField.text) }
  }

  override fun valueText(): String = ref.state.collection.joinToString { com.intellij.ui.SimpleColoredComponent().also { c -> render(c, it) }.toString() }
}

/** A check box over a text value: on writes [onText], off an empty text. */
open class DbToggleTextEditor<E : BasicElement>(controller: DbEditorController, ref: DbModelRef<E, DbTextModelState>, val onText: String) :
  DbEditor<E, DbTextModelState>(controller, ref) {
  var isSelected: Boolean
    get() = ref.state.text == onText
    set(value) {
      ref.state.text = if (value) onText else ""
    }

  override fun createComponent(): JComponent = JCheckBox(ref.model.title ?: modelInternalKey.name, isSelected).apply {
    addActionListener { this@DbToggleTextEditor.isSelected = isSelected }
  }
}
