/*
 * Static helpers for an app-scanning UI sit alongside a base class whose abstract members
 * subclasses implement. showAppDetailsDialog fills a bottom sheet for one AppInfoItem.
 * bindOverlayList fills a list of OverlayAppFinding rows built by createAppRow, and both build
 * their views with createTagView, createActionButton and dpToPx. Other helpers stream files or
 * content URIs through SHA-256, and getApkInfo, inspectUri and getCertSha256 read package and
 * signing data from an archive. Coroutine helpers wrap continuations and contexts, and errors
 * travel as Failure values that are rethrown unchecked through sneakyThrow. The static fields
 * cache reflection results and capability flags, so every caller and instance shares them.
 */
package app.scanner;

import com.quaratro.shield.R;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.savedstate.SavedStateRegistryOwner;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.scan.ActivityEventHandler;
import app.scan.ActivityTask;
import app.scan.ClipboardAction;
import app.scan.ClipboardCopyListener;
import app.scan.DialogActionListener;
import app.scan.FunctionClickListener;
import app.scan.PackageSelectListener;
import app.scan.ScanLauncher;
import app.scan.SystemPathLoader;
import app.scan.VirusTotalQueryListener;
import app.scan.WhitelistToggleListener;

import app.security.scan.ApkMetadata;
import app.security.scan.AppInfoItem;
import app.security.scan.OverlayAppFinding;
import app.security.scan.DangerousPermissionInfo;
import app.security.scan.RiskLevel;

import kotlin.ExceptionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import databinding.AppDetailsBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import hex.ByteFormatter;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.common.ButtonHolder;

import kotlin.ranges.IntRange;

import kotlin.Result.Failure;
import kotlin.Pair;

import localization.LocalizedStrings;

import kotlin.text.StringsKt;

import virustotal.VirusTotalScanner;

/**
 * Subclasses supply the abstract offset, margin, threshold and intent members. The concrete
 * instance methods getAlpha, setAlpha and setViewFlags work for any subclass through the shared
 * static flags below.
 */
public abstract class ViewUtils {
   /**
    * Holds the value of Trace.TRACE_TAG_APP, read once by reflection in isTraceEnabled. It is
    * meaningful only after isTagEnabledMethod has been set.
    */
   public static long traceTagApp;
   /**
    * Cached reflective handle to Trace.isTagEnabled(long). It stays null until isTraceEnabled
    * first falls back to reflection, and while it is null isTraceEnabled tries the public
    * Trace.isEnabled first.
    */
   public static Method isTagEnabledMethod;
   /**
    * Starts true and is cleared on the first NoSuchMethodError from View's transition alpha. After
    * that, getAlpha and setAlpha in every instance go straight to the plain View alpha.
    */
   public static boolean canUseTransitionAlpha = true;
   /**
    * Accessible handle to View.mViewFlags, or null when the field lookup failed. Read only after
    * viewFlagsFetched is true.
    */
   public static Field mViewFlagsField;
   /**
    * Set after the first lookup attempt, whether it succeeded or not, so setViewFlags never
    * repeats a failed reflective lookup.
    */
   public static boolean viewFlagsFetched;

   /**
    * Returns the continuation that should actually be resumed. Only a ContinuationImpl
    * is changed; any other continuation comes back as given. ContinuationImpl.intercepted()
    * caches its result, so the interceptor lookup and the wrapping happen once per continuation.
    */
   public static Continuation intercepted(Continuation continuation) {
      Intrinsics.checkNotNullParameter(continuation, "<this>");
      ContinuationImpl impl;
      if (continuation instanceof ContinuationImpl) {
         impl = (ContinuationImpl)continuation;
      } else {
         impl = null;
      }

      if (impl != null) {
         continuation = impl.intercepted();
      }

      return continuation;
   }

   /**
    * A non-zero input type means the field accepts some kind of input. Zero is
    * InputType.TYPE_NULL.
    */
   public static boolean hasInputType(EditText text) {
      return text.getInputType() != 0;
   }

   /**
    * Reports whether app-level tracing is on. It first tries the public Trace.isEnabled. If that
    * method or class is missing at runtime, it calls Trace.isTagEnabled by reflection with the
    * TRACE_TAG_APP value. Once the reflective method is cached, the first try block is skipped on
    * later calls.
    */
   public static boolean isTraceEnabled() {
      try {
         // Only attempted while no reflective method is cached. A NoSuchMethodError or
         // NoClassDefFoundError here means the running platform lacks the public API, so control
         // falls through to reflection.
         if (isTagEnabledMethod == null) {
            return Trace.isEnabled();
         }
      } catch (NoSuchMethodError | NoClassDefFoundError error) {
      }

      // Falls back to the hidden isTagEnabled method via reflection
      boolean enabled;
      try {
         if (isTagEnabledMethod == null) {
            // Both the tag constant and the method are read together, so they are cached together.
            // A failure on either leaves isTagEnabledMethod null, and the lookup is tried again on
            // the next call.
            traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
            isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
         }

         enabled = (Boolean)isTagEnabledMethod.invoke(null, traceTagApp);
      } catch (Exception ex) {
         // An InvocationTargetException means isTagEnabled itself threw. Its cause is rethrown
         // unwrapped, wrapped in a RuntimeException only when it is checked. Any other reflection
         // failure is logged and treated as tracing being off.
         if (ex instanceof InvocationTargetException) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException) {
               throw (RuntimeException)cause;
            }

            throw new RuntimeException(cause);
         }

         Log.v("Trace", "Unable to call isTagEnabled via reflection", ex);
         enabled = false;
      }

      return enabled;
   }

   /**
    * Builds a small pill label for a horizontal tag row. The text is 10sp and bold, with 8dp
    * horizontal and 3dp vertical padding. The size is wrap_content and there is a 6dp end margin so that adjacent tags do not touch. The LinearLayout params
    * assume the parent is a LinearLayout.
    */
   public static TextView createTagView(Context context, String text, int textColorRes, int backgroundRes) {
      TextView tv = new TextView(context);
      tv.setText(text);
      tv.setTextSize(10.0F);
      tv.setTypeface(null, Typeface.BOLD);
      tv.setTextColor(ContextCompat.getColor(context, textColorRes));
      tv.setBackgroundResource(backgroundRes);
      tv.setPadding(dpToPx(context, 8), dpToPx(context, 3), dpToPx(context, 8), dpToPx(context, 3));
      ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMarginEnd(dpToPx(context, 6));
      tv.setLayoutParams(params);
      return tv;
   }

   /**
    * Builds a compact outlined button for an action row. The third constructor argument is a theme
    * attribute id that supplies the base style, and the code then overrides text, stroke, corners
    * and padding. Clicking invokes onClick through FunctionClickListener.
    */
   public static MaterialButton createActionButton(Context context, String text, int textColorRes, int strokeColorRes, Function0 onClick) {
      MaterialButton btn = new MaterialButton(context, null, 2130903768);
      btn.setText(text);
      btn.setAllCaps(false);
      btn.setTextSize(11.0F);
      btn.setTextColor(ContextCompat.getColor(context, textColorRes));
      btn.setStrokeColor(ContextCompat.getColorStateList(context, strokeColorRes));
      btn.setStrokeWidth(dpToPx(context, 1));
      btn.setCornerRadius(dpToPx(context, 8));
      // Top and bottom insets are zeroed so that the 32dp minimum set below controls the visible
      // height. Both the TextView minimum (setMinHeight) and the View minimum (setMinimumHeight)
      // are set because the two are tracked separately. The same holds for the width pair.
      btn.setInsetTop(0);
      btn.setInsetBottom(0);
      btn.setMinHeight(dpToPx(context, 32));
      btn.setMinimumHeight(dpToPx(context, 32));
      btn.setMinWidth(0);
      btn.setMinimumWidth(0);
      btn.setPadding(dpToPx(context, 10), dpToPx(context, 4), dpToPx(context, 10), dpToPx(context, 4));
      ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMarginEnd(dpToPx(context, 6));
      btn.setLayoutParams(params);
      btn.setOnClickListener(new FunctionClickListener(onClick, 2));
      return btn;
   }

   public static void findFocusParent(EditorInfo info, InputConnection connection, TextView textView) {
      if (connection != null && info.hintText == null) {
         for (ViewParent vp = textView.getParent(); vp instanceof View; vp = vp.getParent()) {
         }
      }
   }

   /**
    * Merges context into current. An empty context short-circuits to current unchanged. Otherwise
    * current.plus(context) folds each element of context onto current, so current is the
    * starting accumulator.
    */
   public static CoroutineContext plusContext(CoroutineContext current, CoroutineContext context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return context != EmptyCoroutineContext.INSTANCE ? current.plus(context) : current;
   }

   /**
    * Returns a human-readable file name for a content URI. It first asks the resolver for the
    * _display_name column. If the query returns no cursor, no row, no such column, or a null or
    * blank value, it uses the URI's last path segment cut after its final '/'. When even that
    * segment is null, it uses "selected_file".
    */
   public static String getDisplayName(ContentResolver resolver, Uri uri) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      Cursor cursor = resolver.query(uri, new String[]{"_display_name"}, null, null, null);
      if (cursor != null) {
         String displayName = null;
         // The cursor is closed on both paths through closeFinally. On failure the close error is
         // attached to the original error instead of hiding it. On success the cursor is closed
         // before the name is returned.
         try {
            if (cursor.moveToFirst()) {
               int index = cursor.getColumnIndex("_display_name");
               // getColumnIndex returns -1 when the provider does not supply the column. That case
               // is skipped, so the path-segment fallback is used.
               if (index >= 0) {
                  String name = cursor.getString(index);
                  if (name != null && !StringsKt.isBlank(name)) {
                     displayName = name;
                  }
               }
            }
         } catch (Throwable error) {
            closeFinally(cursor, error);
            throw error;
         }

         closeFinally(cursor, null);
         if (displayName != null) {
            return displayName;
         }
      }

      String lastPathSegment = uri.getLastPathSegment();
      // The last path segment is already decoded, so an encoded document id such as
      // "primary%3ADownload%2Fa.apk" arrives as "primary:Download/a.apk". Cutting after the last
      // '/' then gives "a.apk".
      return lastPathSegment != null ? StringsKt.substringAfterLast(lastPathSegment, '/', lastPathSegment) : "selected_file";
   }

   /**
    * Stores value under a fixed view-tag key, so that any code reading that key on the same view
    * gets this object back. A later call replaces the earlier value.
    */
   public static final void setViewTag(View view, SavedStateRegistryOwner value) {
      Intrinsics.checkNotNullParameter(view, "<this>");
      view.setTag(2131231379, value);
   }

   /**
    * Shows a bottom sheet describing one installed app. It resolves every child view of the
    * inflated layout and stops with NullPointerException if any is absent. It then fills icon,
    * names, risk badge, flag list and permission list, and starts a coroutine that fills the two
    * hash fields. Finally it wires the buttons to the passed callbacks before showing the dialog.
    */
   public static void showAppDetailsDialog(Context context, LifecycleCoroutineScope scope, VirusTotalScanner prefs, VirusTotalScanner vtClient, AppInfoItem item, String lang, Function0 onWhitelistChanged, Function1 onAppSettings, Function1 onUninstall, Function1 onScan) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(scope, "scope");
      Intrinsics.checkNotNullParameter(prefs, "prefs");
      Intrinsics.checkNotNullParameter(vtClient, "vtClient");
      Intrinsics.checkNotNullParameter(item, "item");
      String packageName = item.packageName;
      Intrinsics.checkNotNullParameter(lang, "lang");
      BottomSheetDialog dialog = new BottomSheetDialog(context);
      View view = LayoutInflater.from(context).inflate(R.layout.sheet_app_details, null, false);
      // viewId always holds the id being looked up at that moment. When a lookup returns null, the
      // nested ifs fall through to the end of the method, and viewId names that missing view in
      // the exception message.
      int viewId = R.id.btnSettings;
      // findViewByIdRecursive searches only the children of the inflated root, not the root
      // itself. The root is later cast to NestedScrollView.
      MaterialButton btnSettings = (MaterialButton)findViewByIdRecursive(view, R.id.btnSettings);
      if (btnSettings != null) {
         viewId = R.id.btnUninstall;
         MaterialButton btnUninstall = (MaterialButton)findViewByIdRecursive(view, R.id.btnUninstall);
         if (btnUninstall != null) {
            viewId = R.id.btnWhitelist;
            MaterialButton btnToggleWhitelist = (MaterialButton)findViewByIdRecursive(view, R.id.btnWhitelist);
            if (btnToggleWhitelist != null) {
               viewId = R.id.btnVtScan;
               MaterialButton btnScan = (MaterialButton)findViewByIdRecursive(view, R.id.btnVtScan);
               if (btnScan != null) {
                  viewId = R.id.imgIcon;
                  ImageView imgIcon = (ImageView)findViewByIdRecursive(view, R.id.imgIcon);
                  if (imgIcon != null) {
                     viewId = R.id.txtName;
                     TextView txtName = (TextView)findViewByIdRecursive(view, R.id.txtName);
                     if (txtName != null) {
                        viewId = R.id.txtPackage;
                        TextView txtPackage = (TextView)findViewByIdRecursive(view, R.id.txtPackage);
                        if (txtPackage != null) {
                           viewId = R.id.txtVersionInstaller;
                           TextView txtVersionInstaller = (TextView)findViewByIdRecursive(view, R.id.txtVersionInstaller);
                           if (txtVersionInstaller != null) {
                              viewId = R.id.txtInstalledHashLabel;
                              TextView txtInstalledHashLabel = (TextView)findViewByIdRecursive(view, R.id.txtInstalledHashLabel);
                              if (txtInstalledHashLabel != null) {
                                 viewId = R.id.txtInstalledHash;
                                 TextView txtInstalledHash = (TextView)findViewByIdRecursive(view, R.id.txtInstalledHash);
                                 if (txtInstalledHash != null) {
                                    viewId = R.id.txtSigningHashLabel;
                                    TextView txtSigningHashLabel = (TextView)findViewByIdRecursive(view, R.id.txtSigningHashLabel);
                                    if (txtSigningHashLabel != null) {
                                       viewId = R.id.txtSigningHash;
                                       TextView txtSigningHash = (TextView)findViewByIdRecursive(view, R.id.txtSigningHash);
                                       if (txtSigningHash != null) {
                                          viewId = R.id.txtPermsLabel;
                                          TextView txtPermsLabel = (TextView)findViewByIdRecursive(view, R.id.txtPermsLabel);
                                          if (txtPermsLabel != null) {
                                             viewId = R.id.txtRiskScore;
                                             TextView txtRiskScore = (TextView)findViewByIdRecursive(view, R.id.txtRiskScore);
                                             if (txtRiskScore != null) {
                                                viewId = R.id.txtFlags;
                                                TextView txtFlags = (TextView)findViewByIdRecursive(view, R.id.txtFlags);
                                                if (txtFlags != null) {
                                                   viewId = R.id.txtInstalledLabel;
                                                   TextView txtInstalledLabel = (TextView)findViewByIdRecursive(view, R.id.txtInstalledLabel);
                                                   if (txtInstalledLabel != null) {
                                                      viewId = R.id.txtPerms;
                                                      TextView txtPerms = (TextView)findViewByIdRecursive(view, R.id.txtPerms);
                                                      if (txtPerms != null) {
                                                         NestedScrollView root = (NestedScrollView)view;
                                                         AppDetailsBinding binding = new AppDetailsBinding(root, btnSettings, btnUninstall, btnToggleWhitelist, btnScan, imgIcon, txtName, txtPackage, txtVersionInstaller, txtInstalledHashLabel, txtInstalledHash, txtSigningHashLabel, txtSigningHash, txtPermsLabel, txtRiskScore, txtFlags, txtInstalledLabel, txtPerms);
                                                         dialog.setContentView(root);
                                                         PackageManager pm = context.getPackageManager();
                                                         Object iconResult;
                                                         // getApplicationIcon throws when the package is not
                                                         // installed. The error is kept as a Failure value
                                                         // instead of propagating, so a missing package still
                                                         // shows the dialog.
                                                         try {
                                                            iconResult = pm.getApplicationIcon(packageName);
                                                         } catch (Throwable error) {
                                                            iconResult = failure(error);
                                                         }

                                                         // Any Failure in iconResult selects the fallback
                                                         // drawable resource. Otherwise iconResult is the
                                                         // Drawable returned by the package manager.
                                                         Drawable icon = (Drawable)(iconResult instanceof Failure ? ContextCompat.getDrawable(context, R.drawable.ic_app_default) : iconResult);
                                                         binding.imgIcon.setImageDrawable(icon);
                                                         binding.txtName.setText(item.appName);
                                                         binding.txtPackage.setText(packageName);
                                                         String sizeStr = formatSize(item.apkSizeBytes);
                                                         // Builds the line as version, installer and size,
                                                         // joined by bullets. For example, versionName "2.1"
                                                         // with installer "Google Play" and 1536 bytes gives
                                                         // "v2.1 • Google Play • 1.5 KB".
                                                         String versionLine = "v" + item.versionName + " \u2022 " + item.installerLabel + " \u2022 " + sizeStr;
                                                         binding.txtVersionInstaller.setText(versionLine);
                                                         String riskText = item.riskScore + " / 100";
                                                         TextView riskView = binding.txtRiskScore;
                                                         riskView.setText(riskText);
                                                         boolean whitelisted = item.isWhitelisted;
                                                         // Whitelisting overrides the risk level: a
                                                         // whitelisted item always gets the whitelist
                                                         // colours, whatever its score. Otherwise HIGH and
                                                         // MEDIUM each get their own background and text
                                                         // colour, and every other level, including null,
                                                         // shares the third pair.
                                                         if (whitelisted) {
                                                            riskView.setBackgroundResource(R.drawable.bg_status_green);
                                                            riskView.setTextColor(ContextCompat.getColor(context, R.color.c_green));
                                                         } else {
                                                            RiskLevel riskLevel = item.riskLevel;
                                                            if (riskLevel == RiskLevel.HIGH) {
                                                               riskView.setBackgroundResource(R.drawable.bg_status_red);
                                                               riskView.setTextColor(ContextCompat.getColor(context, R.color.c_red));
                                                            } else if (riskLevel == RiskLevel.MEDIUM) {
                                                               riskView.setBackgroundResource(R.drawable.bg_status_yellow);
                                                               riskView.setTextColor(ContextCompat.getColor(context, R.color.c_yellow));
                                                            } else {
                                                               riskView.setBackgroundResource(R.drawable.bg_status_blue);
                                                               riskView.setTextColor(ContextCompat.getColor(context, R.color.c_blue));
                                                            }
                                                         }

                                                         // Collects one line for each flag that is set on the
                                                         // item. Overlay state contributes at most one line,
                                                         // because an active overlay takes precedence over a
                                                         // merely declared one.
                                                         ArrayList<String> flagLines = new ArrayList<>();
                                                         if (item.isRemoteTool) {
                                                            String reason = item.remoteMatchReason;
                                                            flagLines.add("Remote Tool: ".concat(reason == null ? "Matched" : reason));
                                                         }

                                                         if (item.isAccessibilityEnabled) {
                                                            flagLines.add("Accessibility Service ENABLED");
                                                         }

                                                         if (item.isDeviceAdmin) {
                                                            flagLines.add("Active Device Administrator");
                                                         }

                                                         if (item.isNotificationListener) {
                                                            flagLines.add("Notification Listener (Reads SMS/OTP)");
                                                         }

                                                         if (item.isOverlayActive) {
                                                            flagLines.add("ACTIVE OVERLAY (Display over other apps allowed)");
                                                         } else if (item.hasOverlayDeclared) {
                                                            flagLines.add("Overlay Permission Declared (Off)");
                                                         }

                                                         if (item.isSideloaded) {
                                                            flagLines.add("Sideloaded / Unknown Installer");
                                                         }

                                                         if (whitelisted) {
                                                            flagLines.add("Whitelisted by User");
                                                         }

                                                         // The flags view is made visible
                                                         // only when at least one flag line exists. Otherwise
                                                         // it keeps whatever visibility the layout gives it.
                                                         if (!flagLines.isEmpty()) {
                                                            TextView flagsView = binding.txtFlags;
                                                            flagsView.setVisibility(View.VISIBLE);
                                                            flagsView.setText(CollectionsKt.joinToString(flagLines, "\n\u2022 ", "\u2022 ", "", -1, "...", null));
                                                         }

                                                         String installedLabel = LocalizedStrings.localize(lang, "Installed APK SHA-256", "\u0987\u09a8\u09b8\u09cd\u099f\u09b2\u0995\u09c3\u09a4 APK SHA-256");
                                                         binding.txtInstalledHashLabel.setText(installedLabel);
                                                         String signingLabel = LocalizedStrings.localize(lang, "Signing Certificate SHA-256", "\u09b8\u09be\u0987\u09a8\u09bf\u0982 \u09b8\u09be\u09b0\u09cd\u099f\u09bf\u09ab\u09bf\u0995\u09c7\u099f SHA-256");
                                                         binding.txtSigningHashLabel.setText(signingLabel);
                                                         String permsLabel = LocalizedStrings.localize(lang, "Dangerous & Sensitive Permissions", "\u09b8\u0982\u09ac\u09c7\u09a6\u09a8\u09b6\u09c0\u09b2 \u0993 \u099d\u09c1\u0981\u0995\u09bf\u09aa\u09c2\u09b0\u09cd\u09a3 \u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8");
                                                         binding.txtPermsLabel.setText(permsLabel);
                                                         // Both hash fields start with a placeholder. The
                                                         // coroutine launched below is what fills them. Until
                                                         // it does, the shared state holders still hold their
                                                         // initial values.
                                                         String computingInstalled = LocalizedStrings.localize(lang, "Computing SHA-256...", "SHA-256 \u09b9\u09bf\u09b8\u09be\u09ac \u09b9\u099a\u09cd\u099b\u09c7...");
                                                         TextView installedHashView = binding.txtInstalledHash;
                                                         installedHashView.setText(computingInstalled);
                                                         String computingSigning = LocalizedStrings.localize(lang, "Computing SHA-256...", "SHA-256 \u09b9\u09bf\u09b8\u09be\u09ac \u09b9\u099a\u09cd\u099b\u09c7...");
                                                         TextView signingHashView = binding.txtSigningHash;
                                                         signingHashView.setText(computingSigning);
                                                         List permissions = item.dangerousPermissions;
                                                         boolean empty = permissions.isEmpty();
                                                         TextView permsView = binding.txtPerms;
                                                         if (empty) {
                                                            permsView.setText(LocalizedStrings.localize(lang, "No high-risk dangerous permissions declared.", "\u0995\u09cb\u09a8\u09cb \u0989\u099a\u09cd\u099a-\u099d\u09c1\u0981\u0995\u09bf\u09b0 \u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8 \u09a8\u09c7\u0987\u0964"));
                                                            permsView.setTextColor(ContextCompat.getColor(context, R.color.c_blue));
                                                         } else {
                                                            // Each permission becomes one line made of its grant
                                                            // state, its label and the text after the last '.'
                                                            // of its name. For example, a granted
                                                            // "android.permission.CAMERA" labelled "Camera"
                                                            // yields "[GRANTED] Camera  (CAMERA)".
                                                            int capacity = CollectionsKt.collectionSizeOrDefault(permissions, 10);
                                                            ArrayList<String> permLines = new ArrayList<>(capacity);
                                                            for (DangerousPermissionInfo entry : (List<DangerousPermissionInfo>)permissions) {
                                                               String state = entry.isGranted ? "[GRANTED]" : "[DECLARED]";
                                                               String permission = entry.permission;
                                                               String shortName = StringsKt.substringAfterLast(permission, '.', permission);
                                                               permLines.add(state + " " + entry.shortLabel + "  (" + shortName + ")");
                                                            }

                                                            permsView.setText(CollectionsKt.joinToString(permLines, "\n", "", "", -1, "...", null));
                                                         }

                                                         // The two ObjectRef holders are handed both to the
                                                         // launched SystemPathLoader and to the copy and
                                                         // VirusTotal listeners. Those objects therefore
                                                         // share the same holders instead of each keeping its
                                                         // own copy.
                                                         ObjectRef installedHashState = new ObjectRef();
                                                         ObjectRef signingHashState = new ObjectRef();
                                                         // The launch returns immediately. The dialog is
                                                         // configured and shown without waiting for the
                                                         // hashes to be computed.
                                                         BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SystemPathLoader(installedHashState, signingHashState, binding, item, pm).run(c));
                                                         installedHashView.setOnClickListener(new ClipboardCopyListener(installedHashState, context, lang, 0));
                                                         signingHashView.setOnClickListener(new ClipboardCopyListener(signingHashState, context, lang, 1));
                                                         // Unlike the other labels, this one is chosen by a
                                                         // direct comparison with "bn" rather than through
                                                         // LocalizedStrings.localize.
                                                         String vtText = lang.equals("bn")
                                                               ? "\u09e7-\u0995\u09cd\u09b2\u09bf\u0995\u09c7 VirusTotal APK \u09b9\u09cd\u09af\u09be\u09b6 \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8"
                                                               : "1-Click VirusTotal APK Hash Scan";
                                                         MaterialButton vtButton = binding.btnVtScan;
                                                         vtButton.setText(vtText);
                                                         String settingsTxt = LocalizedStrings.appSettingsLabel(lang);
                                                         MaterialButton settingsButton = binding.btnSettings;
                                                         settingsButton.setText(settingsTxt);
                                                         String uninstallTxt = LocalizedStrings.localize(lang, "Uninstall", "\u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2");
                                                         MaterialButton uninstallButton = binding.btnUninstall;
                                                         uninstallButton.setText(uninstallTxt);
                                                         String whitelistTxt = whitelisted ? LocalizedStrings.removeWhitelistLabel(lang) : LocalizedStrings.addWhitelistLabel(lang);
                                                         MaterialButton whitelistButton = binding.btnWhitelist;
                                                         whitelistButton.setText(whitelistTxt);
                                                         vtButton.setOnClickListener(new VirusTotalQueryListener(installedHashState, context, binding, lang, scope, item, signingHashState, prefs, onScan, vtClient));
                                                         whitelistButton.setOnClickListener(new WhitelistToggleListener(prefs, item, binding, lang, onWhitelistChanged, context));
                                                         settingsButton.setOnClickListener(new DialogActionListener(dialog, onAppSettings, item, 0));
                                                         // System apps keep a visible but disabled uninstall
                                                         // button dimmed to 40% alpha, and no click listener
                                                         // is attached to it. Every other app gets a listener
                                                         // that passes the item to onUninstall.
                                                         if (item.isSystemApp) {
                                                            uninstallButton.setEnabled(false);
                                                            uninstallButton.setAlpha(0.4F);
                                                         } else {
                                                            uninstallButton.setOnClickListener(new DialogActionListener(dialog, onUninstall, item, 1));
                                                         }

                                                         dialog.show();
                                                         return;
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when one of the nested lookups returned null. getResourceName turns the
      // numeric id into its resource name for the message.
      String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(viewId));
      throw new NullPointerException(message);
   }

   /**
    * Rebuilds the overlay-permission list inside an already shown sheet. It applies the show-all
    * filter, counts active and declared overlays for the summary badge, then clears and refills
    * the container with one row per app. Because the container is emptied first, calling it again
    * with a changed showAll or list replaces the rows instead of appending to them.
    */
   public static final void bindOverlayList(BottomSheetDialog dialog, ButtonHolder binding, Context context, String lang, BooleanRef showAll, ObjectRef listState, Function1 onOverlaySettings, Function1 onAppSettings, Function1 onUninstall, Function1 onScan, PackageSelectListener onToggleWhitelist) {
      List apps;
      // When showAll is false, system apps are dropped. The filtered copy is a new list, so
      // listState.element itself is never modified.
      if (showAll.element) {
         apps = (List)listState.element;
      } else {
         Iterable allApps = (Iterable)listState.element;
         ArrayList<Object> nonSystemApps = new ArrayList<>();
         for (Object element : allApps) {
            if (!((OverlayAppFinding)element).isSystemApp) {
               nonSystemApps.add(element);
            }
         }

         apps = nonSystemApps;
      }

      int declaredCount = 0;
      int activeCount;
      // Counts apps whose overlay is active. A counter that turns negative has passed
      // Integer.MAX_VALUE, and throwCountOverflow reports that.
      if (apps != null && apps.isEmpty()) {
         activeCount = 0;
      } else {
         Iterator iterator = apps.iterator();
         activeCount = 0;
         while (iterator.hasNext()) {
            if (((OverlayAppFinding)iterator.next()).isActiveOverlay && ++activeCount < 0) {
               CollectionsKt.throwCountOverflow();
            }
         }
      }

      // Every app that is not active counts as declared, so activeCount plus declaredCount equals
      // the list size. For example, three apps with two active overlays give "2 Active · 1
      // Declared".
      if (apps == null || !apps.isEmpty()) {
         Iterator iterator = apps.iterator();
         while (iterator.hasNext()) {
            if (!((OverlayAppFinding)iterator.next()).isActiveOverlay && ++declaredCount < 0) {
               CollectionsKt.throwCountOverflow();
            }
         }
      }

      TextView summary = binding.statusText;
      summary.setText(Intrinsics.areEqual(lang, "bn")
            ? activeCount + "\u099f\u09bf \u09b8\u0995\u09cd\u09b0\u09bf\u09df \u00b7 " + declaredCount
            + "\u099f\u09bf \u09a1\u09bf\u0995\u09cd\u09b2\u09c7\u09df\u09be\u09b0\u09cd\u09a1"
            : activeCount + " Active \u00b7 " + declaredCount + " Declared");
      // The badge colour follows the worst case present. Any active overlay wins, then any
      // declared one, and only an all-zero count gets the third style.
      if (activeCount > 0) {
         summary.setBackgroundResource(R.drawable.bg_status_red);
         summary.setTextColor(ContextCompat.getColor(context, R.color.c_red));
      } else if (declaredCount > 0) {
         summary.setBackgroundResource(R.drawable.bg_status_yellow);
         summary.setTextColor(ContextCompat.getColor(context, R.color.c_yellow));
      } else {
         summary.setBackgroundResource(R.drawable.bg_status_blue);
         summary.setTextColor(ContextCompat.getColor(context, R.color.c_blue));
      }

      ViewGroup container = binding.container;
      container.removeAllViews();
      // An empty filtered list shows a single message instead of rows and returns before the row
      // loop.
      if (apps.isEmpty()) {
         TextView emptyTv = new TextView(context);
         Intrinsics.checkNotNullParameter(lang, "lang");
         emptyTv.setText(lang.equals("bn")
               ? "\u098f\u0987 \u09ab\u09bf\u09b2\u09cd\u099f\u09be\u09b0\u09c7 \u09b8\u09cd\u0995\u09cd\u09b0\u09bf\u09a8 \u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u09aa\u09be\u09b0\u09ae\u09bf\u09b6\u09a8\u09b8\u09b9 \u0995\u09cb\u09a8\u09cb \u0985\u09cd\u09af\u09be\u09aa \u09aa\u09be\u0993\u09df\u09be \u09af\u09be\u09df\u09a8\u09bf\u0964"
               : "No apps with screen overlay permission found for this filter.");
         emptyTv.setTextSize(12.5F);
         emptyTv.setTextColor(ContextCompat.getColor(context, R.color.c_textSecondary));
         emptyTv.setPadding(dpToPx(context, 4), dpToPx(context, 12), dpToPx(context, 4), dpToPx(context, 12));
         container.addView(emptyTv);
         return;
      }

      for (OverlayAppFinding item : (List<OverlayAppFinding>)apps) {
         // Each row receives its own callbacks capturing this item. ScanLauncher also receives
         // the list holder, the showAll flag, the binding and every handler, so whatever it runs
         // has the same inputs this method used.
         container.addView(createAppRow(context, item, lang, R.drawable.bg_card, new ActivityTask(onOverlaySettings, 3, item), new ActivityTask(onAppSettings, 4, item), new ClipboardAction(dialog, onUninstall, item, 1), new ScanLauncher(onToggleWhitelist, item, listState, showAll, binding, lang, context, onOverlaySettings, onAppSettings, dialog, onUninstall, onScan), new ClipboardAction(dialog, onScan, item, 2)));
      }
   }

   /**
    * Passes silently for any value that is not a Failure. For a Failure, the wrapped exception is
    * thrown, checked or not, without being wrapped. The surrounding catch only routes it through
    * sneakyThrow.
    */
   public static final void throwIfFailure(Object value) {
      try {
         if (value instanceof Failure) {
            throw ((Failure)value).exception;
         }
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Resolves attr against the Animation_Activity platform style and returns the resource id it
    * points to, or -1 when the style does not define it. The TypedArray is recycled before
    * returning, because it is a pooled object.
    */
   public static int getStyleResourceId(Context context, int attr) {
      TypedArray a = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
      int resourceId = a.getResourceId(0, -1);
      a.recycle();
      return resourceId;
   }

   /**
    * Builds one card for an overlay finding with three parts: an icon and name row, a horizontally
    * scrolling row of tags, and a horizontally scrolling row of action buttons. The icon falls
    * back to a fixed drawable when the package cannot be resolved, in the same way as
    * showAppDetailsDialog.
    */
   public static LinearLayout createAppRow(Context context, OverlayAppFinding item, String lang, int cardBackgroundRes, Function0 onOverlaySettings, Function0 onAppSettings, Function0 onUninstall, Function0 onToggleWhitelist, Function0 onScan) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(item, "item");
      String pkg = item.packageName;
      Intrinsics.checkNotNullParameter(lang, "lang");
      PackageManager pm = context.getPackageManager();
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(LinearLayout.VERTICAL);
      row.setBackgroundResource(cardBackgroundRes);
      // The row is full width and wraps its content in height, with an 8dp bottom margin that
      // separates consecutive cards in the container.
      row.setPadding(dpToPx(context, 12), dpToPx(context, 10), dpToPx(context, 12), dpToPx(context, 10));
      LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      rowParams.bottomMargin = dpToPx(context, 8);
      row.setLayoutParams(rowParams);
      LinearLayout topLayout = new LinearLayout(context);
      topLayout.setOrientation(LinearLayout.HORIZONTAL);
      // Vertical centring lines the icon up with the two text lines.
      topLayout.setGravity(Gravity.CENTER_VERTICAL);
      ImageView iconView = new ImageView(context);
      ViewGroup.MarginLayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(context, 36), dpToPx(context, 36));
      iconParams.setMarginEnd(dpToPx(context, 10));
      iconView.setLayoutParams(iconParams);
      Object iconResult;
      try {
         iconResult = pm.getApplicationIcon(pkg);
      } catch (Throwable error) {
         iconResult = failure(error);
      }

      iconView.setImageDrawable((Drawable)(iconResult instanceof Failure ? ContextCompat.getDrawable(context, R.drawable.ic_app_default) : iconResult));
      LinearLayout textLayout = new LinearLayout(context);
      textLayout.setOrientation(LinearLayout.VERTICAL);
      // Zero width with weight 1 lets the text column take all the space left beside the 36dp
      // icon. The one-line limits keep long names from growing the row.
      textLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
      TextView appName = new TextView(context);
      appName.setText(item.appName);
      appName.setTextSize(13.5F);
      appName.setTextColor(ContextCompat.getColor(context, R.color.c_text_primary));
      appName.setTypeface(null, Typeface.BOLD);
      appName.setMaxLines(1);
      textLayout.addView(appName);
      TextView pkgName = new TextView(context);
      pkgName.setText(pkg);
      pkgName.setTextSize(11.0F);
      pkgName.setTypeface(Typeface.MONOSPACE);
      pkgName.setTextColor(ContextCompat.getColor(context, R.color.c_textSecondary));
      pkgName.setMaxLines(1);
      textLayout.addView(pkgName);
      topLayout.addView(iconView);
      topLayout.addView(textLayout);
      row.addView(topLayout);
      HorizontalScrollView tagsScroll = new HorizontalScrollView(context);
      tagsScroll.setHorizontalScrollBarEnabled(false);
      tagsScroll.setPadding(0, dpToPx(context, 6), 0, 0);
      LinearLayout tagsContainer = new LinearLayout(context);
      tagsContainer.setOrientation(LinearLayout.HORIZONTAL);
      tagsContainer.setGravity(Gravity.CENTER_VERTICAL);
      // An active overlay gets a coloured tag, using the whitelist-warning colours when the app is
      // whitelisted and the alert colours otherwise. A merely declared overlay gets the neutral
      // tag.
      if (item.isActiveOverlay) {
         int textColorRes = item.isWhitelisted ? R.color.c_yellow : R.color.c_red;
         int backgroundRes = item.isWhitelisted ? R.drawable.bg_status_yellow : R.drawable.bg_status_red;
         TextView activeTag = createTagView(context, lang.equals("bn") ? "\u09b8\u0995\u09cd\u09b0\u09bf\u09df \u0993\u09ad\u09be\u09b0\u09b2\u09c7" : "ACTIVE OVERLAY", textColorRes, backgroundRes);
         tagsContainer.addView(activeTag);
      } else {
         TextView declaredTag = createTagView(context, lang.equals("bn") ? "\u09a1\u09bf\u0995\u09cd\u09b2\u09c7\u09df\u09be\u09b0\u09cd\u09a1 (\u09ac\u09a8\u09cd\u09a7)" : "Declared (Off)", R.color.textMuted, R.drawable.bg_status_grey);
         tagsContainer.addView(declaredTag);
      }

      // Exactly one origin tag is shown, checked in this order: system, then sideloaded, then the
      // installer label. An installer label equal to "Google Play" gets its own colours, and any
      // other label is shown as given.
      if (item.isSystemApp) {
         TextView systemTag = createTagView(context, lang.equals("bn") ? "\u09b8\u09bf\u09b8\u09cd\u099f\u09c7\u09ae" : "SYSTEM", R.color.textMuted, R.drawable.bg_status_grey);
         tagsContainer.addView(systemTag);
      } else if (item.isSideloaded) {
         TextView sideloadedTag = createTagView(context, lang.equals("bn") ? "\u09b8\u09be\u0987\u09a1\u09b2\u09cb\u09a1\u09c7\u09a1 / \u0985\u099c\u09be\u09a8\u09be" : "Sideloaded / Unknown", R.color.c_yellow, R.drawable.bg_status_yellow);
         tagsContainer.addView(sideloadedTag);
      } else {
         String installerLabel = item.installerLabel;
         if (Intrinsics.areEqual(installerLabel, "Google Play")) {
            TextView playTag = createTagView(context, "Google Play", R.color.c_blue, R.drawable.bg_status_blue);
            tagsContainer.addView(playTag);
         } else {
            TextView storeTag = createTagView(context, installerLabel, R.color.textMuted, R.drawable.bg_status_grey);
            tagsContainer.addView(storeTag);
         }
      }

      if (item.isWhitelisted) {
         TextView trustedTag = createTagView(context, lang.equals("bn") ? "\u09b9\u09cb\u09df\u09be\u0987\u099f\u09b2\u09bf\u09b8\u09cd\u099f\u09c7\u09a1" : "WHITELISTED", R.color.c_green, R.drawable.bg_status_green);
         tagsContainer.addView(trustedTag);
      }

      tagsScroll.addView(tagsContainer);
      row.addView(tagsScroll);
      HorizontalScrollView actionsScroll = new HorizontalScrollView(context);
      actionsScroll.setHorizontalScrollBarEnabled(false);
      actionsScroll.setPadding(0, dpToPx(context, 8), 0, 0);
      LinearLayout actionsContainer = new LinearLayout(context);
      actionsContainer.setOrientation(LinearLayout.HORIZONTAL);
      String overlaySettingsText = LocalizedStrings.localize(lang, "Overlay Settings", "\u0993\u09ad\u09be\u09b0\u09b2\u09c7 \u09b8\u09c7\u099f\u09bf\u0982\u09b8");
      // Buttons are added in a fixed order, and each runs the Function0 named after it.
      MaterialButton overlaySettingsBtn = createActionButton(context, overlaySettingsText, R.color.c_yellow, R.color.c_yellow, onOverlaySettings);
      actionsContainer.addView(overlaySettingsBtn);
      String settingsText = LocalizedStrings.appSettingsLabel(lang);
      MaterialButton settingsBtn = createActionButton(context, settingsText, R.color.c_text_primary, R.color.c_btn_neutral, onAppSettings);
      actionsContainer.addView(settingsBtn);
      // System apps get no uninstall button at all, so their action row has four buttons instead
      // of five.
      if (!item.isSystemApp) {
         String uninstallText = LocalizedStrings.localize(lang, "Uninstall", "\u0986\u09a8\u0987\u09a8\u09b8\u09cd\u099f\u09b2");
         MaterialButton uninstallBtn = createActionButton(context, uninstallText, R.color.c_red, R.color.c_red, onUninstall);
         actionsContainer.addView(uninstallBtn);
      }

      String whitelistText;
      if (item.isWhitelisted) {
         whitelistText = LocalizedStrings.removeWhitelistLabel(lang);
      } else {
         whitelistText = LocalizedStrings.addWhitelistLabel(lang);
      }

      MaterialButton whitelistBtn = createActionButton(context, whitelistText, R.color.c_green, R.color.c_green, onToggleWhitelist);
      actionsContainer.addView(whitelistBtn);
      String scanText = LocalizedStrings.localize(lang, "VT Scan", "VT \u09b8\u09cd\u0995\u09cd\u09af\u09be\u09a8");
      MaterialButton scanBtn = createActionButton(context, scanText, R.color.c_blue, R.color.c_blue, onScan);
      actionsContainer.addView(scanBtn);
      actionsScroll.addView(actionsContainer);
      row.addView(actionsScroll);
      return row;
   }

   /**
    * Accepts radix 2 to 36 inclusive. For example, 36 passes, while 1 or 37 throws
    * IllegalArgumentException with the allowed range in the message.
    */
   public static void checkRadix(int radix) {
      if (2 > radix || radix >= 37) {
         throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
      }
   }

   // Closes the resource; a failure while closing is attached to the pending error instead of replacing it
   public static final void closeFinally(Closeable closeable, Throwable cause) {
      try {
         if (closeable != null) {
            // With no pending error, a failure from close propagates. It is rethrown unchecked
            // through the outer catch.
            if (cause == null) {
               closeable.close();
            } else {
               try {
                  closeable.close();
               } catch (Throwable closeError) {
                  ExceptionsKt.addSuppressed(cause, closeError);
               }
            }
         }
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Streams the whole file through SHA-256 in 64 KiB chunks and returns the digest as one string
    * formatted per byte by ByteFormatter with no separator. IOException and
    * NoSuchAlgorithmException escape unchecked through sneakyThrow, so callers see them without a
    * throws clause.
    */
   public static String computeFileSha256(File file) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         FileInputStream input = new FileInputStream(file);
         try {
            byte[] buffer = new byte[65536];
            while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }

               // Only the first read bytes of the buffer are hashed, because the last chunk is
               // usually shorter than 64 KiB.
               digest.update(buffer, 0, read);
            }
         } catch (Throwable error) {
            closeFinally(input, error);
            throw error;
         }

         closeFinally(input, null);
         return ArraysKt.joinToString(digest.digest(), "", "", "", -1, "...", new ByteFormatter(4));
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Like computeFileSha256, but reads from a content URI and also counts the bytes, returning the
    * hex digest paired with the total length. For example, a 100000-byte file is read as 65536
    * plus 34464 bytes, giving size 100000.
    */
   public static Pair computeUriSha256AndSize(ContentResolver resolver, Uri uri) {
      try {
         Intrinsics.checkNotNullParameter(uri, "uri");
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         InputStream input = resolver.openInputStream(uri);
         // openInputStream may return null for some providers. That case is turned into an
         // IllegalStateException instead of failing later with a NullPointerException.
         if (input == null) {
            throw new IllegalStateException("Unable to open selected file");
         }

         long total;
         try {
            byte[] buffer = new byte[65536];
            total = 0L;
            while (true) {
               int numRead = input.read(buffer);
               if (numRead == -1) {
                  break;
               }

               digest.update(buffer, 0, numRead);
               // The total is a long, so files over 2 GiB are counted without overflowing an int.
               total += numRead;
            }
         } catch (Throwable error) {
            closeFinally(input, error);
            throw error;
         }

         closeFinally(input, null);
         String hex = ArraysKt.joinToString(digest.digest(), "", "", "", -1, "...", new ByteFormatter(3));
         return new Pair(hex, total);
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   /**
    * Creates, without starting, a continuation that will run block with receiver and finish into
    * completion. Blocks that can create their own continuation are asked to do so. Any other block
    * is wrapped by createCoroutineUnintercepted in a context-aware continuation, or a restricted one when the completion's context
    * is empty. The caller must resume the returned continuation.
    */
   public static Continuation createCoroutine(Continuation receiver, Continuation completion, Function2 block) {
      Intrinsics.checkNotNullParameter(block, "<this>");
      Continuation coroutine;
      if (block instanceof BaseContinuationImpl) {
         coroutine = ((BaseContinuationImpl)block).create(receiver, completion);
      } else {
         coroutine = IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
      }

      return coroutine;
   }

   /**
    * Wraps an exception so it can travel as an ordinary value. Callers such as the icon lookups
    * test for it with instanceof Failure, and throwIfFailure turns it back into a throw.
    */
   public static final Failure failure(Throwable exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      return new Failure(exception);
   }

   /**
    * Multiplies by the display density and truncates toward zero. For example, at density 2.75,
    * 3dp becomes 8.25 and yields 8 px, and 6dp becomes 16.5 and yields 16 px.
    */
   public static int dpToPx(Context context, int dp) {
      return (int)(dp * context.getResources().getDisplayMetrics().density);
   }

   public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
      if (first == second) {
         return true;
      }

      if (!ignoreCase) {
         return false;
      }

      // Comparing the upper-case forms handles most letters. For example, 'a' and 'A' both become
      // 'A'. The further lower-case comparison catches characters whose upper-case forms differ
      // but whose lower-case forms of those upper-case forms still match.
      char upperFirst = Character.toUpperCase(first);
      char upperSecond = Character.toUpperCase(second);
      return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond);
   }

   /**
    * Reads package name, version name, version code and signing-certificate hash from an archive
    * file on disk. Any exception, or a null result from the package manager, produces null instead
    * of an error.
    */
   public static ApkMetadata getApkInfo(Context context, String path) {
      Intrinsics.checkNotNullParameter(context, "context");
      ApkMetadata info = null;
      try {
         PackageManager pm = context.getPackageManager();
         int sdk = Build.VERSION.SDK_INT;
         int flags;
         // The flag differs below and from SDK 28. This matches getCertSha256, which reads
         // signingInfo from SDK 28 onward and the older signatures field before that.
         if (sdk >= Build.VERSION_CODES.P) {
            flags = PackageManager.GET_SIGNING_CERTIFICATES;
         } else {
            flags = PackageManager.GET_SIGNATURES;
         }

         PackageInfo pkgInfo;
         // SDK 33 and later use the PackageInfoFlags overload of getPackageArchiveInfo. Earlier
         // releases take a plain int.
         if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.PackageInfoFlags.of(flags));
         } else {
            pkgInfo = pm.getPackageArchiveInfo(path, flags);
         }

         if (pkgInfo == null) {
            return null;
         }

         // From SDK 28 the full long version code is read. Before that only the int field exists,
         // and it is widened to long.
         long versionCode = sdk >= Build.VERSION_CODES.P ? pkgInfo.getLongVersionCode() : pkgInfo.versionCode;
         String certSha256 = getCertSha256(pkgInfo);
         info = new ApkMetadata(pkgInfo.packageName, pkgInfo.versionName, versionCode, certSha256);
      } catch (Exception ex) {
      }

      return info;
   }

   /**
    * getPackageArchiveInfo needs a file path, so the URI content is first copied into a uniquely
    * named file in the cache directory. The file is parsed with getApkInfo and deleted in every
    * case. A null stream, a copy failure or a parse failure all return null.
    */
   public static ApkMetadata inspectUri(Context context, Uri uri) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(uri, "uri");
      // The current time in milliseconds makes the name unique for calls that happen at different
      // moments.
      File tempFile = new File(context.getCacheDir(), "inspect_tmp_" + System.currentTimeMillis() + ".apk");
      ApkMetadata info = null;
      try {
         InputStream input = context.getContentResolver().openInputStream(uri);
         if (input == null) {
            try {
               tempFile.delete();
            } catch (Throwable error) {
               failure(error);
            }

            return null;
         }

         try {
            // Output is closed before input. Each stream's close error is attached to a pending
            // error through closeFinally, and the error is then rethrown to the outer catch.
            OutputStream output = new FileOutputStream(tempFile);
            try {
               byte[] buffer = new byte[65536];
               for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                  output.write(buffer, 0, read);
               }
            } catch (Throwable error) {
               closeFinally(output, error);
               throw error;
            }

            closeFinally(output, null);
         } catch (Throwable error) {
            closeFinally(input, error);
            throw error;
         }

         closeFinally(input, null);
         info = getApkInfo(context, tempFile.getAbsolutePath());
      } catch (Exception ex) {
         // A failed copy or parse yields no info
      } finally {
         // Deletion runs even after a successful parse, because the copy is only needed while
         // getApkInfo reads it. A failing delete is wrapped and discarded so it cannot replace the
         // result.
         try {
            tempFile.delete();
         } catch (Throwable error) {
            failure(error);
         }
      }

      return info;
   }

   /**
    * Hashes the first signing certificate with SHA-256 and formats the bytes joined by ':'. Null
    * is returned when no certificate is available: no signing info, an empty signer array, or a
    * null first entry.
    */
   public static String getCertSha256(PackageInfo pkgInfo) throws IOException, NoSuchAlgorithmException {
      byte[] certBytes;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         SigningInfo signingInfo = pkgInfo.signingInfo;
         Signature[] signers;
         if (signingInfo != null) {
            // With multiple signers, the APK content signers are used. Otherwise the certificate
            // history is used, and in both cases only element 0 is hashed.
            if (signingInfo.hasMultipleSigners()) {
               signers = signingInfo.getApkContentsSigners();
            } else {
               signers = signingInfo.getSigningCertificateHistory();
            }
         } else {
            signers = null;
         }

         if (signers != null) {
            Signature signature;
            if (signers.length == 0) {
               signature = null;
            } else {
               signature = signers[0];
            }

            if (signature != null) {
               certBytes = signature.toByteArray();
            } else {
               certBytes = null;
            }
         } else {
            certBytes = null;
         }
      } else {
         Signature[] signatures = pkgInfo.signatures;
         if (signatures != null) {
            Signature signature;
            if (signatures.length == 0) {
               signature = null;
            } else {
               signature = signatures[0];
            }

            if (signature != null) {
               certBytes = signature.toByteArray();
            } else {
               certBytes = null;
            }
         } else {
            certBytes = null;
         }
      }

      if (certBytes == null) {
         return null;
      }

      byte[] hash = MessageDigest.getInstance("SHA-256").digest(certBytes);
      return ArraysKt.joinToString(hash, ":", "", "", -1, "...", new ByteFormatter(5));
   }

   /**
    * Searches only the children of v: each child's findViewById checks that child and its
    * descendants, and the first hit in child order is returned. A non-ViewGroup, or a match on v
    * itself, yields null.
    */
   public static View findViewByIdRecursive(View v, int id) {
      if (!(v instanceof ViewGroup)) {
         return null;
      }

      ViewGroup group = (ViewGroup)v;
      int childCount = group.getChildCount();
      for (int i = 0; i < childCount; i++) {
         View found = group.getChildAt(i).findViewById(id);
         if (found != null) {
            return found;
         }
      }

      return null;
   }

   /**
    * Uses binary units with thresholds of 1024³, 1024² and 1024. For example, 1536 gives "1.5 KB",
    * 5000000 gives "4.77 MB", 512 gives "512 B", and zero or negative gives "0 B". Locale.US keeps
    * the decimal separator a dot on every device.
    */
   public static String formatSize(long sizeBytes) {
      if (sizeBytes <= 0L) {
         return "0 B";
      }

      double size = sizeBytes;
      return size >= 1.073741824E09
            ? String.format(Locale.US, "%.2f GB", size / 1.073741824E09)
            : size >= 1.048576E06
            ? String.format(Locale.US, "%.2f MB", size / 1.048576E06)
            : size >= 1024.0
            ? String.format(Locale.US, "%.1f KB", size / 1024.0)
            : sizeBytes + " B";
   }

   /**
    * Resolves the drawable through the shared AppCompatDrawableManager instance instead of Context
    * directly.
    */
   public static Drawable getDrawable(Context context, int resId) {
      return AppCompatDrawableManager.get().getDrawable(context, resId);
   }

   /**
    * Returns null for every input. Subclasses that can answer without launching anything override
    * it.
    */
   public VirusTotalScanner getImmediateResult(AppCompatActivity context, Serializable input) {
      return null;
   }

   /**
    * Prefers View's transition alpha. The first NoSuchMethodError clears
    * the shared flag, and from then on every instance reads View.getAlpha directly.
    */
   public float getAlpha(View view) {
      if (canUseTransitionAlpha) {
         try {
            return view.getTransitionAlpha();
         } catch (NoSuchMethodError error) {
            canUseTransitionAlpha = false;
         }
      }

      return view.getAlpha();
   }

   public abstract boolean isPastThreshold(float value);

   public abstract boolean canSettle(View view);

   public abstract boolean isSwipePastThreshold(float x, float y);

   public abstract Object parseResult(Intent intent, int resultCode);

   /**
    * Mirrors getAlpha. It writes the transition alpha while that is available, and otherwise,
    * including on the call that first hits NoSuchMethodError, it falls back to View.setAlpha.
    */
   public void setAlpha(View view, float alpha) {
      if (canUseTransitionAlpha) {
         try {
            view.setTransitionAlpha(alpha);
            return;
         } catch (NoSuchMethodError error) {
            canUseTransitionAlpha = false;
         }
      }

      view.setAlpha(alpha);
   }

   /**
    * Writes the visibility bits of View.mViewFlags directly through reflection. The field is
    * looked up only once per process. When the field cannot be found or written, the call does
    * nothing.
    */
   public void setViewFlags(View view, int flags) {
      if (!viewFlagsFetched) {
         try {
            (mViewFlagsField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
         } catch (NoSuchFieldException error) {
            Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
         }

         viewFlagsFetched = true;
      }

      Field field = mViewFlagsField;
      if (field != null) {
         try {
            // For example, current flags 0x1004 with flags 0x8 give 0x1000 | 0x8 = 0x1008. Only
            // bits 2 and 3 change, and the rest of the flag word is kept.
            int currentFlags = field.getInt(view);
            // Replaces the visibility bits (mask 0xc) with the given flags
            mViewFlagsField.setInt(view, flags | currentFlags & ~0xc);
         } catch (IllegalAccessException error) {
         }
      }
   }

   public abstract boolean shouldHide(View view, float velocity);

   public abstract void setEdgeMargin(ViewGroup.MarginLayoutParams params, int margin);

   public abstract void updateMargins(ViewGroup.MarginLayoutParams params, int inner, int outer);

   public abstract int getEdgeMargin(ViewGroup.MarginLayoutParams params);

   public abstract float calculateFraction(int position);

   public abstract Intent createIntent(AppCompatActivity context, Serializable input);

   public abstract int getOuterEdgeMargin(ViewGroup.MarginLayoutParams params);

   public abstract int getHiddenOffset();

   public abstract int getExpandedOffset();

   public abstract int getMinOffset();

   public abstract int getMaxOffset();

   public abstract int getOuterEdge(View view);

   public abstract int getParentInnerEdge(CoordinatorLayout parent);

   public abstract int getSheetEdge();

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the compiler lets a checked exception leave without a throws
      // clause. The RuntimeException return type is never produced; it only lets callers write
      // "throw sneakyThrow(e)" so the compiler sees that control ends.
      throw (T)thrown;
   }
}
