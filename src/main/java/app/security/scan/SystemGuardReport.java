/*
 * Immutable snapshot that bundles boolean device flags, an optional proxy description, root
 * indicators, overlay app counts and packages, overlay findings and a list of checks. The
 * constructor only assigns its arguments and keeps the caller's list objects by reference, so
 * later changes to those lists also change this report's equals, hashCode and toString. All three
 * methods cover the twelve fields in declaration order, with lists compared and hashed element by
 * element through their own equals and hashCode.
 */
package app.security.scan;

import util.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SystemGuardReport {
    public final boolean adbEnabled;
    public final boolean devOptionsEnabled;
    public final boolean vpnActive;
    public final boolean proxyActive;
    public final String proxyDescription;
    public final boolean rootDetected;
    /**
     * Raw ArrayList, as is overlayUserPackages; equals and hashCode call methods on both directly,
     * so neither may be null.
     */
    public final ArrayList rootIndicators;
    /**
     * No relation between the two overlay counts, or between them and the package list, is
     * checked; each is stored and compared as a plain int.
     */
    public final int overlayUserAppsCount;
    public final int overlayActiveUserAppsCount;
    public final ArrayList overlayUserPackages;
    /**
     * overlayFindings and checks are declared as List rather than ArrayList, so any List
     * implementation is accepted; they too must be non-null for equals and hashCode.
     */
    public final List<OverlayAppFinding> overlayFindings;
    public final List<SystemGuardCheck> checks;

    public SystemGuardReport(boolean adbEnabled, boolean devOptionsEnabled, boolean vpnActive, boolean proxyActive, String proxyDescription, boolean rootDetected, ArrayList rootIndicators, int overlayUserAppsCount, int overlayActiveUserAppsCount, ArrayList overlayUserPackages, List overlayFindings, List checks) {
        this.adbEnabled = adbEnabled;
        this.devOptionsEnabled = devOptionsEnabled;
        this.vpnActive = vpnActive;
        this.proxyActive = proxyActive;
        this.proxyDescription = proxyDescription;
        this.rootDetected = rootDetected;
        this.rootIndicators = rootIndicators;
        this.overlayUserAppsCount = overlayUserAppsCount;
        this.overlayActiveUserAppsCount = overlayActiveUserAppsCount;
        this.overlayUserPackages = overlayUserPackages;
        this.overlayFindings = overlayFindings;
        this.checks = checks;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemGuardReport)) {
            return false;
        }
        SystemGuardReport systemGuardReport = (SystemGuardReport) other;
        if (this.adbEnabled != systemGuardReport.adbEnabled) {
            return false;
        }
        if (this.devOptionsEnabled != systemGuardReport.devOptionsEnabled) {
            return false;
        }
        if (this.vpnActive != systemGuardReport.vpnActive) {
            return false;
        }
        if (this.proxyActive != systemGuardReport.proxyActive) {
            return false;
        }
        // proxyDescription is the only reference field not compared by calling equals on it, and
        // hashCode folds a null description in as 0.
        if (!Intrinsics.areEqual(this.proxyDescription, systemGuardReport.proxyDescription)) {
            return false;
        }
        if (this.rootDetected != systemGuardReport.rootDetected) {
            return false;
        }
        // Lists compare equal only with the same elements in the same order, so indicators
        // gathered in a different order make two otherwise identical reports unequal.
        if (!this.rootIndicators.equals(systemGuardReport.rootIndicators)) {
            return false;
        }
        if (this.overlayUserAppsCount != systemGuardReport.overlayUserAppsCount) {
            return false;
        }
        if (this.overlayActiveUserAppsCount != systemGuardReport.overlayActiveUserAppsCount) {
            return false;
        }
        if (!this.overlayUserPackages.equals(systemGuardReport.overlayUserPackages)) {
            return false;
        }
        if (!this.overlayFindings.equals(systemGuardReport.overlayFindings)) {
            return false;
        }
        if (!this.checks.equals(systemGuardReport.checks)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so with adbEnabled true the
        // seed is 1231 * 31 = 38161 before devOptionsEnabled, vpnActive and proxyActive are folded
        // in.
        int flagsHash = StringUtils.addBooleanHash(StringUtils.addBooleanHash(StringUtils.addBooleanHash(Boolean.hashCode(this.adbEnabled) * 31, 31, this.devOptionsEnabled), 31, this.vpnActive), 31, this.proxyActive);
        String description = this.proxyDescription;
        // Continues in declaration order: proxy description (0 if null), rootDetected,
        // rootIndicators, both counts, packages, findings and finally checks, each step combining
        // one field's hash with the running value and multiplier 31.
        return this.checks.hashCode() + (this.overlayFindings.hashCode() + (this.overlayUserPackages.hashCode() + (Integer.hashCode(this.overlayActiveUserAppsCount) + (Integer.hashCode(this.overlayUserAppsCount) + (this.rootIndicators.hashCode() + StringUtils.addBooleanHash((flagsHash + (description == null ? 0 : description.hashCode())) * 31, 31, this.rootDetected)) * 31) * 31) * 31) * 31) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SystemGuardReport(adbEnabled=");
        sb.append(this.adbEnabled);
        sb.append(", devOptionsEnabled=");
        sb.append(this.devOptionsEnabled);
        sb.append(", vpnActive=");
        sb.append(this.vpnActive);
        sb.append(", proxyActive=");
        sb.append(this.proxyActive);
        sb.append(", proxyDescription=");
        // A null proxyDescription is written as the text null by StringBuilder.append.
        sb.append(this.proxyDescription);
        sb.append(", rootDetected=");
        sb.append(this.rootDetected);
        sb.append(", rootIndicators=");
        sb.append(this.rootIndicators);
        sb.append(", overlayUserAppsCount=");
        sb.append(this.overlayUserAppsCount);
        sb.append(", overlayActiveUserAppsCount=");
        sb.append(this.overlayActiveUserAppsCount);
        sb.append(", overlayUserPackages=");
        sb.append(this.overlayUserPackages);
        sb.append(", overlayFindings=");
        sb.append(this.overlayFindings);
        sb.append(", checks=");
        sb.append(this.checks);
        sb.append(")");
        return sb.toString();
    }
}
