// Stand-in for com.yandex.metrica.YandexMetricaConfig (AppMetrica legacy SDK, mobmetricalib, not served on
// Maven Central): keeps the api key and the logs flag.
package com.yandex.metrica;

public class YandexMetricaConfig {
    public final String apiKey;
    public final Boolean logs;

    private YandexMetricaConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.logs = builder.logs;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private Boolean logs;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            this.logs = true;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
