/*
 * Immutable value pairing an id with En and Bn variants of a title, a value and a detail text, a
 * Severity, and an optional settings action with En and Bn labels. The constructor passes the four
 * value and detail texts to Intrinsics.checkNotNullParameter, then assigns every final field
 * exactly as given. equals, hashCode and toString each walk the same eleven fields in declaration
 * order, so adding or removing a field means changing all three methods together.
 */
package app.security.scan;

import util.StringUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SystemGuardCheck {
    public final String id;
    public final String titleEn;
    public final String titleBn;
    public final String valueEn;
    public final String valueBn;
    public final String detailEn;
    public final String detailBn;
    /**
     * Compared with != in equals, so two checks match only when they hold the very same Severity
     * object; hashCode calls its hashCode directly, so it needs a non-null value.
     */
    public final Severity severity;
    /**
     * settingsAction and both action labels are the only fields hashCode treats as possibly null,
     * folding a null in as 0.
     */
    public final String settingsAction;
    public final String actionLabelEn;
    public final String actionLabelBn;

    public SystemGuardCheck(String id, String titleEn, String titleBn, String valueEn, String valueBn, String detailEn, String detailBn, Severity severity, String settingsAction, String actionLabelEn, String actionLabelBn) {
        // Only these four texts pass through Intrinsics.checkNotNullParameter; the id, titles,
        // severity and action fields are stored without any such call.
        Intrinsics.checkNotNullParameter(valueEn, "valueEn");
        Intrinsics.checkNotNullParameter(valueBn, "valueBn");
        Intrinsics.checkNotNullParameter(detailEn, "detailEn");
        Intrinsics.checkNotNullParameter(detailBn, "detailBn");
        this.id = id;
        this.titleEn = titleEn;
        this.titleBn = titleBn;
        this.valueEn = valueEn;
        this.valueBn = valueBn;
        this.detailEn = detailEn;
        this.detailBn = detailBn;
        this.severity = severity;
        this.settingsAction = settingsAction;
        this.actionLabelEn = actionLabelEn;
        this.actionLabelBn = actionLabelBn;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemGuardCheck)) {
            return false;
        }
        SystemGuardCheck systemGuardCheck = (SystemGuardCheck) other;
        if (!Intrinsics.areEqual(this.id, systemGuardCheck.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.titleEn, systemGuardCheck.titleEn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.titleBn, systemGuardCheck.titleBn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.valueEn, systemGuardCheck.valueEn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.valueBn, systemGuardCheck.valueBn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.detailEn, systemGuardCheck.detailEn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.detailBn, systemGuardCheck.detailBn)) {
            return false;
        }
        if (this.severity != systemGuardCheck.severity) {
            return false;
        }
        if (!Intrinsics.areEqual(this.settingsAction, systemGuardCheck.settingsAction)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.actionLabelEn, systemGuardCheck.actionLabelEn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.actionLabelBn, systemGuardCheck.actionLabelBn)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Starts from id.hashCode() times 31, so id must be non-null here, then folds titles,
        // values and details through StringUtils.addHash with multiplier 31 before adding
        // severity and multiplying by 31 again.
        int withSeverity = (this.severity.hashCode() + StringUtils.addHash(this.detailBn, StringUtils.addHash(this.detailEn, StringUtils.addHash(this.valueBn, StringUtils.addHash(this.valueEn, StringUtils.addHash(this.titleBn, StringUtils.addHash(this.titleEn, this.id.hashCode() * 31, 31), 31), 31), 31), 31), 31)) * 31;
        String action = this.settingsAction;
        int withAction = (withSeverity + (action == null ? 0 : action.hashCode())) * 31;
        String labelEn = this.actionLabelEn;
        int withLabelEn = (withAction + (labelEn == null ? 0 : labelEn.hashCode())) * 31;
        String labelBn = this.actionLabelBn;
        // With all three optional fields null each adds 0, so the result is withSeverity times 31
        // times 31, that is withSeverity * 961 in int arithmetic, where overflow wraps.
        return withLabelEn + (labelBn != null ? labelBn.hashCode() : 0);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SystemGuardCheck(id=");
        sb.append(this.id);
        sb.append(", titleEn=");
        sb.append(this.titleEn);
        sb.append(", titleBn=");
        sb.append(this.titleBn);
        sb.append(", valueEn=");
        sb.append(this.valueEn);
        sb.append(", valueBn=");
        sb.append(this.valueBn);
        sb.append(", detailEn=");
        sb.append(this.detailEn);
        sb.append(", detailBn=");
        sb.append(this.detailBn);
        sb.append(", severity=");
        sb.append(this.severity);
        sb.append(", settingsAction=");
        sb.append(this.settingsAction);
        sb.append(", actionLabelEn=");
        sb.append(this.actionLabelEn);
        sb.append(", actionLabelBn=");
        return StringUtils.appendAndBuild(sb, this.actionLabelBn, ")");
    }
}
