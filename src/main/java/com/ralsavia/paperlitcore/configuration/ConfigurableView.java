/*
 * Contract for a component that exposes an Android View and binds it to any model.
 */
package com.ralsavia.paperlitcore.configuration;

import android.view.View;

public interface ConfigurableView {

    View getView();

    void bind(Object model);

}
