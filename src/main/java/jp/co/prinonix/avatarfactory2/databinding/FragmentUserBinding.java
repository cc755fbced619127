package jp.co.prinonix.avatarfactory2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import jp.co.prinonix.avatarfactory2.R;

/**
 * Binding of layout fragment_user, written as the data binding compiler would generate it for a
 * layout without variables or expressions: it only holds the views that have an id.
 */
public class FragmentUserBinding extends ViewDataBinding {
  public final TextView versionTv;
  public final Button toLoginBtn;
  public final TextView feedbackTv;
  public final TextView serviceTermTv;
  public final TextView privacyPolicyTv;
  public final TextView updateTv;
  public final Button openVipBtn;
  public final Button logOutBtn;
  public final TextView exitNumber;
  public final TextView shareTv;
  public final CircleImageView avater;

  /** 1 while a rebind is pending. */
  private long mDirtyFlags = -1;

  public FragmentUserBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    versionTv = root.findViewById(R.id.versionTv);
    toLoginBtn = root.findViewById(R.id.toLoginBtn);
    feedbackTv = root.findViewById(R.id.feedbackTv);
    serviceTermTv = root.findViewById(R.id.serviceTermTv);
    privacyPolicyTv = root.findViewById(R.id.privacyPolicyTv);
    updateTv = root.findViewById(R.id.updateTv);
    openVipBtn = root.findViewById(R.id.openVipBtn);
    logOutBtn = root.findViewById(R.id.logOutBtn);
    exitNumber = root.findViewById(R.id.exit_number);
    shareTv = root.findViewById(R.id.shareTv);
    avater = root.findViewById(R.id.avater);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /** The layout declares no variables: no id is one of its variables. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  /** No observable fields are registered (0 local fields), so no change concerns this binding. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /** There are no expressions to evaluate: executing the bindings only settles the pending rebind. */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
