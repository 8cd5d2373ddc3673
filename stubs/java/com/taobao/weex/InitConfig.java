/* Stand-in for Weex (Alibaba's JS-driven native UI engine): engine settings. Nothing is rendered here, so the image adapter is accepted and not used. */
package com.taobao.weex;

public class InitConfig {
    public static class Builder {
        public Builder setImgAdapter(Object imgAdapter) {
            return this;
        }

        public InitConfig build() {
            return new InitConfig();
        }
    }
}
