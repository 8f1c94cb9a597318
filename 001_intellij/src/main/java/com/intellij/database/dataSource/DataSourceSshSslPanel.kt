package com.intellij.database.dataSource

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.access.DatabaseCredentials
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField

/** The SSH and SSL rows of the data source editor. */
object DataSourceSshSslPanel {
  /** The passphrase of the data source's SSL key, kept in [credentials]. */
  class SslPassphraseComponent(private val credentials: DatabaseCredentials, private val dataSource: LocalDataSource) :
    JPanel(BorderLayout(8, 0)) {
    private val passphraseField = JPasswordField(20)

    init {
      add(JLabel("Passphrase:"), BorderLayout.WEST)
      add(passphraseField, BorderLayout.CENTER)
    }

    val preferredFocusedComponent: JComponent get() = passphraseField

    /** Shows the kept passphrase, an empty field when [empty]. */
    fun reset(config: DataSourceSslConfiguration?, empty: Boolean) {
      // With empty the field stays blank even when a passphrase is kept. A missing passphrase also
      // shows as empty text.
      passphraseField.text = if (empty) "" else credentials.getSslPassphrase(dataSource)?.toString().orEmpty()
    }

    /** Keeps the passphrase typed for [dataSource] when [keep]. */
    fun save(dataSource: LocalDataSource, config: DataSourceSslConfiguration, keep: Boolean) {
      // When keep is false the stored passphrase is left as it was. With keep, an empty field is
      // stored too.
      if (keep) credentials.setSslPassphrase(dataSource, OneTimeString(String(passphraseField.password)))
    }
  }
}
