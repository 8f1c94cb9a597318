// Stand-in for the platform's Kotlin UI DSL: rows of Swing components in a vertical box, with bindings applied on OK.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.observable.util.bindEnabled
import com.intellij.openapi.observable.util.bindVisible
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.layout.ComponentPredicate
import java.awt.event.ActionEvent
import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.JSeparator
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.JToggleButton
import javax.swing.text.JTextComponent

enum class RightGap { SMALL, COLUMNS }

enum class TopGap { NONE, SMALL, MEDIUM }

enum class BottomGap { NONE, SMALL, MEDIUM }

enum class Align { CENTER, FILL }

enum class AlignX { LEFT, CENTER, RIGHT, FILL }

enum class AlignY { TOP, CENTER, BOTTOM, FILL }

/** What a comment's link does when it is clicked. */
fun interface HyperlinkEventAction {
  fun hyperlinkActivated(e: javax.swing.event.HyperlinkEvent)

  companion object {
    /** Opens the link's address in the browser. */
    @JvmField
    val HTML_HYPERLINK_INSTANCE: HyperlinkEventAction = HyperlinkEventAction { e -> e.url?.let { com.intellij.ide.BrowserUtil.browse(it.toString()) } }
  }
}

enum class RowLayout { INDEPENDENT, LABEL_ALIGNED, PARENT_GRID }

open class IntelliJSpacingConfiguration {
  open val verticalComponentGap: Int = 6
}

class Cell<T : JComponent>(val component: T, internal val owner: DialogPanel, internal val line: JPanel? = null) {
  /**
   * Gaps and alignment are ignored in this stub, which only returns the cell; the platform's DSL
   * lays the cell out by them.
   */
  fun gap(rightGap: RightGap): Cell<T> = this
  fun align(align: Align): Cell<T> = this
  fun align(align: AlignX): Cell<T> = this
  fun align(align: AlignY): Cell<T> = this

  /** Puts a grey comment after the component. */
  fun comment(text: String): Cell<T> = apply { line?.add(JLabel(text).apply { foreground = java.awt.Color.GRAY }) }
  /**
   * Ignored in this stub; in the platform this column takes the spare width.
   */
  fun resizableColumn(): Cell<T> = this
  fun enabled(isEnabled: Boolean): Cell<T> = apply { component.isEnabled = isEnabled }

  /** Asks for the focus once the component is shown. */
  fun focused(): Cell<T> = apply { component.addHierarchyListener { if (component.isShowing) component.requestFocusInWindow() } }

  /** Shows the property's value in the component now and writes the component's value back on apply. */
  fun <V> bind(componentGet: (T) -> V, componentSet: (T, V) -> Unit, prop: MutableProperty<V>): Cell<T> = apply {
    owner.bindSetting(prop::get, prop::set, { componentGet(component) }, { componentSet(component, it) })
  }
  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }
  fun visible(isVisible: Boolean): Cell<T> = apply { component.isVisible = isVisible }
  fun visibleIf(property: ObservableProperty<Boolean>): Cell<T> = apply { component.bindVisible(property) }
  fun visibleIf(predicate: ComponentPredicate): Cell<T> = apply { component.isVisible = predicate(); predicate.addListener { component.isVisible = it } }
  fun enabledIf(property: ObservableProperty<Boolean>): Cell<T> = apply { component.bindEnabled(property) }
  fun enabledIf(predicate: ComponentPredicate): Cell<T> = apply { component.isEnabled = predicate(); predicate.addListener { component.isEnabled = it } }

  /** The component's check, run with the panel's other checks before its values are applied. */
  /** The check runs when the panel is applied (no input is checked as it is typed here). */
  fun validationOnInput(validation: com.intellij.ui.layout.ValidationInfoBuilder.(T) -> com.intellij.openapi.ui.ValidationInfo?): Cell<T> =
    validationInfo(validation)

  fun validationOnApply(validation: com.intellij.ui.layout.ValidationInfoBuilder.(T) -> com.intellij.openapi.ui.ValidationInfo?): Cell<T> =
    validationInfo(validation)

  /** Hands the requestor the check to run when the value changes; the checks run on apply here. */
  fun validationRequestor(requestor: (() -> Unit) -> Unit): Cell<T> = apply { requestor { owner.validateAll() } }

  fun validationInfo(validation: com.intellij.ui.layout.ValidationInfoBuilder.(T) -> com.intellij.openapi.ui.ValidationInfo?): Cell<T> = apply {
    owner.validators.add { com.intellij.ui.layout.ValidationInfoBuilder(component).validation(component)?.message }
  }

  /** Puts a label in front of the component. */
  fun customize(gaps: com.intellij.ui.dsl.gridLayout.UnscaledGaps): Cell<T> = this

  fun label(text: String): Cell<T> = apply {

    line?.let { l -> l.add(JLabel(text), l.components.indexOf(component)) }
  }
}

/** Shows the setting's value in the component now and on reset, tells whether they differ, writes it back on apply. */
internal fun <V> DialogPanel.bindSetting(get: () -> V, set: (V) -> Unit, componentGet: () -> V, componentSet: (V) -> Unit) {
  componentSet(get())
  resetCallbacks.add { componentSet(get()) }
  isModifiedCallbacks.add { componentGet() != get() }
  applyCallbacks.add { set(componentGet()) }
}

/** Selects the property's value now and writes the selected item back on apply. */
@Suppress("UNCHECKED_CAST")
fun <T> Cell<javax.swing.JComboBox<T>>.bindItem(prop: kotlin.reflect.KMutableProperty0<T>): Cell<javax.swing.JComboBox<T>> = apply {
  owner.bindSetting(prop::get, prop::set, { component.selectedItem as T }, { component.selectedItem = it })
}

fun <T : JTextComponent> Cell<T>.bindText(prop: kotlin.reflect.KMutableProperty0<String>): Cell<T> = bindText(prop::get, prop::set)

fun <T : JTextComponent> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit): Cell<T> = apply {
  owner.bindSetting(getter, setter, { component.text }, { component.text = it })
}

/** The field's text is checked before the panel applies its values. */
fun <T : JTextComponent> Cell<T>.textValidation(vararg validations: com.intellij.openapi.ui.validation.DialogValidation<String>): Cell<T> = apply {
  validations.forEach { v -> owner.validators.add { v.validate(component.text) } }
}

fun <T : JToggleButton> Cell<T>.bindSelected(prop: kotlin.reflect.KMutableProperty0<Boolean>): Cell<T> = bindSelected(prop::get, prop::set)

/** Selects the button now. */
fun <T : JToggleButton> Cell<T>.selected(value: Boolean): Cell<T> = apply { component.isSelected = value }

/** Holds while the button is selected. */
val <T : JToggleButton> Cell<T>.selected: ComponentPredicate
  get() = object : ComponentPredicate() {
    override fun invoke(): Boolean = component.isSelected
    override fun addListener(listener: (Boolean) -> Unit) = component.addItemListener { listener(component.isSelected) }
  }

fun <T : JTextArea> Cell<T>.rows(rows: Int): Cell<T> = apply { component.rows = rows }

fun <T : JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = apply {
  component.text = property.get()
  property.afterChange { if (component.text != it) component.text = it }
  component.document.addDocumentListener(object : javax.swing.event.DocumentListener {
    override fun insertUpdate(e: javax.swing.event.DocumentEvent) = property.set(component.text)
    override fun removeUpdate(e: javax.swing.event.DocumentEvent) = property.set(component.text)
    override fun changedUpdate(e: javax.swing.event.DocumentEvent) = property.set(component.text)
  })
}

fun <T : JLabel> Cell<T>.bindText(property: ObservableProperty<String>): Cell<T> = apply {
  component.text = property.get()
  property.afterChange { component.text = it }
}

fun <T : JTextField> Cell<T>.bindIntText(property: ObservableMutableProperty<Int>): Cell<T> = apply {
  component.text = property.get().toString()
  owner.applyCallbacks.add { component.text.toIntOrNull()?.let(property::set) }
  component.addActionListener { component.text.toIntOrNull()?.let(property::set) }
}

/** The check box shows the property's value and sets it when toggled. */
fun <T : JToggleButton> Cell<T>.bindSelected(property: ObservableMutableProperty<Boolean>): Cell<T> = apply {
  component.isSelected = property.get()
  component.addItemListener { if (property.get() != component.isSelected) property.set(component.isSelected) }
  property.afterChange { if (component.isSelected != it) component.isSelected = it }
}

/** Toggle buttons for a list of items, one selected at a time. */
class SegmentedButton<T> internal constructor(val items: List<T>, renderer: ItemPresentation.(T) -> Unit) {
  class ItemPresentation {
    var text: String? = null
    var toolTipText: String? = null
    var icon: Icon? = null
  }

  val component: JPanel = JPanel()
  private val buttons: List<JToggleButton> = items.map { item ->
    val presentation = ItemPresentation().apply { renderer(item) }
    JToggleButton(presentation.text, presentation.icon).apply { toolTipText = presentation.toolTipText }
  }
  private val group = ButtonGroup()
  private val listeners = mutableListOf<(T) -> Unit>()

  init {
    buttons.forEachIndexed { index, button ->
      group.add(button)
      component.add(button)
      button.addItemListener { if (button.isSelected) listeners.forEach { it(items[index]) } }
    }
  }

  /** The selected item; null when none is. */
  var selectedItem: T?
    get() = buttons.indexOfFirst { it.isSelected }.takeIf { it >= 0 }?.let { items[it] }
    set(value) { items.indexOf(value).takeIf { it >= 0 }?.let { buttons[it].isSelected = true } }

  /** Selects the property's item and sets the property to each item selected. */
  fun bind(property: ObservableMutableProperty<T>): SegmentedButton<T> = apply {
    selectedItem = property.get()
    listeners += { if (property.get() != it) property.set(it) }
    property.afterChange { if (selectedItem != it) selectedItem = it }
  }

  /**
   * Ignored in this stub, as Cell.gap is.
   */
  fun gap(rightGap: RightGap): SegmentedButton<T> = this
}

fun <T : JToggleButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> = apply {
  owner.bindSetting(getter, setter, { component.isSelected }, { component.isSelected = it })
}

/** A value a cell reads on reset and writes on apply. */
interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> kotlin.reflect.KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = object : MutableProperty<T> {
  override fun get(): T = this@toMutableProperty.get()
  override fun set(value: T) = this@toMutableProperty.set(value)
}

class Row internal constructor(private val panel: Panel) {
  internal val line = JPanel(java.awt.FlowLayout(java.awt.FlowLayout.LEFT))

  fun label(text: String): Cell<JLabel> = add(JLabel(text))

  fun comment(text: String): Cell<JLabel> = add(JLabel(text).apply { foreground = java.awt.Color.GRAY })

  /** A grey comment in HTML whose links do [action] when clicked. */
  fun comment(text: String, maxLineLength: Int = 70, action: HyperlinkEventAction): Cell<javax.swing.JEditorPane> =
    add(javax.swing.JEditorPane("text/html", "<html>$text</html>").apply {
      isEditable = false
      isOpaque = false
      addHyperlinkListener { if (it.eventType == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) action.hyperlinkActivated(it) }
    })

  /**
   * The stub ignores maxLineLength, so the text is not wrapped by it as the platform does.
   */
  fun text(text: String, maxLineLength: Int = 70): Cell<javax.swing.JEditorPane> =
    add(javax.swing.JEditorPane("text/plain", text).apply { isEditable = false; isOpaque = false })

  fun icon(icon: Icon): Cell<JLabel> = add(JLabel(icon))

  fun radioButton(text: String): Cell<JRadioButton> = add(JRadioButton(text).also { panel.group?.add(it) })

  /** A radio button of the group that stands for [value] in the group's binding. */
  fun radioButton(text: String, value: Any?): Cell<JRadioButton> =
    radioButton(text).applyToComponent { putClientProperty(ButtonsGroup.VALUE, value) }

  /** A grey comment under the row's components. */
  fun rowComment(comment: String): Row = apply { comment(comment) }

  fun checkBox(text: String): Cell<com.intellij.ui.components.JBCheckBox> = add(com.intellij.ui.components.JBCheckBox(text))

  fun textField(): Cell<com.intellij.ui.components.JBTextField> = add(com.intellij.ui.components.JBTextField(20))

  fun passwordField(): Cell<javax.swing.JPasswordField> = add(javax.swing.JPasswordField(20))

  /** A link that opens [url] in the browser. */
  fun browserLink(text: String, url: String): Cell<com.intellij.ui.components.ActionLink> =
    add(com.intellij.ui.components.ActionLink(text) { com.intellij.ide.BrowserUtil.browse(url) })

  fun link(text: String, action: (ActionEvent) -> Unit): Cell<com.intellij.ui.components.ActionLink> =
    add(com.intellij.ui.components.ActionLink(text, action))

  /**
   * Row layouts, gaps and resizing are ignored in this stub; the platform's rows use them for
   * alignment and spacing.
   */
  fun layout(rowLayout: RowLayout): Row = this

  fun button(text: String, action: (ActionEvent) -> Unit): Cell<JButton> = add(JButton(text).apply { addActionListener(action) })

  fun textArea(): Cell<JTextArea> = add(JTextArea(1, 30))

  fun <T> comboBox(model: javax.swing.ComboBoxModel<T>): Cell<javax.swing.JComboBox<T>> = add(javax.swing.JComboBox(model))

  fun <T> comboBox(items: Collection<T>): Cell<javax.swing.JComboBox<T>> = add(javax.swing.JComboBox(java.util.Vector(items)))

  /** A button that shows the group's actions in a popup menu. */
  fun actionsButton(group: com.intellij.openapi.actionSystem.ActionGroup): Cell<JButton> {
    val button = JButton(group.templateText ?: "", group.templatePresentation.icon)
    button.addActionListener {
      val menu = javax.swing.JPopupMenu()
      for (action in group.getChildren(null)) {
        menu.add(javax.swing.JMenuItem(action.templateText)).addActionListener {
          action.actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent.createFromDataContext("actionsButton", null,
            com.intellij.openapi.actionSystem.DataContext.EMPTY_CONTEXT))
        }
      }
      menu.show(button, 0, button.height)
    }
    return add(button)
  }

  /**
   * The stub ignores the range, so no bound is checked; the platform's field rejects numbers
   * outside it.
   */
  fun intTextField(range: IntRange? = null): Cell<JTextField> = add(JTextField(6))

  fun <T : JComponent> cell(component: T): Cell<T> = add(component)

  fun panel(init: Panel.() -> Unit): Panel = Panel(panel.root, null).also { it.init(); line.add(it.box) }

  fun resizableRow(): Row = this

  fun topGap(gap: TopGap): Row = this

  fun bottomGap(gap: BottomGap): Row = this

  /** A row of toggle buttons, one per item, labelled as [renderer] sets; one is selected at a time. */
  fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T> =
    SegmentedButton(items.toList(), renderer).also { line.add(it.component) }

  fun visible(isVisible: Boolean): Row = apply { line.isVisible = isVisible }

  private fun <T : JComponent> add(component: T): Cell<T> = Cell(component, panel.root, line).also { line.add(component) }
}

class Panel internal constructor(internal val root: DialogPanel, internal val group: ButtonGroup?) {
  internal val box = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this).also { row ->
    label?.let { row.label(it) }
    row.init()
    box.add(row.line)
  }

  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit): ButtonsGroup {
    val inner = Panel(root, ButtonGroup())
    title?.let { inner.row { label(it) } }
    inner.init()
    box.add(inner.box)
    return ButtonsGroup(inner)
  }

  fun panel(init: Panel.() -> Unit): Panel = Panel(root, null).also { it.init(); box.add(it.box) }

  fun separator(): Panel = apply { box.add(JSeparator()) }

  /** A row of two columns, each filled by its own builder. */
  fun twoColumnsRow(column1: (Row.() -> Unit)?, column2: (Row.() -> Unit)? = null): Row = row {
    // Both builders fill the same flow row in this stub; the platform gives each its own column.
    column1?.invoke(this)
    column2?.invoke(this)
  }

  /** Rows set in from the left. */
  fun indent(init: Panel.() -> Unit): Panel = panel(init).also { it.box.border = javax.swing.BorderFactory.createEmptyBorder(0, 20, 0, 0) }

  /** A titled group of rows. */
  fun group(title: String? = null, init: Panel.() -> Unit): Panel = Panel(root, null).also {
    it.box.border = javax.swing.BorderFactory.createTitledBorder(title ?: "")
    it.init()
    box.add(it.box)
  }

  /**
   * The stub ignores the spacing; the platform uses it for the gaps between the rows that init
   * builds.
   */
  fun customizeSpacingConfiguration(spacing: IntelliJSpacingConfiguration, init: Panel.() -> Unit) = init()

  fun resizableColumn(): Panel = this

  fun visible(isVisible: Boolean): Panel = apply { box.isVisible = isVisible }

  fun visibleIf(property: ObservableProperty<Boolean>): Panel = apply { box.bindVisible(property) }
}

/** The radio buttons of a [Panel.buttonsGroup]. */
class ButtonsGroup internal constructor(internal val panel: Panel) {
  internal companion object {
    const val VALUE = "ButtonsGroup.value"
  }
}

/** Selects the button of the value now and writes the selected button's value back on apply. */
fun <T> ButtonsGroup.bind(getter: () -> T, setter: (T) -> Unit): ButtonsGroup = apply {
  val buttons = panel.group!!.elements.toList().map { it as JRadioButton }
  val select = { value: T -> buttons.firstOrNull { it.getClientProperty(ButtonsGroup.VALUE) == value }?.isSelected = true }
  select(getter())
  panel.root.resetCallbacks.add { select(getter()) }
  panel.root.isModifiedCallbacks.add { buttons.any { it.isSelected && it.getClientProperty(ButtonsGroup.VALUE) != getter() } }
  @Suppress("UNCHECKED_CAST")
  panel.root.applyCallbacks.add { buttons.firstOrNull { it.isSelected }?.let { setter(it.getClientProperty(ButtonsGroup.VALUE) as T) } }
}

fun panel(init: Panel.() -> Unit): DialogPanel {
  val root = DialogPanel()
  val content = Panel(root, null)
  content.init()
  root.add(content.box)
  return root
}
