package com.intellij.database.dataSource

/** The SSL settings of a data source, whose key's passphrase the connection asks for (the editor that sets them is not in the repository). */
class DataSourceSslConfiguration
