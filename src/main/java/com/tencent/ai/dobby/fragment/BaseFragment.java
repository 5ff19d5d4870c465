/*
 * Base for fragments whose whole view comes from one abstract buildView method; onCreateView
 * passes the inflater and container through and does not hand saved state to subclasses.
 */
package com.tencent.ai.dobby.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return buildView(inflater, container);
    }

    /**
     * 子类实现必要的View
     */
    protected abstract View buildView(LayoutInflater inflater, @Nullable ViewGroup container);
}
