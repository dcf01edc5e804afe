/*
 * Holds a Context and a single root View for a piece of UI. Subclasses set the root directly or by
 * inflating a layout, then look up children with findView and show or hide the whole view with
 * setVisibility. Until a root is set, findView returns null and setVisibility does nothing.
 */
package com.garritix.brother.brotheraides.library.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder2 {

    protected View rootView;

    protected Context context;

    public BaseViewHolder2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Throws ClassCastException when the holder was built with a Context that is not an Activity,
     * such as the application context.
     */
    public Activity getActivity() {
        return (Activity) context;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void inflateRootView(@LayoutRes int resource) {
        // With a null parent, the layout_* attributes on the layout's top element are not applied,
        // and the view is not attached anywhere.
        rootView = LayoutInflater.from(context).inflate(resource, null);
    }

    public void inflateRootViewInParent(@LayoutRes int resource, ViewGroup root,
                         boolean attachToRoot) {
        rootView = LayoutInflater.from(context).inflate(resource, root,
                attachToRoot);
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressLint("ResourceType")
    public View findView(@IdRes int id) {
        // A negative id or a missing root yields null instead of a lookup.
        if (id < 0 || rootView == null)
            return null;
        return rootView.findViewById(id);
    }

    public void setVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }
}
