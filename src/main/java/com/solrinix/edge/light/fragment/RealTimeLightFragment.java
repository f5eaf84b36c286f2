/*
 * Collects settings for an EdgeParams: the text, its size from a SeekBar, start and end colors, a
 * border color, a text color and a colorful switch. Each color lives only as the background color
 * of its swatch view, which pickColor changes and the OK handler reads back. OK turns the inputs
 * into an EdgeParams, inserts or updates it through DatabaseHelper, and starts EdgeActivity with
 * it. loadFromIntent switches the screen to editing a stored record, and user actions are reported
 * to StatService through logEvent.
 */
package com.solrinix.edge.light.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.a.a.c_2;
import com.baidu.mobstat.StatService;
import com.solrinix.edge.light.EdgeParams;
import com.solrinix.edge.light.activity.EdgeActivity;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.solrinix.edge.light2.R;

public class RealTimeLightFragment extends BaseLightFragment {
    private View colorFromView;
    private View colorToView;
    private View colorContainer;
    private EditText editText;
    private View borderColorView;
    private View textColorView;
    /**
     * Set only by the SeekBar listener. The OK handler reads this field, not the bar.
     */
    private int textSize;
    private SeekBar textSizeSeekBar;
    private CheckBox colorfulCheckBox;

    /**
     * When above zero, this is the id of the stored record being edited; otherwise OK inserts a
     * new record. It starts at 0, and loadFromIntent resets it to -1 before looking up a record.
     */
    private long editingId;
    /**
     * Record found by loadFromIntent. bindViews applies it if it arrived before the views existed.
     */
    private EdgeParams editingConfig;

    /**
     * 绑定相应的控件行为
     */
    private void bindViews(View view) {
        colorfulCheckBox = (CheckBox) view.findViewById(R.id.colorful);
        colorFromView = view.findViewById(R.id.color_from);
        colorToView = view.findViewById(R.id.color_to);
        editText = (EditText) view.findViewById(R.id.edit_text);
        textSizeSeekBar = (SeekBar) view.findViewById(R.id.text_size);
        borderColorView = view.findViewById(R.id.color_border);
        textColorView = view.findViewById(R.id.color_text);
        colorContainer = view.findViewById(R.id.select_color_container);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize = progress;
                logEvent("拖动字体大小");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(v);
                logEvent("选择起始颜色");
            }
        });

        colorToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(v);
                logEvent("选择结束颜色");
            }
        });

        borderColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(v);
                logEvent("选择文字边框颜色");
            }
        });

        textColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor(v);
                logEvent("选择文字颜色");
            }
        });

        colorfulCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    colorContainer.setVisibility(View.GONE);
                } else {
                    colorContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = editText.getText().toString();

                EdgeParams config = new EdgeParams();

                // Each swatch background must still be a ColorDrawable, which holds while only
                // setBackgroundColor changes it.
                int colorFrom = ((ColorDrawable) colorFromView.getBackground()).getColor();
                config.setColorFrom(colorFrom);

                int colorTo = ((ColorDrawable) colorToView.getBackground()).getColor();
                config.setColorTo(colorTo);

                int shadowColor = ((ColorDrawable) borderColorView.getBackground())
                        .getColor();
                config.setShadowColor(shadowColor);

                int textColor = ((ColorDrawable) textColorView.getBackground()).getColor();
                config.setTextColor(textColor);

                config.setSize(textSize);

                config.setText(text);

                config.setColorful(colorfulCheckBox.isChecked());

                // An id of zero or less means a new record. Otherwise the record keeps its id and
                // is updated in place.
                if (editingId <= 0) {
                    DatabaseHelper.getInstance().insertEdgeData(config);
                } else {
                    config.setId(editingId);
                    DatabaseHelper.getInstance().updateEdgeData(config);
                    // Editing closes the hosting activity after the update. EdgeActivity is
                    // started below in both cases.
                    getActivity().finish();
                }
                EdgeActivity.start(getActivity(), config);

                if (config.isColorful()) {
                    logEvent("准备闪光-七彩");
                } else {
                    logEvent("准备闪光-普通");
                }
            }
        });

        // When loadFromIntent ran before the view existed, the record is shown now that the
        // controls are bound.
        if (editingConfig != null) {
            showConfig(editingConfig);
        }
    }

    private void showConfig(EdgeParams config) {
        colorFromView.setBackgroundColor(config.getColorFrom());
        colorToView.setBackgroundColor(config.getColorTo());
        editText.setText(config.getText());
        textSizeSeekBar.setProgress(config.getSize());
        borderColorView.setBackgroundColor(config.getShadowColor());
        textColorView.setBackgroundColor(config.getTextColor());
        colorfulCheckBox.setChecked(config.isColorful());
        // Visibility is set here directly because setChecked calls the listener only when the
        // checked state actually changes.
        if (colorfulCheckBox.isChecked()) {
            colorContainer.setVisibility(View.GONE);
        } else {
            colorContainer.setVisibility(View.VISIBLE);
        }
    }

    private void logEvent(String action) {
        // Every event shares the id "real_time_light", and the action text tells them apart.
        StatService.onEvent(getActivity(), "real_time_light", action);
    }

    /**
     * Opens a color dialog seeded with the swatch's current color. Confirming paints the last
     * selected color onto targetView, and cancelling leaves it as it was. targetView's background
     * must be a ColorDrawable.
     */
    private void pickColor(final View targetView) {
        ColorDrawable background = (ColorDrawable) targetView.getBackground();
        com.a.a.a.b
                .a(getActivity())
                .a(R.string.select_color)
                .b(background.getColor())
                .b(true)
                .a(c_2.a.CIRCLE)
                .c(12)
                .a(false)
                .a(R.string.ok, new com.a.a.a.a() {
                    @Override
                    public void a(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
                        targetView.setBackgroundColor(lastSelectedColor);
                    }
                })
                .a(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .a()
                .show();
    }

    @Override
    protected String getPageName() {
        return "实时闪光";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.real_time_light, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public ViewPredicate createActionHandler() {
        // This page supplies no ViewPredicate handler.
        return null;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.real_time_light);
    }

    /**
     * Expects the record id as a long extra named "__param_id". A missing extra, an id of zero or
     * less, or an id with no stored record leaves editingId at -1, so OK will insert. When a
     * record is found, it is shown at once if the fragment has an activity; otherwise bindViews
     * shows it later.
     */
    public void loadFromIntent(Intent intent) {
        editingId = -1;
        if (intent != null) {
            long id = intent.getLongExtra("__param_id", -1);
            if (id > 0) {
                EdgeParams config = DatabaseHelper.getInstance().findEdgeData(id);
                if (config != null) {
                    editingConfig = config;
                    editingId = id;
                    if (getActivity() != null) {
                        showConfig(editingConfig);
                    }
                }
            }
        }
    }
}
