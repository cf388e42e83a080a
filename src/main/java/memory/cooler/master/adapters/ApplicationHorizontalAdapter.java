/*
 * Binds each entry of a list owned by the caller to an inflated row showing the app's icon and
 * name. The adapter keeps the caller's list object itself, so remove changes that same list and
 * then tells the RecyclerView which row went.
 */
package memory.cooler.master.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import memory.cooler.master.R;
import memory.cooler.master.models.ApplicationPackageInfo;

/** Shows the caller's own list of apps, icon and name, and takes items out of it. */
public class ApplicationHorizontalAdapter
    extends RecyclerView.Adapter<ApplicationHorizontalAdapter.ViewHolder> {
  private final Context context;
  private final ArrayList<ApplicationPackageInfo> applicationPackageInfos;

  public ApplicationHorizontalAdapter(Context context,
      ArrayList<ApplicationPackageInfo> applicationPackageInfos) {
    this.context = context;
    this.applicationPackageInfos = applicationPackageInfos;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row itself; the parent only supplies
    // layout parameters.
    return new ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_application, parent, false));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    ApplicationPackageInfo applicationPackageInfo = applicationPackageInfos.get(position);
    holder.ivIcon.setImageDrawable(applicationPackageInfo.getIcon());
    holder.tvAppName.setText(applicationPackageInfo.getAppname());
  }

  @Override public int getItemCount() {
    return applicationPackageInfos.size();
  }

  public void remove(int position) {
    // The list shrinks before notifyItemRemoved, so the count the RecyclerView reads next is
    // already one lower. A position outside 0 to size-1 throws from ArrayList.remove.
    applicationPackageInfos.remove(position);
    notifyItemRemoved(position);
  }

  /**
   * Looks up the icon and name views once, when the row is created, so each bind only sets their
   * content.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    ImageView ivIcon;
    TextView tvAppName;

    ViewHolder(View itemView) {
      super(itemView);
      ivIcon = itemView.findViewById(R.id.ivIcon);
      tvAppName = itemView.findViewById(R.id.tvAppName);
    }
  }
}
