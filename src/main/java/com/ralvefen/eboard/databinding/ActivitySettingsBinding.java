/*
 * Wraps the settings layout R.layout.activity_settings in an object that holds a typed reference
 * to each of its 31 child views plus the root LinearLayout, so callers read fields instead of
 * calling findViewById. Either inflate overload creates the view tree and hands it to bind, and
 * bind can also wrap a tree that already exists. bind looks up every view once, in a fixed order,
 * and either builds the object or throws naming the first id it could not find. A constructed
 * instance therefore never has a null field, and all fields are final and set only in the private
 * constructor.
 */
package com.ralvefen.eboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvefen.eboard.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The tree's top view, kept private and exposed only through getRoot; bind casts whatever view
   * it receives to LinearLayout, so a root of another type fails with ClassCastException even
   * after every child was found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the view found under the R.id constant of the same name; the
   * declared type must match the widget in the layout, because bind assigns the findViewById
   * result straight to a variable of that type and a mismatch throws ClassCastException.
   */
  @NonNull
  public final TextView androidId;

  @NonNull
  public final TextView androidIdLabel;

  @NonNull
  public final TextView apiVersion;

  @NonNull
  public final TextView apiVersionLabel;

  @NonNull
  public final LinearLayout back;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView curEnv;

  /**
   * Fields typed EditText give callers the editable-text API directly, while the TextView fields
   * expose only the base text API.
   */
  @NonNull
  public final EditText curEnvInput;

  @NonNull
  public final TextView curEnvLabel;

  @NonNull
  public final EditText curEnvSafetyInput;

  @NonNull
  public final TextView curMqttEnv;

  @NonNull
  public final EditText curMqttEnvInput;

  @NonNull
  public final TextView curMqttEnvLabel;

  @NonNull
  public final TextView curMqttName;

  @NonNull
  public final EditText curMqttNameInput;

  @NonNull
  public final TextView curMqttNameLabel;

  @NonNull
  public final TextView curMqttPwd;

  @NonNull
  public final EditText curMqttPwdInput;

  @NonNull
  public final TextView curMqttPwdLabel;

  @NonNull
  public final TextView curSafetyEnv;

  @NonNull
  public final TextView curSafetyEnvLabel;

  @NonNull
  public final TextView curSettingPwd;

  @NonNull
  public final EditText curSettingPwdInput;

  @NonNull
  public final TextView curSettingPwdLabel;

  @NonNull
  public final TextView curSettingPwdLabelTwo;

  @NonNull
  public final EditText edCamera;

  @NonNull
  public final TextView scan;

  @NonNull
  public final TextView scanLabel;

  /**
   * The one RelativeLayout in the set; bind fails if the view with this id is not a RelativeLayout
   * or a subclass of it.
   */
  @NonNull
  public final RelativeLayout versionInfoLayout;

  @NonNull
  public final TextView versionName;

  @NonNull
  public final TextView versionNameLabel;

  /**
   * Private so instances come only from bind, which passes only views it has already checked for
   * null; the arguments follow the same order as the field declarations.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView androidId,
      @NonNull TextView androidIdLabel, @NonNull TextView apiVersion,
      @NonNull TextView apiVersionLabel, @NonNull LinearLayout back, @NonNull TextView confirm,
      @NonNull TextView curEnv, @NonNull EditText curEnvInput, @NonNull TextView curEnvLabel,
      @NonNull EditText curEnvSafetyInput, @NonNull TextView curMqttEnv,
      @NonNull EditText curMqttEnvInput, @NonNull TextView curMqttEnvLabel,
      @NonNull TextView curMqttName, @NonNull EditText curMqttNameInput,
      @NonNull TextView curMqttNameLabel, @NonNull TextView curMqttPwd,
      @NonNull EditText curMqttPwdInput, @NonNull TextView curMqttPwdLabel,
      @NonNull TextView curSafetyEnv, @NonNull TextView curSafetyEnvLabel,
      @NonNull TextView curSettingPwd, @NonNull EditText curSettingPwdInput,
      @NonNull TextView curSettingPwdLabel, @NonNull TextView curSettingPwdLabelTwo,
      @NonNull EditText edCamera, @NonNull TextView scan, @NonNull TextView scanLabel,
      @NonNull RelativeLayout versionInfoLayout, @NonNull TextView versionName,
      @NonNull TextView versionNameLabel) {
    this.rootView = rootView;
    this.androidId = androidId;
    this.androidIdLabel = androidIdLabel;
    this.apiVersion = apiVersion;
    this.apiVersionLabel = apiVersionLabel;
    this.back = back;
    this.confirm = confirm;
    this.curEnv = curEnv;
    this.curEnvInput = curEnvInput;
    this.curEnvLabel = curEnvLabel;
    this.curEnvSafetyInput = curEnvSafetyInput;
    this.curMqttEnv = curMqttEnv;
    this.curMqttEnvInput = curMqttEnvInput;
    this.curMqttEnvLabel = curMqttEnvLabel;
    this.curMqttName = curMqttName;
    this.curMqttNameInput = curMqttNameInput;
    this.curMqttNameLabel = curMqttNameLabel;
    this.curMqttPwd = curMqttPwd;
    this.curMqttPwdInput = curMqttPwdInput;
    this.curMqttPwdLabel = curMqttPwdLabel;
    this.curSafetyEnv = curSafetyEnv;
    this.curSafetyEnvLabel = curSafetyEnvLabel;
    this.curSettingPwd = curSettingPwd;
    this.curSettingPwdInput = curSettingPwdInput;
    this.curSettingPwdLabel = curSettingPwdLabel;
    this.curSettingPwdLabelTwo = curSettingPwdLabelTwo;
    this.edCamera = edCamera;
    this.scan = scan;
    this.scanLabel = scanLabel;
    this.versionInfoLayout = versionInfoLayout;
    this.versionName = versionName;
    this.versionNameLabel = versionNameLabel;
  }

  /**
   * Returns the same view that was handed to bind, narrowed from the View type ViewBinding
   * declares to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent: the tree is created detached, and the caller must add
   * getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true and a null
   * parent, parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching, so the call returns the
    // layout's own root rather than parent; a non-null parent only supplies layout parameters for
    // that root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Attaching separately after inflation adds the root as the last child of parent.
      parent.addView(root);
    }
    // Every path ends in bind, so inflate throws exactly as bind does when the layout lacks a
    // required view.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id always holds the most recently looked-up resource id, so after a break it identifies the
    // view that was missing.
    int id;
    // The labeled block is a single failure exit: any null lookup breaks out to the throw below,
    // and the return inside the block runs only when all 31 lookups succeed.
    missingId: {
      // Lookups run in alphabetical order of field name; if several views are absent, the
      // exception reports the first in that order, e.g. a layout missing both curEnv and scan
      // yields the curEnv id.
      id = R.id.androidId;
      TextView androidId = rootView.findViewById(id);
      if (androidId == null) {
        break missingId;
      }

      id = R.id.androidIdLabel;
      TextView androidIdLabel = rootView.findViewById(id);
      if (androidIdLabel == null) {
        break missingId;
      }

      id = R.id.apiVersion;
      TextView apiVersion = rootView.findViewById(id);
      if (apiVersion == null) {
        break missingId;
      }

      id = R.id.apiVersionLabel;
      TextView apiVersionLabel = rootView.findViewById(id);
      if (apiVersionLabel == null) {
        break missingId;
      }

      id = R.id.back;
      LinearLayout back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.curEnv;
      TextView curEnv = rootView.findViewById(id);
      if (curEnv == null) {
        break missingId;
      }

      id = R.id.curEnvInput;
      EditText curEnvInput = rootView.findViewById(id);
      if (curEnvInput == null) {
        break missingId;
      }

      id = R.id.curEnvLabel;
      TextView curEnvLabel = rootView.findViewById(id);
      if (curEnvLabel == null) {
        break missingId;
      }

      id = R.id.curEnvSafetyInput;
      EditText curEnvSafetyInput = rootView.findViewById(id);
      if (curEnvSafetyInput == null) {
        break missingId;
      }

      id = R.id.curMqttEnv;
      TextView curMqttEnv = rootView.findViewById(id);
      if (curMqttEnv == null) {
        break missingId;
      }

      id = R.id.curMqttEnvInput;
      EditText curMqttEnvInput = rootView.findViewById(id);
      if (curMqttEnvInput == null) {
        break missingId;
      }

      id = R.id.curMqttEnvLabel;
      TextView curMqttEnvLabel = rootView.findViewById(id);
      if (curMqttEnvLabel == null) {
        break missingId;
      }

      id = R.id.curMqttName;
      TextView curMqttName = rootView.findViewById(id);
      if (curMqttName == null) {
        break missingId;
      }

      id = R.id.curMqttNameInput;
      EditText curMqttNameInput = rootView.findViewById(id);
      if (curMqttNameInput == null) {
        break missingId;
      }

      id = R.id.curMqttNameLabel;
      TextView curMqttNameLabel = rootView.findViewById(id);
      if (curMqttNameLabel == null) {
        break missingId;
      }

      id = R.id.curMqttPwd;
      TextView curMqttPwd = rootView.findViewById(id);
      if (curMqttPwd == null) {
        break missingId;
      }

      id = R.id.curMqttPwdInput;
      EditText curMqttPwdInput = rootView.findViewById(id);
      if (curMqttPwdInput == null) {
        break missingId;
      }

      id = R.id.curMqttPwdLabel;
      TextView curMqttPwdLabel = rootView.findViewById(id);
      if (curMqttPwdLabel == null) {
        break missingId;
      }

      id = R.id.curSafetyEnv;
      TextView curSafetyEnv = rootView.findViewById(id);
      if (curSafetyEnv == null) {
        break missingId;
      }

      id = R.id.curSafetyEnvLabel;
      TextView curSafetyEnvLabel = rootView.findViewById(id);
      if (curSafetyEnvLabel == null) {
        break missingId;
      }

      id = R.id.curSettingPwd;
      TextView curSettingPwd = rootView.findViewById(id);
      if (curSettingPwd == null) {
        break missingId;
      }

      id = R.id.curSettingPwdInput;
      EditText curSettingPwdInput = rootView.findViewById(id);
      if (curSettingPwdInput == null) {
        break missingId;
      }

      id = R.id.curSettingPwdLabel;
      TextView curSettingPwdLabel = rootView.findViewById(id);
      if (curSettingPwdLabel == null) {
        break missingId;
      }

      id = R.id.curSettingPwdLabelTwo;
      TextView curSettingPwdLabelTwo = rootView.findViewById(id);
      if (curSettingPwdLabelTwo == null) {
        break missingId;
      }

      id = R.id.edCamera;
      EditText edCamera = rootView.findViewById(id);
      if (edCamera == null) {
        break missingId;
      }

      id = R.id.scan;
      TextView scan = rootView.findViewById(id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.scanLabel;
      TextView scanLabel = rootView.findViewById(id);
      if (scanLabel == null) {
        break missingId;
      }

      id = R.id.versionInfoLayout;
      RelativeLayout versionInfoLayout = rootView.findViewById(id);
      if (versionInfoLayout == null) {
        break missingId;
      }

      id = R.id.versionName;
      TextView versionName = rootView.findViewById(id);
      if (versionName == null) {
        break missingId;
      }

      id = R.id.versionNameLabel;
      TextView versionNameLabel = rootView.findViewById(id);
      if (versionNameLabel == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast still requires the passed view
      // itself to be a LinearLayout, independent of the child checks.
      return new ActivitySettingsBinding((LinearLayout) rootView, androidId, androidIdLabel,
          apiVersion, apiVersionLabel, back, confirm, curEnv, curEnvInput, curEnvLabel,
          curEnvSafetyInput, curMqttEnv, curMqttEnvInput, curMqttEnvLabel, curMqttName,
          curMqttNameInput, curMqttNameLabel, curMqttPwd, curMqttPwdInput, curMqttPwdLabel,
          curSafetyEnv, curSafetyEnvLabel, curSettingPwd, curSettingPwdInput, curSettingPwdLabel,
          curSettingPwdLabelTwo, edCamera, scan, scanLabel, versionInfoLayout, versionName,
          versionNameLabel);
    }
    // getResourceName turns the int id into its full package:type/name form for the message; it
    // throws Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
