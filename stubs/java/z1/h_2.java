package z1;

/**
 * Stand-in for Firebase Remote Config's settings (not the real SDK): the minimum fetch interval.
 */
public class h_2
{
    private final long minimumFetchIntervalInSeconds;

    private h_2(b_2 builder)
    {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class b_2
    {
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        /** setMinimumFetchIntervalInSeconds */
        public b_2 d(long seconds)
        {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        /** build */
        public h_2 c()
        {
            return new h_2(this);
        }
    }
}
