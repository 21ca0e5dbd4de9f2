/*
 * Maps each attribution platform to a fixed integer code, which getValue returns.
 */
package analytics.events;

public enum AttributionPlatform {

    Firebase(1),
    Singular(2),
    ;

    private final int value;

    AttributionPlatform(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

}
