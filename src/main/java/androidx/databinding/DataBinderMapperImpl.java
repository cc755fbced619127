package androidx.databinding;

import android.view.View;

import jp.co.prinonix.avatarfactory2.R;
import jp.co.prinonix.avatarfactory2.databinding.FragmentUserBinding;

/**
 * The mapper DataBindingUtil instantiates by this name, as the data binding compiler would generate
 * it: layout ids to their binding classes. Only fragment_user is used with data binding; any other
 * layout has no binding (null).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String FRAGMENT_USER_TAG = "layout/fragment_user_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.fragment_user) {
      return new FragmentUserBinding(component, view);
    }
    return null;
  }

  /** Only <merge> layouts bind several root views; this app binds none. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /** Layout id for a binding root tag ("layout/<name>_0"), 0 when the tag is no bound layout. */
  @Override
  public int getLayoutId(String tag) {
    return FRAGMENT_USER_TAG.equals(tag) ? R.layout.fragment_user : 0;
  }

  /** The layouts declare no variables, so the only BR id is BR._all (0). */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }
}
