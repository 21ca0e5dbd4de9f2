package com.sl.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sl.util.debug.slDebug;

import sdk.SdkManager;

/**
 * 调试面板: the SDK state, refreshed each time the panel opens; a tap closes it.
 */
public class slDebugView extends TextView {
    private static final String[] MODULES = {"sl_ad", "sl_firebase", "sl_prinora", "sl_zalvitor_pay"};

    public slDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap closes the panel; the debug button opens it again.
        setOnClickListener(v -> SdkManager.getHost().setDebugVisible(false));
    }

    /**
     * Refreshes the panel: debug flag, config asset, and which modules are registered.
     */
    public void refresh() {
        StringBuilder sb = new StringBuilder();
        sb.append("debug: ").append(slDebug.IsDebug()).append('\n');
        sb.append("config loaded: ").append(SdkManager.getConfig().findConfig);
        for (String name : MODULES) {
            sb.append('\n').append(name).append(": ").append(null != SdkManager.getInstance().findAdapter(name));
        }
        setText(sb);
    }
}
