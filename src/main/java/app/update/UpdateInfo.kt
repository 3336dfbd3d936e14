/*
 * One release record from the update feed: build number, version name, size text, release notes
 * in English and Bengali, the direct APK link and the product page used when the link is blank.
 */
package app.update

data class UpdateInfo(
    @JvmField val versionCode: Int,
    @JvmField val latestVersion: String,
    @JvmField val sizeMb: String,
    @JvmField val releaseNotesEn: String,
    @JvmField val releaseNotesBn: String,
    @JvmField val downloadUrl: String,
    @JvmField val productPageUrl: String
)
