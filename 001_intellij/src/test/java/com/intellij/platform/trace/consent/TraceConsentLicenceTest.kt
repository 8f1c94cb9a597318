/*
 * Checks how the licence metadata string given to LicensingFacade decides the country check and
 * the licence type, and that isInternalUser tells the two sample addresses apart. Each test step
 * installs a licence instance, so the AfterEach hook sets it back to null.
 */
package com.intellij.platform.trace.consent

import com.intellij.ui.LicensingFacade
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TraceConsentLicenceTest {
  @AfterEach
  fun noLicence() = LicensingFacade.setInstanceForTests(null)

  /**
   * Builds a 31-character string: the digits 0 to 9, licenseType at index 10, zeros up to index
   * 27, country at index 28, then two zeros. For example, metadata('F', 'C') is 0123456789F, then
   * 17 zeros, then C, then 00.
   */
  private fun metadata(licenseType: Char, country: Char) = "0123456789$licenseType".padEnd(28, '0') + country + "00"

  @Test
  fun `the licence metadata decides the country and the licence type, no licence hides the consent`() {
    // With no licence set, and later with metadata too short to reach index 28, the check answers
    // true.
    assertTrue(isChineseUserBasedOnLicenseMetadata())

    LicensingFacade.setInstanceForTests(LicensingFacade(metadata('F', 'C'), null))
    assertTrue(isChineseUserBasedOnLicenseMetadata())
    LicensingFacade.setInstanceForTests(LicensingFacade(metadata('F', 'X'), null))
    assertFalse(isChineseUserBasedOnLicenseMetadata())
    LicensingFacade.setInstanceForTests(LicensingFacade("too short", null))
    assertTrue(isChineseUserBasedOnLicenseMetadata())

    // Index 10 is where metadata puts the licence type character.
    assertTrue(isNonCommercialLicense(metadata('F', 'X')[10]))
    assertFalse(isNonCommercialLicense(metadata('C', 'X')[10]))
    assertTrue(isInternalUser("someone@vendor.example"))
    assertFalse(isInternalUser("someone@example.org"))
  }
}
