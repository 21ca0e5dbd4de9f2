/*
 * Lists the Resume, Pause and Stop states, each paired with a fixed integer code.
 */
package analytics.events;

public enum LifecycleState {
  Resume(1),
  Pause(2),
  Stop(3),
  ;

  private final int value;
  LifecycleState(int value) {
    this.value = value;
  }
}
