// Stand-in for Firebase Performance Monitoring com.google.firebase.perf.metrics.Trace: start and
// stop record nothing.
package com.google.firebase.perf.metrics;

public final class Trace {
    private final String name;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
    }

    public void stop() {
    }
}
