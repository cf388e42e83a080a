/*
 * Plain holder for one listed app, filled through setters. The adapter reads its icon and label
 * for each row, and sizeInMb is what the tests sum to check the release total shown.
 */
package memory.cooler.master.models;

import android.graphics.drawable.Drawable;

/** A running app as MainActivity lists it: its process, label, icon and size in MB. */
public class ApplicationPackageInfo {
  private int pID;
  private String packageName;
  private String processName;
  private String appname;
  private Drawable icon;
  /**
   * Like systemApp, this is false until set; the numeric fields start at 0 and the object fields
   * at null.
   */
  private boolean selected;
  private boolean systemApp;
  /**
   * Megabytes as a double; the total is formatted to two decimals only where it is shown.
   */
  private double sizeInMb;

  public void setpID(int pID) {
    this.pID = pID;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setProcessName(String processName) {
    this.processName = processName;
  }

  public String getAppname() {
    return appname;
  }

  public void setAppname(String appname) {
    this.appname = appname;
  }

  public Drawable getIcon() {
    return icon;
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setSystemApp(boolean systemApp) {
    this.systemApp = systemApp;
  }

  public double getSizeInMb() {
    return sizeInMb;
  }

  public void setSizeInMb(double sizeInMb) {
    this.sizeInMb = sizeInMb;
  }
}
