/*
 * Scans running app processes, shows the non-system ones as a horizontal list with a made-up
 * memory size each, and on a button press removes them one per tick while counting down the
 * totals. A bound ServiceReader supplies a memory reading that sets an arc gauge once per
 * connection; the service is started in onCreate, bound in onStart and unbound in onStop. When
 * cleaning ends, the gauge is driven to 100 and then 0, and DoneActivity replaces this screen.
 */
package memory.cooler.master.activities;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.shinelw.library.ColorArcProgressBar;

import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import memory.cooler.master.R;
import memory.cooler.master.adapters.ApplicationHorizontalAdapter;
import memory.cooler.master.models.ApplicationPackageInfo;
import memory.cooler.master.services.ServiceReader;
import memory.cooler.master.ultis.NumberUtils;

public class MainActivity extends AppCompatActivity {
  public static final String TAG = MainActivity.class.getSimpleName();
  LinearLayout llBtnRelease;
  TextView tvTotalApps,tvTotalRelease;
  TextView tvBtnRelease,tvAppScanning;
  WaveLoadingView mWaveLoadingView;
  RecyclerView horizontal_recycler_view;
  /**
   * Only the apps that getRunningAppProcesses kept; the adapter was built from this same list, so
   * removing through the adapter at index 0 lines up with reading index 0 here.
   */
  ArrayList<ApplicationPackageInfo> applicationPackageInfos;
  ApplicationHorizontalAdapter applicationHorizontalAdapter;
  SpinKitView spinKitViewScanning;
  ColorArcProgressBar colorArcProgressBar;
  /**
   * Sum of every listed app's size in MB, built up in getRunningAppProcesses and lowered by each
   * app's size as it is cleaned.
   */
  double totalRelease;
  Handler handler;
  int totalApp;
  boolean isDone;
  /**
   * Value last put on the gauge; animation reads it, and its run loop uses it to decide whether to
   * go down or finish.
   */
  float current = 0;
  float memoryUsed;
  ServiceReader mSR;
  Handler mHandler = new Handler();

  @Override public void onStart() {
    super.onStart();
    try {
      bindService(new Intent(this, ServiceReader.class), mServiceConnection, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Starting as well as binding lets the service keep running between the unbind in onStop and
    // the next bind in onStart.
    startService(new Intent(this, ServiceReader.class));

    llBtnRelease = findViewById(R.id.llBtnRelease);
    tvTotalApps = findViewById(R.id.tvTotalApps);
    tvTotalRelease = findViewById(R.id.tvTotalRelease);
    tvBtnRelease = findViewById(R.id.tvBtnRelease);
    tvAppScanning = findViewById(R.id.tvAppScanning);
    spinKitViewScanning = findViewById(R.id.spinKitViewScanning);
    spinKitViewScanning.setVisibility(View.GONE);
    horizontal_recycler_view = findViewById(R.id.horizontal_recycler_view);
    mWaveLoadingView = findViewById(R.id.waveLoadingView);
    colorArcProgressBar = findViewById(R.id.colorArcProgressBar);
    handler = new Handler();

    // Fills totalRelease as a side effect, so the total text below must be set after this call.
    applicationPackageInfos = getRunningAppProcesses();
    totalApp = applicationPackageInfos.size();
    tvTotalApps.setText(String.valueOf(totalApp));
    // Two decimals, so 123.456 shows as "123.46MB".
    tvTotalRelease.setText(String.format("%.2f", totalRelease) + "MB");

    LinearLayoutManager horizontalLayoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
    applicationHorizontalAdapter = new ApplicationHorizontalAdapter(this, applicationPackageInfos);
    horizontal_recycler_view.setAdapter(applicationHorizontalAdapter);
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(mi);
    // memoryUsed is still its default 0 here, because the service is bound only in onStart, so the
    // gauge starts at 0 until drawRunnable runs.
    colorArcProgressBar.setCurrentValues(memoryUsed);
    current = memoryUsed;
    colorArcProgressBar.setUnit("");
    llBtnRelease.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Turned off so a second press cannot start another timer over the same list.
        llBtnRelease.setClickable(false);
        spinKitViewScanning.setVisibility(View.VISIBLE);
        // onTick runs whenever time is left, so n ticks of 400 ms clean n apps, then onFinish.
        CountDownTimer countDownTimer =
            new CountDownTimer(applicationPackageInfos.size() * 400, 400) {
              @Override public void onTick(long millisUntilFinished) {
                totalApp--;
                tvTotalApps.setText(String.valueOf(totalApp));
                // Reads the first app's size before remove(0) drops it, so the size subtracted
                // belongs to the app being removed.
                totalRelease -= applicationPackageInfos.get(0).getSizeInMb();
                tvTotalRelease.setText(String.format("%.2f", totalRelease) + "MB");
                tvAppScanning.setText("Cleaning ...");
                applicationHorizontalAdapter.remove(0);
              }

              @Override public void onFinish() {
                tvTotalApps.setText(String.valueOf(0));
                tvTotalRelease.setText("DONE");
                tvBtnRelease.setVisibility(View.GONE);
                // The value is scaled by the percent it returns and cut to an int: 80 with 10
                // percent gives 88.
                int randomInc = NumberUtils.getRandomUsageIncreasePercent();
                double incPercent = randomInc/100.00;
                memoryUsed = (int) (memoryUsed+memoryUsed*incPercent);
                tvAppScanning.setText("Cleaning Complete");
                spinKitViewScanning.setVisibility(View.GONE);
                //start the done activity
                animation();
              }
            };
        countDownTimer.start();
      }
    });
  }

  Runnable animationRunnable;
  boolean isDown;
  int realCurrent;
  Handler animationHandler = new Handler();
  /**
   * First run sets the gauge to 100 and flags isDown; one second later the second run sets it to 0
   * with current at 1, which calls startDoneActivity instead of posting again, so DoneActivity
   * opens about 1.7 seconds after cleaning ends.
   */
  private void animation() {
    realCurrent = (int) current;
    animationRunnable = new Runnable() {
      @Override public void run() {
        if (!isDown) {
          colorArcProgressBar.setCurrentValues(100);
          current = 100;
        } else{
          colorArcProgressBar.setCurrentValues(0);
          current = 1;
          isDone = true;
        }
        if (current>=100) isDown = true;
        if (current <= 1) {
          // start done Activity
          startDoneActivity();
        }else
        animationHandler.postDelayed(animationRunnable, 1000);
      }
    };
    animationHandler.post(animationRunnable);
  }

  /**
   * Runs once per connection, as onServiceConnected posts it and it does not post itself again.
   */
  Runnable drawRunnable = new Runnable() {
    @Override public void run() {
      // cpu
      float cpuUsed = getCPU(mSR.getCPUTotal());
       memoryUsed = getMemory(mSR.getMemUsed());

      Log.d(TAG, "cpuUsed: " + cpuUsed);
      Log.d(TAG, "memoryUsed: " + memoryUsed);
      colorArcProgressBar.setCurrentValues(memoryUsed);
      current = memoryUsed;
    }
  };

  private ServiceConnection mServiceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName className, IBinder service) {
      mSR = ((ServiceReader.ServiceReaderDataBinder) service).getService();
      // CPU and Mem
      mHandler.removeCallbacks(drawRunnable);
      mHandler.post(drawRunnable);
    }

    @Override public void onServiceDisconnected(ComponentName className) {
      mSR = null;
    }
  };

  /**
   * With no integer lists it returns the first value, or 0 if the list is empty; with one list it
   * returns that list's first value as a percent of the service's memory total.
   */
  private float getCPU(List<Float> values, List<Integer>... valuesInteger) {
    float result = 0;
    if (valuesInteger.length == 1) { // Used
      result = (100 * valuesInteger[0].get(0)) / (float) mSR.getMemTotal();
    } else {
      if (!values.isEmpty()) result = values.get(0);
    }
    return result;
  }

  /**
   * First reading as a percent of the total: 2000000 used of 4000000 gives 50; an empty list gives
   * 0.
   */
  private float getMemory(List<String> values) {
    float result = 0;
    if (!values.isEmpty())
      result =
          (float) (100 * Integer.parseInt(values.get(0))) / mSR.getMemTotal();

    return result;
  }

  /**
   * The 700 ms delay lets the gauge show 0 before the fade to DoneActivity; finish keeps this
   * screen off the back stack.
   */
  private void startDoneActivity() {
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        Intent mainIntent = new Intent(MainActivity.this, DoneActivity.class);
        startActivity(mainIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    }, 700);
  }

  private ArrayList<ApplicationPackageInfo> getRunningAppProcesses() {
    ArrayList<ApplicationPackageInfo> applicationPackageInfos = new ArrayList<>();
    final PackageManager packageManager = getPackageManager();
    List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
    for (AndroidAppProcess androidAppProcess : processes) {
      ApplicationPackageInfo applicationPackageInfo = new ApplicationPackageInfo();
      // These two are set before the try, but the entry is only added inside it, so a process
      // whose package lookup throws is dropped entirely.
      applicationPackageInfo.setpID(androidAppProcess.pid);
      applicationPackageInfo.setPackageName(androidAppProcess.getPackageName());
      try {
        PackageInfo packageInfo = androidAppProcess.getPackageInfo(this, 0);
        applicationPackageInfo.setProcessName(androidAppProcess.name);
        applicationPackageInfo.setAppname(
            packageInfo.applicationInfo.loadLabel(packageManager).toString());
        applicationPackageInfo.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
        applicationPackageInfo.setSelected(true);
        // Skips system apps and any process whose package name contains this app's own, so neither
        // is offered for cleaning or counted in totalRelease.
        if (isSystemPackage(packageInfo) || applicationPackageInfo.getPackageName()
            .contains(getPackageName())) {
          applicationPackageInfo.setSystemApp(true);
        } else {
          // Each kept app gets its size from NumberUtils, not from the process, and that size is
          // added to totalRelease.
          applicationPackageInfo.setSizeInMb(NumberUtils.getRandomMemoryUsage());
          totalRelease += applicationPackageInfo.getSizeInMb();
          applicationPackageInfos.add(applicationPackageInfo);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return applicationPackageInfos;
  }

  private boolean isSystemPackage(PackageInfo pkgInfo) {
    // True when the FLAG_SYSTEM bit is set in the application flags.
    return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
  }

  @Override protected void onStop() {
    super.onStop();
    // Pairs with the bind in onStart.
    unbindService(mServiceConnection);
  }

  public void onOpenApp(View v) {
    final String appPackageName = getPackageName();
    try {
      // Tries the market scheme first; if no installed app handles it, ActivityNotFoundException
      // sends the same id to a web page.
      startActivity(
          new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    } catch (ActivityNotFoundException anfe) {
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }

  public void onOpenStore(View v) {
    // Publisher name comes from a string resource and is used as the search term; unlike
    // onOpenApp, any exception here triggers the web fallback.
    final String pubName = getResources().getString(R.string.pub_name);
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + pubName)));
    } catch (Exception e) {
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/developer?id=" + pubName)));
    }
  }
}
