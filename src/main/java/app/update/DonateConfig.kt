/*
 * Payment details shown in the donation sheet. bkashLink and payPageUrl are opened by
 * CopyClickListener; the other values are copied to the clipboard from the sheet's rows.
 */
package app.update

data class DonateConfig(
    @JvmField val bkashLink: String,
    @JvmField val payPageUrl: String,
    @JvmField val bkashNumber: String,
    @JvmField val nagadNumber: String,
    @JvmField val ucbAccount: String,
    @JvmField val ucbRouting: String,
    @JvmField val ucbBranch: String,
    @JvmField val cityAccount: String,
    @JvmField val cityRouting: String,
    @JvmField val cityBranch: String,
    @JvmField val usdtTrc20: String,
    @JvmField val usdtBep20: String
)
