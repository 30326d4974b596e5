package selleren.FortunaCasino;

public final class BuildConfig {
    public final static boolean DEBUG = true;

}
