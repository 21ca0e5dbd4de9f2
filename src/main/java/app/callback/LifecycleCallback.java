/*
 * A pair of notifications: one when something opens and one when it closes.
 */
package app.callback;

/**
 * 打开/关闭 接口监听器
 */
public interface LifecycleCallback {
    void onOpen();

    void onClose();
}
