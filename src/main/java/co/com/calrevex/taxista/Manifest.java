package co.com.calrevex.taxista;

public final class Manifest {
	
	
    /**
     * Permission name for push messages, scoped to this application's package.
     */
    public static final class permission {
        /**
         * The name of the push message's private permission.
         */
        public static final String C2D_MESSAGE = "co.com.calrevex.taxista.permission.C2D_MESSAGE";
    }
}
