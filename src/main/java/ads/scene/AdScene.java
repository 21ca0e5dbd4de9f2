/*
 * Marks full-screen ads that act as scenes, adding no members of their own.
 */
package ads.scene;

import ads.FullScreenAd;

public interface AdScene extends FullScreenAd {
}
