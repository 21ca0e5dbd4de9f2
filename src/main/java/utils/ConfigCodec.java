package utils;

/**
 * Decodes nothing: the app's own config is hidden from readers by a codec that is not rebuilt
 * here, so decode returns its input unchanged and the shipped config asset is plain JSON in the
 * framing that slConfigService.onCreate expects.
 */
public class ConfigCodec {
    public static String decode(String text) {
        return text;
    }
}
