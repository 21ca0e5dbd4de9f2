package admodel;

/**
 * An ad lifecycle event: its name and the placement it concerns.
 */
public class AdEvent {
    public String name;
    public String placeId;
}
