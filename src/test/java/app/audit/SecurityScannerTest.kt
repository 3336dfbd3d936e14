package app.audit

import app.security.scan.DangerousPermissionInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class SecurityScannerTest {
    private fun score(
        pkg: String = "org.example.app", system: Boolean = false, whitelisted: Boolean = false, remote: Boolean = false,
        accessibility: Boolean = false, admin: Boolean = false, listener: Boolean = false, sideloaded: Boolean = false,
        permissions: List<DangerousPermissionInfo> = emptyList(),
    ) = SecurityScanner.computeRiskScore(pkg, OWN, system, whitelisted, remote, accessibility, admin, listener, sideloaded, permissions)

    private fun perms(granted: Boolean, vararg names: String) = names.map { DangerousPermissionInfo("android.permission.$it", it, granted) }

    @Test
    fun ownPackageWhitelistAndSystemAppsTakePrecedenceOverTheCharges() {
        assertEquals(0, score(OWN, remote = true, sideloaded = true))
        assertEquals(5, score(whitelisted = true, remote = true, accessibility = true, sideloaded = true))
        assertEquals(0, score(system = true, accessibility = true, admin = true, listener = true))
        assertEquals(45, score(system = true, remote = true, accessibility = true, admin = true, listener = true))
    }

    @Test
    fun chargesAddUpAndStopAt100() {
        assertEquals(45 + 35 + 18, score(remote = true, accessibility = true, sideloaded = true))
        assertEquals(25 + 20, score(admin = true, listener = true))
        assertEquals(100, score(remote = true, accessibility = true, admin = true, sideloaded = true))
    }

    @Test
    fun smsIsChargedOnceByGrantAndSensorsAreCappedAt15() {
        assertEquals(10, score(permissions = perms(false, "READ_SMS", "RECEIVE_SMS")))
        assertEquals(18, score(permissions = perms(false, "READ_SMS") + perms(true, "RECEIVE_SMS")))
        assertEquals(10 + 12, score(permissions = perms(false, "SYSTEM_ALERT_WINDOW", "REQUEST_INSTALL_PACKAGES", "CAMERA")))
        assertEquals(15, score(permissions = perms(true, "RECORD_AUDIO", "CAMERA", "ACCESS_FINE_LOCATION", "ACCESS_BACKGROUND_LOCATION")))
    }

    private companion object {
        const val OWN = "com.quaratro.shield"
    }
}
