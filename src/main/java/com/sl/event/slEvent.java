package com.sl.event;

/**
 * One event on the bus: the action name and its arguments, in the order the sender gave them.
 */
public class slEvent {
    public String mEventAction;
    private final Object[] mArgs;

    public slEvent(String action, Object... args) {
        this.mEventAction = action;
        this.mArgs = args == null ? new Object[0] : args;
    }

    public Object getObject(int i) {
        return i < mArgs.length ? mArgs[i] : null;
    }

    public String getString(int i) {
        Object o = getObject(i);
        return o == null ? null : String.valueOf(o);
    }

    public String getString() {
        return getString(0);
    }
}
