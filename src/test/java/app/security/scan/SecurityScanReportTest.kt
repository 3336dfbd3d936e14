package app.security.scan

import org.junit.Assert.assertEquals
import org.junit.Test

class SecurityScanReportTest {
    private fun tool(system: Boolean, whitelisted: Boolean) =
        RemoteToolFinding("pkg", "Tool", "remote", "name", system, whitelisted, "Play", "/a.apk", RiskLevel.LOW)

    private fun service(system: Boolean, whitelisted: Boolean) =
        AccessibilityFinding("pkg/.Svc", "pkg", "Svc", system, whitelisted, "")

    @Test
    fun dashboardCountsSkipWhitelistedAndSystemAppsButRemoteToolsOnlyWhitelisted() {
        val report = SecurityScanReport(
            80, 0L, 3, 2,
            listOf(tool(true, false), tool(false, true), tool(false, false)),
            listOf(service(true, false), service(false, true), service(false, false)),
            emptyList(), emptyList(), null, 0, 0, emptyList<Any>(),
        )
        assertEquals(1, report.countUnsafeAccessibilityFindings())
        assertEquals(2, report.countNonWhitelistedRemoteTools())
        assertEquals(0, report.countUnsafeDeviceAdmins())
    }
}
