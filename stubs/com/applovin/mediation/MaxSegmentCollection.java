// Stand-in for the AppLovin MAX SDK (not served here): a set of segments; only kept.
package com.applovin.mediation;

import java.util.ArrayList;
import java.util.List;

/**
 * build() copies the builder's segments, so later addSegment calls leave built collections
 * unchanged.
 */
public class MaxSegmentCollection {

    private final List<MaxSegment> segments;

    private MaxSegmentCollection(List<MaxSegment> segments) {
        this.segments = segments;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<MaxSegment> segments = new ArrayList<>();

        private Builder() {
        }

        public Builder addSegment(MaxSegment segment) {
            segments.add(segment);
            return this;
        }

        public MaxSegmentCollection build() {
            return new MaxSegmentCollection(new ArrayList<>(segments));
        }
    }
}
