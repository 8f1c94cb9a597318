/*
 * Creates a Swagger codegen run configuration from its registered type, opens its fragmented
 * settings editor, edits the fragments as a user would, and applies them back. Fragments are
 * looked up by id. The local component helper unwraps the LabeledComponent around each fragment.
 */
package com.intellij.swagger.core.codegen.ui

import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.ui.RunConfigurationFragmentedEditor
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.LabeledComponent
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.swagger.core.codegen.CliParameter
import com.intellij.swagger.core.codegen.SwaggerCodegenRunConfiguration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.nio.file.Path

class SwaggerCodegenFragmentSettingsEditorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the code generation configuration's screen shows its settings and writes back what the user changed`() {
    val project = PluginRegistry.projectManager.open(dir)
    val type = ExtensionPointName<ConfigurationType>("com.intellij.configurationType").extensionList.single { it.id == "SwaggerCodegenRunConfigurationType" }
    // The template starts with one apiPackage parameter, so the table has a row to show after
    // reset.
    val configuration = type.configurationFactories.single().createTemplateConfiguration(project) as SwaggerCodegenRunConfiguration
    configuration.generationParameters = listOf(CliParameter("apiPackage", "pets.api"))
    @Suppress("UNCHECKED_CAST")
    val editor = configuration.getConfigurationEditor() as RunConfigurationFragmentedEditor<SwaggerCodegenRunConfiguration>

    // resetFrom fills every fragment from the configuration. All reads and edits below depend on
    // this step.
    editor.resetFrom(configuration)
    // The casts throw ClassCastException if a fragment is not a LabeledComponent or holds a
    // different component type.
    fun <C> component(id: String): C = @Suppress("UNCHECKED_CAST") ((editor.fragments.single { it.id == id }.component as LabeledComponent<*>).component as C)
    val jre = editor.fragments.single { it.id == "swagger.java" }.component
    assertFalse(jre.isVisible) // the IDE's own Java is not shown
    // The spaces around the path check that apply trims it.
    component<TextFieldWithBrowseButton>("swagger.specification.path").text = " $dir/api.yaml "
    component<TextFieldWithBrowseButton>("swagger.generate.to").text = "$dir/generated"
    // Walks the parameters fragment breadth-first, one level of child containers at a time, and
    // stops when a level has none. It then picks the single parameters table found.
    val table = generateSequence(listOf(component<Container>("swagger.generator.parameters"))) { it.flatMap { c -> c.components.filterIsInstance<Container>() }.ifEmpty { null } }
      .flatten().filterIsInstance<CliParametersTableView>().single()
    assertEquals(listOf(CliParameter("apiPackage", "pets.api")), table.items)
    // Switching the generator to Swagger Codegen 2 empties the table.
    component<ComboBox<SwItemModel>>("swagger.generator.type").selectedItem = SwItemModel("swagger-codegen-v2", "Swagger Codegen 2")
    assertEquals(emptyList<CliParameter>(), table.items) // another generator takes other parameters
    // The new parameters are set after the generator switch, so they are the ones written back.
    table.setParameters(listOf(CliParameter("modelPackage", "pets.model")))
    editor.applyTo(configuration)

    // The specification path comes back trimmed; the output path comes back as typed.
    assertEquals("$dir/api.yaml", configuration.specificationPath)
    assertEquals("$dir/generated", configuration.generateToPath)
    assertEquals("swagger-codegen-v2", configuration.generatorType.uniqueId)
    assertEquals(listOf(CliParameter("modelPackage", "pets.model")), configuration.generationParameters)
  }
}
