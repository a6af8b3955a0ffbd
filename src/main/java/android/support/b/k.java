package android.support.b;

/**
 * Resource ids used by the transition classes.
 */
public final class k {

    /**
     * Holds the two resource id constants listed below.
     */
    public static final class a {

        public static final int transition_current_scene = 2131296460;

        public static final int transition_scene_layoutid_cache = 2131296461;
    }
}
