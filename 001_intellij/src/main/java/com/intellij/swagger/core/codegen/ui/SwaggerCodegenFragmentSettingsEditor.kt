/*
 * Builds the settings editor for a Swagger codegen run configuration out of removable fragments,
 * one per option, plus the standard before-run group. The init block creates every input component
 * once; createRunFragments then attaches reset lambdas, which copy the configuration's fields into
 * those components, and apply lambdas, which copy them back. The generator, language and parameter
 * inputs are linked: picking a generator refills the language list and clears the parameters, and
 * the parameter table asks for its available properties from whichever generator and language are
 * selected at that moment.
 */
package com.intellij.swagger.core.codegen.ui

import com.intellij.execution.ui.BeforeRunFragment
import com.intellij.execution.ui.RunConfigurationFragmentedEditor
import com.intellij.execution.ui.SettingsEditorFragment
import com.intellij.execution.ui.utils.fragments
import com.intellij.openapi.actionSystem.ActionToolbarPosition
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.LabeledComponent
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.NlsSafe
import com.intellij.swagger.core.SwaggerBundle
import com.intellij.swagger.core.codegen.SwaggerCodegenRunConfiguration
import com.intellij.swagger.core.codegen.asCBItem
import com.intellij.swagger.core.codegen.asGeneratorType
import com.intellij.swagger.core.codegen.asItemStringValue
import com.intellij.swagger.core.codegen.defaultGeneratorType
import com.intellij.swagger.core.codegen.defaultJavaExecutable
import com.intellij.swagger.core.codegen.defaultLanguageForIde
import com.intellij.swagger.core.codegen.findLastSelectedJreByPath
import com.intellij.swagger.core.codegen.knownGenerators
import com.intellij.swagger.core.codegen.languagesForGenerator
import com.intellij.swagger.core.codegen.listAllJavaPaths
import com.intellij.swagger.core.codegen.propertiesForGeneratorAndLanguage
import com.intellij.ui.TableUtil
import com.intellij.ui.ToolbarDecorator
import com.intellij.ui.components.textFieldWithBrowseButton
import com.intellij.util.asSafely
import com.intellij.util.ui.JBUI
import org.jetbrains.annotations.Nls
import java.awt.BorderLayout
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The components are created once per editor in init and reused by the fragments, so each reset or
 * apply reads and writes the same widget instances.
 */
class SwaggerCodegenFragmentSettingsEditor(
  runConfiguration: SwaggerCodegenRunConfiguration
) : RunConfigurationFragmentedEditor<SwaggerCodegenRunConfiguration>(runConfiguration) {

  // Basic options
  private val mySpecificationPathTextField: LabeledComponent<TextFieldWithBrowseButton>
  private val myGenerateToTextField: LabeledComponent<TextFieldWithBrowseButton>
  private val myGeneratorCB: LabeledComponent<ComboBox<SwItemModel>>
  private val myLanguageCB: LabeledComponent<ComboBox<SwItemModel>>
  private val myJreCB: LabeledComponent<ComboBox<SwItemModel>>
  private val myCustomTemplatesTextField: LabeledComponent<TextFieldWithBrowseButton>
  /**
   * The table view holds the parameter rows, while myGenerationParametersTable is the labelled,
   * toolbar-decorated panel that wraps it for the fragment.
   */
  private val myGenerationParametersTableView: CliParametersTableView
  private val myGenerationParametersTable: LabeledComponent<JPanel>

  /**
   * Field order matters here: the generator listener and the parameters table supplier read
   * myLanguageCB, myGeneratorCB and the table view, which are assigned further down, so they must
   * not run before this block finishes.
   */
  init {
    val descriptor = createSpecificationChooserDescriptor()
    mySpecificationPathTextField = textFieldWithBrowseButton(
      runConfiguration.project,
      SwaggerBundle.message("run.configuration.codegen.specification.path"),
      descriptor
    ).withLabelToTheLeft(
      SwaggerBundle.message("run.configuration.codegen.specification.path").withColonTail()
    )

    val pathToGenDesc = FileChooserDescriptorFactory.createSingleFolderDescriptor()
    myGenerateToTextField = textFieldWithBrowseButton(
      runConfiguration.project,
      SwaggerBundle.message("run.configuration.codegen.generate.to"),
      pathToGenDesc
    ).withLabelToTheLeft(
      SwaggerBundle.message("run.configuration.codegen.generate.to").withColonTail()
    )
    // The initial selection comes from the configuration's stored generator, and the language list
    // below is seeded from that same generator so both combos start out consistent.
    myGeneratorCB = createSimpleCombobox(
      knownGenerators(),
      runConfiguration.generatorType.asCBItem()
    ) { event ->
      // refill the languages for the selected generator
      val generatorId = event?.item?.asSafely<SwItemModel>()?.itemValue ?: return@createSimpleCombobox
      myLanguageCB.component.removeAllItems()
      languagesForGenerator(generatorId).forEach { myLanguageCB.component.addItem(it) }
      myLanguageCB.component.selectedItem = defaultLanguageForIde(generatorId)
      // Parameters chosen for the previous generator are dropped, because the table's available
      // properties depend on the new generator and language.
      myGenerationParametersTableView.setParameters(emptyList()) // reset parameters
    }.withLabelToTheLeft(SwaggerBundle.message("run.configuration.codegen.generator.type").withColonTail())

    myLanguageCB = createSimpleCombobox(
      languagesForGenerator(runConfiguration.generatorType),
      defaultLanguageForIde(runConfiguration.generatorType)
    ).withLabelToTheLeft(SwaggerBundle.message("run.configuration.codegen.language").withColonTail())

    myJreCB = createSimpleCombobox(
      listAllJavaPaths(),
      defaultJavaExecutable()
    ).withLabelToTheLeft(
      SwaggerBundle.message("run.configuration.codegen.jre.path").withColonTail()
    )

    val pathToTemplatesDesc = FileChooserDescriptorFactory.createSingleFolderDescriptor()
    myCustomTemplatesTextField = textFieldWithBrowseButton(
      runConfiguration.project,
      SwaggerBundle.message("run.configuration.codegen.custom.templates.path"),
      pathToTemplatesDesc
    ).withLabelToTheLeft(
      SwaggerBundle.message("run.configuration.codegen.custom.templates.path").withColonTail()
    )

    // The supplier is evaluated when properties are requested, not once here; with nothing
    // selected it falls back to the default generator and that generator's default IDE language.
    myGenerationParametersTableView = CliParametersTableView {
      val generatorType = myGeneratorCB.component.selectedItem?.asGeneratorType()
        ?: defaultGeneratorType()
      val generatorLanguage = myLanguageCB.component.selectedItem?.asItemStringValue()
        ?: defaultLanguageForIde(generatorType).itemValue
      propertiesForGeneratorAndLanguage(generatorType.uniqueId, generatorLanguage)
    }
    // Add and remove go straight to the table view, up/down reordering is turned off, and the
    // toolbar sits on the left of a 200 by 200 preferred area with a 5-pixel top gap.
    val toolbarDecorator = ToolbarDecorator.createDecorator(myGenerationParametersTableView)
      .setAddAction { myGenerationParametersTableView.addParameter() }
      .setRemoveAction { TableUtil.removeSelectedItems(myGenerationParametersTableView) }
      .disableUpDownActions()
      .setPreferredSize(Dimension(200, 200))
      .setPanelBorder(JBUI.Borders.emptyTop(5))
      .setToolbarPosition(ActionToolbarPosition.LEFT)
    myGenerationParametersTable = toolbarDecorator.createPanel()
      .withLabelAbove(SwaggerBundle.message("run.configuration.codegen.parameters").withColonTail())
  }

  /**
   * Each fragment has an id, the component it shows, reset and apply lambdas, and a visible
   * predicate that decides from the model whether the field is shown when the editor opens.
   */
  override fun createRunFragments(): MutableList<SettingsEditorFragment<SwaggerCodegenRunConfiguration, *>> {
    //Basic Options
    val basicGroup = fragments<SwaggerCodegenRunConfiguration>(
      SwaggerBundle.message("run.configuration.codegen.basic.options.title"),
      "swagger.codegen"
    ) {
      fragment("swagger.specification.path", mySpecificationPathTextField) {
        reset = { model, ui ->
          ui.component.text = model.specificationPath
        }
        // The text is trimmed, so a path typed with stray spaces such as " api.yaml " is stored as
        // "api.yaml".
        apply = { model, ui ->
          model.specificationPath = ui.component.text.trim()
        }
        isRemovable = true
        name = SwaggerBundle.message("run.configuration.codegen.specification.path")
        // The field always starts visible.
        visible = { true }
      }
      fragment("swagger.generate.to", myGenerateToTextField) {
        reset = { model, ui ->
          ui.component.text = model.generateToPath
        }
        apply = { model, ui ->
          if (ui.isVisible) {
            model.generateToPath = ui.component.text.trim()
          }
        }
        isRemovable = true
        name = SwaggerBundle.message("run.configuration.codegen.generate.to")
        visible = { true }
      }
      fragment("swagger.generator.type", myGeneratorCB) {
        reset = { model, ui ->
          ui.component.selectedItem = model.generatorType.asCBItem()
        }
        apply = { model, ui ->
          if (ui.isVisible) {
            // A null selection writes nothing, so the model keeps its previous generator type.
            ui.component.selectedItem?.let { item ->
              model.generatorType = item.asGeneratorType()
            }
          }
        }
        isRemovable = true
        name = SwaggerBundle.message("run.configuration.codegen.generator.type")
        visible = { true }
      }
      fragment("swagger.generated.code.language", myLanguageCB) {
        reset = { model, ui ->
          ui.component.selectedItem = model.language.asCBItem()
        }
        apply = { model, ui ->
          ui.component.selectedItem?.let { item ->
            model.language = item.asItemStringValue()
          }
        }
        // Language cannot be removed, because the generator and parameter inputs depend on a
        // language being selected.
        isRemovable = false
      }
      fragment("swagger.java", myJreCB) {
        reset = { model, ui ->
          ui.component.selectedItem = ui.component.findLastSelectedJreByPath(model.jdkPath)
        }
        apply = { model, ui ->
          if (ui.isVisible) {
            ui.component.selectedItem?.let { item ->
              model.jdkPath = item.asItemStringValue()
            }
          }
        }
        isRemovable = true
        name = SwaggerBundle.message("run.configuration.codegen.jre.path")
        // The JRE field opens hidden while the configuration still uses the default Java
        // executable and is shown as soon as another path is stored.
        visible = { model -> model.jdkPath != defaultJavaExecutable().itemValue }
      }
      fragment("swagger.custom.templates", myCustomTemplatesTextField) {
        reset = { model, ui ->
          ui.component.text = model.customTemplatesPath
        }
        apply = { model, ui ->
          model.customTemplatesPath = ui.component.text.trim()
        }
        isRemovable = true
        name = SwaggerBundle.message("run.configuration.codegen.custom.templates.path")
        // A blank or whitespace-only templates path keeps this field hidden when the editor opens.
        visible = { model -> model.customTemplatesPath.isNotBlank() }
      }
      fragment("swagger.generator.parameters", myGenerationParametersTable) {
        reset = { model, _ ->
          myGenerationParametersTableView.setParameters(model.generationParameters)
        }
        apply = { model, _ ->
          myGenerationParametersTableView.items?.let { items ->
            model.generationParameters = items
          }
        }
        isRemovable = false
      }
    }

    // The before-run task fragments come after all the codegen option fragments in the returned
    // list.
    basicGroup.addAll(BeforeRunFragment.createGroup())
    return basicGroup
  }

  private fun createSpecificationChooserDescriptor(): FileChooserDescriptor {
    // Only single files can be chosen: folders, jar handling and multiple selection are all off,
    // and the filter keeps only files for which isSpecificationFile returns true.
    val descriptor = FileChooserDescriptor(true, false, false, false, false, false)
    return descriptor.withFileFilter { virtualFile ->
      isSpecificationFile(virtualFile)
    }
  }

  /**
   * Creates a LabeledComponent with the label on the west side of a BorderLayout, used for every
   * single-row input.
   */
  private fun <C : JComponent?> C.withLabelToTheLeft(@Nls label: String): LabeledComponent<C> =
    LabeledComponent.create(this, label).also { it.labelLocation = BorderLayout.WEST }

  /**
   * Creates a LabeledComponent with the label on the north side, so the tall parameters panel gets
   * its caption above it.
   */
  private fun <C : JComponent?> C.withLabelAbove(@Nls label: String): LabeledComponent<C> =
    LabeledComponent.create(this, label).also { it.labelLocation = BorderLayout.NORTH }

  /**
   * Adds a trailing colon to a label, so "Language" becomes "Language:".
   */
  @NlsSafe
  private fun @NlsSafe String.withColonTail() = "$this:"
}
