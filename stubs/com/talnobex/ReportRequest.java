/* Stand-in for part of the iQiyi ad SDK (its report channel): one report to send, its URL. */
package com.talnobex;

public class ReportRequest {
    public final String url;

    ReportRequest(Builder builder) {
        url = builder.url;
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ReportRequest build() {
            return new ReportRequest(this);
        }
    }
}
