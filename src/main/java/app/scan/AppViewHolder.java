/*
 * Holds one app row's view bindings together with the adapter that created it. This lets the bind
 * code reach the adapter's icon cache, language and activity.
 */
package app.scan;

import databinding.AppItemBinding;

public final class AppViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final AppItemBinding binding;

    public final AppListAdapter adapter;

    public AppViewHolder(AppListAdapter adapter, AppItemBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }

}
