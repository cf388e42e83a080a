/*
 * Robolectric tests of MainActivity that start real OS processes named after packages, register
 * those packages, and bind the activity to a ServiceReader created here. They check the scan list,
 * the memory gauge, the timed clean that ends in DoneActivity, and the rate and more-apps links.
 * After each test, stopApps kills every started process and removes the folders this class
 * created.
 */
package memory.cooler.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import memory.cooler.master.R;
import memory.cooler.master.services.ServiceReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The app's own id: runApp starts a process for it but never installs it, and the store links
   * are built from it.
   */
  private static final String APP_ID = "memory.cooler.memoryMaster.memoryBooster";
  private final List<Process> processes = new ArrayList<>();
  /**
   * This records only the folders this class created, in creation order. Cleanup walks the list
   * backwards to remove each child before its parent, because File.delete only removes empty
   * directories.
   */
  private final List<File> folders = new ArrayList<>();
  private final Application application = RuntimeEnvironment.getApplication();
  private ServiceReader serviceReader;
  private MainActivity activity;

  @Before public void bindServiceReader() {
    serviceReader = Robolectric.buildService(ServiceReader.class).create().get();
    // Registers the service's binder, so when the activity binds to ServiceReader it gets this
    // same instance, which already holds its first reading from onCreate.
    shadowOf(application).setComponentNameAndServiceForBindService(
        new ComponentName(application, ServiceReader.class), serviceReader.onBind(null));
  }

  @After public void stopApps() {
    for (Process process : processes) process.destroy();
    for (int i = folders.size() - 1; i >= 0; i--) folders.get(i).delete();
  }

  /** Runs a process named after the package alone (cat waits on its input) and installs it. */
  private void runApp(String packageName, int flags) throws Exception {
    for (String folder : new String[] {"/data", "/data/data", "/data/data/" + packageName}) {
      if (new File(folder).mkdir()) folders.add(new File(folder));
    }
    // exec -a makes the package name argv[0], so /proc/<pid>/cmdline starts with it; the process
    // runs until stopApps destroys it.
    Process process = new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat").start();
    processes.add(process);
    // Polls every 10 ms because cmdline still shows bash until the exec has happened.
    while (!new String(Files.readAllBytes(Paths.get("/proc/" + process.pid() + "/cmdline")))
        .startsWith(packageName)) {
      Thread.sleep(10);
    }
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    // substring(12) drops the twelve characters of "com.example.", so "com.example.notes" is
    // labelled "notes", the name that shownNames returns.
    info.applicationInfo.nonLocalizedLabel = packageName.substring(12);
    info.applicationInfo.flags = flags;
    if (!packageName.equals(APP_ID)) shadowOf(application.getPackageManager()).installPackage(info);
  }

  private void launch() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idleFor(0);
  }

  private void launchWithTwoApps() throws Exception {
    runApp("com.example.notes", 0);
    runApp("com.example.weather", 0);
    // Of these four processes, the tests expect only notes and weather to be listed; the
    // system-flagged app and the app's own id are left out.
    runApp("com.example.system", ApplicationInfo.FLAG_SYSTEM);
    runApp(APP_ID, 0);
    launch();
  }

  private static void idleFor(int millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private String size(int... items) {
    double total = 0;
    for (int item : items) total += activity.applicationPackageInfos.get(item).getSizeInMb();
    // Sums the chosen items' sizes and formats them to two decimals; for example, 35.5 and 120.25
    // give "155.75MB".
    return String.format("%.2f", total) + "MB";
  }

  private List<String> shownNames() {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < activity.horizontal_recycler_view.getChildCount(); i++) {
      View item = activity.horizontal_recycler_view.getChildAt(i);
      names.add(((TextView) item.findViewById(R.id.tvAppName)).getText().toString());
    }
    return names;
  }

  private String started() {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // Each call takes the next started intent: view intents report their data URI, and others
    // report the started class name.
    return intent.getData() != null ? intent.getDataString() : intent.getComponent().getClassName();
  }

  @Test public void scanListsRunningUserApps() throws Exception {
    launchWithTwoApps();

    assertEquals("2", text(R.id.tvTotalApps));
    assertEquals(size(0, 1), text(R.id.tvTotalRelease));
    List<String> names = shownNames();
    assertTrue(names.size() == 2 && names.contains("notes") && names.contains("weather"));
  }

  @Test public void gaugeShowsMemoryUsedFromServiceReader() {
    launch();

    // Uses the newest reading, at index 0; for example, 3000000 of 4000000 kB is 75 percent, shown
    // rounded as "75".
    float percent = 100f * Integer.parseInt(serviceReader.getMemUsed().get(0))
        / serviceReader.getMemTotal();
    assertTrue(percent > 0);
    assertEquals(String.valueOf(Math.round(percent)), text(R.id.colorArcProgressBar));
  }

  @Test public void cleanCountsDownOneAppPerTickThenOpensDoneActivity() throws Exception {
    launchWithTwoApps();
    String secondSize = size(1);
    String secondName = shownNames().get(1);

    // Ticks at 0, 400 and 800 ms. Robolectric runs the clock through item animations: none here.
    activity.horizontal_recycler_view.setItemAnimator(null);
    activity.llBtnRelease.performClick();
    // At 200 ms the first tick has removed one app, leaving the second app's count, size and name.
    idleFor(200);
    assertEquals("1", text(R.id.tvTotalApps));
    assertEquals(secondSize, text(R.id.tvTotalRelease));
    assertEquals(List.of(secondName), shownNames());
    idleFor(400);
    assertEquals("0", text(R.id.tvTotalApps));
    // After the 800 ms tick, by 1000 ms the list is empty and the screen shows completion with a
    // full gauge.
    idleFor(400);
    assertEquals("DONE", text(R.id.tvTotalRelease));
    assertEquals("Cleaning Complete", text(R.id.tvAppScanning));
    assertEquals(View.GONE, activity.tvBtnRelease.getVisibility());
    assertEquals("100", text(R.id.colorArcProgressBar));
    // At 2000 ms the gauge has dropped to 0, and by 2700 ms DoneActivity has been started and this
    // activity is finishing.
    idleFor(1000);
    assertEquals("0", text(R.id.colorArcProgressBar));
    idleFor(700);
    assertEquals(DoneActivity.class.getName(), started());
    assertTrue(activity.isFinishing());
  }

  @Test public void cleanWithNoAppListedOpensDoneActivity() {
    launch();

    activity.llBtnRelease.performClick();
    // With nothing to remove, the test waits 1700 ms, the same as the wait after cleaning in the
    // two-app test.
    idleFor(1700);
    assertEquals(DoneActivity.class.getName(), started());
  }

  /** Clicks the control with only a browser, then with a store app handling market: links. */
  private void assertOpens(int control, String webPage, String marketLink) {
    // Makes a start fail when no activity resolves the intent. The resolve infos added in the loop
    // stay registered, so the second round has handlers for both links, and the market link is the
    // one expected.
    shadowOf(application).checkActivities(true);
    for (String link : new String[] {webPage, marketLink}) {
      shadowOf(application.getPackageManager()).addResolveInfoForIntent(
          new Intent(Intent.ACTION_VIEW, Uri.parse(link)), new ResolveInfo());
      launch();
      activity.findViewById(control).performClick();
      assertEquals(link, started());
    }
  }

  @Test public void rateOpensTheAppsStorePage() {
    assertOpens(R.id.btnRate, "https://play.google.com/store/apps/details?id=" + APP_ID,
        "market://details?id=" + APP_ID);
  }

  @Test public void moreAppsOpensThePublishersStorePage() {
    String pubName = application.getString(R.string.pub_name);
    assertOpens(R.id.btnMoreApps, "https://play.google.com/store/apps/developer?id=" + pubName,
        "market://search?q=pub:" + pubName);
  }
}
