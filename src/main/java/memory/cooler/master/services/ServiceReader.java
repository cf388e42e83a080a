/*
 * Samples memory and CPU use on the thread that creates the service. onCreate takes a first
 * reading at once, and the same Runnable reposts itself every 1000 ms until onDestroy removes it.
 * Clients bind to get the service object and read its lists directly. Each list holds at most ten
 * readings, with the newest at index 0.
 */
package memory.cooler.master.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads used and total memory in kB from /proc/meminfo and CPU use in percent from /proc/stat
 * when created and then every second while it runs, keeping the newest readings first.
 */
public class ServiceReader extends Service {
  private static final int INTERVAL_MS = 1000;
  private static final int MAX_READINGS = 10;

  private final List<String> memUsed = new ArrayList<>();
  private final List<Float> cpuTotal = new ArrayList<>();
  private long memTotal;
  /**
   * These hold the work and total CPU ticks from the previous reading. Both start at 0, so the
   * first CPU value is the average since boot.
   */
  private long lastCpuWork, lastCpuTime;
  private final Handler handler = new Handler();
  private final Runnable readRunnable = new Runnable() {
    @Override public void run() {
      read();
      handler.postDelayed(this, INTERVAL_MS);
    }
  };

  public class ServiceReaderDataBinder extends Binder {
    public ServiceReader getService() {
      return ServiceReader.this;
    }
  }

  @Override public void onCreate() {
    super.onCreate();
    readRunnable.run();
  }

  @Override public void onDestroy() {
    handler.removeCallbacks(readRunnable);
    super.onDestroy();
  }

  @Override public IBinder onBind(Intent intent) {
    return new ServiceReaderDataBinder();
  }

  public List<String> getMemUsed() {
    return memUsed;
  }

  public long getMemTotal() {
    return memTotal;
  }

  public List<Float> getCPUTotal() {
    return cpuTotal;
  }

  private void read() {
    try {
      long available = 0;
      BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
      for (String line; (line = reader.readLine()) != null; ) {
        String[] fields = line.split("\\s+");
        if (fields[0].equals("MemTotal:")) memTotal = Long.parseLong(fields[1]);
        // If no MemAvailable line is found, available stays 0 and the used value equals the total.
        if (fields[0].equals("MemAvailable:")) available = Long.parseLong(fields[1]);
      }
      reader.close();
      addNewest(memUsed, String.valueOf(memTotal - available));

      // First line: "cpu user nice system idle iowait irq softirq ..." in clock ticks.
      reader = new BufferedReader(new FileReader("/proc/stat"));
      String[] fields = reader.readLine().split("\\s+");
      reader.close();
      long time = 0;
      for (int i = 1; i < fields.length; i++) time += Long.parseLong(fields[i]);
      // Busy ticks are all ticks minus idle and iowait, which are fields 4 and 5.
      long work = time - Long.parseLong(fields[4]) - Long.parseLong(fields[5]);
      // For example, total ticks going from 1000 to 1100 and work from 400 to 430 give 100 * 30 /
      // 100 = 30 percent. If the total has not grown, no reading is added and no division by zero
      // occurs.
      if (time > lastCpuTime) {
        addNewest(cpuTotal, 100f * (work - lastCpuWork) / (time - lastCpuTime));
      }
      lastCpuWork = work;
      lastCpuTime = time;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static <T> void addNewest(List<T> values, T value) {
    values.add(0, value);
    // Inserting at the front and dropping index 10 removes the oldest value once an eleventh
    // arrives.
    if (values.size() > MAX_READINGS) values.remove(MAX_READINGS);
  }
}
