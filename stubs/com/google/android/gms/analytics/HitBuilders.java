// Stand-in for the Google Analytics hit builders: build() gives the hit's fields as a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    static class Builder {
        final Map<String, String> fields = new HashMap<>();

        Builder(String type) {
            fields.put("type", type);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends Builder {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends Builder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }
    }

    public static class TimingBuilder extends Builder {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public TimingBuilder setValue(long value) {
            fields.put("value", Long.toString(value));
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            fields.put("variable", variable);
            return this;
        }

        public TimingBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }
    }
}
