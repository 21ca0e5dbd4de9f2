/*
 * Callback interface that receives one String value per call.
 */
package app.callback;

/**
 * String 接口监听器
 */
public interface StringListener {
    void onString(String $str);
}
