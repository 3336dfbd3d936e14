/*
 * "Show system apps" switch of the overlay apps sheet: stores the switch state in the shared flag
 * and rebuilds the list with the same holders and handlers as the first bind.
 */
package app.scan

import android.widget.CompoundButton
import app.common.ButtonHolder
import app.scanner.ViewUtils
import app.security.scan.OverlayAppFinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaratro.shield.ui.MainActivity
import kotlin.jvm.internal.Ref

class CheckChangeListener(
    @JvmField val dialog: BottomSheetDialog,
    @JvmField val holder: ButtonHolder,
    @JvmField val activity: MainActivity,
    @JvmField val lang: String,
    @JvmField val showAll: Ref.BooleanRef,
    @JvmField val listState: Ref.ObjectRef<List<OverlayAppFinding>>,
    @JvmField val onOverlaySettings: ActivityEventHandler,
    @JvmField val onAppSettings: ActivityEventHandler,
    @JvmField val onUninstall: ActivityEventHandler,
    @JvmField val onScan: ActivityEventHandler,
    @JvmField val onToggleWhitelist: PackageSelectListener
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        showAll.element = isChecked
        ViewUtils.bindOverlayList(dialog, holder, activity, lang, showAll, listState,
            onOverlaySettings, onAppSettings, onUninstall, onScan, onToggleWhitelist)
    }
}
