/*
 * Callback interface that receives one key with an untyped value.
 */
package app.callback;

/**
 * Key-Value 接口监听器
 */
public interface KeyValueListener {
   void onKeyValue(String key, Object value);
}
