package app.adapter;

import config.SceneConfig;
import base.BaseHolder;
import source.AdSource;

/**
 * 已配置的 Adapter
 */
public class ConfiguredAdapter extends BaseHolder {
    /**
     * 渠道相关配置
     */
    private SceneConfig config = null;

    /**
     * 使用 ConfiguredAdapter.Builder 构建对象
     * @param $options 渠道配置选项
     */
    private ConfiguredAdapter(AdSource $options) {
        // Only the Builder constructs this class. The super constructor runs before config is
        // assigned, so BaseHolder sees config as null during construction.
        super($options);
    }

    /**
     * 获取 Adapter 对应的渠道相关配置
     * @return 渠道相关配置
     */
    public SceneConfig getConfig() {
        return config;
    }

    /**
     * 用于构建 ConfiguredAdapter 对象
     */
    public static class Builder {
        private final AdSource options;
        private SceneConfig config = null;

        public Builder(AdSource $options) {
            options = $options;
        }

        public ConfiguredAdapter build() {
            ConfiguredAdapter instance = new ConfiguredAdapter(options);
            // Each build() copies the builder's current config reference. A builder with no
            // setConfig call yields a null config.
            instance.config = config;
            return instance;
        }

        public ConfiguredAdapter.Builder setConfig(SceneConfig $config) {
            config = $config;
            return this;
        }
    }
}
