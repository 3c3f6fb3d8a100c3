// Stand-in for the androidx.databinding runtime (androidx.databinding:databinding-runtime), which no
// registry serves. Only the members the app's binding classes call; written from those callers.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Maps a layout id, or a root's "layout/<name>_0" tag, to its binding class. */
public abstract class DataBinderMapper {

    /** Mappers of other modules, asked for layouts this one does not know. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout id for a root tag, or 0. */
    public abstract int getLayoutId(String tag);
}
