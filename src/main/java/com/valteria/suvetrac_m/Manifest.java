/*
 * Exposes one permission name string as a constant inside the nested permission class.
 */
package com.valteria.suvetrac_m;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valteria.suvetrac_m.permission.C2D_MESSAGE";

    }
}
