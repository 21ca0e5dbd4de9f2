/*
 * Callback interface that receives one slList instance per call.
 */
package app.callback;

import com.sl.model.slList;

/**
 * slList 接口监听器
 */
public interface SlListListener {
    void onList(slList $idList);
}
