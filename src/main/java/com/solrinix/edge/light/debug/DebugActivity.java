/*
 * Shows the text held by DebugLog under a fixed title and lets the user copy it to the clipboard
 * or clear it. The log is read into clipboardText on each onCreate or onNewIntent, and bindViews
 * then fills the views and attaches the button handlers.
 */
package com.solrinix.edge.light.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrinix.edge.light2.R;

public class DebugActivity extends Activity {
    private String debugInfoTitle = "调试信息";
    /**
     * Snapshot of the log at the last load. Copying uses it, so entries logged after that are not
     * copied.
     */
    private String clipboardText;

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView contentView = (TextView) findViewById(R.id.new_feature);
        titleView.setText(debugInfoTitle);
        contentView.setText(clipboardText);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared log before closing, so a later opening shows only entries
                // logged after this.
                DebugLog.clearLog();
                DebugActivity.this.finish();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        // The flag lets start launch the screen from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void loadDebugInfo(Intent intent) {
        clipboardText = DebugLog.getLog();
        bindViews();
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
        clip.setText(clipboardText);
        Toast.makeText(this, "已复制到粘帖板", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_info);
        loadDebugInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadDebugInfo(intent);
    }
}
