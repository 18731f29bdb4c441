// Stand-in for the Baidu content SDK (com.baidu.mobads): content request parameters (ignored).
package com.baidu.mobads.nativecpu;

public class CPUAdRequest {
    public static class Builder {
        /**
         * The policy is dropped here; the Baidu SDK builder carries it into the request.
         */
        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest();
        }
    }
}
