package config;

/**
 * The scene config a holder pairs with its source.
 */
public class SceneConfig {
}
