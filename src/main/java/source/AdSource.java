package source;

/**
 * The ad source that a holder is built for.
 */
public class AdSource {
}
