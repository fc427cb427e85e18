package app.util;

/**
 * Small helpers the wallpaper renderer calls.
 */
public class MathUtil {

    /**
     * Appends the number and the suffix to the builder and returns the text.
     */
    public static String concat(StringBuilder builder, int value, String suffix) {
        // The builder is not cleared, so repeated calls with one builder accumulate text.
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Low-pass step: moves base by alpha of the way from previous toward input.
     */
    public static float lowPass(float input, float previous, float alpha, float base) {
        // Example: base 10, alpha 0.5, input 4 and previous 2 give 11.
        return base + alpha * (input - previous);
    }
}
