package androidx.databinding;

/**
 * The interface the data binding compiler generates in the app to hand out instances of the
 * binding adapters that are instance methods. This app's layouts use none, so it has no getters;
 * DataBindingUtil, ViewDataBinding and DataBinderMapper still name the type.
 */
public interface DataBindingComponent {
}
