/*
 * Builds the punctuation tab of the JavaScript-family code style settings: combo boxes for
 * semicolon use and enforcement, quote type and enforcement, and trailing commas, above a preview
 * that fills the remaining space. Four combos hold their choice as the localized label text
 * itself, so apply, isModified and resetImpl translate between boolean settings and those labels
 * by comparing against the same bundle messages. resetImpl loads settings into the models while
 * myInsideUpdate is set, so the item listener does not report a user change. apply writes the
 * models back into JSCodeStyleSettings. Subclasses supply the file type used for preview
 * highlighting.
 */
package com.intellij.lang.javascript.formatter.punctuation

import com.intellij.application.options.CodeStyleAbstractPanel
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.lang.Language
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings.TrailingCommaOption
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.highlighter.EditorHighlighter
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBUI

import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.event.ItemListener

import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent
import javax.swing.JPanel

abstract class JSCodeStylePunctuationPanel(language: Language?, settings: CodeStyleSettings, showAddTrailingComma: Boolean) : CodeStyleAbstractPanel(language, null, settings) {
  private val myPanel = JPanel(GridBagLayout())

  protected abstract override fun getFileType(): FileType

  /**
   * Each model holds SimpleComboboxItem entries. The four String models use the label as both
   * value and title, and the trailing-comma model holds the enum constants.
   */
  private val myQuotesTypeModel = DefaultComboBoxModel<SimpleComboboxItem<String>>()
  private val myEnforceQuotesModel = DefaultComboBoxModel<SimpleComboboxItem<String>>()
  private val myEnforceSemicolonsModel = DefaultComboBoxModel<SimpleComboboxItem<String>>()
  private val myUseSemicolonsModel = DefaultComboBoxModel<SimpleComboboxItem<String>>()
  private val myTrailingCommaModel = DefaultComboBoxModel<SimpleComboboxItem<TrailingCommaOption>>()

  /**
   * True only while resetImpl pushes stored settings into the models, so selection changes made
   * there are not treated as edits.
   */
  private var myInsideUpdate = false

  init {
    // Calls somethingChanged only for selections made outside resetImpl; during a reset the flag
    // suppresses the call.
    val listener = ItemListener {
      if (!myInsideUpdate) {
        somethingChanged()
      }
    }

    val comboboxesPanel = panel {
      row {
        // initCombobox fills each model and preselects its first entry, so every model has a
        // selection before resetImpl runs; for example, the use-semicolons box starts on the use
        // label.
        initCombobox(myUseSemicolonsModel,
                     JavaScriptBundle.message("settings.code.style.option.use"),
                     JavaScriptBundle.message("settings.code.style.dont.use"))
        initCombobox(myEnforceSemicolonsModel,
                     JavaScriptBundle.message("settings.code.style.always"),
                     JavaScriptBundle.message("settings.code.style.in.new.code"))
        label(JavaScriptBundle.message("settings.code.style.enforce.semicolons")).gap(RightGap.SMALL)
        comboBox(myEnforceSemicolonsModel)
        label(JavaScriptBundle.message("settings.code.style.punctuation.use.semicolons")).gap(RightGap.SMALL)
        comboBox(myUseSemicolonsModel)
      }
      row {
        initCombobox(myQuotesTypeModel,
                     JavaScriptBundle.message("settings.code.style.single"),
                     JavaScriptBundle.message("settings.code.style.double"))
        initCombobox(myEnforceQuotesModel,
                     JavaScriptBundle.message("settings.code.style.always"),
                     JavaScriptBundle.message("settings.code.style.in.new.code"))
        label(JavaScriptBundle.message("settings.code.style.enforce.quotes")).gap(RightGap.SMALL)
        comboBox(myEnforceQuotesModel).component.addItemListener(listener)
        label(JavaScriptBundle.message("settings.code.style.in.literals")).gap(RightGap.SMALL)
        comboBox(myQuotesTypeModel).component.addItemListener(listener)
      }
      row {
        // The model is filled with every TrailingCommaOption even when the box is not shown, so
        // apply and isModified still read a value: the first option, or whatever resetImpl
        // selected from the stored setting.
        initCombobox(myTrailingCommaModel, TrailingCommaOption.values().map { SimpleComboboxItem(it, it.toString()) })
        if (showAddTrailingComma) {
          label(JavaScriptBundle.message("settings.code.style.punctuation.add.trailing.comma")).gap(RightGap.SMALL)
          comboBox(myTrailingCommaModel)
        }
      }
    }

    // The combo block is anchored at the top with insets of 10. The preview cell uses fill 1,
    // which is GridBagConstraints.BOTH, and full weights, so it takes all spare space.
    val constraints = GridBagConstraints()
    constraints.anchor = GridBagConstraints.NORTH
    constraints.insets = JBUI.insets(10)

    myPanel.add(comboboxesPanel, constraints)

    val previewPanel = JPanel()
    val constraints1 = GridBagConstraints()
    constraints1.fill = 1
    constraints1.weightx = 1.0
    constraints1.weighty = 1.0
    myPanel.add(previewPanel, constraints1)

    installPreviewPanel(previewPanel)
    addPanelToWatch(myPanel)
  }

  override fun createHighlighter(scheme: EditorColorsScheme): EditorHighlighter? {
    // Highlights the preview with the editor highlighter registered for the subclass's file type,
    // using the project guessed from this panel's component.
    val provider = FileTypeEditorHighlighterProviders.getInstance().forFileType(getFileType())
    return provider.getEditorHighlighter(ProjectUtil.guessCurrentProject(panel), getFileType(), null, scheme)
  }

  override fun getRightMargin(): Int {
    return 60
  }

  override fun getTabTitle(): String = JavaScriptBundle.message("js.code.style.punctuation.tab.title")

  /**
   * The sample has an object literal without semicolons, string literals and an array ending in a
   * trailing comma, giving the semicolon, quote and trailing-comma options something to act on.
   */
  override fun getPreviewText(): String {
    return """
        const myLink = {
            img: "btn.gif",
            text: text,
            width: 128
        }

        const cssClasses = ["bold", "red",]
      """.trimIndent()
  }

  override fun apply(settings: CodeStyleSettings) {
    val jsCodeStyleSettings = getCustomJSSettings(settings)

    val useSemicolons = useSemicolonSelected()

    // The comparison must happen before the assignment below. Only when the semicolon choice
    // actually changes, and the project is not the default one, is code analysis restarted.
    if (useSemicolons != jsCodeStyleSettings.USE_SEMICOLON_AFTER_STATEMENT) {
      val project = ProjectUtil.guessCurrentProject(panel)
      if (!project.isDefault) {
        DaemonCodeAnalyzer.getInstance(project).restart()
      }
    }

    jsCodeStyleSettings.USE_SEMICOLON_AFTER_STATEMENT = useSemicolons

    jsCodeStyleSettings.FORCE_SEMICOLON_STYLE = enforceSemicolonsSelected()

    jsCodeStyleSettings.ENFORCE_TRAILING_COMMA = getComboboxValue(myTrailingCommaModel)

    jsCodeStyleSettings.USE_DOUBLE_QUOTES = doubleQuotesSelected()
    jsCodeStyleSettings.FORCE_QUOTE_STYlE = enforceQuotesSelected()
  }

  override fun isModified(settings: CodeStyleSettings): Boolean {
    val jsCodeStyleSettings = getCustomJSSettings(settings)
    // Compares all five settings against the current selections. Each boolean comes from a
    // label-comparison helper, so a stored USE_DOUBLE_QUOTES of true and a selected double label
    // count as equal.
    return jsCodeStyleSettings.USE_SEMICOLON_AFTER_STATEMENT != useSemicolonSelected()
           || jsCodeStyleSettings.ENFORCE_TRAILING_COMMA != getComboboxValue(myTrailingCommaModel)
           || jsCodeStyleSettings.USE_DOUBLE_QUOTES != doubleQuotesSelected()
           || jsCodeStyleSettings.FORCE_QUOTE_STYlE != enforceQuotesSelected()
           || jsCodeStyleSettings.FORCE_SEMICOLON_STYLE != enforceSemicolonsSelected()
  }

  override fun getPanel(): JComponent? {
    return myPanel
  }

  override fun processListOptions(): Set<String> {
    // Copies the base set into a new HashSet before adding the option labels, so the returned set
    // is not changed. The always and in-new-code labels, shared by two combos, appear once.
    val options: MutableSet<String> = HashSet(super.processListOptions())
    options.add(JavaScriptBundle.message("settings.code.style.single"))
    options.add(JavaScriptBundle.message("settings.code.style.double"))
    options.add(JavaScriptBundle.message("settings.code.style.always"))
    options.add(JavaScriptBundle.message("settings.code.style.in.new.code"))
    return options
  }

  override fun resetImpl(settings: CodeStyleSettings) {
    // The flag is cleared in finally, so a failure while reading settings cannot leave the
    // listener muted.
    try {
      myInsideUpdate = true

      val jsCodeStyleSettings = getCustomJSSettings(settings)
      selectComboboxValue(myTrailingCommaModel, jsCodeStyleSettings.ENFORCE_TRAILING_COMMA)

      // Each boolean maps to one of the two labels its model was built with. For example,
      // USE_DOUBLE_QUOTES false selects the single label, which doubleQuotesSelected later reads
      // back as false.
      val quotesTypeValue = if (jsCodeStyleSettings.USE_DOUBLE_QUOTES)
        JavaScriptBundle.message("settings.code.style.double")
      else
        JavaScriptBundle.message("settings.code.style.single")
      selectComboboxValue(myQuotesTypeModel, quotesTypeValue)

      val enforceQuotesValue = if (jsCodeStyleSettings.FORCE_QUOTE_STYlE)
        JavaScriptBundle.message("settings.code.style.always")
      else
        JavaScriptBundle.message("settings.code.style.in.new.code")
      selectComboboxValue(myEnforceQuotesModel, enforceQuotesValue)

      val enforceSemicolonValue = if (jsCodeStyleSettings.FORCE_SEMICOLON_STYLE)
        JavaScriptBundle.message("settings.code.style.always")
      else
        JavaScriptBundle.message("settings.code.style.in.new.code")
      selectComboboxValue(myEnforceSemicolonsModel, enforceSemicolonValue)

      val useSemicolonValue = if (jsCodeStyleSettings.USE_SEMICOLON_AFTER_STATEMENT)
        JavaScriptBundle.message("settings.code.style.option.use")
      else
        JavaScriptBundle.message("settings.code.style.dont.use")
      selectComboboxValue(myUseSemicolonsModel, useSemicolonValue)
    }
    finally {
      myInsideUpdate = false
    }
  }

  /**
   * These four helpers turn a label selection back into a boolean by equality with the bundle
   * message, so they rely on the models having been built from the same messages.
   */
  private fun enforceQuotesSelected(): Boolean {
    return getComboboxValue(myEnforceQuotesModel) == JavaScriptBundle.message("settings.code.style.always")
  }

  private fun enforceSemicolonsSelected(): Boolean {
    return getComboboxValue(myEnforceSemicolonsModel) == JavaScriptBundle.message("settings.code.style.always")
  }

  private fun useSemicolonSelected(): Boolean {
    return getComboboxValue(myUseSemicolonsModel) == JavaScriptBundle.message("settings.code.style.option.use")
  }

  private fun doubleQuotesSelected(): Boolean {
    return getComboboxValue(myQuotesTypeModel) == JavaScriptBundle.message("settings.code.style.double")
  }

  private fun getCustomJSSettings(settings: CodeStyleSettings): JSCodeStyleSettings {
    // Fetches the custom settings for the class that JSCodeStyleSettings.getSettingsClass returns
    // for this panel's default language.
    return settings.getCustomSettings(JSCodeStyleSettings.getSettingsClass(defaultLanguage)) as JSCodeStyleSettings
  }

  companion object {
    private fun initCombobox(model: DefaultComboBoxModel<SimpleComboboxItem<String>>, vararg items: String) {
      val itemList = items.map { SimpleComboboxItem(it, it) }
      initCombobox(model, itemList)
    }

    /**
     * Appends items in order and selects the first. With an empty list the model has no selection,
     * and getComboboxValue's cast would then fail.
     */
    private fun <T> initCombobox(model: DefaultComboBoxModel<SimpleComboboxItem<T>>, items: List<SimpleComboboxItem<T>>) {
      for (item in items) {
        model.addElement(item)
      }
      if (!items.isEmpty()) {
        model.selectedItem = items[0]
      }
    }

    /**
     * Unchecked cast: the selected item must be a non-null SimpleComboboxItem of the model's type.
     */
    private fun <T> getComboboxValue(combobox: DefaultComboBoxModel<SimpleComboboxItem<T>>): T {
      val item = combobox.selectedItem as SimpleComboboxItem<T>
      return item.value
    }

    /**
     * Scans every entry and selects each one whose value equals the target, so the last match
     * wins; with no match the previous selection stays.
     */
    private fun <T> selectComboboxValue(combobox: DefaultComboBoxModel<SimpleComboboxItem<T>>, value: T) {
      for (i in 0..<combobox.size) {
        val item = combobox.getElementAt(i)
        if (item != null && item.value == value) {
          combobox.selectedItem = item
        }
      }
    }
  }

  /**
   * Pairs a stored value with the text the combo box displays through toString.
   */
  private class SimpleComboboxItem<T>(val value: T, val title: String) {
    override fun toString(): String {
      return title
    }
  }
}
