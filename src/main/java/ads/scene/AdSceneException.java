/*
 * Carries a reason string for ad scene failures up to BaseException.
 */
package ads.scene;

import base.BaseException;

public class AdSceneException extends BaseException {

    public AdSceneException(String reason){
        super(reason);
    }

}
