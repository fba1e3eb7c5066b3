/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package mob.arora.brainpractice;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "mob.arora.brainpractice.permission.C2D_MESSAGE";
    }
}
