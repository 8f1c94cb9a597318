package com.intellij.swagger.core.codegen

import com.intellij.openapi.ui.ComboBox
import com.intellij.swagger.core.codegen.completion.SwaggerCodegenMetaProvider
import com.intellij.swagger.core.codegen.ui.SwItemModel
import java.nio.file.Files
import java.nio.file.Path

/** A code generator: its id (which names its bundled metadata, `codegen.meta/<id>.json`) and its name. */
data class SwCodegenGeneratorType(val uniqueId: String, val presentableName: String)

/**
 * The first entry is the default generator and also the fallback for an unknown id.
 */
private val GENERATORS = listOf(SwCodegenGeneratorType("openapi-generator", "OpenAPI Generator"),
                                SwCodegenGeneratorType("swagger-codegen-v3", "Swagger Codegen 3"),
                                SwCodegenGeneratorType("swagger-codegen-v2", "Swagger Codegen 2"))

/**
 * The language preferred when a generator offers it, spelled as the generators' metadata names it.
 */
private const val IDE_LANGUAGE = "java"

/**
 * Items keep the order of GENERATORS, so the default comes first.
 */
fun knownGenerators(): List<SwItemModel> = GENERATORS.map { it.asCBItem() }

/**
 * This cannot fail, because the list is fixed and not empty.
 */
fun defaultGeneratorType(): SwCodegenGeneratorType = GENERATORS.first()

fun SwCodegenGeneratorType.asCBItem(): SwItemModel = SwItemModel(uniqueId, presentableName)

/**
 * A plain string stands for itself and is shown as itself.
 */
fun String.asCBItem(): SwItemModel = SwItemModel(this, this)

/** The generator of a combo box item; an unknown one is the default generator. */
fun Any.asGeneratorType(): SwCodegenGeneratorType = GENERATORS.firstOrNull { it.uniqueId == asItemStringValue() } ?: defaultGeneratorType()

/**
 * An item gives its value, anything else its toString, so a stored string reads back unchanged.
 */
fun Any.asItemStringValue(): String = (this as? SwItemModel)?.itemValue ?: toString()

/** The languages the generator's bundled metadata names; none without metadata. */
fun languagesForGenerator(generatorId: String): List<SwItemModel> =
  SwaggerCodegenMetaProvider.getInstance().getCodegenMetadata(generatorId)?.languages?.keys.orEmpty().sorted().map { it.asCBItem() }

fun languagesForGenerator(generatorType: SwCodegenGeneratorType): List<SwItemModel> = languagesForGenerator(generatorType.uniqueId)

/** The language that suits this IDE when the generator offers it (else its first, else that language). */
fun defaultLanguageForIde(generatorId: String): SwItemModel =
  languagesForGenerator(generatorId).let { languages -> languages.firstOrNull { it.itemValue == IDE_LANGUAGE } ?: languages.firstOrNull() }
  ?: IDE_LANGUAGE.asCBItem()

fun defaultLanguageForIde(generatorType: SwCodegenGeneratorType): SwItemModel = defaultLanguageForIde(generatorType.uniqueId)

/** The additional properties the generator takes for the language, with their descriptions. */
fun propertiesForGeneratorAndLanguage(generatorId: String, language: String): Map<String, String> =
  SwaggerCodegenMetaProvider.getInstance().getCodegenMetadata(generatorId)?.languages?.get(language).orEmpty()

/**
 * Windows is recognized from the os.name property; there the binary is java.exe, so a home of
 * C:\jdk gives C:\jdk\bin\java.exe.
 */
private fun javaExecutable(javaHome: String): Path = Path.of(javaHome, "bin", if (System.getProperty("os.name").startsWith("Windows")) "java.exe" else "java")

/** The Java the IDE runs on. */
fun defaultJavaExecutable(): SwItemModel = javaExecutable(System.getProperty("java.home")).toString().asCBItem()

/** The Java executables of this machine that are known: the IDE's and JAVA_HOME's. */
fun listAllJavaPaths(): List<SwItemModel> =
  listOfNotNull(System.getProperty("java.home"), System.getenv("JAVA_HOME")).map(::javaExecutable).filter(Files::isExecutable)
    .map { it.toString().asCBItem() }.distinct()

/** The item of the path, added when the box does not offer it yet. */
fun ComboBox<SwItemModel>.findLastSelectedJreByPath(path: String): SwItemModel =
  (0 until itemCount).map(::getItemAt).firstOrNull { it.itemValue == path } ?: path.asCBItem().also(::addItem)
