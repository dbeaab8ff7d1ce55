// Stand-in for Tencent COS (not served here): upload settings; the slice size sets how often progress is reported.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    final long sliceSizeForUpload;

    TransferConfig(long sliceSizeForUpload) {
        this.sliceSizeForUpload = sliceSizeForUpload;
    }

    public static class Builder {
        private long sliceSizeForUpload = 1024 * 1024;

        public Builder setDividsionForCopy(long divisionForCopy) {
            return this;
        }

        public Builder setSliceSizeForCopy(long sliceSizeForCopy) {
            return this;
        }

        /**
         * Ignored here, unlike the SDK, where files above this size are uploaded in several parts.
         */
        public Builder setDivisionForUpload(long divisionForUpload) {
            return this;
        }

        public Builder setSliceSizeForUpload(long sliceSizeForUpload) {
            this.sliceSizeForUpload = sliceSizeForUpload;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(sliceSizeForUpload);
        }
    }
}
