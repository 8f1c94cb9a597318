package messages

import java.text.MessageFormat
import java.util.ResourceBundle

/** The texts of the settings sync's widget and dialogs. */
object CloudConfigBundle {
  /**
   * Loaded on first use. A missing key throws MissingResourceException.
   */
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle("messages.CloudConfigBundle") }

  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(bundle.getString(key), *params)
}
