/*
 * Callback interface that receives one Android Message object per call.
 */
package app.callback;

import android.os.Message;

/**
 * 信息接口监听器
 */
public interface MessageListener {
    void onMessage(Message $msg);
}
