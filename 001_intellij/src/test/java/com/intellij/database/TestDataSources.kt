package com.intellij.database

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/** Writes the project's `.idea/dataSources.xml` with one data source whose driver jar is the one on the test class path
 *  whose file name starts with [jarPrefix] ("h2-", "postgresql-"). */
fun writeDataSource(dir: Path, name: String, dbms: String, driver: String, url: String, jarPrefix: String) {
  // Throws NoSuchElementException when no class path entry's file name starts with the prefix, so
  // a missing driver jar fails the test before anything is written.
  val jar = System.getProperty("java.class.path").split(File.pathSeparator).first { File(it).name.startsWith(jarPrefix) }
  Files.createDirectories(dir.resolve(".idea"))
  // Only the URL gets its ampersands escaped, so a URL with several query parameters still gives
  // well-formed XML.
  Files.writeString(dir.resolve(".idea/dataSources.xml"), """
    <dataSources>
      <data-source name="$name" dbms="$dbms">
        <jdbc-driver>$driver</jdbc-driver>
        <jdbc-url>${url.replace("&", "&amp;")}</jdbc-url>
        <driver-jar>$jar</driver-jar>
      </data-source>
    </dataSources>""".trimIndent())
}
