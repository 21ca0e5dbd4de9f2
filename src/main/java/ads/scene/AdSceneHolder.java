/*
 * Pairs an AdSource with an optional SceneConfig, built only through Builder because the
 * constructor is private. The usual order is new Builder(source), then setConfig if needed, then
 * build. getConfig returns null when setConfig was never called.
 */
package ads.scene;

import base.BaseHolder;
import config.SceneConfig;
import source.AdSource;

public class AdSceneHolder extends BaseHolder {

    private SceneConfig config = null;

    private AdSceneHolder(AdSource source){
        super(source);
    }

    public SceneConfig getConfig() { return config; }

    public static class Builder {

        private final AdSource source;
        private SceneConfig config = null;

        public Builder(AdSource source){
            this.source = source;
        }

        /**
         * Each call makes a new holder that points at the builder's current config object, so a
         * reused builder gives several holders the same config reference.
         */
        public AdSceneHolder build(){
            AdSceneHolder holder = new AdSceneHolder(this.source);
            holder.config = this.config;
            return holder;
        }

        public Builder setConfig(SceneConfig config){
            this.config = config;
            return this;
        }
    }

}
