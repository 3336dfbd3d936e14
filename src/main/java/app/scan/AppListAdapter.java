/*
 * Shows installed apps as cards. onCreateViewHolder inflates a row and builds its AppItemBinding.
 * getItemCount reports how many items there are. onBindViewHolder fills a row with icon, names,
 * version and size, install source,
 * permission counts and a risk badge, then wires a click that sends the item to onSelect. Icons
 * are loaded once per package name and kept in an LruCache. Text uses a second set of labels when
 * language equals "bn", and English otherwise.
 */
package app.scan;

import com.quaratro.shield.R;

import kotlin.jvm.functions.Function1;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

import databinding.AppItemBinding;
import app.scanner.ViewUtils;
import app.security.scan.AppInfoItem;
import app.security.scan.DangerousPermissionInfo;
import app.security.scan.RiskLevel;
import com.quaratro.shield.ui.MainActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class AppListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final MainActivity activity;
    public final Function1 onSelect;
    /**
     * The list that onBindViewHolder indexes by position and getItemCount counts, so both always
     * read the same list.
     */
    public final java.util.ArrayList items;
    /**
     * Starts as "en". Every check compares against "bn" only, so any other value renders English.
     */
    public String language;
    public final PackageManager packageManager;
    /**
     * Keeps at most 120 icons keyed by package name, evicting the least recently used. Rebinding a
     * recycled row therefore usually skips PackageManager.
     */
    public final android.util.LruCache iconCache;

    public AppListAdapter(MainActivity activity, Function1 onSelect) {
        this.activity = activity;
        this.onSelect = onSelect;
        this.items = new java.util.ArrayList();
        this.language = "en";
        this.packageManager = activity.getPackageManager();
        this.iconCache = new android.util.LruCache(120);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        AppInfoItem item = (AppInfoItem) this.items.get(position);
        AppListAdapter adapter = viewHolder.adapter;
        // The holder's adapter is used instead of this; for holders built by onCreateViewHolder it
        // is the same instance.
        android.graphics.drawable.Drawable icon = (android.graphics.drawable.Drawable)adapter.iconCache.get(item.packageName);
        MainActivity activity = adapter.activity;
        // On a cache miss, the icon is requested from PackageManager, and a thrown error is
        // wrapped by ViewUtils.failure. When the result is such a failure, the bundled
        // ic_app_default drawable replaces it.
        if (icon == null) {
            Object result = null;
            try {
                result = adapter.packageManager.getApplicationIcon(item.packageName);
            } catch (Throwable t) {
                result = ViewUtils.failure(t);
            }
            if (result instanceof kotlin.Result.Failure) {
                result = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_app_default);
                Intrinsics.checkNotNull(result);
            }
            icon = (android.graphics.drawable.Drawable) result;
            // The fallback drawable is cached as well. A package whose lookup failed is not
            // retried until its entry is evicted.
            adapter.iconCache.put(item.packageName, icon);
        }
        AppItemBinding binding = viewHolder.binding;
        binding.icon.setImageDrawable(icon);
        binding.appName.setText(item.appName);
        binding.packageName.setText(item.packageName);
        String formattedSize = ViewUtils.formatSize(item.apkSizeBytes);
        // Joins versionName and formatSize's output with a bullet separator.
        binding.versionLine.setText(item.versionName + " \u2022 " + formattedSize);
        android.widget.TextView sourceBadge = binding.sourceBadge;
        // The sideloaded flag takes precedence. Only apps that are not sideloaded show Google Play
        // or their installerLabel.
        if (item.isSideloaded) {
            String sideloaded;
            if (adapter.language.equals("bn")) {
                sideloaded = "\u09b8\u09be\u0987\u09a1\u09b2\u09cb\u09a1\u09c7\u09a1 / \u0985\u099c\u09be\u09a8\u09be";
            } else {
                sideloaded = "Sideloaded / Unknown";
            }
            sourceBadge.setText(sideloaded);
            sourceBadge.setBackgroundResource(R.drawable.bg_status_yellow);
            sourceBadge.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_yellow));
        } else {
            String installer = item.installerLabel;
            if ("Google Play".equals(installer)) {
                String lang = adapter.language;
                lang.equals("bn");
                // The badge text is the same for both languages.
                sourceBadge.setText("Google Play");
                sourceBadge.setBackgroundResource(R.drawable.bg_status_blue);
                sourceBadge.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_blue));
            } else {
                // Any other installer label is shown verbatim.
                sourceBadge.setText(installer);
                sourceBadge.setBackgroundResource(R.drawable.bg_status_grey);
                sourceBadge.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.textMuted));
            }
        }
        java.util.List permissions = item.dangerousPermissions;
        // Counts how many of the dangerous permissions are granted. The overflow check can only
        // fire after more than Integer.MAX_VALUE grants.
        int granted = 0;
        if (!permissions.isEmpty()) {
            Iterator it = permissions.iterator();
            while (it.hasNext()) {
                if (((DangerousPermissionInfo) it.next()).isGranted && ++granted < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        int total = permissions.size();
        String riskSummary;
        if ("bn".equals(adapter.language)) {
            // For example, 5 dangerous permissions with 2 granted give "5 risky (2 on)" in
            // English.
            riskSummary = total + " \u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8 (" + granted + " \u099a\u09be\u09b2\u09c1)";
        } else {
            riskSummary = total + " risky (" + granted + " on)";
        }
        binding.riskSummary.setText(riskSummary);
        android.widget.TextView riskScore = binding.riskScore;
        riskScore.setText(String.valueOf(item.riskScore));
        android.widget.TextView riskLabel = binding.riskLabel;
        // A whitelisted item gets the trusted badge even when its riskLevel is HIGH.
        if (item.isWhitelisted) {
            riskScore.setBackgroundResource(R.drawable.bg_status_green);
            riskScore.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_green));
            String trusted;
            if ("bn".equals(adapter.language)) {
                trusted = "\u09a8\u09bf\u09b0\u09be\u09aa\u09a6";
            } else {
                trusted = "TRUSTED";
            }
            riskLabel.setText(trusted);
            riskLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_green));
        } else if (item.riskLevel == RiskLevel.HIGH) {
            riskScore.setBackgroundResource(R.drawable.bg_status_red);
            riskScore.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_red));
            String high = "HIGH";
            if ("bn".equals(adapter.language)) {
                high = "\u0989\u099a\u09cd\u099a";
            }
            riskLabel.setText(high);
            riskLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_red));
        } else if (item.riskLevel == RiskLevel.MEDIUM) {
            riskScore.setBackgroundResource(R.drawable.bg_status_yellow);
            riskScore.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_yellow));
            String medium;
            if ("bn".equals(adapter.language)) {
                medium = "\u09ae\u09be\u099d\u09be\u09b0\u09bf";
            } else {
                medium = "MED";
            }
            riskLabel.setText(medium);
            riskLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_yellow));
        } else {
            riskScore.setBackgroundResource(R.drawable.bg_status_blue);
            riskScore.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_blue));
            String low;
            if ("bn".equals(adapter.language)) {
                low = "\u0995\u09ae";
            } else {
                low = "LOW";
            }
            riskLabel.setText(low);
            riskLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.c_blue));
        }

        // A new listener is created on every bind, so a recycled row always reports the item now
        // at this position.
        binding.root.setOnClickListener(new ActionClickListener(adapter, 0, item));
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; the parent only supplies layout parameters here.
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        // Records the ID being looked up, so the exception below names the first required view
        // that was not found.
        int missingIdRes = R.id.icon;
        android.widget.ImageView icon = (android.widget.ImageView) ViewUtils.findViewByIdRecursive(view, R.id.icon);
        if (icon != null) {
            missingIdRes = R.id.versionLine;
            android.widget.TextView versionLine = (android.widget.TextView) ViewUtils.findViewByIdRecursive(view, R.id.versionLine);
            if (versionLine != null) {
                missingIdRes = R.id.appName;
                android.widget.TextView appName = (android.widget.TextView) ViewUtils.findViewByIdRecursive(view, R.id.appName);
                if (appName != null) {
                    missingIdRes = R.id.packageName;
                    android.widget.TextView packageName = (android.widget.TextView) ViewUtils.findViewByIdRecursive(view, R.id.packageName);
                    if (packageName != null) {
                        missingIdRes = R.id.sourceBadge;
                        android.widget.TextView sourceBadge = (android.widget.TextView) ViewUtils.findViewByIdRecursive(view, R.id.sourceBadge);
                        if (sourceBadge != null) {
                            missingIdRes = R.id.riskSummary;
                            android.widget.TextView riskSummary = (android.widget.TextView) ViewUtils.findViewByIdRecursive(view, R.id.riskSummary);
                            if (riskSummary != null) {
                                missingIdRes = R.id.riskLabel;
                                android.widget.TextView riskLabel = (android.widget.TextView) ViewUtils.findViewByIdRecursive(view, R.id.riskLabel);
                                if (riskLabel != null) {
                                    missingIdRes = R.id.riskScore;
                                    android.widget.TextView riskScore = (android.widget.TextView) ViewUtils.findViewByIdRecursive(view, R.id.riskScore);
                                    if (riskScore != null) {
                                        // The root view is cast to MaterialCardView, so the
                                        // inflated layout's root must be one.
                                        AppItemBinding binding = new AppItemBinding((com.google.android.material.card.MaterialCardView)view, icon, versionLine, appName, packageName, sourceBadge, riskSummary, riskLabel, riskScore);
                                        return new AppViewHolder(this, binding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null. The message carries the resource name of that
        // missing ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingIdRes)));
    }
}
