package app.adapter;

import ads.FullScreenAd;

/**
 * 可配置的 Adapter
 */
public interface ConfigurableAdapter extends FullScreenAd {
}
