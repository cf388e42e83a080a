package memory.cooler.master;

/** Stub class representing referer to application defined permissions. */
public final class Manifest {
  /** Permissions referred from manifest. */
  public static final class permission {
    /**
     * Fully qualified permission name, referenced from code instead of repeating the string
     * literal.
     */
    public static final String C2D_MESSAGE = "memory.cooler.memoryMaster.memoryBooster.permission.C2D_MESSAGE";
  }
}
