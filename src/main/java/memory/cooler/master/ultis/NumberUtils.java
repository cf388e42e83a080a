package memory.cooler.master.ultis;

import java.util.Random;

/** Random figures for the scan and clean screens. */
public class NumberUtils {
  private static final Random RANDOM = new Random();

  /** A size in MB for one running app, from 20 to 200. */
  public static double getRandomMemoryUsage() {
    return 20 + RANDOM.nextDouble() * 180;
  }

  /** A whole percent from 5 to 15 by which cleaning raises the memory shown. */
  public static int getRandomUsageIncreasePercent() {
    return 5 + RANDOM.nextInt(11);
  }
}
