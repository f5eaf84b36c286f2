/*
 * Edits the flash-light settings held in a NotificationOptions. onCreateView binds every control
 * and wires listeners that show or hide dependent sections; onActivityCreated then loads the saved
 * options from LightHelper.getConfig into those controls. collectConfig reads the controls back
 * into a fresh NotificationOptions. previewLight passes that object to LightManager.showLight, and
 * applyConfig saves it through LightHelper.saveConfig when the page action runs. The control
 * fields must be bound in onCreateView before onActivityCreated or collectConfig touches them.
 */
package com.solrinix.edge.light.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.c_2;
import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light.apps.LightManager;
import com.solrinix.edge.light.storage.NotificationOptions;
import com.solrinix.edge.light2.R;

public class LightConfigFragment extends BaseLightFragment {

  /**
   * Chooses how the light is colored; only the radio_select_color choice shows colorContainer,
   * which holds the two swatches.
   */
  private RadioGroup colorGroup;
  private View colorContainer;
  /**
   * Color swatches whose background color is the stored value. pickColor writes the chosen color
   * here and collectConfig reads it back, so their backgrounds must be ColorDrawables.
   */
  private View colorFrom;
  private View colorTo;

  private CheckBox cutDown;
  private SeekBar lightWidth;
  private SeekBar cornerRadius;
  private SeekBar flashSpeed;
  private CheckBox flashTurnOn;
  private CheckBox musicBlack;
  private CheckBox restOnNight;

  private RadioGroup styleGroup;
  private SeekBar msgFlashDuration;
  private CheckBox keepBlack;
  private RadioGroup keepBlackGroup;
  private CheckBox onlyFlashWhenLocked;

  private CheckBox alwaysFlash;
  private CheckBox autoRotate;
  /**
   * Section holding uiFlashDuration, hidden while alwaysFlash is checked.
   */
  private View uiFlashDurationContainer;
  private SeekBar uiFlashDuration;

  private void showPopupMessage(int title, int content) {
    Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.popup_view);
    TextView t = (TextView) dialog.findViewById(R.id.title);
    TextView c = (TextView) dialog.findViewById(R.id.content);
    t.setText(title);
    c.setText(content);
    dialog.show();
  }

  /**
   * Seeds the dialog with the view's current background color, and the OK callback writes
   * lastSelectedColor back as the background; cancel leaves the view unchanged. The view's
   * background must be a ColorDrawable or the cast throws.
   */
  private void pickColor(final View view) {
    ColorDrawable d = (ColorDrawable) view.getBackground();
    com.a.a.a.b.a(getActivity())
        .a(R.string.select_color)
        .b(d.getColor())
        .b(true)
        .a(c_2.a.CIRCLE)
        .c(12)
        .a(false)
        .a(R.string.ok, new com.a.a.a.a() {
          @Override
          public void a(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
            view.setBackgroundColor(lastSelectedColor);
          }
        }).a(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        }).a().show();
  }

  /**
   * Makes the view with the given id show a help popup with the given message string.
   */
  private void bindHelpButton(View container, int id, final int message) {
    container.findViewById(id).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showPopupMessage(R.string.help, message);
      }
    });
  }

  /**
   * Shows the light with the controls' current values without saving them.
   */
  private void previewLight() {
    LightManager.showLight(getActivity(), collectConfig());
  }

  private void applyConfig() {
    NotificationOptions options = collectConfig();
    LightHelper.saveConfig(getActivity(), options);
  }

  /**
   * Starts from a fresh object, so any choice that sets no flag, such as radio_select_color or
   * flash_circle, leaves that flag at the object's default.
   */
  private NotificationOptions collectConfig() {
    NotificationOptions options = new NotificationOptions();

    // radio_colorful is stored through setColorful and radio_use_app_color through setUseAppColor.
    // onActivityCreated reads the same pair back.
    int checked = colorGroup.getCheckedRadioButtonId();
    if (checked == R.id.radio_colorful) {
      options.setColorful(true);
    } else if (checked == R.id.radio_use_app_color) {
      options.setUseAppColor(true);
    }

    // If a swatch background is not a ColorDrawable, the exception is printed and neither color is
    // set, since both setters run after both reads.
    try {
      int fromColor = ((ColorDrawable) colorFrom.getBackground()).getColor();
      int toColor = ((ColorDrawable) colorTo.getBackground()).getColor();
      options.setColorFrom(fromColor);
      options.setColorTo(toColor);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    options.setCutDown(cutDown.isChecked());
    options.setStrokeWidth(lightWidth.getProgress());
    options.setCornerRadius(cornerRadius.getProgress());
    options.setFlashSpeed(flashSpeed.getProgress());
    options.setFlashTurnOn(flashTurnOn.isChecked());
    options.setMusicBlack(musicBlack.isChecked());
    options.setRestOnNight(restOnNight.isChecked());

    // Of the three style choices only flash_sides and flash_breath set a flag; with flash_circle
    // both stay unset.
    checked = styleGroup.getCheckedRadioButtonId();
    if (checked == R.id.flash_sides) {
      options.setFlashSides(true);
    } else if (checked == R.id.flash_breath) {
      options.setUseBreathLight(true);
    }

    options.setMsgFlashDuration(msgFlashDuration.getProgress());
    options.setKeepBlack(keepBlack.isChecked());
    // The keep-black style is written only while keep-black is checked. 0 means keep_black_new; 1
    // means any other state of the group, including no selection.
    if (options.isKeepBlack()) {
      if (keepBlackGroup.getCheckedRadioButtonId() == R.id.keep_black_new) {
        options.setKeepBlackStyle(0);
      } else {
        options.setKeepBlackStyle(1);
      }
    }
    options.setOnlyFlashWhenLocked(onlyFlashWhenLocked.isChecked());
    options.setAlwaysFlash(alwaysFlash.isChecked());
    options.setAutoRotation(autoRotate.isChecked());
    // The UI flash duration is written only when always-flash is off, the same state in which its
    // section is visible.
    if (!options.isAlwaysFlash()) {
      options.setUiFlashDuration(uiFlashDuration.getProgress());
    }
    return options;
  }

  /**
   * The page action saves the current controls and returns true.
   */
  @Override
  public ViewPredicate createActionHandler() {
    return new ViewPredicate() {
      @Override
      public boolean test(View view) {
        applyConfig();
        return true;
      }
    };
  }

  @Override
  public String getTitle(Context context) {
    return context.getResources().getString(R.string.app_light_config);
  }

  @Override
  protected String getPageName() {
    return "应用闪光配置";
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    NotificationOptions options = LightHelper.getConfig(getActivity());

    // Colorful takes precedence if both flags are set. If neither is set, radio_select_color is
    // checked and its listener shows the color container.
    if (options.isColorful()) {
      colorGroup.check(R.id.radio_colorful);
    } else if (options.isUseAppColor()) {
      colorGroup.check(R.id.radio_use_app_color);
    } else {
      colorGroup.check(R.id.radio_select_color);
    }

    // The swatches get their colors whatever the color mode, so switching to radio_select_color
    // later shows the stored pair.
    colorFrom.setBackgroundColor(options.getColorFrom());
    colorTo.setBackgroundColor(options.getColorTo());

    cutDown.setChecked(options.isCutDown());
    // setProgress clamps a value to the bar's range, so a stored value above the maximum shows as
    // the maximum and the next save stores that clamped value.
    lightWidth.setProgress(options.getStrokeWidth());
    cornerRadius.setProgress(options.getCornerRadius());
    flashSpeed.setProgress(options.getFlashSpeed());
    flashTurnOn.setChecked(options.isFlashTurnOn());
    musicBlack.setChecked(options.isMusicBlack());
    restOnNight.setChecked(options.isRestOnNight());

    // flash_sides wins if both flags are set, and flash_circle is checked when neither is, the
    // inverse of collectConfig.
    if (options.isFlashSides()) {
      styleGroup.check(R.id.flash_sides);
    } else if (options.isUseBreathLight()) {
      styleGroup.check(R.id.flash_breath);
    } else {
      styleGroup.check(R.id.flash_circle);
    }

    msgFlashDuration.setProgress(options.getMsgFlashDuration());
    keepBlack.setChecked(options.isKeepBlack());
    // The group is hidden here explicitly when keep-black is off, because setChecked fires the
    // keepBlack listener only when the box's state changes. A stored style of 0 selects
    // keep_black_new; any other value selects keep_black_old and is saved back as 1, so a stored 2
    // becomes 1.
    if (options.isKeepBlack()) {
      if (options.getKeepBlackStyle() == 0) {
        keepBlackGroup.check(R.id.keep_black_new);
      } else {
        keepBlackGroup.check(R.id.keep_black_old);
      }
    } else {
      keepBlackGroup.setVisibility(View.GONE);
    }
    onlyFlashWhenLocked.setChecked(options.isOnlyFlashWhenLocked());

    // Checking alwaysFlash here runs its listener when the state changes, which hides the duration
    // section. The duration's progress is restored regardless, so it is ready if always-flash is
    // turned off.
    alwaysFlash.setChecked(options.isAlwaysFlash());
    autoRotate.setChecked(options.isAutoRotation());
    uiFlashDuration.setProgress(options.getUiFlashDuration());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.app_light_config, null);

    colorGroup = (RadioGroup) view.findViewById(R.id.color_group);
    colorContainer = view.findViewById(R.id.color_container);

    // Sets colorContainer's visibility on every change, including the check() calls in
    // onActivityCreated when they change the selection.
    colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup,
                                   @IdRes int checkedId) {
        if (checkedId == R.id.radio_select_color) {
          colorContainer.setVisibility(View.VISIBLE);
        } else {
          colorContainer.setVisibility(View.GONE);
        }
      }
    });

    colorFrom = view.findViewById(R.id.color_from);
    colorTo = view.findViewById(R.id.color_to);

    colorFrom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickColor(view);
      }
    });
    colorTo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickColor(view);
      }
    });

    cutDown = (CheckBox) view.findViewById(R.id.cut_down);
    lightWidth = (SeekBar) view.findViewById(R.id.light_width);
    cornerRadius = (SeekBar) view.findViewById(R.id.corner_radius);
    flashSpeed = (SeekBar) view.findViewById(R.id.flash_speed);
    flashTurnOn = (CheckBox) view.findViewById(R.id.flush_turn_on);
    musicBlack = (CheckBox) view.findViewById(R.id.music_black);
    restOnNight = (CheckBox) view.findViewById(R.id.rest_on_night);
    styleGroup = (RadioGroup) view.findViewById(R.id.style_group);
    msgFlashDuration = (SeekBar) view.findViewById(R.id.msg_flash_duration);
    keepBlack = (CheckBox) view.findViewById(R.id.keep_black);
    keepBlackGroup = (RadioGroup) view.findViewById(R.id.keep_black_group);
    onlyFlashWhenLocked = (CheckBox) view.findViewById(R.id.only_flash_when_locked);

    // Shows the keep-black style group only while keep-black is checked, matching collectConfig,
    // which writes the style only in that state.
    keepBlack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          keepBlackGroup.setVisibility(View.VISIBLE);
        } else {
          keepBlackGroup.setVisibility(View.GONE);
        }
      }
    });

    alwaysFlash = (CheckBox) view.findViewById(R.id.always_flash);
    autoRotate = (CheckBox) view.findViewById(R.id.auto_rotate);
    uiFlashDurationContainer = view.findViewById(R.id.ui_flash_duration_container);
    uiFlashDuration = (SeekBar) view.findViewById(R.id.ui_flash_duration);

    // Hides the UI flash duration section while always-flash is checked, the state in which
    // collectConfig skips that value.
    alwaysFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
          uiFlashDurationContainer.setVisibility(View.GONE);
        } else {
          uiFlashDurationContainer.setVisibility(View.VISIBLE);
        }
      }
    });

    // Preview uses the unsaved control values; nothing is stored until the page action calls
    // applyConfig.
    view.findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        previewLight();
      }
    });

    bindHelpButton(view, R.id.help_msg_flash_duration, R.string.help_msg_duration);
    bindHelpButton(view, R.id.help_keep_black, R.string.help_keep_black);
    bindHelpButton(view, R.id.help_flash_turn_on, R.string.help_flash_turn_on);
    bindHelpButton(view, R.id.help_rest_on_night, R.string.help_rest_on_night);
    bindHelpButton(view, R.id.help_music_black, R.string.help_music_black);
    bindHelpButton(view, R.id.help_always_flash, R.string.help_always_flash);
    bindHelpButton(view, R.id.help_auto_rotate, R.string.help_auto_rotation);
    bindHelpButton(view, R.id.help_only_flash_when_locked, R.string.help_only_flash_when_locked);

    return view;
  }
}
