/*
 * Immutable value holding a match string, a display category and a reason label, with equality and
 * hashing over all three fields.
 */
package scan;

import util.StringUtils;

public final class RemoteSignature {
    public final String prefixOrKeyword;
    public final String displayCategory;
    public final String reasonLabel;

    public RemoteSignature(String prefixOrKeyword, String displayCategory, String reasonLabel) {
        this.prefixOrKeyword = prefixOrKeyword;
        this.displayCategory = displayCategory;
        this.reasonLabel = reasonLabel;
    }

    /**
     * Compares the strings in declaration order, and the first mismatch returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteSignature)) {
            return false;
        }
        RemoteSignature remoteSignature = (RemoteSignature) obj;
        if (!this.prefixOrKeyword.equals(remoteSignature.prefixOrKeyword)) {
            return false;
        }
        if (!this.displayCategory.equals(remoteSignature.displayCategory)) {
            return false;
        }
        return this.reasonLabel.equals(remoteSignature.reasonLabel);
    }

    /**
     * Chains prefixOrKeyword, then displayCategory, then reasonLabel with multiplier 31, and adds
     * the constant hash of true. The hash therefore depends only on the fields that equals
     * compares.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(true) + StringUtils.hashCombine(this.reasonLabel, StringUtils.hashCombine(this.displayCategory, this.prefixOrKeyword.hashCode() * 31, 31), 31);
    }

    /**
     * isPackagePrefix=true is fixed text, not a field.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RemoteSignature(prefixOrKeyword=");
        sb.append(this.prefixOrKeyword);
        sb.append(", displayCategory=");
        sb.append(this.displayCategory);
        sb.append(", reasonLabel=");
        return StringUtils.appendAndBuild(sb, this.reasonLabel, ", isPackagePrefix=true)");
    }
}
