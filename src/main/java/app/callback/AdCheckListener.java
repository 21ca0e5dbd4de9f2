package app.callback;

/**
 * 广告检查 接口监听器
 */
public interface AdCheckListener {
    /**
     * Called once the resume ad check is done; the splash host passes null.
     */
    void onChecked(Object $result);
}
