/*
 * Wraps the settings screen layout so callers get typed references to its views instead of looking
 * each one up themselves. Control runs from either inflate overload, through bind, into the
 * private constructor, which stores every view in a final field. bind is the only caller of the
 * constructor, and it returns an instance only when all 41 child views are found. A missing view
 * raises NullPointerException naming its resource, and a view of the wrong class raises
 * ClassCastException. No state is shared beyond the view references, which all belong to the one
 * tree returned by getRoot.
 */
package com.obralio.cloudnotify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obralio.cloudnotify.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming root to ScrollView, so the layout's top element
   * must be a ScrollView or binding fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field below is non-null for the life of the object, because bind checks each
   * lookup for null before constructing. Callers never need null checks on them.
   */
  @NonNull
  public final MaterialButton allowRestrictedButton;

  @NonNull
  public final TextView batteryHint;

  @NonNull
  public final MaterialButton batteryOptimizationButton;

  @NonNull
  public final SwitchMaterial batterySwitch;

  /**
   * The diag TextViews are plain references. Nothing in this class sets their text or changes
   * their visibility.
   */
  @NonNull
  public final TextView diagBattery;

  @NonNull
  public final TextView diagChannelExists;

  @NonNull
  public final TextView diagChannelImportance;

  @NonNull
  public final TextView diagDeviceInfo;

  @NonNull
  public final TextView diagFullscreenIntent;

  @NonNull
  public final TextView diagLockVisibility;

  @NonNull
  public final TextView diagNotificationListener;

  @NonNull
  public final TextView diagOverallStatus;

  @NonNull
  public final TextView diagOverlay;

  @NonNull
  public final TextView diagPostNotifications;

  @NonNull
  public final SwitchMaterial dndSwitch;

  @NonNull
  public final MaterialButton fixFullscreenButton;

  @NonNull
  public final SwitchMaterial knownContactsSwitch;

  @NonNull
  public final SwitchMaterial liveWeatherSwitch;

  @NonNull
  public final TextView notificationListenerHint;

  @NonNull
  public final MaterialButton refreshDiagnosticsButton;

  @NonNull
  public final LinearLayout restrictedSettingsWarning;

  /**
   * The row LinearLayouts are separate fields from the diag TextViews of the same suffix. Both are
   * looked up from rootView, so nothing here ties one to the other.
   */
  @NonNull
  public final LinearLayout rowBattery;

  @NonNull
  public final LinearLayout rowChannelExists;

  @NonNull
  public final LinearLayout rowChannelImportance;

  @NonNull
  public final LinearLayout rowFullscreenIntent;

  @NonNull
  public final LinearLayout rowLockVisibility;

  @NonNull
  public final LinearLayout rowNotificationListener;

  @NonNull
  public final LinearLayout rowOverlay;

  @NonNull
  public final LinearLayout rowPostNotifications;

  @NonNull
  public final MaterialButton samsungBatteryButton;

  @NonNull
  public final LinearLayout samsungSection;

  @NonNull
  public final MaterialButton samsungSleepingAppsButton;

  @NonNull
  public final SwitchMaterial serviceSwitch;

  @NonNull
  public final SwitchMaterial severeWeatherSwitch;

  @NonNull
  public final MaterialButton testButton;

  @NonNull
  public final SwitchMaterial thunderSwitch;

  @NonNull
  public final SwitchMaterial tornadoSirenSwitch;

  @NonNull
  public final TextView weatherStatusCondition;

  @NonNull
  public final LinearLayout weatherStatusContainer;

  @NonNull
  public final TextView weatherStatusSync;

  @NonNull
  public final SwitchMaterial weatherSwitch;

  /**
   * Arguments are positional and many share a type, such as 14 TextViews and 14 LinearLayouts.
   * Swapping two of the same type in the call at 487 would still compile but would bind views to
   * the wrong fields. Keep the call's order matched to this parameter list.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton allowRestrictedButton, @NonNull TextView batteryHint,
      @NonNull MaterialButton batteryOptimizationButton, @NonNull SwitchMaterial batterySwitch,
      @NonNull TextView diagBattery, @NonNull TextView diagChannelExists,
      @NonNull TextView diagChannelImportance, @NonNull TextView diagDeviceInfo,
      @NonNull TextView diagFullscreenIntent, @NonNull TextView diagLockVisibility,
      @NonNull TextView diagNotificationListener, @NonNull TextView diagOverallStatus,
      @NonNull TextView diagOverlay, @NonNull TextView diagPostNotifications,
      @NonNull SwitchMaterial dndSwitch, @NonNull MaterialButton fixFullscreenButton,
      @NonNull SwitchMaterial knownContactsSwitch, @NonNull SwitchMaterial liveWeatherSwitch,
      @NonNull TextView notificationListenerHint,
      @NonNull MaterialButton refreshDiagnosticsButton,
      @NonNull LinearLayout restrictedSettingsWarning, @NonNull LinearLayout rowBattery,
      @NonNull LinearLayout rowChannelExists, @NonNull LinearLayout rowChannelImportance,
      @NonNull LinearLayout rowFullscreenIntent, @NonNull LinearLayout rowLockVisibility,
      @NonNull LinearLayout rowNotificationListener, @NonNull LinearLayout rowOverlay,
      @NonNull LinearLayout rowPostNotifications, @NonNull MaterialButton samsungBatteryButton,
      @NonNull LinearLayout samsungSection,
      @NonNull MaterialButton samsungSleepingAppsButton, @NonNull SwitchMaterial serviceSwitch,
      @NonNull SwitchMaterial severeWeatherSwitch, @NonNull MaterialButton testButton,
      @NonNull SwitchMaterial thunderSwitch, @NonNull SwitchMaterial tornadoSirenSwitch,
      @NonNull TextView weatherStatusCondition,
      @NonNull LinearLayout weatherStatusContainer, @NonNull TextView weatherStatusSync,
      @NonNull SwitchMaterial weatherSwitch) {
    // No null checks happen here. The constructor relies on bind having already rejected missing
    // views, and it is private so nothing else can pass nulls.
    this.rootView = rootView;
    this.allowRestrictedButton = allowRestrictedButton;
    this.batteryHint = batteryHint;
    this.batteryOptimizationButton = batteryOptimizationButton;
    this.batterySwitch = batterySwitch;
    this.diagBattery = diagBattery;
    this.diagChannelExists = diagChannelExists;
    this.diagChannelImportance = diagChannelImportance;
    this.diagDeviceInfo = diagDeviceInfo;
    this.diagFullscreenIntent = diagFullscreenIntent;
    this.diagLockVisibility = diagLockVisibility;
    this.diagNotificationListener = diagNotificationListener;
    this.diagOverallStatus = diagOverallStatus;
    this.diagOverlay = diagOverlay;
    this.diagPostNotifications = diagPostNotifications;
    this.dndSwitch = dndSwitch;
    this.fixFullscreenButton = fixFullscreenButton;
    this.knownContactsSwitch = knownContactsSwitch;
    this.liveWeatherSwitch = liveWeatherSwitch;
    this.notificationListenerHint = notificationListenerHint;
    this.refreshDiagnosticsButton = refreshDiagnosticsButton;
    this.restrictedSettingsWarning = restrictedSettingsWarning;
    this.rowBattery = rowBattery;
    this.rowChannelExists = rowChannelExists;
    this.rowChannelImportance = rowChannelImportance;
    this.rowFullscreenIntent = rowFullscreenIntent;
    this.rowLockVisibility = rowLockVisibility;
    this.rowNotificationListener = rowNotificationListener;
    this.rowOverlay = rowOverlay;
    this.rowPostNotifications = rowPostNotifications;
    this.samsungBatteryButton = samsungBatteryButton;
    this.samsungSection = samsungSection;
    this.samsungSleepingAppsButton = samsungSleepingAppsButton;
    this.serviceSwitch = serviceSwitch;
    this.severeWeatherSwitch = severeWeatherSwitch;
    this.testButton = testButton;
    this.thunderSwitch = thunderSwitch;
    this.tornadoSirenSwitch = tornadoSirenSwitch;
    this.weatherStatusCondition = weatherStatusCondition;
    this.weatherStatusContainer = weatherStatusContainer;
    this.weatherStatusSync = weatherStatusSync;
    this.weatherSwitch = weatherSwitch;
  }

  /**
   * The return type narrows ViewBinding's View to ScrollView, so callers get scroll methods
   * without a cast. It is the same object passed to bind, so the fields are descendants of it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment. LayoutInflater then has no parent to build layout params for
   * the root, so layout attributes on the root element go unused here.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true. With attachment on,
    // LayoutInflater returns the parent instead of the new root, and bind would then search the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException. When parent is non-null, it still supplies layout params at 229, even
    // with attachment off.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before lookups. If bind then throws, the root has already been added to
    // the parent.
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById is generic, so each result is cast to the declared local's type
   * at assignment. A view that exists but has another class fails with ClassCastException, not
   * with the missing-view message.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view still in "id".
    int id;
    // The label and the String local at 499 share the name missingId without conflict, because
    // Java keeps labels and variables in separate namespaces. A break jumps past the return at 487
    // to the failure code.
    missingId: {
      // Lookups run in field order, and the first null ends the block. So only the earliest
      // missing id is reported. For example, if both battery_hint and weather_switch are absent,
      // the break at 250 fires and weather_switch is never checked.
      id = R.id.allow_restricted_button;
      MaterialButton allowRestrictedButton = ViewBindings.findChildViewById(rootView, id);
      if (allowRestrictedButton == null) {
        break missingId;
      }

      id = R.id.battery_hint;
      TextView batteryHint = ViewBindings.findChildViewById(rootView, id);
      if (batteryHint == null) {
        break missingId;
      }

      id = R.id.battery_optimization_button;
      MaterialButton batteryOptimizationButton = ViewBindings.findChildViewById(rootView, id);
      if (batteryOptimizationButton == null) {
        break missingId;
      }

      // SwitchMaterial results are cast the same way. A plain Switch or other compound button
      // under this id would fail the cast rather than be accepted.
      id = R.id.battery_switch;
      SwitchMaterial batterySwitch = ViewBindings.findChildViewById(rootView, id);
      if (batterySwitch == null) {
        break missingId;
      }

      id = R.id.diag_battery;
      TextView diagBattery = ViewBindings.findChildViewById(rootView, id);
      if (diagBattery == null) {
        break missingId;
      }

      id = R.id.diag_channel_exists;
      TextView diagChannelExists = ViewBindings.findChildViewById(rootView, id);
      if (diagChannelExists == null) {
        break missingId;
      }

      id = R.id.diag_channel_importance;
      TextView diagChannelImportance = ViewBindings.findChildViewById(rootView, id);
      if (diagChannelImportance == null) {
        break missingId;
      }

      id = R.id.diag_device_info;
      TextView diagDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (diagDeviceInfo == null) {
        break missingId;
      }

      id = R.id.diag_fullscreen_intent;
      TextView diagFullscreenIntent = ViewBindings.findChildViewById(rootView, id);
      if (diagFullscreenIntent == null) {
        break missingId;
      }

      id = R.id.diag_lock_visibility;
      TextView diagLockVisibility = ViewBindings.findChildViewById(rootView, id);
      if (diagLockVisibility == null) {
        break missingId;
      }

      // Each step reassigns id before calling findChildViewById. This is what leaves the failing
      // id available after the break, since the locals declared inside the block go out of scope
      // there.
      id = R.id.diag_notification_listener;
      TextView diagNotificationListener = ViewBindings.findChildViewById(rootView, id);
      if (diagNotificationListener == null) {
        break missingId;
      }

      id = R.id.diag_overall_status;
      TextView diagOverallStatus = ViewBindings.findChildViewById(rootView, id);
      if (diagOverallStatus == null) {
        break missingId;
      }

      id = R.id.diag_overlay;
      TextView diagOverlay = ViewBindings.findChildViewById(rootView, id);
      if (diagOverlay == null) {
        break missingId;
      }

      id = R.id.diag_post_notifications;
      TextView diagPostNotifications = ViewBindings.findChildViewById(rootView, id);
      if (diagPostNotifications == null) {
        break missingId;
      }

      id = R.id.dnd_switch;
      SwitchMaterial dndSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dndSwitch == null) {
        break missingId;
      }

      id = R.id.fix_fullscreen_button;
      MaterialButton fixFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (fixFullscreenButton == null) {
        break missingId;
      }

      id = R.id.known_contacts_switch;
      SwitchMaterial knownContactsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (knownContactsSwitch == null) {
        break missingId;
      }

      id = R.id.live_weather_switch;
      SwitchMaterial liveWeatherSwitch = ViewBindings.findChildViewById(rootView, id);
      if (liveWeatherSwitch == null) {
        break missingId;
      }

      id = R.id.notification_listener_hint;
      TextView notificationListenerHint = ViewBindings.findChildViewById(rootView, id);
      if (notificationListenerHint == null) {
        break missingId;
      }

      id = R.id.refresh_diagnostics_button;
      MaterialButton refreshDiagnosticsButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshDiagnosticsButton == null) {
        break missingId;
      }

      // Container views such as this LinearLayout are required like the leaf views. There is no
      // optional lookup, so a layout that omits any one of them fails the whole bind.
      id = R.id.restricted_settings_warning;
      LinearLayout restrictedSettingsWarning = ViewBindings.findChildViewById(rootView, id);
      if (restrictedSettingsWarning == null) {
        break missingId;
      }

      id = R.id.row_battery;
      LinearLayout rowBattery = ViewBindings.findChildViewById(rootView, id);
      if (rowBattery == null) {
        break missingId;
      }

      id = R.id.row_channel_exists;
      LinearLayout rowChannelExists = ViewBindings.findChildViewById(rootView, id);
      if (rowChannelExists == null) {
        break missingId;
      }

      id = R.id.row_channel_importance;
      LinearLayout rowChannelImportance = ViewBindings.findChildViewById(rootView, id);
      if (rowChannelImportance == null) {
        break missingId;
      }

      id = R.id.row_fullscreen_intent;
      LinearLayout rowFullscreenIntent = ViewBindings.findChildViewById(rootView, id);
      if (rowFullscreenIntent == null) {
        break missingId;
      }

      id = R.id.row_lock_visibility;
      LinearLayout rowLockVisibility = ViewBindings.findChildViewById(rootView, id);
      if (rowLockVisibility == null) {
        break missingId;
      }

      id = R.id.row_notification_listener;
      LinearLayout rowNotificationListener = ViewBindings.findChildViewById(rootView, id);
      if (rowNotificationListener == null) {
        break missingId;
      }

      id = R.id.row_overlay;
      LinearLayout rowOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rowOverlay == null) {
        break missingId;
      }

      id = R.id.row_post_notifications;
      LinearLayout rowPostNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rowPostNotifications == null) {
        break missingId;
      }

      id = R.id.samsung_battery_button;
      MaterialButton samsungBatteryButton = ViewBindings.findChildViewById(rootView, id);
      if (samsungBatteryButton == null) {
        break missingId;
      }

      // Required just like the other sections. Nothing in bind skips this lookup based on device
      // or configuration.
      id = R.id.samsung_section;
      LinearLayout samsungSection = ViewBindings.findChildViewById(rootView, id);
      if (samsungSection == null) {
        break missingId;
      }

      id = R.id.samsung_sleeping_apps_button;
      MaterialButton samsungSleepingAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (samsungSleepingAppsButton == null) {
        break missingId;
      }

      id = R.id.service_switch;
      SwitchMaterial serviceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (serviceSwitch == null) {
        break missingId;
      }

      id = R.id.severe_weather_switch;
      SwitchMaterial severeWeatherSwitch = ViewBindings.findChildViewById(rootView, id);
      if (severeWeatherSwitch == null) {
        break missingId;
      }

      id = R.id.test_button;
      MaterialButton testButton = ViewBindings.findChildViewById(rootView, id);
      if (testButton == null) {
        break missingId;
      }

      id = R.id.thunder_switch;
      SwitchMaterial thunderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thunderSwitch == null) {
        break missingId;
      }

      id = R.id.tornado_siren_switch;
      SwitchMaterial tornadoSirenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tornadoSirenSwitch == null) {
        break missingId;
      }

      id = R.id.weather_status_condition;
      TextView weatherStatusCondition = ViewBindings.findChildViewById(rootView, id);
      if (weatherStatusCondition == null) {
        break missingId;
      }

      id = R.id.weather_status_container;
      LinearLayout weatherStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherStatusContainer == null) {
        break missingId;
      }

      id = R.id.weather_status_sync;
      TextView weatherStatusSync = ViewBindings.findChildViewById(rootView, id);
      if (weatherStatusSync == null) {
        break missingId;
      }

      // The last of 41 lookups. Reaching the next statement means every local in the block is
      // non-null.
      id = R.id.weather_switch;
      SwitchMaterial weatherSwitch = ViewBindings.findChildViewById(rootView, id);
      if (weatherSwitch == null) {
        break missingId;
      }

      // The ScrollView cast happens only here, after all lookups pass. A root of another type is
      // detected only when every child exists. Otherwise the missing-view exception is thrown
      // first.
      return new FragmentSettingsBinding((ScrollView) rootView, allowRestrictedButton, batteryHint,
          batteryOptimizationButton, batterySwitch, diagBattery, diagChannelExists,
          diagChannelImportance, diagDeviceInfo, diagFullscreenIntent, diagLockVisibility,
          diagNotificationListener, diagOverallStatus, diagOverlay, diagPostNotifications,
          dndSwitch, fixFullscreenButton, knownContactsSwitch, liveWeatherSwitch,
          notificationListenerHint, refreshDiagnosticsButton, restrictedSettingsWarning, rowBattery,
          rowChannelExists, rowChannelImportance, rowFullscreenIntent, rowLockVisibility,
          rowNotificationListener, rowOverlay, rowPostNotifications, samsungBatteryButton,
          samsungSection, samsungSleepingAppsButton, serviceSwitch, severeWeatherSwitch,
          testButton, thunderSwitch, tornadoSirenSwitch, weatherStatusCondition,
          weatherStatusContainer, weatherStatusSync, weatherSwitch);
    }
    // Reached only by a break, because the success path returns at 487. getResourceName yields the
    // full package:type/entry form, for example com.obralio.cloudnotify:id/battery_hint, so the
    // message names the exact missing id.
    String missingId = rootView.getResources().getResourceName(id);
    // This is the single failure exit for missing views. No partial binding is returned, and
    // callers get either a fully populated object or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
